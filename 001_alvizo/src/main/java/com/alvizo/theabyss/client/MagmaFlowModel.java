package com.alvizo.theabyss.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/**
 * The magma block's model, each face drawn with one of the scrolling magma flow
 * sprites (picked by the position's random, so neighbouring faces differ).
 */
public class MagmaFlowModel extends BakedModelWrapper<BakedModel> {
    /** The "tiles" of the magma flow atlas source: sprites create_abyss:block/magma_flow_0 and on. */
    private static final int TILES = 4;

    public MagmaFlowModel(BakedModel original) {
        super(original);
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand,
            ModelData data, @Nullable RenderType renderType) {
        List<BakedQuad> quads = new ArrayList<>();
        for (BakedQuad quad : super.getQuads(state, side, rand, data, renderType)) {
            TextureAtlasSprite flow = Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS)
                .apply(ResourceLocation.fromNamespaceAndPath("create_abyss", "block/magma_flow_" + rand.nextInt(TILES)));
            quads.add(retexture(quad, flow));
        }
        return quads;
    }

    /** Moves each vertex's UV from the quad's sprite to the same spot of the flow sprite. */
    private static BakedQuad retexture(BakedQuad quad, TextureAtlasSprite flow) {
        TextureAtlasSprite old = quad.getSprite();
        int[] vertices = quad.getVertices().clone();
        int stride = vertices.length / 4;
        for (int i = 0; i < 4; i++) {
            int uv = i * stride + 4;
            float u = (Float.intBitsToFloat(vertices[uv]) - old.getU0()) / (old.getU1() - old.getU0());
            float v = (Float.intBitsToFloat(vertices[uv + 1]) - old.getV0()) / (old.getV1() - old.getV0());
            vertices[uv] = Float.floatToRawIntBits(Mth.lerp(u, flow.getU0(), flow.getU1()));
            vertices[uv + 1] = Float.floatToRawIntBits(Mth.lerp(v, flow.getV0(), flow.getV1()));
        }
        return new BakedQuad(vertices, quad.getTintIndex(), quad.getDirection(), flow, quad.isShade(), quad.hasAmbientOcclusion());
    }
}
