package com.alvizo.vortexengine.light;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alvizo.vortexengine.Vortex;
import com.alvizo.vortexengine.VortexConfig;

import java.util.Map;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class GlowDefinitionsTest {

    /**
     * J6: on reload, the glows defined in assets/<ns>/vortex/glow/*.json override or mute the automatic ones, which every
     * emitting block gets in the main hue of its texture: glowstone's is mostly orange with two pale specks.
     */
    @Test
    void definedAndAutomaticGlowsLoadWithTheResources() {
        Vortex.start().client.reloadResourcePacks();
        VortexConfig.ALL_BLOCKS.set(true);
        Map<BlockState, Glow> glows = GlowDefinitions.all();
        assertEquals(new Glow(0x6F / 255f, 0xE8 / 255f, 0xC8 / 255f, 7, 1, 0.5f, 0), glows.get(Blocks.SEA_LANTERN.defaultBlockState()));
        assertEquals(0x80, glows.get(Blocks.SEA_LANTERN.defaultBlockState()).behavior());
        assertFalse(GlowDefinitions.glows(Blocks.TORCH.defaultBlockState()));
        assertEquals(new Glow(1, 160 / 255f, 40 / 255f, 6, 0.375f, 0, 0), glows.get(Blocks.GLOWSTONE.defaultBlockState()));
        assertFalse(GlowDefinitions.glows(Blocks.STONE.defaultBlockState()));

        VortexConfig.AUTO_GLOW.set(false);
        assertNull(GlowDefinitions.all().get(Blocks.GLOWSTONE.defaultBlockState()));
        VortexConfig.ALL_BLOCKS.set(false);
        assertEquals(Map.of(), GlowDefinitions.all());
    }
}
