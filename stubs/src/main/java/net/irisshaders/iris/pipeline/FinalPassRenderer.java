// Stand-in for Iris's final pass: its program draws the full-screen quad.
package net.irisshaders.iris.pipeline;

import net.irisshaders.iris.pathways.FullScreenQuadRenderer;
import org.lwjgl.opengl.GL20;

public class FinalPassRenderer {
    private final int program;

    public FinalPassRenderer(int program) {
        this.program = program;
    }

    public void renderFinalPass() {
        GL20.glUseProgram(program);
        FullScreenQuadRenderer.INSTANCE.renderQuad();
        GL20.glUseProgram(0);
    }
}
