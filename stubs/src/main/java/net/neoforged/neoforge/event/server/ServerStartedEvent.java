// Stand-in for NeoForge's server started event.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public class ServerStartedEvent extends Event {
    public ServerStartedEvent(MinecraftServer server) {
    }
}
