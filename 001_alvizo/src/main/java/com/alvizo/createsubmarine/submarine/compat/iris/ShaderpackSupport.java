package com.alvizo.createsubmarine.submarine.compat.iris;

import com.alvizo.createsubmarine.submarine.client.SubmarineFogHandler;
import com.alvizo.createsubmarine.submarine.compat.sodium.SodiumWaterOcclusionBridge;
import com.alvizo.createsubmarine.submarine.compat.sodium.WaterOcclusionPatch;
import com.alvizo.createsubmarine.submarine.mixin.compat.sable.WaterOcclusionRendererAccessor;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.ryanhcode.sable.SableClient;

import foundry.veil.api.client.render.framebuffer.AdvancedFbo;
import foundry.veil.api.client.render.framebuffer.AdvancedFboTextureAttachment;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.renderer.texture.DynamicTexture;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;

/**
 * Bridges to Iris shader packs (Photon, Complementary, BSL, Bliss): patches their fragment shaders so
 * water behind a submarine hull can be hidden, and binds the hull's depth texture for them.
 */
public class ShaderpackSupport {
    public static final String HULL_SAMPLER = "CdsHullFar";
    public static final String HULL_READY = "CdsHullReady";
    private static final Pattern MAIN = Pattern.compile("\\bvoid\\s+main\\s*\\(\\s*(void)?\\s*\\)");

    /**
     * GLSL helper: returns -1 when the hull does not cover the pixel or the scene is in front of it,
     * otherwise the view-space distance from the hull's far surface to the scene (4096 for the sky).
     */
    private static final String WATER_BEHIND_HULL = """
            float cdsWaterBehindHull(vec2 cdsUV, float sceneDepth) {
                float hull = CdsHullReady > 0.5 ? texture2D(CdsHullFar, cdsUV).r : 1.0;
                if (hull >= 1.0 || sceneDepth <= hull)
                    return -1.0;
                if (sceneDepth >= 1.0)
                    return 4096.0;
                vec4 hullView = gbufferProjectionInverse * vec4(vec3(cdsUV, hull) * 2.0 - 1.0, 1.0);
                vec4 sceneView = gbufferProjectionInverse * vec4(vec3(cdsUV, sceneDepth) * 2.0 - 1.0, 1.0);
                return max(length(sceneView.xyz / sceneView.w) - length(hullView.xyz / hullView.w), 0.01);
            }

            """;

    private static boolean patched;
    private static boolean photon;
    private static DynamicTexture outside;

    /**
     * Rewrites a fragment shader with the first supported pack that recognises it, or returns
     * {@code source} untouched.
     */
    public static String patchFragment(String source) {
        // Null passes straight through. A source that already names the hull sampler is treated as
        // patched, so nothing is injected twice.
        if (source == null || source.contains(HULL_SAMPLER))
            return source;

        // Photon is tried first. The other packs are tried in order only while the source is still
        // unchanged, so at most one pack's rewrite applies.
        String result = PhotonSupport.patch(source);
        if (result.equals(source)) {
            result = ComplementarySupport.patch(source);
            if (result.equals(source))
                result = BslSupport.patch(source);
            if (result.equals(source))
                result = BlissSupport.patch(source);
            // Non-Photon patches call the helper, so it is inserted ahead of main().
            if (!result.equals(source)) {
                // beforeMain returns null when no main() is found, and the check below then
                // returns the original source.
                result = beforeMain(result, WATER_BEHIND_HULL);
            }
        } else {
            // Read by lyingAboutWater. This class only ever sets it to true.
            photon = true;
        }
        if (result == null || result.equals(source))
            return source;

        // Until some shader is patched, bindHull does nothing.
        patched = true;
        // Declares the sampler and the ready flag that every inserted block reads.
        return WaterOcclusionPatch.declare(result, "uniform sampler2D " + HULL_SAMPLER + ";\n"
                + "uniform float " + HULL_READY + ";\n");
    }

    /** True when a Photon shader was patched, submarine fog is active and the current pack is Photon. */
    public static boolean lyingAboutWater() {
        return photon && SubmarineFogHandler.shouldFog()
                && packName().toLowerCase(Locale.ROOT).contains("photon");
    }

    /**
     * Binds the hull's depth map to texture unit 9. While no hull depth is available, a 1×1 white
     * texture stands in, reading as depth 1 (no hull) everywhere.
     * Only for programs that hold the hull sampler; sets {@code CdsHullReady}, off with the stand-in.
     */
    public static void bindHull() {
        int program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        // Programs without the hull sampler keep their texture units untouched.
        if (!patched || !SodiumWaterOcclusionBridge.holdsHull(program)) return;

        int texture = SubmarineFogHandler.shouldFog() ? hullDepth() : 0;
        // The flag is set before the substitution, so it is on only for a real hull depth.
        SodiumWaterOcclusionBridge.setHullReady(program, texture != 0);
        if (texture == 0)
            texture = outside().getId();

        RenderSystem.activeTexture(GL13.GL_TEXTURE0 + SodiumWaterOcclusionBridge.HULL_UNIT);
        RenderSystem.bindTexture(texture);
        // Restores unit 0 as the active unit for binds that follow.
        RenderSystem.activeTexture(GL13.GL_TEXTURE0);
    }

    /** True if {@code source} uses every one of the given global names, not as a substring of another. */
    static boolean uses(String source, String... names) {
        // A word-bounded match, so "z1" does not match "z10". Names go into the pattern as given.
        for (String name : names)
            if (!Pattern.compile("\\b" + name + "\\b").matcher(source).find()) return false;
        return true;
    }

    private static String beforeMain(String source, String function) {
        Matcher main = MAIN.matcher(source);
        if (!main.find()) return null;
        return source.substring(0, main.start()) + function + source.substring(main.start());
    }

    private static String packName() {
        try {
            // Looked up by reflection. Any reflective failure yields "", which lyingAboutWater
            // treats as not Photon.
            Object name = Class.forName("net.irisshaders.iris.Iris").getMethod("getCurrentPackName")
                    .invoke(null);
            return name == null ? "" : name.toString();
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    /** Texture id of the water occlusion renderer's far depth buffer, or 0 if there is none. */
    private static int hullDepth() {
        AdvancedFbo far = ((WaterOcclusionRendererAccessor) SableClient.WATER_OCCLUSION_RENDERER)
                .createsubmarine$getFarBuffer();
        if (far == null) return 0;
        AdvancedFboTextureAttachment depth = far.getDepthTextureAttachment();
        return depth == null ? 0 : depth.getId();
    }

    private static DynamicTexture outside() {
        if (outside == null) {
            // Every channel is 0xFF, so the red channel reads 1.0, the far-depth value meaning no
            // hull. The texture is built once and then reused.
            NativeImage image = new NativeImage(1, 1, false);
            image.setPixelRGBA(0, 0, 0xFFFFFFFF);
            outside = new DynamicTexture(image);
        }
        return outside;
    }
}
