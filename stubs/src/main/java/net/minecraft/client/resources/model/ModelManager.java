// Stand-in for Minecraft's model manager: stitches the block atlas from its sources, bakes each block state as a full cube of its model's first texture, then lets the mods change the result.
package net.minecraft.client.resources.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import net.minecraft.util.Mth;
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
import java.util.Map;
import java.util.function.Consumer;

public class ModelManager {
    private final TextureAtlas blockAtlas = new TextureAtlas();
    private Map<ModelResourceLocation, BakedModel> bakedRegistry = new HashMap<>();

    public TextureAtlas getAtlas(ResourceLocation location) {
        return blockAtlas;
    }

    public BakedModel getModel(ModelResourceLocation id) {
        return bakedRegistry.get(id);
    }

    public void reload(ResourceManager assets, Consumer<Event> modBus) {
        List<SpriteContents> sprites = new ArrayList<>();
        for (Resource file : assets.getResourceStack(ResourceLocation.withDefaultNamespace("atlases/blocks.json"))) {
            read(file).getAsJsonArray("sources").forEach(source -> SpriteSources.CODEC.read(source).run(assets, (id, supplier) -> {
                SpriteContents contents = supplier.apply(null);
                if (contents != null) {
                    sprites.add(contents);
                }
            }));
        }
        blockAtlas.stitch(sprites);
        Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            TextureAtlasSprite sprite = blockAtlas.getSprite(assets.getResource(id.withPath("models/block/" + id.getPath() + ".json"))
                    .map(r -> read(r).getAsJsonObject("textures")).flatMap(t -> t.entrySet().stream().findFirst())
                    .map(e -> ResourceLocation.parse(e.getValue().getAsString())).orElse(TextureAtlas.MISSING));
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                models.put(BlockModelShaper.stateToModelLocation(state), cube(sprite));
            }
        }
        modBus.accept(new ModelEvent.ModifyBakingResult(models));
        bakedRegistry = models;
    }

    private static JsonObject read(Resource file) {
        try (Reader in = new InputStreamReader(file.open())) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static BakedModel cube(TextureAtlasSprite sprite) {
        Map<Direction, List<BakedQuad>> faces = new HashMap<>();
        for (Direction side : Direction.values()) {
            int axis = side.getAxis().ordinal();
            int[] vertices = new int[32];
            for (int i = 0; i < 4; i++) {
                int a = i == 1 || i == 2 ? 1 : 0;
                int b = i >= 2 ? 1 : 0;
                float[] pos = new float[3];
                pos[axis] = side.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1 : 0;
                pos[(axis + 1) % 3] = a;
                pos[(axis + 2) % 3] = b;
                int v = i * 8;
                vertices[v] = Float.floatToRawIntBits(pos[0]);
                vertices[v + 1] = Float.floatToRawIntBits(pos[1]);
                vertices[v + 2] = Float.floatToRawIntBits(pos[2]);
                vertices[v + 3] = -1;
                vertices[v + 4] = Float.floatToRawIntBits(Mth.lerp(a, sprite.getU0(), sprite.getU1()));
                vertices[v + 5] = Float.floatToRawIntBits(Mth.lerp(b, sprite.getV0(), sprite.getV1()));
            }
            faces.put(side, List.of(new BakedQuad(vertices, -1, side, sprite, true, true)));
        }
        return new BakedModel() {
            @Override
            public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand) {
                return side == null ? List.of() : faces.get(side);
            }

            @Override
            public TextureAtlasSprite getParticleIcon() {
                return sprite;
            }
        };
    }
}
