// Stand-in for Sable's client sub-level: its box in the world and the sky light it gets there.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import org.joml.Vector3d;

import java.util.UUID;

public class ClientSubLevel extends SubLevel {
    public ClientSubLevel(ClientLevel level, UUID id, LevelPlot plot, Pose3d pose) {
        super(level, id, plot, pose);
    }

    @Override
    public ClientLevel getLevel() {
        return (ClientLevel) super.getLevel();
    }

    public BoundingBox3dc boundingBox() {
        BoundingBox3ic b = getPlot().getBoundingBox();
        if (b == null) {
            return new BoundingBox3d(0, 0, 0, 0, 0, 0);
        }
        double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
        double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int i = 0; i < 8; i++) {
            Vector3d c = logicalPose().transformPosition(new Vector3d((i & 1) == 0 ? b.minX() : b.maxX() + 1,
                    (i & 2) == 0 ? b.minY() : b.maxY() + 1, (i & 4) == 0 ? b.minZ() : b.maxZ() + 1));
            min[0] = Math.min(min[0], c.x);
            min[1] = Math.min(min[1], c.y);
            min[2] = Math.min(min[2], c.z);
            max[0] = Math.max(max[0], c.x);
            max[1] = Math.max(max[1], c.y);
            max[2] = Math.max(max[2], c.z);
        }
        return new BoundingBox3d(min[0], min[1], min[2], max[0], max[1], max[2]);
    }

    public int computeSubLevelSkyLight(Pose3dc pose) {
        BoundingBox3dc box = boundingBox();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(Mth.floor((box.minX() + box.maxX()) / 2), Mth.floor(box.maxY()),
                Mth.floor((box.minZ() + box.maxZ()) / 2));
        for (; p.getY() < 320; p.move(0, 1, 0)) {
            var state = getLevel().getBlockState(p);
            if (!state.isAir() && state.getFluidState().isEmpty()) {
                return 0;
            }
        }
        return 15;
    }

    public Pose3dc renderPose(float partialTick) {
        return logicalPose();
    }
}
