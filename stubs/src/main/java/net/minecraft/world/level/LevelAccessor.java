// Stand-in for Minecraft's level accessor.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public interface LevelAccessor extends BlockGetter, EntityGetter {
    boolean isClientSide();

    boolean addFreshEntity(Entity entity);

    boolean noCollision(Entity entity, AABB box);

    int getRawBrightness(BlockPos pos, int darkening);

    default boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }
}
