/*
 * Maps a block state to one of five fixed value sets by searching its registry path for keywords.
 * of, grain, tensile and brittle each expose a part of that set. Every accessor repeats the
 * lookup, and a block whose path matches no keyword gets the stone values.
 */
package com.alvizo.createsubmarine.submarine.stress;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

/** Engineering values for block materials, told apart by their ids: stiffness and strengths in pascals. */
public class MaterialProperties {

    /**
     * stiffness and yield are in pascals, nu is Poisson's ratio, tensile is in pascals, and along
     * and across are grain strength factors. Only WOOD has an across factor below 1.
     */
    private record Values(double stiffness, double yield, double nu, double tensile, boolean brittle,
            double along, double across) {}

    private static final Values METAL = new Values(200e9, 250e6, 0.30, 400e6, false, 1.0, 1.0);
    private static final Values WOOD = new Values(11e9, 40e6, 0.35, 60e6, false, 1.0, 0.3);
    private static final Values GLASS = new Values(70e9, 50e6, 0.22, 40e6, true, 1.0, 1.0);
    private static final Values STONE = new Values(30e9, 30e6, 0.25, 5e6, true, 1.0, 1.0);
    private static final Values SOFT = new Values(0.1e9, 1e6, 0.45, 1e6, false, 1.0, 1.0);

    private static final String[] METALS = {"iron", "steel", "copper", "gold", "netherite", "brass", "zinc",
            "alloy", "casing", "metal", "plate", "anvil"};
    private static final String[] WOODS = {"log", "wood", "planks", "stem", "hyphae", "bamboo"};
    private static final String[] GLASSES = {"glass", "ice"};
    private static final String[] SOFTS = {"wool", "carpet", "sponge", "slime", "honey", "leaves", "hay"};

    /** [0] stiffness, [1] yield strength, [2] Poisson's ratio. */
    public static double[] of(BlockState state) {
        Values v = values(state);
        return new double[] {v.stiffness(), v.yield(), v.nu()};
    }

    /** Strength factor [0] along the grain, [1] across it. */
    public static double[] grain(BlockState state) {
        Values v = values(state);
        return new double[] {v.along(), v.across()};
    }

    public static double tensile(BlockState state) {
        return values(state).tensile();
    }

    public static boolean brittle(BlockState state) {
        return values(state).brittle();
    }

    /**
     * The lists are checked in the order glass, metal, wood, soft, so the first one with a hit
     * wins. For example, a path holding both a glass word and a metal word gets GLASS.
     */
    private static Values values(BlockState state) {
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        if (matches(id, GLASSES)) return GLASS;
        if (matches(id, METALS)) return METAL;
        if (matches(id, WOODS)) return WOOD;
        if (matches(id, SOFTS)) return SOFT;
        return STONE;
    }

    private static boolean matches(String id, String[] words) {
        // This is a plain substring test, not a whole-word test: oak_planks matches planks, while
        // stone_bricks matches nothing and falls through to STONE.
        for (String word : words) if (id.contains(word)) return true;
        return false;
    }
}
