// Stand-in for Minecraft's block model shaper: a block state's model id, and its baked model.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import java.util.stream.Collectors;

public class BlockModelShaper {
    private final ModelManager modelManager;

    public BlockModelShaper(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    public BakedModel getBlockModel(BlockState state) {
        return modelManager.getModel(stateToModelLocation(state));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static ModelResourceLocation stateToModelLocation(BlockState state) {
        // Values are written with toString, where Minecraft uses the property's own name for each
        // value.
        String variant = state.getBlock().getStateDefinition().getProperties().stream()
                .map(p -> p.getName() + "=" + state.getValue((Property) p)).collect(Collectors.joining(","));
        return new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), variant);
    }
}
