/*
 * Plays a looping engine sound that follows a boat engine block entity, with volume and pitch
 * steered each tick toward targets taken from the helm throttle. The running flag picks one of two
 * mixes: one that grows louder and higher as throttle rises, or one that fades out as throttle
 * rises. The sound stops once the entity is removed or its POWERED state is false.
 */
package com.alvizo.highseas.client;

import com.alvizo.highseas.block.BoatEngineBlock;
import com.alvizo.highseas.block.entity.BoatEngineBlockEntity;
import com.alvizo.highseas.helm.HelmClient;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public class BoatEngineSoundInstance extends AbstractTickableSoundInstance {

    private final BoatEngineBlockEntity blockEntity;
    private final boolean running;

    public BoatEngineSoundInstance(BoatEngineBlockEntity blockEntity, SoundEvent soundEvent, boolean running) {
        super(soundEvent, SoundSource.BLOCKS, RandomSource.create());
        this.blockEntity = blockEntity;
        this.running = running;

        this.looping = true;
        this.delay = 0;
        // Starting near silence lets the lerp in tick fade the sound in instead of jumping
        // straight to the target.
        this.volume = 0.01f;
        this.pitch = running ? 0.55f : 0.65f;

        updatePosition();
    }

    private void updatePosition() {
        // Refreshed every tick, so the source keeps tracking the engine's world position.
        Vec3 pos = BoatEngineSoundHandler.worldPos(blockEntity);
        this.x = pos.x;
        this.y = pos.y;
        this.z = pos.z;
    }

    @Override
    public void tick() {
        if (blockEntity.isRemoved() || !blockEntity.getBlockState().getValue(BoatEngineBlock.POWERED)) {
            this.stop();
            return;
        }

        updatePosition();

        float throttle = 0;
        if (blockEntity.getLevel() != null) {
            throttle = HelmClient.throttleFor(blockEntity.getBlockPos(), blockEntity.getLevel().getGameTime());
        }

        float intensity = Mth.clamp(Math.abs(throttle), 0f, 1f);
        float targetVolume;
        float targetPitch;
        if (running) {
            targetVolume = intensity;
            targetPitch = 0.55f + intensity * 0.65f;
        } else {
            // With throttle 0.5, this mix targets volume 0.4 and pitch 0.725, while the running
            // mix targets volume 0.5 and pitch 0.875.
            targetVolume = (1f - intensity) * 0.8f;
            targetPitch = 0.65f + intensity * 0.15f;
        }
        // A negative throttle lowers the pitch by 0.08 in both mixes.
        if (throttle < 0) {
            targetPitch -= 0.08f;
        }

        // Each tick covers 10% of the remaining gap, so a volume of 0.01 heading toward 1 reaches
        // about 0.109 after one tick.
        this.volume = Mth.lerp(0.1f, this.volume, targetVolume);
        this.pitch = Mth.lerp(0.1f, this.pitch, targetPitch);
    }
}
