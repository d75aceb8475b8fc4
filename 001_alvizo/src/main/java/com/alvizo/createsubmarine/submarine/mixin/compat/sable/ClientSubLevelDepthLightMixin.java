package com.alvizo.createsubmarine.submarine.mixin.compat.sable;

import com.alvizo.createsubmarine.CreateSubmarine;

import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Darkens a sub-level's sky light by the water standing above it: the water column is
 * counted upwards from the top centre of the sub-level's bounding box, and N water blocks
 * cap the sky light at 15-N. {@code require = 0} keeps the game booting if the target
 * method is missing.
 * <p>Sampling from the top face, the result reflects how deep the hull rides rather than
 * how much water is inside it.
 */
@Mixin(value = ClientSubLevel.class, remap = false)
public abstract class ClientSubLevelDepthLightMixin {

    @Inject(method = "computeSubLevelSkyLight", at = @At("RETURN"), cancellable = true, remap = false,
            require = 0)
    private void createsubmarine$dimUnderwater(Pose3dc pose, CallbackInfoReturnable<Integer> cir) {
        // The hook only ever lowers this value through Math.min below, so the light is never
        // raised above what the original method computed.
        int light = cir.getReturnValueI();
        if (light <= 0) {
            return; // already fully dark
        }
        ClientSubLevel self = (ClientSubLevel) (Object) this;
        ClientLevel level = self.getLevel();
        BoundingBox3dc box = self.boundingBox();
        if (box.volume() < 9.0) {
            return; // too small for a meaningful reading
        }
        // The cursor starts at the top centre of the box. Flooring maxY picks the block holding
        // the top face, or the block just above it when maxY is a whole number.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(
                Mth.floor((box.minX() + box.maxX()) * 0.5),
                Mth.floor(box.maxY()),
                Mth.floor((box.minZ() + box.maxZ()) * 0.5));
        int water = 0;
        // The cap of 15 keeps 15 - water from going negative. For example, light 15 with 4 water
        // blocks overhead gives min(15, 11) = 11.
        while (water < 15 && level.getFluidState(cursor).is(CreateSubmarine.WATER_TAG)) {
            water++;
            cursor.move(Direction.UP);
        }
        if (water > 0) {
            // Sky continues to fall: a sub with 15 water overhead goes fully dark.
            cir.setReturnValue(Math.min(light, 15 - water));
        }
    }
}
