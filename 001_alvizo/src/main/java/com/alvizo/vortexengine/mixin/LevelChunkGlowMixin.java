/*
 * Runs after each LevelChunk.setBlockState call and, on the client only, passes the chunk,
 * position, previous state and new state to LightIndex.
 */
package com.alvizo.vortexengine.mixin;

import com.alvizo.vortexengine.light.LightIndex;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hook sur {@link LevelChunk#setBlockState}. Cote client, chaque changement de
 * bloc effectif (ancien etat non nul) est signale a {@link LightIndex}.
 */
@Mixin(LevelChunk.class)
public abstract class LevelChunkGlowMixin {

    /**
     * Injecting at RETURN makes the method's result, the state that was replaced, readable through
     * cir.
     */
    @Inject(method = "setBlockState", at = @At("RETURN"))
    private void vortex$onSetBlockState(BlockPos pos, BlockState state, boolean isMoving,
                                        CallbackInfoReturnable<BlockState> cir) {
        BlockState old = cir.getReturnValue();
        // The cast goes through Object because the mixin class is not a LevelChunk at compile
        // time, though at runtime this is the target chunk.
        LevelChunk chunk = (LevelChunk) (Object) this;
        // Server-side levels are skipped, so LightIndex is only notified for client chunks.
        if (old != null && chunk.getLevel().isClientSide) {
            LightIndex.onBlockChanged(chunk, pos, old, state);
        }
    }
}
