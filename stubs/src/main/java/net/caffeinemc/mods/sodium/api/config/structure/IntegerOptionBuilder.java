// Stand-in for Sodium's slider option.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import java.util.function.IntFunction;

public class IntegerOptionBuilder extends OptionBuilder<Integer, IntegerOptionBuilder> {
    IntegerOptionBuilder(ResourceLocation id) {
        super(id);
    }

    /**
     * Range is ignored here; Sodium's builder stores it.
     */
    public IntegerOptionBuilder setRange(int min, int max, int step) {
        return this;
    }

    public IntegerOptionBuilder setValueFormatter(IntFunction<Component> formatter) {
        return this;
    }
}
