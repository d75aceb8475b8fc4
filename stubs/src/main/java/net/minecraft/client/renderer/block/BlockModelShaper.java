// Stand-in for Minecraft's block model shaper: a block state's model id.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import java.util.stream.Collectors;

public class BlockModelShaper {
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static ModelResourceLocation stateToModelLocation(BlockState state) {
        String variant = state.getBlock().getStateDefinition().getProperties().stream()
                .map(p -> p.getName() + "=" + state.getValue((Property) p)).collect(Collectors.joining(","));
        return new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), variant);
    }
}
