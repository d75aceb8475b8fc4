// Stand-in for Sable's read-only box.
package dev.ryanhcode.sable.companion.math;

public interface BoundingBox3dc {
    double minX();

    double minY();

    double minZ();

    double maxX();

    double maxY();

    double maxZ();

    default double volume() {
        return (maxX() - minX()) * (maxY() - minY()) * (maxZ() - minZ());
    }
}
