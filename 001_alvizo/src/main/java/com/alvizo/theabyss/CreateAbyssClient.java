package com.alvizo.theabyss;

import com.alvizo.theabyss.client.MagmaFlowModel;
import com.alvizo.theabyss.experimental.worldgen.client.PlateDebugOverlay;

import net.minecraft.client.renderer.RenderType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.common.NeoForge;

public class CreateAbyssClient {

    public static void init(IEventBus modBus) {
        modBus.addListener(CreateAbyssClient::onClientSetup);
        modBus.addListener(CreateAbyssClient::onRegisterRenderers);
        modBus.addListener(CreateAbyssClient::onRegisterLayers);
        modBus.addListener(CreateAbyssClient::onModifyBakingResult);
        NeoForge.EVENT_BUS.addListener(PlateDebugOverlay::onDebugText);

        // PDA
        modBus.register(com.alvizo.theabyss.client.PDAManager.ModEvents.class);
        NeoForge.EVENT_BUS.register(com.alvizo.theabyss.client.PDAManager.GameEvents.class);

        // Cookiecutter attach client handler
        NeoForge.EVENT_BUS.register(com.alvizo.theabyss.client.CookiecutterClientHandler.class);
    }

    // === Registration of renderers ===
    private static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(com.alvizo.theabyss.entities.EntityRegistry.AMPHISTIUM.get(),
            com.alvizo.theabyss.client.renderer.AmphistiumRenderer::new);
        event.registerEntityRenderer(com.alvizo.theabyss.entities.EntityRegistry.COOKIECUTTER_SHARK.get(),
            com.alvizo.theabyss.client.renderer.CookiecutterSharkRenderer::new);
        event.registerEntityRenderer(com.alvizo.theabyss.entities.EntityRegistry.MAGMATIC_SNAIL.get(),
            com.alvizo.theabyss.client.renderer.MagmaticSnailRenderer::new);
        event.registerEntityRenderer(com.alvizo.theabyss.entities.EntityRegistry.ISOPOD.get(),
            com.alvizo.theabyss.client.renderer.IsopodRenderer::new);
        event.registerEntityRenderer(com.alvizo.theabyss.entities.EntityRegistry.ABYSSAL_CUTTLEFISH.get(),
            com.alvizo.theabyss.client.renderer.AbyssalCuttlefishRenderer::new);
        event.registerEntityRenderer(com.alvizo.theabyss.entities.EntityRegistry.PELICAN_EEL.get(),
            com.alvizo.theabyss.client.renderer.PelicanEelRenderer::new);
        // NoopRenderer for segment hitboxes (invisible)
        event.registerEntityRenderer(com.alvizo.theabyss.entities.EntityRegistry.SEGMENT_HITBOX.get(),
            net.minecraft.client.renderer.entity.NoopRenderer::new);
    }

    // === Registration of layers ===
    private static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(com.alvizo.theabyss.client.model.Amphistium.LAYER_LOCATION,
            com.alvizo.theabyss.client.model.Amphistium::createBodyLayer);
        event.registerLayerDefinition(com.alvizo.theabyss.client.model.CookiecutterShark.LAYER_LOCATION,
            com.alvizo.theabyss.client.model.CookiecutterShark::createBodyLayer);
        event.registerLayerDefinition(com.alvizo.theabyss.client.model.MagmaticSnail.LAYER_LOCATION,
            com.alvizo.theabyss.client.model.MagmaticSnail::createBodyLayer);
        event.registerLayerDefinition(com.alvizo.theabyss.client.model.Isopod.LAYER_LOCATION,
            com.alvizo.theabyss.client.model.Isopod::createBodyLayer);
        event.registerLayerDefinition(com.alvizo.theabyss.client.model.AbyssalCuttlefish.LAYER_LOCATION,
            com.alvizo.theabyss.client.model.AbyssalCuttlefish::createBodyLayer);
        event.registerLayerDefinition(com.alvizo.theabyss.client.model.PelicanEel.LAYER_LOCATION,
            com.alvizo.theabyss.client.model.PelicanEel::createBodyLayer);
    }

    // === Model swap: every magma block state's baked model is wrapped in a MagmaFlowModel ===
    private static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        for (net.minecraft.world.level.block.state.BlockState state :
                com.alvizo.theabyss.GeothermalRegistry.MAGMA.get().getStateDefinition().getPossibleStates()) {
            net.minecraft.client.resources.model.ModelResourceLocation id =
                net.minecraft.client.renderer.block.BlockModelShaper.stateToModelLocation(state);
            net.minecraft.client.resources.model.BakedModel baked = event.getModels().get(id);
            if (baked != null) {
                event.getModels().put(id, new MagmaFlowModel(baked));
            }
        }
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // Map the liana block and the creepvine seed to RenderType.cutout().
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(
                com.alvizo.theabyss.LianaRegistry.LIANA_BLOCK.get(),
                RenderType.cutout()
            );
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(
                com.alvizo.theabyss.LianaRegistry.CREEPVINE_SEED.get(),
                RenderType.cutout()
            );
        });
    }
}
