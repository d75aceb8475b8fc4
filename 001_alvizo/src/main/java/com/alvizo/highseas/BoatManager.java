package com.alvizo.highseas;

import com.alvizo.highseas.sail.DecayingSail;
import com.alvizo.highseas.sail.SailGroup;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

/**
 * The boats of each side (client and server): the sail groups of each boat sub-level, and the sails
 * that were taken down and are decaying. Boats are Sable sub-levels, so it runs only with Sable.
 */
public class BoatManager {

    /// Ticks a decaying sail takes to fold away.
    public static final int DECAY_TICKS = 40;

    private static final Side CLIENT = new Side();
    private static final Side SERVER = new Side();

    /// One side's boats, by sub-level id.
    public static final class Side {
        public final Map<UUID, List<SailGroup>> sails = new ConcurrentHashMap<>();
        public final Map<UUID, List<DecayingSail>> decaying = new ConcurrentHashMap<>();

        /// Takes a sail down: it leaves the boat's sails and decays from gameTime on.
        public void decay(UUID subLevel, SailGroup sail, long gameTime) {
            List<SailGroup> groups = sails.get(subLevel);
            if (groups != null) groups.remove(sail);
            decaying.computeIfAbsent(subLevel, k -> new CopyOnWriteArrayList<>()).add(new DecayingSail(sail, gameTime));
        }
    }

    public static Side side(boolean clientSide) {
        return clientSide ? CLIENT : SERVER;
    }

    public static boolean isEnabled() {
        return ModList.get().isLoaded("sable");
    }

    /// Drops the decaying sails whose decay has run its course.
    public static void tick(Level level, boolean clientSide) {
        long now = level.getGameTime();
        Map<UUID, List<DecayingSail>> decaying = side(clientSide).decaying;
        decaying.values().forEach(sails -> sails.removeIf(sail -> now - sail.startTick() >= DECAY_TICKS));
        decaying.values().removeIf(List::isEmpty);
    }

    public static void clearSide(boolean clientSide) {
        side(clientSide).sails.clear();
        side(clientSide).decaying.clear();
    }
}
