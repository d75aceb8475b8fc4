// Stand-in for Minecraft's vanilla fluids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;

/**
 * No flowing water or flowing lava is registered, unlike Minecraft.
 */
public class Fluids {
    public static final Fluid EMPTY = Registry.register(BuiltInRegistries.FLUID, "minecraft:empty", new Fluid());
    public static final FlowingFluid WATER = Registry.register(BuiltInRegistries.FLUID, "minecraft:water", new FlowingFluid());
    public static final FlowingFluid LAVA = Registry.register(BuiltInRegistries.FLUID, "minecraft:lava", new FlowingFluid());

    static {
        FluidTags.WATER.bind(ResourceLocation.withDefaultNamespace("water"));
        FluidTags.LAVA.bind(ResourceLocation.withDefaultNamespace("lava"));
    }
}
