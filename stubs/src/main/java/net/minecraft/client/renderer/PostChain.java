// Stand-in for Minecraft's post-processing chain: reads the chain, its targets and its passes' programs, and runs each pass for real, from its in-target to its out-target.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;
import org.joml.Matrix4f;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostChain implements AutoCloseable {
    private record Pass(ShaderInstance effect, String in, String out) {
    }

    private final List<Pass> passes = new ArrayList<>();
    private final Map<String, RenderTarget> targets = new HashMap<>();
    private final RenderTarget screenTarget;

    public PostChain(TextureManager textures, ResourceProvider resources, RenderTarget screenTarget, ResourceLocation id)
            throws IOException, JsonSyntaxException {
        this.screenTarget = screenTarget;
        JsonObject chain = read(resources, id);
        // Every target here is screen-sized and given by name only, while Minecraft also accepts
        // target objects with their own size.
        for (JsonElement target : chain.getAsJsonArray("targets")) {
            targets.put(target.getAsString(), new TextureTarget(screenTarget.width, screenTarget.height, true, Minecraft.ON_OSX));
        }
        for (JsonElement element : chain.getAsJsonArray("passes")) {
            JsonObject pass = element.getAsJsonObject();
            // Reads only the name and the in and out targets; per-pass uniforms and auxiliary
            // targets from the JSON are ignored.
            passes.add(new Pass(new ShaderInstance(resources, ResourceLocation.parse(pass.get("name").getAsString()), DefaultVertexFormat.POSITION,
                    "shaders/program/"), pass.get("intarget").getAsString(), pass.get("outtarget").getAsString()));
        }
    }

    private static JsonObject read(ResourceProvider resources, ResourceLocation id) throws IOException {
        try (InputStream in = resources.open(id).orElseThrow(() -> new FileNotFoundException(id.toString()))) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IllegalStateException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public void setUniform(String name, float value) {
        for (Pass pass : passes) {
            pass.effect.safeGetUniform(name).set(value);
        }
    }

    public void resize(int width, int height) {
        targets.values().forEach(target -> target.resize(width, height, Minecraft.ON_OSX));
    }

    /**
     * partialTick is ignored, whereas Minecraft advances the chain's time from it and passes it to
     * each pass's Time uniform.
     */
    public void process(float partialTick) {
        RenderSystem.disableBlend();
        for (Pass pass : passes) {
            RenderTarget in = target(pass.in);
            RenderTarget out = target(pass.out);
            pass.effect.setSampler("DiffuseSampler", in);
            pass.effect.safeGetUniform("ProjMat").set(new Matrix4f().setOrtho(0.0F, out.width, 0.0F, out.height, 0.1F, 1000.0F));
            pass.effect.safeGetUniform("InSize").set((float) in.width, (float) in.height);
            pass.effect.safeGetUniform("OutSize").set((float) out.width, (float) out.height);
            out.clear(Minecraft.ON_OSX);
            out.bindWrite(true);
            pass.effect.apply();
            BufferBuilder quad = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION);
            quad.addVertex(0.0F, 0.0F, 500.0F).addVertex(out.width, 0.0F, 500.0F).addVertex(out.width, out.height, 500.0F).addVertex(0.0F, out.height, 500.0F);
            BufferUploader.draw(quad.buildOrThrow());
            pass.effect.clear();
            out.unbindWrite();
        }
    }

    @Override
    public void close() {
        passes.forEach(pass -> pass.effect.close());
        targets.values().forEach(RenderTarget::destroyBuffers);
    }

    private RenderTarget target(String name) {
        return name.equals("minecraft:main") ? screenTarget : targets.get(name);
    }
}
