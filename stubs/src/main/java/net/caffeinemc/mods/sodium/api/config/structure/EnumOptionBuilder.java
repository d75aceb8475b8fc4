// Stand-in for Sodium's choice option.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Function;

public class EnumOptionBuilder<E extends Enum<E>> extends OptionBuilder<E, EnumOptionBuilder<E>> {
    EnumOptionBuilder(ResourceLocation id, Class<E> type) {
        super(id);
    }

    /**
     * Names are ignored here, while Sodium labels each choice with them.
     */
    public EnumOptionBuilder<E> setElementNameProvider(Function<E, Component> names) {
        return this;
    }
}
