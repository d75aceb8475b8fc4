/*
 * Replaces the baked model of every sail block state with a wrapper while models are being baked.
 * Each quad request then returns the wrapped model's quads split by SailSubdivision into the
 * number of cells that IrisSailUniforms reports.
 */
package com.alvizo.highseas.client;

import com.alvizo.highseas.CreateHighSeas;
import com.alvizo.highseas.compat.iris.sail.IrisSailUniforms;
import com.alvizo.highseas.compat.iris.sail.SailSubdivision;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/** The sail block's model, its quads split into as many cells as the shader pack's sails bend. */
public class SailModel extends BakedModelWrapper<BakedModel> {

    public SailModel(BakedModel original) {
        super(original);
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand,
                                    ModelData data, @Nullable RenderType renderType) {
        // The cell count is read again on every call rather than stored, so a change to it reaches
        // quads fetched afterwards.
        return SailSubdivision.split(super.getQuads(state, side, rand, data, renderType), IrisSailUniforms.cells());
    }

    /** Wraps every sail block state's baked model. */
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        // Every possible state of the sail block is walked, because each state has its own model
        // location.
        for (BlockState state : CreateHighSeas.BOAT_SAIL.get().getStateDefinition().getPossibleStates()) {
            ModelResourceLocation id = BlockModelShaper.stateToModelLocation(state);
            BakedModel baked = event.getModels().get(id);
            // A state with no baked model under its location is skipped, not wrapped, so no
            // wrapper ever holds a null model.
            if (baked != null) {
                event.getModels().put(id, new SailModel(baked));
            }
        }
    }
}
