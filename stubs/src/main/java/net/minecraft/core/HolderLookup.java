// Stand-in for Minecraft's holder lookup: the registries saved data is written and read against.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
