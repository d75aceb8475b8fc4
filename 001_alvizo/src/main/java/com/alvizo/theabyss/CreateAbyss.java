/*
 * Mod entry point that does all its setup in the constructor. It initialises world generation,
 * fills and registers the block register, and registers the entity register. It also registers the
 * struggle payload that travels from client to server. On the client only, it adds the magma flow
 * sprite source, the abyss dimension effects and the client init.
 */
package com.alvizo.theabyss;

import com.alvizo.theabyss.client.AbyssSpecialEffects;
import com.alvizo.theabyss.client.MagmaFlowSpriteSource;
import com.alvizo.theabyss.dimension.AbyssWorldgen;
import com.alvizo.theabyss.entities.EntityRegistry;
import com.alvizo.theabyss.network.StruggleSharkPayload;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("create_abyss")
public class CreateAbyss {
    public static final String MOD_ID = "create_abyss";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MOD_ID);

    public CreateAbyss(IEventBus modBus, Dist dist) {
        AbyssWorldgen.init(modBus);
        // Loading the registry classes puts their blocks into BLOCKS.
        List.of(GeothermalRegistry.MAGMA, LianaRegistry.LIANA_BLOCK, LianaRegistry.CREEPVINE_SEED);
        BLOCKS.register(modBus);
        EntityRegistry.ENTITY_TYPES.register(modBus);
        modBus.addListener(CreateAbyss::onRegisterPayloads);
        // The client-only listeners stay behind this check, so a dedicated server never calls into
        // those client classes.
        if (dist.isClient()) {
            modBus.addListener(MagmaFlowSpriteSource::register);
            modBus.addListener(CreateAbyss::onRegisterEffects);
            CreateAbyssClient.init(modBus);
        }
    }

    private static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // The payload is registered under version "1" as play-to-server only: the server handles
        // StruggleSharkPayload and clients are never sent one.
        event.registrar("1").playToServer(StruggleSharkPayload.TYPE, StruggleSharkPayload.CODEC, StruggleSharkPayload::handle);
    }

    /** Under the id the abyss dimension type names as its effects. */
    private static void onRegisterEffects(RegisterDimensionSpecialEffectsEvent event) {
        event.register(ResourceLocation.fromNamespaceAndPath(MOD_ID, "abyss"), new AbyssSpecialEffects());
    }
}
