// Stand-in for Sable's read-only pose: position, orientation and the plot point they rotate about.
package dev.ryanhcode.sable.companion.math;

import org.joml.Matrix4d;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public interface Pose3dc {
    Vector3dc position();

    Quaterniondc orientation();

    Vector3dc rotationPoint();

    default Vector3d transformPosition(Vector3d pos) {
        return orientation().transform(pos.sub(rotationPoint())).add(position());
    }

    default Vector3d transformPositionInverse(Vector3d pos) {
        return orientation().transformInverse(pos.sub(position())).add(rotationPoint());
    }

    default Matrix4d bakeIntoMatrix(Matrix4d dest) {
        return dest.translation(position()).rotate(orientation()).translate(-rotationPoint().x(), -rotationPoint().y(), -rotationPoint().z());
    }
}
