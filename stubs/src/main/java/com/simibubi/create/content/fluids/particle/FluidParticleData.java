// Stand-in for Create's fluid particle options.
package com.simibubi.create.content.fluids.particle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.neoforge.fluids.FluidStack;

public record FluidParticleData(ParticleType<FluidParticleData> type, FluidStack fluid) implements ParticleOptions {
}
