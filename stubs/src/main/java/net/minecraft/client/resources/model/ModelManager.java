// Stand-in for Minecraft's model manager: the block atlas from its sources, each block state's model read from its blockstate file (its variant's model, whose elements' faces take their sprites from the textures it and its parents name; none without a file), each partial model's json read, then the mods' changes.
package net.minecraft.client.resources.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.atlas.SpriteSources;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.event.ModelEvent;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

public class ModelManager {
    private final TextureAtlas blockAtlas = new TextureAtlas();
    private final BlockModelShaper blockModelShaper = new BlockModelShaper(this);
    private Map<ModelResourceLocation, BakedModel> bakedRegistry = new HashMap<>();

    public TextureAtlas getAtlas(ResourceLocation location) {
        // Every location gives the block atlas here, where Minecraft returns the atlas of that
        // location.
        return blockAtlas;
    }

    public BlockModelShaper getBlockModelShaper() {
        return blockModelShaper;
    }

    public BakedModel getModel(ModelResourceLocation id) {
        // An unknown id gives null here, where Minecraft gives its missing model.
        return bakedRegistry.get(id);
    }

    public void reload(ResourceManager assets, Consumer<Event> modBus) {
        blockAtlas.stitch(sprites(assets, ResourceLocation.withDefaultNamespace("atlases/blocks.json")));
        Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
        Map<String, BakedModel> baked = new HashMap<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            JsonObject variants = json(assets, id.withPath("blockstates/" + id.getPath() + ".json")).getAsJsonObject("variants");
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                ModelResourceLocation location = BlockModelShaper.stateToModelLocation(state);
                JsonElement variant = variants == null ? null : variants.get(location.variant());
                // Only the variants map is read, each entry taken as one object under its exact
                // key, so multipart files, weighted variant lists and x and y rotations are not
                // applied as in Minecraft; a state without a match gets a model with no quads,
                // where Minecraft's missing model is a full cube.
                String model = variant == null ? "builtin/missing" : variant.getAsJsonObject().get("model").getAsString();
                models.put(location, baked.computeIfAbsent(model, name -> bake(assets, name)));
            }
        }
        for (PartialModel partial : PartialModel.ALL.values()) {
            try (Reader in = assets.openAsReader(partial.modelLocation().withPath("models/" + partial.modelLocation().getPath() + ".json"))) {
                JsonParser.parseReader(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        modBus.accept(new ModelEvent.ModifyBakingResult(models));
        bakedRegistry = models;
    }

    public static List<SpriteContents> sprites(ResourceManager assets, ResourceLocation atlas) {
        List<SpriteContents> sprites = new ArrayList<>();
        for (Resource file : assets.getResourceStack(atlas)) {
            try (InputStreamReader in = new InputStreamReader(file.open())) {
                JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("sources").forEach(source -> SpriteSources.CODEC.read(source)
                        .run(assets, (id, supplier) -> Optional.ofNullable(supplier.apply(null)).ifPresent(sprites::add)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return sprites;
    }

    /** The model of this id: its elements' faces and its particle, their textures looked up through its parents. */
    private BakedModel bake(ResourceManager assets, String name) {
        Map<String, String> textures = new HashMap<>();
        JsonArray elements = new JsonArray();
        for (String at = name; at != null; ) {
            ResourceLocation id = ResourceLocation.parse(at);
            JsonObject model = json(assets, id.withPath("models/" + id.getPath() + ".json"));
            if (model.has("textures")) {
                model.getAsJsonObject("textures").entrySet().forEach(texture -> textures.putIfAbsent(texture.getKey(), texture.getValue().getAsString()));
            }
            elements = elements.isEmpty() ? GsonHelper.getAsJsonArray(model, "elements", elements) : elements;
            at = GsonHelper.getAsString(model, "parent", null);
        }
        Function<String, TextureAtlasSprite> sprite = texture -> {
            while (texture.startsWith("#")) {
                texture = textures.getOrDefault(texture.substring(1), TextureAtlas.MISSING.toString());
            }
            return blockAtlas.getSprite(ResourceLocation.parse(texture));
        };
        Map<Direction, List<BakedQuad>> quads = new HashMap<>();
        for (JsonElement element : elements) {
            JsonObject box = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> face : box.getAsJsonObject("faces").entrySet()) {
                JsonObject json = face.getValue().getAsJsonObject();
                String cull = GsonHelper.getAsString(json, "cullface", null);
                quads.computeIfAbsent(cull == null ? null : direction(cull), side -> new ArrayList<>()).add(face(direction(face.getKey()),
                        sprite.apply(GsonHelper.getAsString(json, "texture")), box.getAsJsonArray("from"), box.getAsJsonArray("to")));
            }
        }
        TextureAtlasSprite particle = sprite.apply("#particle");
        return new BakedModel() {
            @Override
            public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand) {
                return quads.getOrDefault(side, List.of());
            }

            @Override
            public TextureAtlasSprite getParticleIcon() {
                return particle;
            }
        };
    }

    private static Direction direction(String name) {
        return Direction.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private static JsonObject json(ResourceManager assets, ResourceLocation file) {
        Optional<Resource> found = assets.getResource(file);
        if (found.isEmpty()) {
            return new JsonObject();
        }
        try (Reader in = found.get().openAsReader()) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static BakedQuad face(Direction side, TextureAtlasSprite sprite, JsonArray from, JsonArray to) {
        int axis = side.getAxis().ordinal();
        int[] vertices = new int[32];
        for (int i = 0; i < 4; i++) {
            int[] corner = {side.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1 : 0, i == 1 || i == 2 ? 1 : 0, i / 2};
            for (int j = 0; j < 3; j++) {
                vertices[i * 8 + (axis + j) % 3] = Float.floatToRawIntBits((corner[j] == 1 ? to : from).get((axis + j) % 3).getAsFloat() / 16);
            }
            vertices[i * 8 + 3] = -1;
            vertices[i * 8 + 4] = Float.floatToRawIntBits(corner[1] == 0 ? sprite.getU0() : sprite.getU1());
            vertices[i * 8 + 5] = Float.floatToRawIntBits(corner[2] == 0 ? sprite.getV0() : sprite.getV1());
        }
        // The tint index is always -1 and shading always on, and each face's uv, rotation and
        // tintindex and each element's rotation are ignored, where Minecraft's baking reads them.
        return new BakedQuad(vertices, -1, side, sprite, true, true);
    }
}
