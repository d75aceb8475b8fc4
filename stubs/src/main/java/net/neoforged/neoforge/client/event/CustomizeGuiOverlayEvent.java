// Stand-in for NeoForge's overlay customisation events: the F3 text lines.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomizeGuiOverlayEvent extends Event {
    public static class DebugText extends CustomizeGuiOverlayEvent {
        private final List<String> left = new ArrayList<>();

        public List<String> getLeft() {
            return left;
        }
    }
}
