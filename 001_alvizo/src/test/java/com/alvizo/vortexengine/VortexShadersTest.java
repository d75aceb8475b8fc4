/*
 * Checks every core shader JSON in the create_submarine namespace against the GL program built
 * from it. After a resource reload, each of the 11 programs must appear in the client's shader map
 * under its namespaced name. Each sampler and uniform the JSON lists must be an active uniform of
 * that program. Each uniform's GL type must also match the JSON type and count. Active uniforms
 * are read straight from GL, so a member the GLSL declares but never uses counts as missing.
 */
package com.alvizo.vortexengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryStack;

import java.nio.IntBuffer;

import standin.Game;

class VortexShadersTest {

    /** Each program the mod ships compiles and links, and uses every sampler and uniform its JSON declares, at its type. */
    @Test
    void everyShippedProgramCompilesLinksAndUsesWhatItDeclares() throws IOException {
        Minecraft client = Game.start().client;
        client.reloadResourcePacks();
        Map<ResourceLocation, Resource> programs = client.getResourceManager().listResources("shaders/core",
                id -> id.getNamespace().equals("create_submarine") && id.getPath().endsWith(".json"));
        // This count fixes how many programs ship; adding a program means changing it.
        assertEquals(11, programs.size());
        for (Map.Entry<ResourceLocation, Resource> program : programs.entrySet()) {
            String path = program.getKey().getPath();
            // Strips "shaders/core/" and the five characters of ".json" to get the client.shaders
            // key; for example, shaders/core/vortex_atmosphere.json becomes
            // create_submarine:vortex_atmosphere.
            String name = "create_submarine:" + path.substring("shaders/core/".length(), path.length() - 5);
            ShaderInstance shader = client.shaders.get(name);
            assertNotNull(shader, name + " did not compile and link");
            Map<String, Integer> active = activeUniforms(shader.getId());
            JsonObject json;
            try (Reader reader = program.getValue().openAsReader()) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            }
            for (JsonElement sampler : json.getAsJsonArray("samplers")) {
                String member = sampler.getAsJsonObject().get("name").getAsString();
                // A sampler only has to be active; its GL type is not checked.
                assertNotNull(active.get(member), name + " never samples " + member);
            }
            for (JsonElement uniform : json.getAsJsonArray("uniforms")) {
                JsonObject u = uniform.getAsJsonObject();
                String member = u.get("name").getAsString();
                // The actual type is passed in so that an int uniform holding a sampler unit can
                // match; a member GL does not report fails here.
                assertEquals(glType(u.get("type").getAsString(), u.get("count").getAsInt(), active.get(member)), active.get(member),
                        name + " declares " + member + " as " + u.get("type") + " x" + u.get("count"));
            }
        }
    }

    /**
     * Maps each active uniform's name to its GL type by walking the active indices. This needs the
     * GL context made current by Game.start, and the buffers are freed when the stack frame pops.
     */
    private static Map<String, Integer> activeUniforms(int program) {
        Map<String, Integer> active = new HashMap<>();
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer size = stack.mallocInt(1);
            IntBuffer type = stack.mallocInt(1);
            // The active count is queried again on each pass, but it does not change during the
            // loop.
            for (int i = 0; i < GL20.glGetProgrami(program, GL20.GL_ACTIVE_UNIFORMS); i++) {
                String name = GL20.glGetActiveUniform(program, i, size, type);
                active.put(name, type.get(0));
            }
        }
        return active;
    }

    /** The GL type a JSON declaration uploads to; an int uniform may also hold a sampler's unit. */
    private static Integer glType(String type, int count, Integer actual) {
        List<Integer> samplers = List.of(GL20.GL_SAMPLER_2D, GL20.GL_SAMPLER_3D, GL30.GL_INT_SAMPLER_2D);
        return switch (type) {
            // An int with a count of 1 on a sampler uniform takes the sampler's own type, so it
            // matches. Otherwise a count from 1 to 4 picks GL_INT through GL_INT_VEC4.
            case "int" -> count == 1 && samplers.contains(actual) ? actual
                    : List.of(GL20.GL_INT, GL20.GL_INT_VEC2, GL20.GL_INT_VEC3, GL20.GL_INT_VEC4).get(count - 1);
            case "float" -> List.of(GL20.GL_FLOAT, GL20.GL_FLOAT_VEC2, GL20.GL_FLOAT_VEC3, GL20.GL_FLOAT_VEC4).get(count - 1);
            // Every other JSON type is expected to be a 4x4 float matrix.
            default -> GL20.GL_FLOAT_MAT4;
        };
    }
}
