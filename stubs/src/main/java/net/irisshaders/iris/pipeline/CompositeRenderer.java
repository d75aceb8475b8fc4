// Stand-in for Iris's composite passes: each pass's program draws the full-screen quad.
package net.irisshaders.iris.pipeline;

import net.irisshaders.iris.pathways.FullScreenQuadRenderer;
import org.lwjgl.opengl.GL20;

import java.util.List;

public class CompositeRenderer {
    private final List<Integer> programs;

    public CompositeRenderer(List<Integer> programs) {
        this.programs = programs;
    }

    public void renderAll() {
        for (int program : programs) {
            GL20.glUseProgram(program);
            FullScreenQuadRenderer.INSTANCE.renderQuad();
        }
        GL20.glUseProgram(0);
    }
}
