// Stand-in for Minecraft's one-step reload listener.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);

    @Override
    default void reload(ResourceManager manager) {
        // Runs synchronously here; Minecraft's reload is asynchronous, with a barrier and
        // executors.
        onResourceManagerReload(manager);
    }
}
