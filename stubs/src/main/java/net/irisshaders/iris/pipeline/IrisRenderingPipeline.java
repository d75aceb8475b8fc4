// Stand-in for Iris's rendering pipeline: the shader pack's programs, built from its shaders folder when Iris loads it (Sodium's terrain passes, the terrain cutout program standing in for vanilla's, the composite passes and the final pass), and its composite and final passes drawn over each frame.
package net.irisshaders.iris.pipeline;

import net.irisshaders.iris.pipeline.programs.SodiumPrograms;
import net.irisshaders.iris.pipeline.transform.PatchShaderType;
import net.irisshaders.iris.pipeline.transform.TransformPatcher;
import net.irisshaders.iris.uniforms.CommonUniforms;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IrisRenderingPipeline {
    private final Path shaders;
    private final List<Integer> programs = new ArrayList<>();
    private final CompositeRenderer compositeRenderer;
    private final FinalPassRenderer finalPassRenderer;
    private final ShaderInstance terrainCutout;

    public IrisRenderingPipeline(Path shaders) {
        this.shaders = shaders;
        SodiumPrograms sodium = new SodiumPrograms();
        // A pass whose fragment file is missing is skipped, where Iris would fall back to another
        // gbuffers program.
        for (String pass : List.of("gbuffers_terrain", "gbuffers_water")) {
            String fragment = source(pass, "fsh");
            if (fragment != null) {
                programs.add(sodium.createProgram(pass, TransformPatcher.patchSodium(pass, source(pass, "vsh"), source(pass, "gsh"), fragment)));
            }
        }
        String terrain = source("gbuffers_terrain", "fsh");
        terrainCutout = terrain == null ? null : program("gbuffers_terrain_cutout",
                TransformPatcher.patchVanilla("gbuffers_terrain_cutout", source("gbuffers_terrain", "vsh"), terrain, true));
        List<Integer> composites = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            String pass = i == 0 ? "composite" : "composite" + i;
            String fragment = source(pass, "fsh");
            if (fragment != null) {
                composites.add(composite(pass, fragment));
            }
        }
        compositeRenderer = new CompositeRenderer(composites);
        String last = source("final", "fsh");
        finalPassRenderer = last == null ? null : new FinalPassRenderer(composite("final", last));
    }

    private int composite(String pass, String fragment) {
        return program(pass, TransformPatcher.patchComposite(pass, source(pass, "vsh"), source(pass, "gsh"), fragment)).getId();
    }

    private ShaderInstance program(String name, Map<PatchShaderType, String> sources) {
        ShaderInstance program = new ShaderInstance(name, sources.get(PatchShaderType.VERTEX), sources.get(PatchShaderType.FRAGMENT));
        programs.add(program.getId());
        return program;
    }

    private String source(String pass, String stage) {
        Path file = shaders.resolve(pass + "." + stage);
        // The file is read as is, with no include expansion or other preprocessing, unlike Iris.
        try {
            return Files.exists(file) ? Files.readString(file) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ShaderInstance getTerrainCutoutShader() {
        return terrainCutout;
    }

    public void finalizeLevelRendering() {
        Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_BLEND);
        int eyeInWater = CommonUniforms.isEyeInWater();
        for (int program : programs) {
            GL20.glUseProgram(program);
            GL20.glUniform1i(GL20.glGetUniformLocation(program, "isEyeInWater"), eyeInWater);
        }
        GL20.glUseProgram(0);
        compositeRenderer.renderAll();
        if (finalPassRenderer != null) {
            finalPassRenderer.renderFinalPass();
        }
    }

    public void destroy() {
        programs.forEach(GL20::glDeleteProgram);
    }
}
