/*
 * Declares the mod's tunable settings on a single NeoForge ModConfigSpec builder and exposes each
 * one through a static accessor. Each constant is created during static class initialization, in
 * the order written. Each define call adds one key with its default and, for numbers, its allowed
 * bounds. SPEC is built only after all the keys exist. Other code reads a setting through its
 * accessor, which asks the config value for its current setting on every call, so callers always
 * see the loaded file rather than a copy taken earlier.
 */
package com.obsaro.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ObsaRoConfig {
    /**
     * Every definition below appends to this builder. It is private, so only this class's static
     * initializers can add keys to the spec.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The lower bound of 1 means a setting of 0 is not accepted, so taming always costs at least
     * one meat item.
     */
    public static final ModConfigSpec.IntValue MEAT_TO_TAME = BUILDER
            .comment("Meat items required to tame a timber wolf.")
            .defineInRange("meatToTame", 6, 1, 64);

    public static final ModConfigSpec.BooleanValue ENABLE_HUNT_PLAYER = BUILDER
            .comment("Allow cycling to the Hunt Player command. Disable on PvP-sensitive servers.")
            .define("enableHuntPlayerCommand", true);

    public static final ModConfigSpec.BooleanValue ENABLE_NATURAL_SPAWN = BUILDER
            .comment("Whether timber wolves spawn naturally in supported biomes.")
            .define("enableNaturalSpawn", true);

    public static final ModConfigSpec.IntValue SPAWN_WEIGHT = BUILDER
            .comment("Spawn weight in biome modifiers (0 = very rare).")
            .defineInRange("spawnWeight", 12, 0, 100);

    public static final ModConfigSpec.IntValue MAX_WOLVES_PER_PLAYER = BUILDER
            .comment("Maximum tamed timber wolves per player (0 = unlimited).")
            .defineInRange("maxWolvesPerPlayer", 5, 0, 32);

    public static final ModConfigSpec.IntValue MAX_BOND_LEVEL = BUILDER
            .comment("Maximum bond level (each level adds health and damage).")
            .defineInRange("maxBondLevel", 5, 1, 10);

    public static final ModConfigSpec.BooleanValue ENABLE_BREEDING = BUILDER
            .comment("Allow breeding tamed timber wolves with meat.")
            .define("enableBreeding", true);

    public static final ModConfigSpec.IntValue FOLLOW_PROTECT_RADIUS = BUILDER
            .comment("Follow & Protect only engages threats within this many blocks of the owner.")
            .defineInRange("followProtectRadius", 24, 8, 64);

    /**
     * The default of 200 ticks is 10 seconds. The bounds allow anything from 2 seconds (40 ticks)
     * to 60 seconds (1200 ticks).
     */
    public static final ModConfigSpec.IntValue HOWL_COOLDOWN_TICKS = BUILDER
            .comment("Cooldown between wolf howls in ticks (20 = 1 second).")
            .defineInRange("howlCooldownTicks", 200, 40, 1200);

    /**
     * Unlike the howl cooldown, this one may be set to 0. The default of 60 ticks is 3 seconds.
     */
    public static final ModConfigSpec.IntValue WHISTLE_COOLDOWN_TICKS = BUILDER
            .comment("Cooldown after using the wolf whistle in ticks (20 = 1 second).")
            .defineInRange("whistleCooldownTicks", 60, 0, 1200);

    public static final ModConfigSpec.BooleanValue ENABLE_PACK_RALLY = BUILDER
            .comment("Howling grants short speed (and stronger buffs with more wolves) to the owner and nearby pack.")
            .define("enablePackRally", true);

    /**
     * The default of 160 ticks is 8 seconds, inside a range of 2 to 30 seconds.
     */
    public static final ModConfigSpec.IntValue PACK_RALLY_DURATION_TICKS = BUILDER
            .comment("Duration of pack rally buffs in ticks.")
            .defineInRange("packRallyDurationTicks", 160, 40, 600);

    public static final ModConfigSpec.BooleanValue ENABLE_LAST_STAND = BUILDER
            .comment("When the owner is badly hurt, nearby combat-command wolves rush the attacker with brief buffs.")
            .define("enableLastStand", true);

    /**
     * This is a fraction of the owner's maximum health. With the default 0.40 and an owner with 20
     * maximum health, the threshold works out to 8 health.
     */
    public static final ModConfigSpec.DoubleValue LAST_STAND_HEALTH_FRACTION = BUILDER
            .comment("Owner health fraction (0-1) below which last stand can trigger.")
            .defineInRange("lastStandHealthFraction", 0.40, 0.10, 0.60);

    /**
     * The default of 100 ticks is 5 seconds. The range runs from 2 to 20 seconds.
     */
    public static final ModConfigSpec.IntValue LAST_STAND_DURATION_TICKS = BUILDER
            .comment("Last stand buff duration in ticks.")
            .defineInRange("lastStandDurationTicks", 100, 40, 400);

    public static final ModConfigSpec.BooleanValue ENABLE_SCOUT_SENSE = BUILDER
            .comment("Hunt / guard wolves periodically warn the owner about nearby hostiles.")
            .define("enableScoutSense", true);

    public static final ModConfigSpec.IntValue SCOUT_RADIUS = BUILDER
            .comment("Radius for /tw scout and passive scout sense.")
            .defineInRange("scoutRadius", 32, 8, 64);

    public static final ModConfigSpec.BooleanValue ENABLE_WILD_PACK_SPAWN = BUILDER
            .comment("Natural spawns may include a small wild pack (2-3 wolves).")
            .define("enableWildPackSpawn", true);

    public static final ModConfigSpec.BooleanValue ENABLE_RABIES = BUILDER
            .comment("Wild timber wolves may carry rabies; spreads on bite and causes frenzy.")
            .define("enableRabies", true);

    /**
     * This is a probability per wild wolf. The default 0.12 means roughly 12 wolves in 100 spawn
     * rabid, 0.0 disables it and 1.0 makes every wild wolf rabid.
     */
    public static final ModConfigSpec.DoubleValue RABIES_WILD_CHANCE = BUILDER
            .comment("Chance for a wild timber wolf to spawn rabid (0-1).")
            .defineInRange("rabiesWildChance", 0.12, 0.0, 1.0);

    /**
     * The default of 6000 ticks is 5 minutes. The range runs from 10 seconds (200 ticks) to one
     * hour (72000 ticks).
     */
    public static final ModConfigSpec.IntValue RABIES_DURATION_TICKS = BUILDER
            .comment("How long rabies lasts on infected victims (20 ticks = 1 second).")
            .defineInRange("rabiesDurationTicks", 6000, 200, 72000);

    /**
     * This is a double, so fractional radii such as 4.5 blocks are allowed within the 2 to 8
     * bounds.
     */
    public static final ModConfigSpec.DoubleValue RABIES_FRENZY_RADIUS = BUILDER
            .comment("Blocks within which rabid players lash out repeatedly.")
            .defineInRange("rabiesFrenzyRadius", 4.0, 2.0, 8.0);

    /**
     * The default of 10 ticks is half a second between lashes. The 5-tick minimum limits lashing
     * to at most four per second.
     */
    public static final ModConfigSpec.IntValue RABIES_FRENZY_COOLDOWN_TICKS = BUILDER
            .comment("Ticks between automatic frenzy lashes on the nearest target (20 ticks = 1 second).")
            .defineInRange("rabiesFrenzyCooldownTicks", 10, 5, 200);

    /**
     * The aggro radius, 8 to 64 blocks, is separate from the much smaller frenzy radius above.
     */
    public static final ModConfigSpec.IntValue RABIES_AGGRO_RADIUS = BUILDER
            .comment("How far rabid mobs will seek players to attack.")
            .defineInRange("rabiesAggroRadius", 24, 8, 64);

    /**
     * This line must stay after every define call. Static fields initialize from top to bottom, so
     * a definition placed below it would not be part of the built spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * The constructor is private because the class only holds static settings and accessors, and
     * is never meant to be instantiated.
     */
    private ObsaRoConfig() {
    }

    /**
     * Each accessor reads through its config value on every call instead of caching the result
     * here.
     */
    public static int meatToTame() {
        return MEAT_TO_TAME.get();
    }

    public static boolean huntPlayerEnabled() {
        return ENABLE_HUNT_PLAYER.get();
    }

    public static boolean naturalSpawnEnabled() {
        return ENABLE_NATURAL_SPAWN.get();
    }

    public static int maxWolvesPerPlayer() {
        return MAX_WOLVES_PER_PLAYER.get();
    }

    public static int maxBondLevel() {
        return MAX_BOND_LEVEL.get();
    }

    public static boolean breedingEnabled() {
        return ENABLE_BREEDING.get();
    }

    public static int followProtectRadius() {
        return FOLLOW_PROTECT_RADIUS.get();
    }

    public static int howlCooldownTicks() {
        return HOWL_COOLDOWN_TICKS.get();
    }

    public static int whistleCooldownTicks() {
        return WHISTLE_COOLDOWN_TICKS.get();
    }

    public static boolean packRallyEnabled() {
        return ENABLE_PACK_RALLY.get();
    }

    public static int packRallyDurationTicks() {
        return PACK_RALLY_DURATION_TICKS.get();
    }

    public static boolean lastStandEnabled() {
        return ENABLE_LAST_STAND.get();
    }

    /**
     * Narrows the stored double to a float, so the default 0.40 comes back as 0.4f.
     */
    public static float lastStandHealthFraction() {
        return LAST_STAND_HEALTH_FRACTION.get().floatValue();
    }

    public static int lastStandDurationTicks() {
        return LAST_STAND_DURATION_TICKS.get();
    }

    public static boolean scoutSenseEnabled() {
        return ENABLE_SCOUT_SENSE.get();
    }

    public static int scoutRadius() {
        return SCOUT_RADIUS.get();
    }

    public static boolean wildPackSpawnEnabled() {
        return ENABLE_WILD_PACK_SPAWN.get();
    }

    public static boolean rabiesEnabled() {
        return ENABLE_RABIES.get();
    }

    /**
     * Narrows the stored double to a float in the same way, so the default 0.12 comes back as
     * 0.12f.
     */
    public static float rabiesWildChance() {
        return RABIES_WILD_CHANCE.get().floatValue();
    }

    public static int rabiesDurationTicks() {
        return RABIES_DURATION_TICKS.get();
    }

    /**
     * Unlike the two fractional accessors above, this one returns the double unchanged, with no
     * narrowing.
     */
    public static double rabiesFrenzyRadius() {
        return RABIES_FRENZY_RADIUS.get();
    }

    public static int rabiesFrenzyCooldownTicks() {
        return RABIES_FRENZY_COOLDOWN_TICKS.get();
    }

    public static int rabiesAggroRadius() {
        return RABIES_AGGRO_RADIUS.get();
    }
}
