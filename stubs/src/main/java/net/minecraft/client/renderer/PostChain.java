// Stand-in for Minecraft's post-processing chain: reads the chain and its programs' uniforms, and keeps what each pass was given.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.mojang.blaze3d.pipeline.RenderTarget;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostChain implements AutoCloseable {
    public record Pass(String program, Map<String, Float> uniforms) {
    }

    public static final List<PostChain> CREATED = new ArrayList<>();
    public final ResourceLocation id;
    private final List<Pass> passes = new ArrayList<>();
    private final RenderTarget screenTarget;
    public int processed;

    public PostChain(TextureManager textures, ResourceProvider resources, RenderTarget screenTarget, ResourceLocation id)
            throws IOException, JsonSyntaxException {
        this.screenTarget = screenTarget;
        this.id = id;
        JsonObject chain = read(resources, id);
        for (JsonElement pass : chain.getAsJsonArray("passes")) {
            String name = pass.getAsJsonObject().get("name").getAsString();
            ResourceLocation program = ResourceLocation.parse(name);
            JsonObject json = read(resources, ResourceLocation.fromNamespaceAndPath(program.getNamespace(), "shaders/program/" + program.getPath() + ".json"));
            for (String stage : new String[] {"vertex", "fragment"}) {
                ResourceLocation source = ResourceLocation.parse(json.get(stage).getAsString());
                String ext = stage.equals("vertex") ? ".vsh" : ".fsh";
                resources.open(ResourceLocation.fromNamespaceAndPath(source.getNamespace(), "shaders/program/" + source.getPath() + ext))
                        .orElseThrow(() -> new FileNotFoundException(source + ext)).close();
            }
            Map<String, Float> uniforms = new LinkedHashMap<>();
            if (json.has("uniforms")) {
                for (JsonElement uniform : json.getAsJsonArray("uniforms")) {
                    JsonObject u = uniform.getAsJsonObject();
                    uniforms.put(u.get("name").getAsString(), u.getAsJsonArray("values").get(0).getAsFloat());
                }
            }
            passes.add(new Pass(name, uniforms));
        }
        CREATED.add(this);
    }

    private static JsonObject read(ResourceProvider resources, ResourceLocation id) throws IOException {
        try (InputStream in = resources.open(id).orElseThrow(() -> new FileNotFoundException(id.toString()))) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IllegalStateException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public List<Pass> passes() {
        return passes;
    }

    public void setUniform(String name, float value) {
        for (Pass pass : passes) {
            pass.uniforms.computeIfPresent(name, (k, v) -> value);
        }
    }

    public void resize(int width, int height) {
    }

    public void process(float partialTick) {
        processed++;
        screenTarget.unbindWrite();
    }

    @Override
    public void close() {
    }
}
