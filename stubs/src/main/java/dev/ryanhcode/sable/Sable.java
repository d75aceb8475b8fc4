// Stand-in for Sable's entry point: HELPER maps positions between sub-level plots and the world.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3d;

public class Sable {
    public static final Sable HELPER = new Sable();

    public SubLevel getContaining(Level level, Vec3 pos) {
        for (SubLevel sub : SubLevelContainer.getContainer(level).getAllSubLevels()) {
            if (sub.getPlot().contains(pos.x, pos.z)) {
                return sub;
            }
        }
        return null;
    }

    public SubLevelAccess getContaining(Level level, ChunkPos chunk) {
        return getContaining(level, new Vec3((chunk.x << 4) + 8, 0, (chunk.z << 4) + 8));
    }

    public Vec3 projectOutOfSubLevel(Level level, Vec3 pos) {
        SubLevel sub = getContaining(level, pos);
        if (sub == null) {
            return pos;
        }
        Vector3d world = sub.logicalPose().transformPosition(new Vector3d(pos.x, pos.y, pos.z));
        return new Vec3(world.x, world.y, world.z);
    }

    public double distanceSquaredWithSubLevels(Level level, Vec3 a, Vec3 b) {
        return projectOutOfSubLevel(level, a).distanceToSqr(projectOutOfSubLevel(level, b));
    }
}
