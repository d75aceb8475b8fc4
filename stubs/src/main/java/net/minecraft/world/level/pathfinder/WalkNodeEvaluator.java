// Stand-in for Minecraft's walk node evaluator: what a mob would find at a block.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class WalkNodeEvaluator {
    /**
     * Gives only water, blocked, open or walkable, while Minecraft also finds types such as
     * fences, doors and danger.
     */
    public static PathType getPathTypeStatic(Mob mob, BlockPos pos) {
        Level level = mob.level();
        if (level.getFluidState(pos).is(FluidTags.WATER)) {
            return PathType.WATER;
        }
        if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
            return PathType.BLOCKED;
        }
        return level.getBlockState(pos.below()).getCollisionShape(level, pos.below()).isEmpty() ? PathType.OPEN : PathType.WALKABLE;
    }
}
