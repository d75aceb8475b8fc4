// Stand-in for Minecraft's shader program: a GL program compiled and linked for real from its vertex and fragment sources.
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL20C;

public class ShaderInstance {
    private final String name;
    private final int programId;

    public ShaderInstance(String name, String vertexSource, String fragmentSource) {
        this.name = name;
        programId = GL20C.glCreateProgram();
        int vertex = compile(GL20C.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GL20C.GL_FRAGMENT_SHADER, fragmentSource);
        GL20C.glAttachShader(programId, vertex);
        GL20C.glAttachShader(programId, fragment);
        GL20C.glLinkProgram(programId);
        GL20C.glDeleteShader(vertex);
        GL20C.glDeleteShader(fragment);
        if (GL20C.glGetProgrami(programId, GL20C.GL_LINK_STATUS) != GL20C.GL_TRUE) {
            throw new IllegalStateException("Shader " + name + " did not link: " + GL20C.glGetProgramInfoLog(programId));
        }
    }

    private int compile(int type, String source) {
        int shader = GL20C.glCreateShader(type);
        GL20C.glShaderSource(shader, source);
        GL20C.glCompileShader(shader);
        if (GL20C.glGetShaderi(shader, GL20C.GL_COMPILE_STATUS) != GL20C.GL_TRUE) {
            throw new IllegalStateException("Shader " + name + " did not compile: " + GL20C.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return programId;
    }

    public void apply() {
        GL20C.glUseProgram(programId);
    }

    public void clear() {
        GL20C.glUseProgram(0);
    }
}
