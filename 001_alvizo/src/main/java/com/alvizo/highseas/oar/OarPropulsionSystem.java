package com.alvizo.highseas.oar;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/** Server side of rowing: which players are rowing right now, from the pings their clients send. */
public class OarPropulsionSystem {

    /// How long one ping keeps a player rowing, in game ticks.
    public static final int ROW_TICKS = 10;

    private static final Map<UUID, Long> LAST_PING = new ConcurrentHashMap<>();

    public static void ping(ServerPlayer player) {
        LAST_PING.put(player.getUUID(), player.level().getGameTime());
    }

    public static boolean isRowing(ServerPlayer player) {
        Long last = LAST_PING.get(player.getUUID());
        return last != null && player.level().getGameTime() - last < ROW_TICKS;
    }
}
