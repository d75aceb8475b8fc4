// Stand-in for Minecraft's block state: a block with one value per property.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.LinkedHashMap;
import java.util.Map;

public class BlockState {
    /**
     * Only the Name field is read, and every decoded state is the block's default. Minecraft's
     * codec also reads and writes a Properties map of property values.
     */
    public static final Codec<BlockState> CODEC = BuiltInRegistries.BLOCK.byNameCodec().fieldOf("Name").codec()
            .xmap(Block::defaultBlockState, BlockState::getBlock);
    private final Block block;
    final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    BlockState(Block block, Map<Property<?>, Comparable<?>> values, StateDefinition<?, ?> definition) {
        this.block = block;
        this.values = values;
        this.definition = (StateDefinition<Block, BlockState>) definition;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.builtInRegistryHolder().is(tag);
    }

    public boolean isAir() {
        return block.properties().isAir;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        // A property the block lacks, or a value outside its possible values, makes find throw
        // NoSuchElementException here, while Minecraft throws IllegalArgumentException.
        return definition.find(changed);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return block.getCollisionShape(this, level, pos);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return block.getShape(this, level, pos);
    }

    public boolean canOcclude() {
        return block.properties().canOcclude;
    }

    public int getLightEmission() {
        return block.properties().lightEmission.applyAsInt(this);
    }

    public boolean emissiveRendering(BlockGetter level, BlockPos pos) {
        return block.properties().emissiveRendering.test(this, level, pos);
    }

    public RenderShape getRenderShape() {
        return block.getRenderShape(this);
    }

    public FluidState getFluidState() {
        return block.getFluidState(this);
    }

    public boolean hasBlockEntity() {
        return block instanceof net.minecraft.world.level.block.EntityBlock;
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    @Override
    public String toString() {
        return "Block{" + block.builtInRegistryHolder().getRegisteredName() + "}" + (values.isEmpty() ? "" : values);
    }
}
