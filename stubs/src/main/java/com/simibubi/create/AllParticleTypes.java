// Stand-in for Create's particle types (the fluid particle).
package com.simibubi.create;

import com.simibubi.create.content.fluids.particle.FluidParticleData;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;

public enum AllParticleTypes {
    FLUID_PARTICLE;

    /**
     * Registered directly when the enum loads; Create registers through a deferred register.
     */
    private final ParticleType<FluidParticleData> type = Registry.register(BuiltInRegistries.PARTICLE_TYPE,
            "create:" + name().toLowerCase(java.util.Locale.ROOT), new ParticleType<>(false) {
            });

    public ParticleType<FluidParticleData> get() {
        return type;
    }
}
