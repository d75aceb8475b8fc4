/*
 * Wires up the client side of the mod. init subscribes handlers to the mod bus and to the global
 * NeoForge bus. Those handlers register entity renderers and their model layers, wrap the baked
 * model of every magma block state in a MagmaFlowModel, and set cutout render layers for two liana
 * blocks. Nothing in this class runs until init is called with the mod event bus, and the private
 * handlers run only when the loader fires their matching events.
 */
package com.alvizo.theabyss;

import com.alvizo.theabyss.client.CookiecutterClientHandler;
import com.alvizo.theabyss.client.MagmaFlowModel;
import com.alvizo.theabyss.client.PDAManager;
import com.alvizo.theabyss.client.model.AbyssalCuttlefish;
import com.alvizo.theabyss.client.model.Amphistium;
import com.alvizo.theabyss.client.model.CookiecutterShark;
import com.alvizo.theabyss.client.model.Isopod;
import com.alvizo.theabyss.client.model.MagmaticSnail;
import com.alvizo.theabyss.client.model.PelicanEel;
import com.alvizo.theabyss.client.renderer.AbyssalCuttlefishRenderer;
import com.alvizo.theabyss.client.renderer.AmphistiumRenderer;
import com.alvizo.theabyss.client.renderer.CookiecutterSharkRenderer;
import com.alvizo.theabyss.client.renderer.IsopodRenderer;
import com.alvizo.theabyss.client.renderer.MagmaticSnailRenderer;
import com.alvizo.theabyss.client.renderer.PelicanEelRenderer;
import com.alvizo.theabyss.entities.EntityRegistry;
import com.alvizo.theabyss.experimental.worldgen.client.PlateDebugOverlay;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.common.NeoForge;

public class CreateAbyssClient {

    /**
     * Call once with the mod event bus, because calling it again adds every listener a second
     * time. Renderer, layer, baking and setup events are mod-bus events. The debug overlay, the
     * PDA game handlers and the cookiecutter handler go on the global NeoForge bus instead.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener(CreateAbyssClient::onClientSetup);
        modBus.addListener(CreateAbyssClient::onRegisterRenderers);
        modBus.addListener(CreateAbyssClient::onRegisterLayers);
        modBus.addListener(CreateAbyssClient::onModifyBakingResult);
        NeoForge.EVENT_BUS.addListener(PlateDebugOverlay::onDebugText);

        // PDA
        modBus.register(PDAManager.ModEvents.class);
        // Registering a class object subscribes that class's static event-handler methods, not an
        // instance.
        NeoForge.EVENT_BUS.register(PDAManager.GameEvents.class);

        // Cookiecutter attach client handler
        NeoForge.EVENT_BUS.register(CookiecutterClientHandler.class);
    }

    // === Registration of renderers ===
    private static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // get() resolves each entity type from EntityRegistry, so the entity types must already be
        // registered when this event fires.
        event.registerEntityRenderer(EntityRegistry.AMPHISTIUM.get(),
            AmphistiumRenderer::new);
        event.registerEntityRenderer(EntityRegistry.COOKIECUTTER_SHARK.get(),
            CookiecutterSharkRenderer::new);
        event.registerEntityRenderer(EntityRegistry.MAGMATIC_SNAIL.get(),
            MagmaticSnailRenderer::new);
        event.registerEntityRenderer(EntityRegistry.ISOPOD.get(),
            IsopodRenderer::new);
        event.registerEntityRenderer(EntityRegistry.ABYSSAL_CUTTLEFISH.get(),
            AbyssalCuttlefishRenderer::new);
        event.registerEntityRenderer(EntityRegistry.PELICAN_EEL.get(),
            PelicanEelRenderer::new);
        // NoopRenderer for segment hitboxes (invisible)
        event.registerEntityRenderer(EntityRegistry.SEGMENT_HITBOX.get(),
            NoopRenderer::new);
    }

    // === Registration of layers ===
    private static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each layer key is registered with the factory from the same model class, which keeps a
        // model's key and its geometry paired.
        event.registerLayerDefinition(Amphistium.LAYER_LOCATION,
            Amphistium::createBodyLayer);
        event.registerLayerDefinition(CookiecutterShark.LAYER_LOCATION,
            CookiecutterShark::createBodyLayer);
        event.registerLayerDefinition(MagmaticSnail.LAYER_LOCATION,
            MagmaticSnail::createBodyLayer);
        event.registerLayerDefinition(Isopod.LAYER_LOCATION,
            Isopod::createBodyLayer);
        event.registerLayerDefinition(AbyssalCuttlefish.LAYER_LOCATION,
            AbyssalCuttlefish::createBodyLayer);
        event.registerLayerDefinition(PelicanEel.LAYER_LOCATION,
            PelicanEel::createBodyLayer);
    }

    // === Model swap: every magma block state's baked model is wrapped in a MagmaFlowModel ===
    private static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        // Baked models are stored per block state, so every possible combination of the magma
        // block's property values is visited and wrapped separately.
        for (BlockState state :
                GeothermalRegistry.MAGMA.get().getStateDefinition().getPossibleStates()) {
            // stateToModelLocation gives the same ModelResourceLocation key that the baking result
            // map uses for this state.
            ModelResourceLocation id =
                BlockModelShaper.stateToModelLocation(state);
            BakedModel baked = event.getModels().get(id);
            // A state with no baked model is left alone rather than wrapped around null. A state
            // that has one gets its map entry replaced by a MagmaFlowModel built around the
            // original.
            if (baked != null) {
                event.getModels().put(id, new MagmaFlowModel(baked));
            }
        }
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the render-layer mapping to the main client thread, because client
        // setup can run in parallel across mods.
        event.enqueueWork(() -> {
            // Map the liana block and the creepvine seed to RenderType.cutout().
            ItemBlockRenderTypes.setRenderLayer(
                LianaRegistry.LIANA_BLOCK.get(),
                RenderType.cutout()
            );
            ItemBlockRenderTypes.setRenderLayer(
                LianaRegistry.CREEPVINE_SEED.get(),
                RenderType.cutout()
            );
        });
    }
}
