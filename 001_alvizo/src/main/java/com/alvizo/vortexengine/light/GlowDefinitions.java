/*
 * Rebuilds, on each client resource reload, the table of which block states glow and how. JSON
 * files under vortex/glow give explicit glows per block, and can also mute states. Every other
 * state that emits light or renders emissively gets an automatic glow, coloured by a vote over its
 * model's texture pixels. apply publishes four unmodifiable maps: explicit only or with automatic
 * glows, and for every block or only the own namespaces. It swaps them into volatile fields so
 * readers see one whole table, then asks LightIndex to rescan. all() picks a map from two config
 * switches.
 */
package com.alvizo.vortexengine.light;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.vortexengine.VortexConfig;
import com.mojang.blaze3d.platform.NativeImage;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.BaseTorchBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

public class GlowDefinitions extends SimpleJsonResourceReloadListener {
    /** Warm white, used when no colour can be taken from the textures. */
    private static final float[] NEUTRAL = {1f, 0.92f, 0.8f};
    /**
     * Bins per colour channel for the hue vote, giving 8³ = 512 hue cells.
     */
    private static final int HUES = 8;
    /**
     * null comes first, asking the model for its quads not tied to a face, then each face in turn.
     */
    private static final Direction[] SIDES = {null, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH,
            Direction.WEST, Direction.EAST};
    /**
     * Namespaces kept in the own maps, used when ALL_BLOCKS is off.
     */
    private static final Set<String> OWN = Set.of("create_submarine", "create_high_seas", "create_abyss");

    private static volatile Map<BlockState, Glow> defined = Map.of();
    private static volatile Map<BlockState, Glow> combined = Map.of();
    private static volatile Map<BlockState, Glow> ownDefined = Map.of();
    private static volatile Map<BlockState, Glow> ownCombined = Map.of();

    private GlowDefinitions() {
        super(new Gson(), "vortex/glow");
    }

    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new GlowDefinitions());
    }

    /**
     * The config is read on every call, so switching ALL_BLOCKS or AUTO_GLOW picks another
     * prebuilt map without a reload.
     */
    public static Map<BlockState, Glow> all() {
        if (VortexConfig.ALL_BLOCKS.get()) {
            return VortexConfig.AUTO_GLOW.get() ? combined : defined;
        }
        return VortexConfig.AUTO_GLOW.get() ? ownCombined : ownDefined;
    }

    public static boolean glows(BlockState state) {
        return all().containsKey(state);
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        // Identity maps, as each block state is a single shared instance.
        Map<BlockState, Glow> blocks = new IdentityHashMap<>();
        Set<BlockState> muted = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Map.Entry<ResourceLocation, JsonElement> file : files.entrySet()) {
            try {
                for (JsonElement element : GsonHelper.getAsJsonArray(file.getValue().getAsJsonObject(), "glows")) {
                    read(element.getAsJsonObject(), blocks, muted);
                }
            } catch (RuntimeException e) {
                // A bad file is logged and its remaining entries skipped, but entries read before
                // the failure stay in blocks and muted.
                CreateSubmarine.LOGGER.warn("Couldn't read the glow definitions in {}", file.getKey(), e);
            }
        }

        Map<BlockState, Glow> everything = new IdentityHashMap<>();
        automatic(everything);
        // Muted states lose their automatic glow; defined glows replace it.
        everything.keySet().removeAll(muted);
        // A state muted by one entry but defined by another still ends up glowing here. For a
        // state defined twice, the last entry read wins.
        everything.putAll(blocks);

        defined = Collections.unmodifiableMap(blocks);
        combined = Collections.unmodifiableMap(everything);
        ownDefined = Collections.unmodifiableMap(onlyOwn(blocks));
        ownCombined = Collections.unmodifiableMap(onlyOwn(everything));
        LightIndex.rescanAll();
    }

    private static void read(JsonObject json, Map<BlockState, Glow> blocks, Set<BlockState> muted) {
        // "#FF8000" gives red 1.0, green 128/255 ≈ 0.502 and blue 0. A missing colour is white,
        // and text that isn't hex throws, ending that file's read in apply.
        int color = Integer.parseInt(GsonHelper.getAsString(json, "color", "#FFFFFF").replace("#", ""), 16);
        Glow glow = new Glow(
                ((color >> 16) & 0xFF) / 255f,
                ((color >> 8) & 0xFF) / 255f,
                (color & 0xFF) / 255f,
                GsonHelper.getAsFloat(json, "radius", 5.0f),
                GsonHelper.getAsFloat(json, "intensity", 1.0f),
                Mth.clamp(GsonHelper.getAsFloat(json, "pulse", 0.0f), 0f, 1f),
                Mth.clamp(GsonHelper.getAsFloat(json, "flicker", 0.0f), 0f, 1f));

        ResourceLocation id = ResourceLocation.parse(GsonHelper.getAsString(json, "block"));
        Block block = BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
        // An id with no registered block is skipped silently, while an unparsable id throws.
        if (block == null) {
            return;
        }

        // With scale_with_light, each state's glow follows its own light emission.
        boolean scaled = GsonHelper.getAsBoolean(json, "scale_with_light", false);
        for (BlockState state : block.getStateDefinition().getPossibleStates()) {
            // Example: emission 12 scales by 0.8, so the default radius 5 and intensity 1 become 4
            // and 0.8. Emission 0 scales to 0 and mutes the state.
            float scale = scaled ? state.getLightEmission() / 15f : 1f;
            if (glow.intensity() <= 0f || scale <= 0f) {
                // A state left without glow is muted, so it gets no automatic glow either.
                muted.add(state);
            } else {
                blocks.put(state, glow.scaled(scale));
            }
        }
    }

    private static void automatic(Map<BlockState, Glow> glows) {
        BlockModelShaper models = Minecraft.getInstance().getModelManager().getBlockModelShaper();
        Map<List<TextureAtlasSprite>, float[]> colors = new HashMap<>();

        // Every registered state is checked; liquids never get an automatic glow.
        for (BlockState state : Block.BLOCK_STATE_REGISTRY) {
            if (state.getBlock() instanceof LiquidBlock) {
                continue;
            }
            int emission = state.getLightEmission();
            if (emission <= 0 && !emissive(state)) {
                continue;
            }
            // Cached by sprite list, so states drawn with the same textures have their colour
            // computed once per reload.
            float[] color = colors.computeIfAbsent(sprites(models, state), GlowDefinitions::colorOf);
            // The texture colour is still computed and cached, but invisible-shaped states use
            // warm white.
            if (state.getRenderShape() == RenderShape.INVISIBLE) {
                color = NEUTRAL;
            }

            Block block = state.getBlock();
            boolean fire = block instanceof BaseFireBlock || block instanceof CampfireBlock
                    || block instanceof AbstractCandleBlock || block instanceof BaseTorchBlock;
            // Emissive blocks without light emission still get a faint glow.
            float level = emission > 0 ? emission / 15f : 0.3f;
            // Example: emission 15 gives level 1, radius 6 and intensity 0.375. An emissive state
            // with emission 0 uses level 0.3, radius 2.5 and intensity 0.2. Fire, campfire, candle
            // and torch blocks flicker at 0.35, and nothing pulses.
            glows.put(state, new Glow(color[0], color[1], color[2],
                    1.0f + 5.0f * level,
                    0.125f + 0.25f * level,
                    0.0f,
                    fire ? 0.35f : 0.0f));
        }
    }

    private static Map<BlockState, Glow> onlyOwn(Map<BlockState, Glow> glows) {
        // Works on a copy, leaving the given map unchanged.
        Map<BlockState, Glow> own = new IdentityHashMap<>(glows);
        own.keySet().removeIf(state -> !own(state));
        return own;
    }

    private static boolean own(BlockState state) {
        return OWN.contains(state.getBlock().builtInRegistryHolder().key().location().getNamespace());
    }

    private static boolean emissive(BlockState state) {
        try {
            // Asked with an empty world at the origin. A block that throws when asked this way
            // counts as not emissive.
            return state.emissiveRendering(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static List<TextureAtlasSprite> sprites(BlockModelShaper models, BlockState state) {
        BakedModel model = models.getBlockModel(state);
        Set<TextureAtlasSprite> found = new LinkedHashSet<>();
        try {
            for (Direction side : SIDES) {
                // A fixed seed makes randomised models give the same quads on every reload, so the
                // voted colour stays the same.
                for (BakedQuad quad : model.getQuads(state, side, RandomSource.create(42L))) {
                    found.add(quad.getSprite());
                }
            }
        } catch (RuntimeException e) {
            // A model that fails while listing quads is treated as having none, so the particle
            // icon is used.
            found.clear();
        }
        // The missing-texture sprite would add its own colours to the vote, so it is dropped
        // before the particle fallback.
        found.removeIf(sprite -> MissingTextureAtlasSprite.getLocation().equals(sprite.contents().name()));
        if (found.isEmpty()) {
            found.add(model.getParticleIcon());
        }
        // An immutable list with value equality and a stable order, used as the colour cache key.
        return List.copyOf(found);
    }

    private static float[] colorOf(List<TextureAtlasSprite> sprites) {
        IntArrayList pixels = new IntArrayList();
        for (TextureAtlasSprite sprite : sprites) {
            if (MissingTextureAtlasSprite.getLocation().equals(sprite.contents().name())) {
                continue;
            }
            try {
                collect(sprite.contents(), pixels);
            } catch (RuntimeException e) {
                // A sprite whose pixels can't be read is left out of the vote instead of failing
                // the reload.
                CreateSubmarine.LOGGER.debug("Couldn't read the colours of {}", sprite.contents().name(), e);
            }
        }

        // Only the bright pixels count: those at least three quarters as bright as the brightest one.
        int peak = 0;
        for (int i = 0; i < pixels.size(); i++) {
            peak = Math.max(peak, brightness(pixels.getInt(i)));
        }
        // No opaque pixels, or only black ones: warm white.
        if (peak == 0) {
            return NEUTRAL;
        }

        // The bright pixels vote by hue, each weighted by its brightness squared; a hue's score includes its
        // neighbouring hues, so the colour covering most of the texture wins over isolated bright pixels.
        float[] weights = new float[HUES * HUES * HUES];
        float[][] sums = new float[weights.length][3];
        for (int i = 0; i < pixels.size(); i++) {
            int pixel = pixels.getInt(i);
            int light = brightness(pixel);
            // Example: with peak 200, pixels below 150 are ignored.
            if (light * 4 < peak * 3) {
                continue;
            }
            // Channels are read with red in the low byte and blue in bits 16 to 23; alpha, in the
            // top byte, is not used here.
            float red = (pixel & 0xFF) / 255f;
            float green = ((pixel >> 8) & 0xFF) / 255f;
            float blue = ((pixel >> 16) & 0xFF) / 255f;
            float top = light / 255f;
            // Each channel is divided by the pixel's brightness, so the brightest channel lands in
            // bin 7 and the bin ignores how bright the pixel is. Example: (200, 100, 0) gives bins
            // 7, 4 and 0, hue 7·64 + 4·8 + 0 = 480, weight (200/255)² ≈ 0.62.
            int hue = shade(red / top) * HUES * HUES + shade(green / top) * HUES + shade(blue / top);
            float weight = top * top;
            weights[hue] += weight;
            sums[hue][0] += red * weight;
            sums[hue][1] += green * weight;
            sums[hue][2] += blue * weight;
        }

        int best = -1;
        float bestScore = 0f;
        for (int hue = 0; hue < weights.length; hue++) {
            float score = around(weights, hue);
            // Strictly greater, so among equal scores the lowest hue index wins.
            if (score > bestScore) {
                bestScore = score;
                best = hue;
            }
        }
        if (best < 0) {
            return NEUTRAL;
        }
        // The weighted average colour of the winning hue and its neighbours.
        float[] color = blend(sums, best);
        // bestScore is the summed weight of the same neighbourhood that blend added up. This makes
        // the result a weighted mean of the real pixel colours, which keeps their brightness
        // rather than the normalised bin.
        return new float[]{color[0] / bestScore, color[1] / bestScore, color[2] / bestScore};
    }

    /**
     * Total weight of a hue and its neighbours one bin away in each channel. That is up to 27
     * cells, fewer at the edges of the 8 × 8 × 8 cube.
     */
    private static float around(float[] weights, int hue) {
        int red = hue / (HUES * HUES);
        int green = (hue / HUES) % HUES;
        int blue = hue % HUES;
        float total = 0f;
        for (int r = Math.max(0, red - 1); r <= Math.min(HUES - 1, red + 1); r++) {
            for (int g = Math.max(0, green - 1); g <= Math.min(HUES - 1, green + 1); g++) {
                for (int b = Math.max(0, blue - 1); b <= Math.min(HUES - 1, blue + 1); b++) {
                    total += weights[r * HUES * HUES + g * HUES + b];
                }
            }
        }
        return total;
    }

    /** The weighted colour sums of a hue and its neighbouring hues. */
    private static float[] blend(float[][] sums, int hue) {
        int red = hue / (HUES * HUES);
        int green = (hue / HUES) % HUES;
        int blue = hue % HUES;
        float[] color = new float[3];
        for (int r = Math.max(0, red - 1); r <= Math.min(HUES - 1, red + 1); r++) {
            for (int g = Math.max(0, green - 1); g <= Math.min(HUES - 1, green + 1); g++) {
                for (int b = Math.max(0, blue - 1); b <= Math.min(HUES - 1, blue + 1); b++) {
                    float[] sum = sums[r * HUES * HUES + g * HUES + b];
                    color[0] += sum[0];
                    color[1] += sum[1];
                    color[2] += sum[2];
                }
            }
        }
        return color;
    }

    private static int shade(float channel) {
        // Maps 0 to 1 onto bins 0 to 7: 0.5 gives 4, and 1.0 would give 8, so it is clamped to 7.
        return Math.min(HUES - 1, (int) (channel * HUES));
    }

    private static void collect(SpriteContents contents, IntArrayList pixels) {
        NativeImage image = contents.getOriginalImage();
        // Reads no more than the sprite's own width and height from the top-left of the original
        // image, and never past the image's edges.
        int width = Math.min(contents.width(), image.getWidth());
        int height = Math.min(contents.height(), image.getHeight());
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = image.getPixelRGBA(x, y);
                // Pixels with zero alpha are skipped; any other alpha counts fully.
                if (pixel >>> 24 > 0) {
                    pixels.add(pixel);
                }
            }
        }
    }

    private static int brightness(int pixel) {
        // The largest of the three colour channels, ignoring alpha.
        return Math.max(pixel & 0xFF, Math.max((pixel >> 8) & 0xFF, (pixel >> 16) & 0xFF));
    }
}
