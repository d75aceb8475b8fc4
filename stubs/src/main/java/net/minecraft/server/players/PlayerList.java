// Stand-in for Minecraft's player list, with operator levels.
package net.minecraft.server.players;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
    }

    @Nullable
    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        // The overlay flag is ignored and every message goes to chat, unlike Minecraft, which can
        // show it on the action bar.
        players.forEach(p -> p.sendSystemMessage(message));
    }

    public void op(ServerPlayer player) {
        ops.put(player.getUUID(), 4);
    }

    public int getPermissionLevel(ServerPlayer player) {
        return ops.getOrDefault(player.getUUID(), 0);
    }
}
