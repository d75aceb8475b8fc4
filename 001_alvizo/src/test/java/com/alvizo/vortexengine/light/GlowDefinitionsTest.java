package com.alvizo.vortexengine.light;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alvizo.theabyss.GeothermalRegistry;
import com.alvizo.vortexengine.Vortex;
import com.alvizo.vortexengine.VortexConfig;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class GlowDefinitionsTest {

    /**
     * J6: on reload, every emitting block glows in the main hue of its texture (the stand-in's are flat: glowstone's
     * yellow, the sea lantern's pale blue), and the glows defined in assets/<ns>/vortex/glow/*.json replace (the torch's)
     * or mute (the magma's) them.
     */
    @Test
    void definedAndAutomaticGlowsLoadWithTheResources() {
        Vortex.start().client.reloadResourcePacks();
        // This is set after the reload, yet all() follows it. The later switches, made without
        // reloading, show the config is read at each call.
        VortexConfig.ALL_BLOCKS.set(true);
        Map<BlockState, Glow> glows = GlowDefinitions.all();
        assertEquals(List.of(255, 220, 80), color(glows.get(Blocks.GLOWSTONE.defaultBlockState())));
        assertEquals(List.of(170, 220, 240), color(glows.get(Blocks.SEA_LANTERN.defaultBlockState())));
        // The torch takes its glow from its JSON in place of the automatic one.
        assertEquals(new Glow(0x6F / 255f, 0xE8 / 255f, 0xC8 / 255f, 7, 1, 0.5f, 0), glows.get(Blocks.TORCH.defaultBlockState()));
        assertEquals(0x80, glows.get(Blocks.TORCH.defaultBlockState()).behavior());
        // Magma is muted by its definition.
        assertFalse(GlowDefinitions.glows(GeothermalRegistry.MAGMA.get().defaultBlockState()));
        assertFalse(GlowDefinitions.glows(Blocks.STONE.defaultBlockState()));

        VortexConfig.AUTO_GLOW.set(false);
        assertNull(GlowDefinitions.all().get(Blocks.GLOWSTONE.defaultBlockState()));
        VortexConfig.ALL_BLOCKS.set(false);
        // With all blocks off, no glow is left, defined ones included.
        assertEquals(Map.of(), GlowDefinitions.all());
    }

    /** The glow's colour in 255ths. */
    private static List<Integer> color(Glow glow) {
        // Math.round on a float returns an int.
        return Stream.of(glow.red(), glow.green(), glow.blue()).map(channel -> Math.round(channel * 255)).toList();
    }
}
