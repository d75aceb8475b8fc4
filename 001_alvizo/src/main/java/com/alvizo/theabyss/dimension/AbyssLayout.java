package com.alvizo.theabyss.dimension;

/**
 * Absolute Y levels shared by the Abyss terrain functions.
 *
 *   CEILING           top of the dimension
 *   SHELL             thickness of the solid layer under the ceiling
 *   TERRAIN_TOP       highest the terrain may reach
 *   PRIMARY_FLOOR     primary trench floor
 *   SECONDARY_FLOOR   secondary trench floor
 *   BOTTOM            world floor
 */
public class AbyssLayout {
    public static final int CEILING = 0;

    public static final int SHELL = 8;

    /**
     * The fluid-picker mixin recognises the Abyss settings by this value, so it must stay equal to
     * the generator settings' minY.
     */
    public static final int BOTTOM = -1200; // world floor

    /** The terrain's own top. */
    public static final int TERRAIN_TOP = -100;

    /** Primary trench floor. */
    public static final int PRIMARY_FLOOR = -250;

    /** Secondary trench floor. */
    public static final int SECONDARY_FLOOR = -700;

    public static final int SUNLIGHT_SURFACE = -150;

    /** Base surface height and relief amplitude for each of the three tiers. */
    public static final double[] TIER_HEIGHT = {-175.0, -475.0, -950.0};
    /**
     * Both arrays are indexed by tier 0 to 2 in AbyssSurface and must keep exactly three entries
     * each.
     */
    public static final double[] TIER_RELIEF = {60.0, 170.0, 200.0};

}
