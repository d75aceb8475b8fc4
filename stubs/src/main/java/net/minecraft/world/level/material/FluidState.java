// Stand-in for Minecraft's fluid state.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.properties.Property;

public class FluidState {
    private final Fluid fluid;
    private final int amount;
    private final boolean falling;

    FluidState(Fluid fluid, int amount, boolean falling) {
        this.fluid = fluid;
        this.amount = amount;
        this.falling = falling;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }

    public boolean isSource() {
        return amount == 8;
    }

    public boolean hasProperty(Property<?> property) {
        // Only FALLING is known here; Minecraft's flowing fluid states also carry a level
        // property.
        return property == FlowingFluid.FALLING && fluid instanceof FlowingFluid;
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!hasProperty(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + fluid);
        }
        return property.getValueClass().cast(falling);
    }

    public boolean is(TagKey<Fluid> tag) {
        return tag.contains(BuiltInRegistries.FLUID.wrapAsHolder(fluid));
    }
}
