// Stand-in for Iris's Sodium terrain programs: each pass's transformed sources are compiled for real (a failing stage throws), linked, and its samplers built around Sodium's reserved units.
package net.irisshaders.iris.pipeline.programs;

import net.irisshaders.iris.gl.program.ProgramSamplers;
import net.irisshaders.iris.pipeline.transform.PatchShaderType;
import org.lwjgl.opengl.GL20;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

public class SodiumPrograms {
    public int createProgram(String passName, Map<PatchShaderType, String> transformed) {
        Map<PatchShaderType, Integer> shaders = createGlShaders(passName, transformed);
        int program = GL20.glCreateProgram();
        shaders.values().forEach(shader -> GL20.glAttachShader(program, shader));
        GL20.glLinkProgram(program);
        shaders.values().forEach(GL20::glDeleteShader);
        // The sampler builder is made but neither kept nor built, so no samplers are set up in
        // this stub, unlike Iris.
        ProgramSamplers.builder(program, Set.of(0, 2));
        return program;
    }

    private Map<PatchShaderType, Integer> createGlShaders(String passName, Map<PatchShaderType, String> transformed) {
        Map<PatchShaderType, Integer> shaders = new EnumMap<>(PatchShaderType.class);
        for (Map.Entry<PatchShaderType, String> stage : transformed.entrySet()) {
            int shader = GL20.glCreateShader(stage.getKey() == PatchShaderType.VERTEX ? GL20.GL_VERTEX_SHADER : GL20.GL_FRAGMENT_SHADER);
            GL20.glShaderSource(shader, stage.getValue());
            GL20.glCompileShader(shader);
            if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
                String log = GL20.glGetShaderInfoLog(shader);
                GL20.glDeleteShader(shader);
                throw new RuntimeException("Failed to compile " + stage.getKey() + " of " + passName + ": " + log);
            }
            shaders.put(stage.getKey(), shader);
        }
        return shaders;
    }
}
