package com.alvizo.createsubmarine.submarine.system;

import com.alvizo.createsubmarine.submarine.network.LightFailurePayload;
import com.alvizo.createsubmarine.submarine.util.SubLevelRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * lights failing after hull damage. the server picks which lights fail and announces them;
 * every client animates the flicker itself.
 */
public class LightFailure {

    private static final int FLICKER_MIN = 80;   // ticks
    private static final int FLICKER_SPREAD = 80;
    private static final int TREMBLE = 40;       // ticks of rapid flicker right before the light dies
    private static final int RESCAN = 200;       // ticks before a sub's light list is rescanned

    private static final Random RAND = new Random();

    /**
     * one light's failure timeline. both sides read it; only the client tracks the flicker state.
     */
    public static class Failure {
        public final long start;
        public final int flicker;
        public final int tremble;
        boolean dark;       // client's last computed state
        boolean settled;    // the final light update for this failure has run

        Failure(long start, int flicker, int tremble) {
            this.start = start;
            this.flicker = flicker;
            this.tremble = tremble;
        }

        public long deadAt() {
            return start + flicker + tremble;
        }

        /** whether the light counts as dark at the given tick. */
        public boolean shownDark(long now) {
            // the dark flag is only set on the client, so on the server this is true only once the
            // light has died.
            return now >= deadAt() || (now >= start && dark);
        }

        public boolean trembling(long now) {
            return now >= start + flicker && now < deadAt();
        }
    }

    private record Lights(long scanned, List<BlockPos> positions) {}

    private static final Map<ResourceKey<Level>, Map<Long, Failure>> SERVER = new ConcurrentHashMap<>();
    private static final Map<ResourceKey<Level>, Map<Long, Failure>> CLIENT = new ConcurrentHashMap<>();
    private static final Map<UUID, Lights> LIGHTS = new ConcurrentHashMap<>();

    /** the hot path: skips all work until something has actually failed. */
    private static volatile boolean any;

    public static boolean any() {
        return any;
    }

    private static Map<Long, Failure> of(Level level) {
        return (level.isClientSide ? CLIENT : SERVER)
                .computeIfAbsent(level.dimension(), k -> new ConcurrentHashMap<>());
    }

    /** the client's picture of this level's failures. */
    public static Map<Long, Failure> clientFailures(Level level) {
        // unlike of, this never creates a map for the dimension.
        Map<Long, Failure> m = CLIENT.get(level.dimension());
        return m != null ? m : Map.of();
    }

    public static boolean isDark(Level level, long pos) {
        Map<Long, Failure> m = (level.isClientSide ? CLIENT : SERVER).get(level.dimension());
        if (m == null || m.isEmpty()) return false;
        Failure f = m.get(pos);
        if (f == null) return false;
        long now = level.getGameTime();
        if (now >= f.deadAt()) return true;
        // the server never reports flicker darkness; only the client animates it.
        return level.isClientSide && now >= f.start && f.dark;
    }

    /** server: this submarine's hull took damage. more severe damage fails more lights. */
    public static void onHullDamage(ServerLevel ocean, UUID id, Level plot, float severity) {
        int wanted = 0;
        // one roll per whole unit of severity, the last partial unit scaled down; severity 2.5
        // rolls at 0.6, 0.6 and 0.3, so about 1.5 lights on average.
        for (float s = severity; s > 0; s -= 1f) if (RAND.nextFloat() < Math.min(1f, s) * 0.6f) wanted++;
        if (wanted == 0) return;
        List<BlockPos> lights = lights(id, plot, ocean.getGameTime());
        if (lights.isEmpty()) return;
        Map<Long, Failure> failures = of(plot);
        // the cap of four tries per wanted light ends the loop when most picks are already failing
        // or no longer emit.
        for (int tries = 0; tries < wanted * 4 && wanted > 0; tries++) {
            BlockPos pos = lights.get(RAND.nextInt(lights.size()));
            if (failures.containsKey(pos.asLong())) continue;
            // the cached list can be up to RESCAN ticks old, so a position may no longer hold a
            // light.
            if (plot.getBlockState(pos).getLightEmission() <= 0) continue;
            start(plot, pos, ocean.getGameTime());
            wanted--;
        }
    }

    /**
     * plot positions of light sources within the submarine's bounds, cached and rescanned
     * every RESCAN ticks.
     */
    private static List<BlockPos> lights(UUID id, Level plot, long now) {
        Lights c = LIGHTS.get(id);
        if (c != null && now - c.scanned() < RESCAN) return c.positions();
        List<BlockPos> out = new ArrayList<>();
        SubLevelRegistry.PlotBounds b = SubLevelRegistry.getBounds(id);
        if (b != null) {
            BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
            for (int x = b.minX(); x <= b.maxX(); x++)
                for (int y = b.minY(); y <= b.maxY(); y++)
                    for (int z = b.minZ(); z <= b.maxZ(); z++) {
                        // p is reused every iteration, so the list needs an immutable copy.
                        if (plot.getBlockState(p.set(x, y, z)).getLightEmission() > 0) out.add(p.immutable());
                    }
        }
        LIGHTS.put(id, new Lights(now, out));
        return out;
    }

    private static void start(Level plot, BlockPos pos, long now) {
        // flicker runs 80 to 159 ticks, so a light dies 120 to 199 ticks after starting.
        int flicker = FLICKER_MIN + RAND.nextInt(FLICKER_SPREAD);
        of(plot).put(pos.asLong(), new Failure(now, flicker, TREMBLE));
        any = true;
        if (plot instanceof ServerLevel sl) PacketDistributor.sendToPlayersInDimension(sl,
                new LightFailurePayload(pos, now, flicker, TREMBLE));
    }

    /** client: the server's announcement lands. */
    public static void accept(Level clientLevel, LightFailurePayload p) {
        of(clientLevel).put(p.pos().asLong(), new Failure(p.start(), p.flicker(), p.tremble()));
        any = true;
    }

    /** drops the failure at this position, if any, and refreshes its light. */
    public static void forget(Level level, BlockPos pos) {
        // any is never reset here, only in clear, so this only skips work before the first
        // failure.
        if (!any) return;
        Map<Long, Failure> m = (level.isClientSide ? CLIENT : SERVER).get(level.dimension());
        if (m != null && m.remove(pos.asLong()) != null) level.getLightEngine().checkBlock(pos);
    }

    /** server: one checkBlock per failure once the light has died; the flicker itself is client-only. */
    public static void onServerTick(ServerTickEvent.Post event) {
        if (!any) return;
        for (ServerLevel level : event.getServer().getAllLevels()) {
            Map<Long, Failure> m = SERVER.get(level.dimension());
            if (m == null) continue;
            long now = level.getGameTime();
            for (Map.Entry<Long, Failure> e : m.entrySet()) {
                Failure f = e.getValue();
                // entries stay in the map after death until forget, so settled keeps this to one
                // checkBlock per failure.
                if (!f.settled && now >= f.deadAt()) {
                    f.settled = true;
                    level.getLightEngine().checkBlock(BlockPos.of(e.getKey()));
                }
            }
        }
    }

    /** client: advances each failure's flicker; checkBlock runs whenever a light switches
     *  on or off, and once at death. */
    public static void tickClient(Level level) {
        Map<Long, Failure> m = CLIENT.get(level.dimension());
        if (m == null || m.isEmpty()) return;
        long now = level.getGameTime();
        for (Map.Entry<Long, Failure> e : m.entrySet()) {
            Failure f = e.getValue();
            // start can still be ahead of this client's game time when the payload arrives.
            if (f.settled || now < f.start) continue;
            boolean dead = now >= f.deadAt();
            boolean dark = dead || flickerDark(e.getKey(), now, f);
            if (dead) f.settled = true;
            // at death checkBlock runs once even if the dark state did not change.
            if (dark == f.dark && !dead) continue;
            f.dark = dark;
            level.getLightEngine().checkBlock(BlockPos.of(e.getKey()));
        }
    }

    /**
     * the flicker: a per-light hash dither whose chance of darkness grows as the light dies,
     * plus a rapid tremble right before the end.
     */
    private static boolean flickerDark(long key, long now, Failure f) {
        // during the tremble each tick is dark with 65% chance.
        if (f.trembling(now)) return hash(key, now) < 0.65f;
        float t = (float) (now - f.start) / f.flicker;
        // with flicker 100, the first 40 ticks change state at most every 3 ticks.
        long slot = t < 0.4f ? now / 3L : now; // slower flicker during the early part of the failure
        // the chance of darkness ramps from 0.12 at start to 0.62 at t = 1.
        return hash(key, slot) < 0.12f + 0.5f * Mth.clamp(t, 0f, 1f);
    }

    /** per-light, per-tick dither in [0,1) — cheap and stateless. */
    private static float hash(long key, long tick) {
        long h = key * -7046029254386353131L + tick * -4417276706812531889L;
        h ^= h >>> 31;
        h *= -4658895280553007687L;
        h ^= h >>> 29;
        // the low 24 bits over 2^24 give a value in [0, 1).
        return (h & 0xFFFFFF) / 16777216f;
    }

    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        sync(event.getEntity());
    }

    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        sync(event.getEntity());
    }

    /** a fresh client must see lights that are already failing or dead. */
    private static void sync(Player p) {
        // the event can fire with a non-server player; only server players are sent anything.
        if (!(p instanceof ServerPlayer sp)) return;
        Map<Long, Failure> m = SERVER.get(sp.level().dimension());
        if (m == null) return;
        for (Map.Entry<Long, Failure> e : m.entrySet()) {
            Failure f = e.getValue();
            // dead failures are resent too; the client rebuilds the timeline from start.
            PacketDistributor.sendToPlayer(sp, new LightFailurePayload(BlockPos.of(e.getKey()), f.start, f.flicker, f.tremble));
        }
    }

    /** a sub leaving the world: its cached light list is gone. */
    public static void forgetSub(UUID id) {
        LIGHTS.remove(id);
    }

    public static void clear(boolean client) {
        (client ? CLIENT : SERVER).clear();
        // the light cache belongs to the server side, so clearing the client keeps it.
        if (!client) LIGHTS.clear();
        // clearing one side leaves any true while the other side still has entries.
        any = !SERVER.isEmpty() || !CLIENT.isEmpty();
    }
}
