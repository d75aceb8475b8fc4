// Stand-in for Sodium's option builder: what the option shows, and how it reads, writes and saves its value.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.caffeinemc.mods.sodium.api.config.option.OptionFlag;
import net.caffeinemc.mods.sodium.api.config.option.OptionImpact;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

public abstract class OptionBuilder<V, B extends OptionBuilder<V, B>> {
    public final ResourceLocation id;
    public Component name;
    public Component tooltip;
    public Runnable storage = () -> { };
    public Consumer<V> writer;
    public final Set<OptionFlag> flags = EnumSet.noneOf(OptionFlag.class);

    protected OptionBuilder(ResourceLocation id) {
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setName(Component name) {
        this.name = name;
        return self();
    }

    public B setTooltip(Component tooltip) {
        this.tooltip = tooltip;
        return self();
    }

    public B setImpact(OptionImpact impact) {
        return self();
    }

    /**
     * The default value is dropped in this stub, unlike Sodium, which keeps it.
     */
    public B setDefaultValue(V value) {
        return self();
    }

    public B setStorageHandler(Runnable storage) {
        this.storage = storage;
        return self();
    }

    /**
     * The reader is ignored here, unlike Sodium, which reads the current value through it.
     */
    public B setBinding(Consumer<V> writer, Supplier<V> reader) {
        this.writer = writer;
        return self();
    }

    public B setFlags(OptionFlag... flags) {
        this.flags.addAll(java.util.List.of(flags));
        return self();
    }

    public void apply(V value) {
        writer.accept(value);
        storage.run();
    }
}
