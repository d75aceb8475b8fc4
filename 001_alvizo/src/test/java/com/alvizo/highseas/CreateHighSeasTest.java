/*
 * Starts the game and checks the mod's registrations and its config cache. It checks that the mod
 * is loaded, that both engine sounds are registered and that the two payloads run in their stated
 * directions. It also checks that the static fields mirror config values once the config is saved.
 */
package com.alvizo.highseas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.highseas.config.HighSeasConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

import standin.Game;

class CreateHighSeasTest {

    @Test
    void startsWithItsSoundsAndPayloads() {
        Game.start();

        assertTrue(ModList.get().isLoaded("create_high_seas"));
        assertNotNull(BuiltInRegistries.SOUND_EVENT.get(CreateHighSeas.BOAT_ENGINE_IDLE.getId()));
        assertNotNull(BuiltInRegistries.SOUND_EVENT.get(CreateHighSeas.BOAT_ENGINE_RUNNING.getId()));
        assertTrue(PayloadRegistrar.PAYLOADS.get(ResourceLocation.parse("create_high_seas:oar_row")).toServer());
        assertTrue(PayloadRegistrar.PAYLOADS.get(ResourceLocation.parse("create_high_seas:reef_sync")).toClient());
    }

    @Test
    void configCachesFollowAReload() {
        Game.start();
        // The mod's first registered config must be the client spec, the one whose values are set
        // below.
        assertSame(HighSeasConfig.CLIENT_SPEC, ModConfigs.getModConfigs("create_high_seas").get(0).getSpec());
        try {
            HighSeasConfig.SAIL_SUBDIVISIONS.set(7);
            HighSeasConfig.SHADERPACK_SAILS.set(false);
            // One save of the shared client spec refreshes both cached fields, including the
            // subdivision count set just before it.
            HighSeasConfig.SHADERPACK_SAILS.save();
            assertEquals(7, HighSeasConfig.sailSubdivisions);
            assertEquals(false, HighSeasConfig.shaderpackSails);
        } finally {
            // The defaults go back even when an assertion fails, since later tests start from
            // these shared values.
            HighSeasConfig.SAIL_SUBDIVISIONS.set(HighSeasConfig.SAIL_SUBDIVISIONS.getDefault());
            HighSeasConfig.SHADERPACK_SAILS.set(true);
            HighSeasConfig.SHADERPACK_SAILS.save();
        }
    }
}
