/*
 * Checks that sail data reaches a shader pack's terrain program as cds_ uniforms, reading them
 * back from GL after drawing. The first test goes the whole way: it installs a pack, builds and
 * renders a boat with two sails, and reads off the cutout shader each sail's bounds and axis and
 * the sail sprite's UV span. It then removes the jib and reads its furl. The second test skips the
 * world: it hands a client sub-level and two sail groups straight to BoatManager's client side and
 * calls SubLevelRenderer.renderLayer, first without a pack and then with one.
 */
package com.alvizo.highseas.compat.iris.sail;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.highseas.BoatManager;
import com.alvizo.highseas.BoatManagerTest;
import com.alvizo.highseas.sail.FurlState;
import com.alvizo.highseas.sail.SailGroup;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.render.SubLevelRenderer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.irisshaders.iris.pipeline.transform.PatchShaderType;
import net.irisshaders.iris.pipeline.transform.TransformPatcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL20C;

import standin.Game;

class IrisSailUniformsTest {

    /**
     * Reads size floats from the uniform named cds_ plus name; a name may carry an array index,
     * such as sailMin[0].
     */
    private static float[] uniform(ShaderInstance shader, String name, int size) {
        float[] value = new float[size];
        GL20C.glGetUniformfv(shader.getId(), GL20C.glGetUniformLocation(shader.getId(), "cds_" + name), value);
        return value;
    }

    private static int count(ShaderInstance shader) {
        return GL20C.glGetUniformi(shader.getId(), GL20C.glGetUniformLocation(shader.getId(), "cds_sailCount"));
    }

    /**
     * Builds a cutout terrain program that Iris patches with the chunk offset on and then
     * compiles, so it carries the sail uniforms.
     */
    private static ShaderInstance shader() {
        Minecraft.getInstance().getWindow();
        var sources = TransformPatcher.patchVanilla("gbuffers_terrain_cutout", IrisSailPatchTest.VERTEX, IrisSailPatchTest.FRAGMENT, true);
        return new ShaderInstance("gbuffers_terrain_cutout", sources.get(PatchShaderType.VERTEX), sources.get(PatchShaderType.FRAGMENT));
    }

    /**
     * Block bounds arrive in the shader as floats, so positions are compared in that form.
     */
    private static float[] corner(BlockPos pos) {
        return new float[] {pos.getX(), pos.getY(), pos.getZ()};
    }

    @Test
    void sailsBuiltOnABoatReachThePackProgramWithTheSailSprite() {
        Game game = Game.start();
        // The player installs a pack whose terrain program takes the sail patch, and loads it.
        Sea.packFile("Complementary", "gbuffers_terrain.vsh", IrisSailPatchTest.VERTEX);
        Sea.packFile("Complementary", "gbuffers_terrain.fsh", IrisSailPatchTest.FRAGMENT);
        Sea.pack("Complementary");
        // Taken after the pack is loaded; every uniform below is read from this instance.
        ShaderInstance shader = GameRenderer.getRendertypeCutoutShader();
        SubLevel boat = BoatManagerTest.boatWithSails();
        try {
            // Gives the client side enough ticks to build the sail groups, as in the boat
            // manager's own test; render then uploads them.
            game.tick(BoatManager.DECAY_TICKS);
            game.client.render(0);
            List<SailGroup> sails = BoatManager.side(true).sails.get(boat.getUniqueId());
            // Slot order follows the sail list: the main sail first, then the jib.
            for (int i = 0; i < 2; i++) {
                assertArrayEquals(corner(sails.get(i).min()), uniform(shader, "sailMin[" + i + "]", 3));
                assertArrayEquals(corner(sails.get(i).max()), uniform(shader, "sailMax[" + i + "]", 3));
            }
            // Axis Z gives (0, 0, 1) and axis X gives (1, 0, 0).
            assertArrayEquals(new float[] {0, 0, 1}, uniform(shader, "sailAxis[0]", 3));
            assertArrayEquals(new float[] {1, 0, 0}, uniform(shader, "sailAxis[1]", 3));
            TextureAtlasSprite sail = game.client.getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS).getSprite(ResourceLocation.parse("create_high_seas:block/boat_sail"));
            assertEquals(ResourceLocation.parse("create_high_seas:block/boat_sail"), sail.contents().name());
            // The sail texture is the only sprite passed, with its UV bounds packed as u0, v0, u1,
            // v1.
            assertArrayEquals(new float[] {sail.getU0(), sail.getV0(), sail.getU1(), sail.getV1()}, uniform(shader, "sprites[0]", 4));
            assertEquals(1, GL20C.glGetUniformi(shader.getId(), GL20C.glGetUniformLocation(shader.getId(), "cds_spriteCount")));

            // The jib taken down furls away in the second slot.
            SailGroup jib = sails.get(1);
            // Clears the 3x3 square at the jib's x from its min corner: i sets y by i / 3 and z by
            // i % 3, so i = 5 is (0, 1, 2); squares the triangle never filled are already air.
            for (int i = 0; i < 9; i++) game.server.overworld().setBlock(jib.min().offset(0, i / 3, i % 3), Blocks.AIR.defaultBlockState(), 3);
            // One tick for the removal to reach the client, then a quarter of the decay time, so
            // the furl reads 0.25.
            game.tick(BoatManager.DECAY_TICKS / 4 + 1);
            game.client.render(0);
            // The decaying jib keeps slot 1 and its old bounds while it furls.
            assertArrayEquals(corner(jib.max()), uniform(shader, "sailMax[1]", 3));
            assertEquals(0.25f, uniform(shader, "furl[1]", 1)[0], 1e-6f);
        } finally {
            Sea.pack(null);
            Sea.wreck();
        }
    }

    @Test
    void aBoatsSailsReachThePackProgramWhileSableDrawsItsCutoutLayer() {
        Game game = Game.start();
        ShaderInstance shader = shader();

        // Placed at (10, 70, 10) and turned a quarter about y, so the offset check below has a
        // rotation to undo.
        Pose3d pose = new Pose3d(new Vector3d(10, 70, 10), new Quaterniond().rotateY(Math.PI / 2), new Vector3d(3, 0, 3));
        ClientSubLevel boat = new ClientSubLevel(game.client.level, UUID.randomUUID(), new LevelPlot(game.client.level, 7, 0), pose);
        SailGroup main = new SailGroup(Direction.Axis.Z, new Vec3(2, 3, 1), 12, new BlockPos(1, 1, 1), new BlockPos(3, 4, 1), -1, 1, 0, 2.5, 0);
        SailGroup jib = new SailGroup(Direction.Axis.X, new Vec3(6, 3, 2), 6, new BlockPos(6, 1, 1), new BlockPos(6, 3, 3), 1, -1, 1, 1.5, 0);
        BoatManager.Side client = BoatManager.side(true);
        client.sails.put(boat.getUniqueId(), new CopyOnWriteArrayList<>(List.of(main, jib)));
        long now = game.client.level.getGameTime();
        // Starting the jib's decay a quarter of DECAY_TICKS ago puts its furl at 0.25 now.
        client.decay(boat.getUniqueId(), jib, now - BoatManager.DECAY_TICKS / 4);

        // No shader pack in use: the program is left alone.
        SubLevelRenderer.renderLayer(boat, RenderType.cutout(), shader, pose, 12, 71, 9);
        // Without a pack no sail values are written, so the first min stays at the zeros GL starts
        // uniforms with.
        assertArrayEquals(new float[3], uniform(shader, "sailMin[0]", 3), 1e-6f);

        Sea.pack("Complementary");
        try {
            // The last three arguments are the camera position (12, 71, 9) that the offset check
            // recovers.
            SubLevelRenderer.renderLayer(boat, RenderType.cutout(), shader, pose, 12, 71, 9);
            float[] offset = uniform(shader, "offset", 3);
            // Negating cds_offset and carrying it through the pose lands on the camera, so the
            // offset is the camera's negated position in plot coordinates.
            Vector3d camera = pose.transformPosition(new Vector3d(-offset[0], -offset[1], -offset[2]));
            assertEquals(0, new Vec3(12, 71, 9).distanceTo(new Vec3(camera.x, camera.y, camera.z)), 1e-4);
            // The time uniform is the game time in seconds, at 20 ticks a second.
            assertEquals(now / 20f, uniform(shader, "time", 1)[0], 1e-4);
            assertArrayEquals(new float[] {1, 1, 1}, uniform(shader, "sailMin[0]", 3), 1e-6f);
            assertArrayEquals(new float[] {3, 4, 1}, uniform(shader, "sailMax[0]", 3), 1e-6f);
            assertArrayEquals(new float[] {0, 0, 1}, uniform(shader, "sailAxis[0]", 3), 1e-6f);
            assertArrayEquals(new float[] {0, 0, -1}, uniform(shader, "supportDir[0]", 3), 1e-6f);
            assertArrayEquals(new float[] {0, 0, 0.5f}, uniform(shader, "bulge[0]", 3), 1e-6f);
            assertArrayEquals(new float[] {1, 0, 0, 2.5f}, uniform(shader, "sailCut[0]", 4), 1e-6f);
            assertArrayEquals(new float[] {0, 1, -1, 1.5f}, uniform(shader, "sailCut[1]", 4), 1e-6f);
            // The jib was taken down a quarter of its decay ago, so it is a quarter furled.
            assertEquals(0, uniform(shader, "furl[0]", 1)[0]);
            assertEquals(0.25f, uniform(shader, "furl[1]", 1)[0], 1e-6f);
            // Once the layer is drawn the count is back to 0, so nothing else billows.
            assertEquals(0, count(shader));

            // Reefing the boat furls both sails fully, the jib's partial decay included.
            FurlState.setReefed(boat.getUniqueId(), true, true);
            SubLevelRenderer.renderLayer(boat, RenderType.cutout(), shader, pose, 12, 71, 9);
            assertEquals(1, uniform(shader, "furl[0]", 1)[0]);
            assertEquals(1, uniform(shader, "furl[1]", 1)[0]);
        } finally {
            Sea.pack(null);
            // Reef state is shared across tests, so it is cleared along with the pack.
            FurlState.clearAll();
        }
    }
}
