// Stand-in for FML's mod loader: posts an event on every mod's bus.
package net.neoforged.fml;

import net.neoforged.bus.api.Event;

public class ModLoader {
    public static <T extends Event> void postEvent(T event) {
        ModList.get().forEachModContainer((id, container) -> container.getEventBus().post(event));
    }
}
