package com.alvizo.theabyss;

import static com.alvizo.theabyss.entities.EntityRegistry.ABYSSAL_CUTTLEFISH;
import static com.alvizo.theabyss.entities.EntityRegistry.AMPHISTIUM;
import static com.alvizo.theabyss.entities.EntityRegistry.COOKIECUTTER_SHARK;
import static com.alvizo.theabyss.entities.EntityRegistry.ISOPOD;
import static com.alvizo.theabyss.entities.EntityRegistry.MAGMATIC_SNAIL;
import static com.alvizo.theabyss.entities.EntityRegistry.PELICAN_EEL;
import static com.alvizo.theabyss.entities.EntityRegistry.SEGMENT_HITBOX;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import com.alvizo.theabyss.entities.CookiecutterSharkEntity;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Game;

class CreateAbyssClientTest {

    /** Renderers and layers for the creatures, magma drawn with the flow sprites, lianas cut out, the PDA key registered with the game, and a server shark seen by the client. */
    @Test
    void clientSetupWiresRenderersLayersTheMagmaModelRenderLayersAndHandlers() {
        Game game = Game.start();
        Map<EntityType<?>, Class<?>> renderers = Map.of(AMPHISTIUM.get(), AmphistiumRenderer.class,
            COOKIECUTTER_SHARK.get(), CookiecutterSharkRenderer.class, MAGMATIC_SNAIL.get(), MagmaticSnailRenderer.class,
            ISOPOD.get(), IsopodRenderer.class, ABYSSAL_CUTTLEFISH.get(), AbyssalCuttlefishRenderer.class,
            PELICAN_EEL.get(), PelicanEelRenderer.class, SEGMENT_HITBOX.get(), NoopRenderer.class);
        renderers.forEach((type, renderer) ->
            assertInstanceOf(renderer, game.renderers.getRenderers().get(type).create(new EntityRendererProvider.Context())));
        for (ModelLayerLocation layer : List.of(Amphistium.LAYER_LOCATION, CookiecutterShark.LAYER_LOCATION, MagmaticSnail.LAYER_LOCATION,
                Isopod.LAYER_LOCATION, AbyssalCuttlefish.LAYER_LOCATION, PelicanEel.LAYER_LOCATION)) {
            assertNotNull(game.layers.getLayerDefinitions().get(layer).get().mesh().getRoot().getChild("body"), layer.toString());
        }

        BlockState magma = GeothermalRegistry.MAGMA.get().defaultBlockState();
        BakedModel model = Minecraft.getInstance().getModelManager().getModel(BlockModelShaper.stateToModelLocation(magma));
        assertInstanceOf(MagmaFlowModel.class, model);
        for (Direction side : Direction.values()) {
            BakedQuad quad = model.getQuads(magma, side, RandomSource.create(side.ordinal()), ModelData.EMPTY, null).get(0);
            TextureAtlasSprite flow = quad.getSprite();
            assertTrue(flow.contents().name().getPath().startsWith("block/magma_flow_"), flow.contents().name().toString());
            Set<String> corners = new HashSet<>();
            for (int v = 0; v < 4; v++) {
                float u = (Float.intBitsToFloat(quad.getVertices()[v * 8 + 4]) - flow.getU0()) / (flow.getU1() - flow.getU0());
                float w = (Float.intBitsToFloat(quad.getVertices()[v * 8 + 5]) - flow.getV0()) / (flow.getV1() - flow.getV0());
                corners.add(Math.round(u * 100) + "," + Math.round(w * 100));
            }
            assertEquals(Set.of("0,0", "100,0", "100,100", "0,100"), corners, side.toString());
        }

        assertEquals(RenderType.cutout(), ItemBlockRenderTypes.getChunkRenderType(LianaRegistry.LIANA_BLOCK.get().defaultBlockState()));
        assertEquals(RenderType.cutout(), ItemBlockRenderTypes.getChunkRenderType(LianaRegistry.CREEPVINE_SEED.get().defaultBlockState()));
        assertEquals(RenderType.solid(), ItemBlockRenderTypes.getChunkRenderType(magma));

        assertTrue(List.of(Minecraft.getInstance().options.keyMappings).contains(PDAManager.KEY));
        boolean open = PDAManager.isOpen();
        KeyMapping.click(InputConstants.getKey(GLFW.GLFW_KEY_TAB, 0));
        game.tick(1);
        assertNotEquals(open, PDAManager.isOpen());

        CookiecutterSharkEntity shark = COOKIECUTTER_SHARK.get().create(game.player.serverLevel());
        game.player.serverLevel().addFreshEntity(shark);
        game.tick(1);
        shark.discard();
        assertInstanceOf(CookiecutterSharkEntity.class, Minecraft.getInstance().level.getEntity(shark.getId()));
    }
}
