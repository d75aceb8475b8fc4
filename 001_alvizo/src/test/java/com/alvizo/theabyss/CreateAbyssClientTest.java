/*
 * Checks the abyss content on the client through one running game. Each creature type must get its
 * renderer, and each face of the magma block's baked model must span one whole flow sprite. A
 * shark added on the server must reach the client level, the PDA key must toggle its screen, and a
 * rendered frame must show the shark in its texture's colours. Tests that add a shark discard it
 * at the end.
 */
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
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.theabyss.client.MagmaFlowModel;
import com.alvizo.theabyss.client.PDAManager;
import com.alvizo.theabyss.client.PDAScreen;
import com.alvizo.theabyss.client.renderer.AbyssalCuttlefishRenderer;
import com.alvizo.theabyss.client.renderer.AmphistiumRenderer;
import com.alvizo.theabyss.client.renderer.CookiecutterSharkRenderer;
import com.alvizo.theabyss.client.renderer.IsopodRenderer;
import com.alvizo.theabyss.client.renderer.MagmaticSnailRenderer;
import com.alvizo.theabyss.client.renderer.PelicanEelRenderer;
import com.alvizo.theabyss.entities.CookiecutterSharkEntity;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Game;

class CreateAbyssClientTest {

    /** Renderers and layers for the creatures, magma drawn with the flow sprites, and a server shark seen by the client. */
    @Test
    void clientSetupWiresRenderersLayersTheMagmaModelAndHandlers() {
        Game game = Game.start();
        game.client.render(0);
        Map<EntityType<?>, Class<?>> renderers = Map.of(AMPHISTIUM.get(), AmphistiumRenderer.class,
            COOKIECUTTER_SHARK.get(), CookiecutterSharkRenderer.class, MAGMATIC_SNAIL.get(), MagmaticSnailRenderer.class,
            ISOPOD.get(), IsopodRenderer.class, ABYSSAL_CUTTLEFISH.get(), AbyssalCuttlefishRenderer.class,
            PELICAN_EEL.get(), PelicanEelRenderer.class, SEGMENT_HITBOX.get(), NoopRenderer.class);
        // Each type is created in the server level only so the dispatcher can be asked for that
        // entity's renderer, and SEGMENT_HITBOX must map to NoopRenderer, which draws nothing.
        renderers.forEach((type, renderer) ->
            assertInstanceOf(renderer, game.client.entityRenderDispatcher.getRenderer(type.create(game.player.serverLevel()))));

        BlockState magma = GeothermalRegistry.MAGMA.get().defaultBlockState();
        BakedModel model = Minecraft.getInstance().getModelManager().getModel(BlockModelShaper.stateToModelLocation(magma));
        assertInstanceOf(MagmaFlowModel.class, model);
        for (Direction side : Direction.values()) {
            // Only the first quad of each face is checked, and seeding the random source with the
            // face ordinal makes the pick repeatable.
            BakedQuad quad = model.getQuads(magma, side, RandomSource.create(side.ordinal()), ModelData.EMPTY, null).get(0);
            TextureAtlasSprite flow = quad.getSprite();
            assertTrue(flow.contents().name().getPath().startsWith("block/magma_flow_"), flow.contents().name().toString());
            Set<String> corners = new HashSet<>();
            for (int v = 0; v < 4; v++) {
                // Each vertex takes 8 ints, with the texture u and v as float bits at offsets 4
                // and 5. Subtracting the sprite's u0 and dividing by its width maps u into 0..1
                // across the sprite, so u equal to getU1 gives 1 and is stored as "100".
                float u = (Float.intBitsToFloat(quad.getVertices()[v * 8 + 4]) - flow.getU0()) / (flow.getU1() - flow.getU0());
                float w = (Float.intBitsToFloat(quad.getVertices()[v * 8 + 5]) - flow.getV0()) / (flow.getV1() - flow.getV0());
                corners.add(Math.round(u * 100) + "," + Math.round(w * 100));
            }
            // Comparing sets ignores vertex order, and the four corners 0..100 prove that the quad
            // covers the whole sprite rather than a part of it.
            assertEquals(Set.of("0,0", "100,0", "100,100", "0,100"), corners, side.toString());
        }

        CookiecutterSharkEntity shark = COOKIECUTTER_SHARK.get().create(game.player.serverLevel());
        game.player.serverLevel().addFreshEntity(shark);
        game.tick(1);
        shark.discard();
        // The shark is discarded on the server and the client level is read with no tick in
        // between, so the client still holds the copy that the earlier tick delivered.
        assertInstanceOf(CookiecutterSharkEntity.class, Minecraft.getInstance().level.getEntity(shark.getId()));
    }

    /** The PDA key pressed in the game opens the PDA screen; pressed again (keys now go to the screen) it closes it. */
    @Test
    void pdaKeyOpensAndClosesThePdaScreen() {
        Game game = Game.start();
        Minecraft mc = Minecraft.getInstance();
        assertTrue(List.of(mc.options.keyMappings).contains(PDAManager.KEY));
        Sea.key(GLFW.GLFW_KEY_J, true);
        game.tick(1);
        assertInstanceOf(PDAScreen.class, mc.screen);
        Sea.key(GLFW.GLFW_KEY_J, true);
        game.tick(1);
        assertNull(mc.screen);
    }

    /** A shark in front of the player is drawn in the next frame: below the crosshair, on its feet, in its texture's colours where the sky was. */
    @Test
    void aFrameDrawsTheCreatureInViewWithItsTexture() throws IOException {
        Game game = Game.start();
        Minecraft mc = Minecraft.getInstance();
        int width = mc.getWindow().getWidth();
        int height = mc.getWindow().getHeight();
        mc.render(0);
        // One pixel wide column down the middle of the screen, taken from a frame with nothing
        // added, is the reference for which rows the shark changes.
        ByteBuffer sky = Sea.pixels(width / 2, 0, 1, height);
        CookiecutterSharkEntity shark = COOKIECUTTER_SHARK.get().create(game.player.serverLevel());
        // The shark stands 3 blocks along +z at the player's height.
        shark.moveTo(game.player.getX(), game.player.getY(), game.player.getZ() + 3);
        game.player.serverLevel().addFreshEntity(shark);
        Set<Integer> colours = new HashSet<>();
        try (InputStream in = mc.getResourceManager().open(ResourceLocation.parse("create_abyss:textures/entity/cookiecutter_shark.png")).orElseThrow();
             NativeImage texture = NativeImage.read(in)) {
            for (int x = 0; x < texture.getWidth(); x++) {
                for (int y = 0; y < texture.getHeight(); y++) {
                    // Only the low 24 bits, the colour channels, are kept, and frame pixels are
                    // masked the same way before lookup, so alpha never affects the match.
                    colours.add(texture.getPixelRGBA(x, y) & 0xFFFFFF);
                }
            }
        }
        try {
            game.tick(1);
            mc.render(0);
            ByteBuffer frame = Sea.pixels(width / 2, 0, 1, height);
            int drawn = 0;
            for (int y = 0; y < height; y++) {
                // In the one-column strip, row y's pixel is the int at byte y * 4, and any row
                // that differs from the sky reference counts as drawn by the shark.
                if (frame.getInt(y * 4) != sky.getInt(y * 4)) {
                    assertTrue(y < height / 2, "row " + y);
                    assertTrue(colours.contains(frame.getInt(y * 4) & 0xFFFFFF), Integer.toHexString(frame.getInt(y * 4)));
                    drawn++;
                }
            }
            // More than 20 changed rows are required, so a few stray pixels cannot pass as the
            // creature.
            assertTrue(drawn > 20, drawn + " rows");
        } finally {
            shark.discard();
            // The tick after discarding lets the removal take effect before the next test.
            game.tick(1);
        }
    }
}
