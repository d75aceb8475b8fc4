// Stand-in for Minecraft's dimension transition.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot, boolean missingRespawnBlock,
                                  PostDimensionTransition postDimensionTransition) {
    public static final PostDimensionTransition DO_NOTHING = entity -> { };
    /**
     * Does nothing in this stub, while Minecraft's adds a portal chunk ticket at the entity's
     * position.
     */
    public static final PostDimensionTransition PLACE_PORTAL_TICKET = entity -> { };

    @FunctionalInterface
    public interface PostDimensionTransition {
        void onTransition(Entity entity);
    }
}
