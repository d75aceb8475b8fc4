// Stand-in for Sodium's option page: named groups of options.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;

public class OptionPageBuilder {
    public final List<ConfigBuilder.OptionGroupBuilder> groups = new ArrayList<>();

    /**
     * The name is dropped here; Sodium shows it as the page title.
     */
    public OptionPageBuilder setName(Component name) {
        return this;
    }

    public OptionPageBuilder addOptionGroup(ConfigBuilder.OptionGroupBuilder group) {
        groups.add(group);
        return this;
    }
}
