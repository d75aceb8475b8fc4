// Stand-in for Minecraft's core shader program (and a post pass's program): its JSON read from the resources (or its two sources given), compiled and linked for real.
package net.minecraft.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.util.GsonHelper;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ShaderInstance implements AutoCloseable {
    private static final Pattern IMPORT = Pattern.compile("#moj_import <(.*)>");
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();
    private final String name;
    private final int programId;
    private final List<String> samplerNames = new ArrayList<>();
    private final List<Integer> samplerLocations = new ArrayList<>();
    private final Map<String, Object> samplerMap = new HashMap<>();
    private final Map<String, Uniform> uniformMap = new HashMap<>();
    @Nullable
    public final Uniform MODEL_VIEW_MATRIX;
    @Nullable
    public final Uniform PROJECTION_MATRIX;
    @Nullable
    public final Uniform SCREEN_SIZE;
    @Nullable
    public final Uniform GAME_TIME;

    public ShaderInstance(ResourceProvider provider, ResourceLocation id, VertexFormat format) throws IOException {
        this(provider, id, format, "shaders/core/");
    }

    ShaderInstance(ResourceProvider provider, ResourceLocation id, VertexFormat format, String folder) throws IOException {
        name = id.toString();
        JsonObject json = JsonParser.parseString(read(provider, id.withPath(folder + id.getPath() + ".json"))).getAsJsonObject();
        programId = link(compile(provider, folder, GL20.GL_VERTEX_SHADER, GsonHelper.getAsString(json, "vertex") + ".vsh"),
                compile(provider, folder, GL20.GL_FRAGMENT_SHADER, GsonHelper.getAsString(json, "fragment") + ".fsh"), format.getElementAttributeNames());
        for (JsonElement sampler : GsonHelper.getAsJsonArray(json, "samplers", new JsonArray())) {
            String samplerName = sampler.getAsJsonObject().get("name").getAsString();
            int location = Uniform.glGetUniformLocation(programId, samplerName);
            if (location != -1) {
                samplerNames.add(samplerName);
                samplerLocations.add(location);
            }
        }
        for (JsonElement element : GsonHelper.getAsJsonArray(json, "uniforms", new JsonArray())) {
            JsonObject node = element.getAsJsonObject();
            String uniformName = node.get("name").getAsString();
            int count = node.get("count").getAsInt();
            int type = Uniform.getTypeFromString(node.get("type").getAsString());
            // Shifts the type by count - 1 for every type below UT_MAT4 and any count, while
            // Minecraft shifts only int and float types with counts of 2 to 4.
            Uniform uniform = new Uniform(uniformName, type < Uniform.UT_MAT4 ? type + count - 1 : type, count);
            // Needs exactly count values, while Minecraft also accepts one value repeated for the
            // whole count.
            float[] values = new float[count];
            for (int i = 0; i < count; i++) {
                values[i] = node.getAsJsonArray("values").get(i).getAsFloat();
            }
            if (type < Uniform.UT_FLOAT1) {
                int[] ints = new int[count];
                for (int i = 0; i < count; i++) {
                    ints[i] = (int) values[i];
                }
                uniform.set(ints);
            } else {
                uniform.set(values);
            }
            int location = Uniform.glGetUniformLocation(programId, uniformName);
            if (location != -1) {
                uniform.setLocation(location);
                uniformMap.put(uniformName, uniform);
            }
        }
        MODEL_VIEW_MATRIX = getUniform("ModelViewMat");
        PROJECTION_MATRIX = getUniform("ProjMat");
        SCREEN_SIZE = getUniform("ScreenSize");
        GAME_TIME = getUniform("GameTime");
    }

    public ShaderInstance(String name, String vertexSource, String fragmentSource) {
        this.name = name;
        try {
            programId = link(compile(GL20.GL_VERTEX_SHADER, vertexSource, name), compile(GL20.GL_FRAGMENT_SHADER, fragmentSource, name), List.of());
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        MODEL_VIEW_MATRIX = null;
        PROJECTION_MATRIX = null;
        SCREEN_SIZE = null;
        GAME_TIME = null;
    }

    private int link(int vertex, int fragment, List<String> attributes) throws IOException {
        int program = GL20.glCreateProgram();
        GL20.glAttachShader(program, vertex);
        GL20.glAttachShader(program, fragment);
        for (int i = 0; i < attributes.size(); i++) {
            GL20.glBindAttribLocation(program, i, attributes.get(i));
        }
        GL20.glLinkProgram(program);
        GL20.glDeleteShader(vertex);
        GL20.glDeleteShader(fragment);
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
            throw new IOException("Couldn't link shader " + name + ": " + GL20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private int compile(ResourceProvider provider, String folder, int type, String program) throws IOException {
        ResourceLocation id = ResourceLocation.parse(program);
        String source = read(provider, id.withPath(folder + id.getPath()));
        Matcher imports = IMPORT.matcher(source);
        StringBuilder expanded = new StringBuilder();
        // Expands only angle-bracket imports, once per occurrence and without nesting, while
        // Minecraft's preprocessor also takes quoted relative imports and skips repeats.
        while (imports.find()) {
            ResourceLocation include = ResourceLocation.parse(imports.group(1));
            imports.appendReplacement(expanded, Matcher.quoteReplacement(read(provider, include.withPath("shaders/include/" + include.getPath()))));
        }
        imports.appendTail(expanded);
        return compile(type, expanded.toString(), program);
    }

    private static int compile(int type, String source, String program) throws IOException {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            throw new IOException("Couldn't compile " + program + ": " + GL20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private static String read(ResourceProvider provider, ResourceLocation location) throws IOException {
        try (BufferedReader reader = provider.openAsReader(location)) {
            return reader.lines().collect(Collectors.joining("\n", "", "\n"));
        }
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return programId;
    }

    public void setSampler(String samplerName, Object texture) {
        samplerMap.put(samplerName, texture);
    }

    @Nullable
    public Uniform getUniform(String uniformName) {
        return uniformMap.get(uniformName);
    }

    public AbstractUniform safeGetUniform(String uniformName) {
        Uniform uniform = getUniform(uniformName);
        return uniform == null ? DUMMY_UNIFORM : uniform;
    }

    public void apply() {
        GL20.glUseProgram(programId);
        int active = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        for (int i = 0; i < samplerNames.size(); i++) {
            Object texture = samplerMap.get(samplerNames.get(i));
            if (texture != null) {
                GL20.glUniform1i(samplerLocations.get(i), i);
                RenderSystem.activeTexture(GL13.GL_TEXTURE0 + i);
                RenderSystem.bindTexture(texture instanceof RenderTarget target ? target.getColorTextureId()
                        : texture instanceof AbstractTexture abstractTexture ? abstractTexture.getId() : (Integer) texture);
            }
        }
        RenderSystem.activeTexture(active);
        uniformMap.values().forEach(Uniform::upload);
    }

    public void clear() {
        GL20.glUseProgram(0);
        int active = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        for (int i = 0; i < samplerNames.size(); i++) {
            if (samplerMap.get(samplerNames.get(i)) != null) {
                RenderSystem.activeTexture(GL13.GL_TEXTURE0 + i);
                RenderSystem.bindTexture(0);
            }
        }
        RenderSystem.activeTexture(active);
    }

    /**
     * Sets only the samplers and these four uniforms, while Minecraft also fills the colour
     * modulator, fog, texture matrix, line width and light direction uniforms.
     */
    public void setDefaultUniforms(VertexFormat.Mode mode, Matrix4f modelView, Matrix4f projection, Window window) {
        for (int i = 0; i < 12; i++) {
            setSampler("Sampler" + i, RenderSystem.getShaderTexture(i));
        }
        if (MODEL_VIEW_MATRIX != null) {
            MODEL_VIEW_MATRIX.set(modelView);
        }
        if (PROJECTION_MATRIX != null) {
            PROJECTION_MATRIX.set(projection);
        }
        if (SCREEN_SIZE != null) {
            SCREEN_SIZE.set((float) window.getWidth(), (float) window.getHeight());
        }
        if (GAME_TIME != null) {
            GAME_TIME.set(RenderSystem.getShaderGameTime());
        }
    }

    @Override
    public void close() {
        GL20.glDeleteProgram(programId);
    }
}
