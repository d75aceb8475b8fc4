package com.alvizo.highseas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.highseas.client.AllHighSeasPartialModels;
import com.alvizo.highseas.config.HighSeasConfig;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.lang.reflect.Field;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

import standin.Game;

class CreateHighSeasTest {

    @Test
    void startsWithItsSoundsPayloadsConfigAndPartialModels() throws Exception {
        Game game = Game.start();

        assertTrue(game.mods().containsKey("create_high_seas"));
        assertNotNull(BuiltInRegistries.SOUND_EVENT.get(CreateHighSeas.BOAT_ENGINE_IDLE.getId()));
        assertNotNull(BuiltInRegistries.SOUND_EVENT.get(CreateHighSeas.BOAT_ENGINE_RUNNING.getId()));
        assertTrue(PayloadRegistrar.PAYLOADS.get(ResourceLocation.parse("create_high_seas:oar_row")).toServer());
        assertTrue(PayloadRegistrar.PAYLOADS.get(ResourceLocation.parse("create_high_seas:reef_sync")).toClient());

        int partials = 0;
        for (Field field : AllHighSeasPartialModels.class.getFields()) {
            PartialModel partial = (PartialModel) field.get(null);
            ResourceLocation id = partial.modelLocation();
            assertNotNull(getClass().getClassLoader().getResource("assets/" + id.getNamespace() + "/models/" + id.getPath() + ".json"), id.toString());
            partials++;
        }
        assertEquals(19, partials);
    }

    @Test
    void configCachesFollowAReload() {
        Game game = Game.start();
        ModConfig config = ModConfigs.getModConfigs("create_high_seas").get(0);
        assertSame(HighSeasConfig.CLIENT_SPEC, config.getSpec());
        try {
            HighSeasConfig.SAIL_SUBDIVISIONS.set(7);
            HighSeasConfig.SHADERPACK_SAILS.set(false);
            game.mods().get("create_high_seas").getEventBus().post(new ModConfigEvent.Reloading(config));
            assertEquals(7, HighSeasConfig.sailSubdivisions);
            assertEquals(false, HighSeasConfig.shaderpackSails);
        } finally {
            HighSeasConfig.SAIL_SUBDIVISIONS.set(HighSeasConfig.SAIL_SUBDIVISIONS.getDefault());
            HighSeasConfig.SHADERPACK_SAILS.set(true);
            game.mods().get("create_high_seas").getEventBus().post(new ModConfigEvent.Reloading(config));
        }
    }
}
