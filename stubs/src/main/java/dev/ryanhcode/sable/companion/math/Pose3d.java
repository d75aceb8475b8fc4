// Stand-in for Sable's mutable pose.
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public record Pose3d(Vector3d position, Quaterniond orientation, Vector3d rotationPoint) implements Pose3dc {
    public Pose3d(Vector3d position, Quaterniond orientation) {
        this(position, orientation, new Vector3d());
    }

    public Pose3d(Pose3dc copied) {
        this(new Vector3d(copied.position()), new Quaterniond(copied.orientation()), new Vector3d(copied.rotationPoint()));
    }
}
