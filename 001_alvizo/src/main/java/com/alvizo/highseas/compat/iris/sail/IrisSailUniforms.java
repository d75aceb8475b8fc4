package com.alvizo.highseas.compat.iris.sail;

import com.alvizo.highseas.block.BoatSailBlock;
import com.alvizo.highseas.client.SailShaderState;
import com.alvizo.highseas.compat.iris.IrisCompat;
import com.alvizo.highseas.config.HighSeasConfig;

import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.lwjgl.opengl.GL20C;
import org.lwjgl.opengl.GL41C;

/**
 * Sets the cds_ sail uniforms of a patched shader pack program.
 *
 * Values are written with glProgramUniform, so the program does not need to be bound. Uniform
 * locations are looked up once per shader and name and cached.
 */
public class IrisSailUniforms {

    /**
     * Keys are held weakly, so a shader's cached locations go away once the ShaderInstance is no
     * longer referenced. Locations belong to one program, hence one map per shader.
     */
    private static final Map<ShaderInstance, Object2IntOpenHashMap<String>> LOCATIONS = new WeakHashMap<>();

    private static List<Block> sails;
    private static BakedModel spriteSource;
    private static float[] sprites = new float[0];

    /// Whether the sail uniforms are needed for this layer: only the cutout layer, with shader
    /// pack sails enabled and a shader pack active.
    public static boolean wanted(RenderType layer) {
        // Identity comparison: only the exact cutout RenderType instance qualifies.
        return layer == RenderType.cutout() && HighSeasConfig.shaderpackSails && IrisCompat.isShaderPackActive();
    }

    /// How many cells each sail quad is split into along each edge. 1 without an active shader
    /// pack, with shader pack sails disabled, or for packs whose name contains "rethinking".
    public static int cells() {
        if (!HighSeasConfig.shaderpackSails || !IrisCompat.isShaderPackActive()) return 1;
        // Lowercased with Locale.ROOT, so the match ignores case the same way under every default
        // locale.
        if (IrisCompat.packName().toLowerCase(Locale.ROOT).contains("rethinking")) return 1;
        return HighSeasConfig.sailSubdivisions;
    }

    /**
     * Writes the uniforms of one sublevel into the shader's program. It needs the GL context to be
     * current on the calling thread.
     */
    public static void push(ClientSubLevel sub, ShaderInstance shader, Pose3dc pose, double camX, double camY, double camZ) {
        int program = shader.getId();

        SailShaderState.Uniforms out = new SailShaderState.Uniforms() {
            @Override
            public void set(String name, float x) {
                GL41C.glProgramUniform1f(program, location(shader, name), x);
            }

            @Override
            public void set(String name, int x) {
                GL41C.glProgramUniform1i(program, location(shader, name), x);
            }

            @Override
            public void set(String name, float x, float y, float z) {
                GL41C.glProgramUniform3f(program, location(shader, name), x, y, z);
            }

            @Override
            public void set(String name, float x, float y, float z, float w) {
                GL41C.glProgramUniform4f(program, location(shader, name), x, y, z, w);
            }
        };

        // Names are passed without the cds_ prefix; location adds it.
        SailShaderState.prepareForSublevel(sub, out, pose, camX, camY, camZ);

        // The atlas rectangles of the sail textures, used to tell sail vertices apart.
        float[] rects = sprites();
        int count = rects.length / 4;
        // Array elements are looked up one by one by name, e.g. cds_sprites[3]. count is at most
        // 32, the size of the shader array.
        for (int i = 0; i < count; i++) out.set("sprites[" + i + "]", rects[i * 4], rects[i * 4 + 1], rects[i * 4 + 2], rects[i * 4 + 3]);
        out.set("spriteCount", count);
    }

    /// Sets the sail count of the shader to 0, so no vertex is displaced.
    public static void reset(ShaderInstance shader) {
        GL41C.glProgramUniform1i(shader.getId(), location(shader, "sailCount"), 0);
    }

    private static int location(ShaderInstance shader, String name) {
        Object2IntOpenHashMap<String> known = LOCATIONS.computeIfAbsent(shader, k -> new Object2IntOpenHashMap<>());
        // A missing or optimized-out uniform gives -1, which is cached too. glProgramUniform
        // ignores location -1, so writes to it do nothing.
        return known.computeIfAbsent(name, k -> GL20C.glGetUniformLocation(shader.getId(), "cds_" + name));
    }

    private static float[] sprites() {
        // Built once from the block registry and never rebuilt.
        if (sails == null) {
            sails = new ArrayList<>();
            for (Block block : BuiltInRegistries.BLOCK) if (block instanceof BoatSailBlock) sails.add(block);
        }
        if (sails.isEmpty()) return sprites;

        // The sprites are read again only when the baked model of the first sail has changed.
        BakedModel model = Minecraft.getInstance().getBlockRenderer().getBlockModel(sails.get(0).defaultBlockState());
        // Compared by identity: any other model object causes the sprites to be read again.
        if (model == spriteSource) return sprites;

        // Collect the sprites of every sail model's unculled and per-direction quads.
        Set<TextureAtlasSprite> found = new LinkedHashSet<>();
        // A fixed seed makes the quads picked from the models the same on every read.
        RandomSource random = RandomSource.create(42);
        for (Block block : sails) {
            BakedModel sail = Minecraft.getInstance().getBlockRenderer().getBlockModel(block.defaultBlockState());
            // A null side returns the quads that are never culled.
            for (BakedQuad quad : sail.getQuads(block.defaultBlockState(), null, random, ModelData.EMPTY, null)) {
                found.add(quad.getSprite());
            }
            for (Direction side : Direction.values()) {
                for (BakedQuad quad : sail.getQuads(block.defaultBlockState(), side, random, ModelData.EMPTY, null)) {
                    found.add(quad.getSprite());
                }
            }
        }

        // At most 32 sprites, matching cds_sprites[32]. Vertices on sprites past the 32nd are not
        // recognised as sail.
        float[] rects = new float[Math.min(found.size(), 32) * 4];
        int i = 0;
        for (TextureAtlasSprite sprite : found) {
            if (i >= rects.length) break;
            rects[i++] = sprite.getU0();
            rects[i++] = sprite.getV0();
            rects[i++] = sprite.getU1();
            rects[i++] = sprite.getV1();
        }

        // The model is recorded only after the rectangles are complete.
        spriteSource = model;
        sprites = rects;
        return rects;
    }
}
