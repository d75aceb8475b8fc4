// Stand-in for Minecraft's model manager: the block atlas from its sources, each block state a cube of its block/<id> sprite, each partial model's json read, then the mods' changes.
package net.minecraft.client.resources.model;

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
import java.util.Optional;
import java.util.function.Consumer;

public class ModelManager {
    private final TextureAtlas blockAtlas = new TextureAtlas();
    private final BlockModelShaper blockModelShaper = new BlockModelShaper(this);
    private Map<ModelResourceLocation, BakedModel> bakedRegistry = new HashMap<>();

    public TextureAtlas getAtlas(ResourceLocation location) {
        return blockAtlas;
    }

    public BlockModelShaper getBlockModelShaper() {
        return blockModelShaper;
    }

    public BakedModel getModel(ModelResourceLocation id) {
        return bakedRegistry.get(id);
    }

    public void reload(ResourceManager assets, Consumer<Event> modBus) {
        blockAtlas.stitch(sprites(assets, ResourceLocation.withDefaultNamespace("atlases/blocks.json")));
        Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            TextureAtlasSprite sprite = blockAtlas.getSprite(id.withPath("block/" + id.getPath()));
            BakedModel cube = new BakedModel() {
                @Override
                public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand) {
                    return side == null ? List.of() : List.of(face(side, sprite));
                }

                @Override
                public TextureAtlasSprite getParticleIcon() {
                    return sprite;
                }
            };
            block.getStateDefinition().getPossibleStates().forEach(state -> models.put(BlockModelShaper.stateToModelLocation(state), cube));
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

    private static BakedQuad face(Direction side, TextureAtlasSprite sprite) {
        int axis = side.getAxis().ordinal();
        int[] vertices = new int[32];
        for (int i = 0; i < 4; i++) {
            int a = i == 1 || i == 2 ? 1 : 0;
            int b = i / 2;
            vertices[i * 8 + axis] = Float.floatToRawIntBits(side.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1 : 0);
            vertices[i * 8 + (axis + 1) % 3] = Float.floatToRawIntBits(a);
            vertices[i * 8 + (axis + 2) % 3] = Float.floatToRawIntBits(b);
            vertices[i * 8 + 3] = -1;
            vertices[i * 8 + 4] = Float.floatToRawIntBits(a == 0 ? sprite.getU0() : sprite.getU1());
            vertices[i * 8 + 5] = Float.floatToRawIntBits(b == 0 ? sprite.getV0() : sprite.getV1());
        }
        return new BakedQuad(vertices, -1, side, sprite, true, true);
    }
}
