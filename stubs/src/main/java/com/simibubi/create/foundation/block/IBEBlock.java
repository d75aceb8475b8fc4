// Stand-in for Create's blocks with a smart block entity (Simulated's sensors are such blocks too): registered with their item, each makes its block entity and ticks it on both sides.
package com.simibubi.create.foundation.block;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class IBEBlock extends Block implements EntityBlock {
    private final BlockEntityType.BlockEntitySupplier<? extends SmartBlockEntity> entity;

    private IBEBlock(BlockEntityType.BlockEntitySupplier<? extends SmartBlockEntity> entity) {
        super(Properties.of());
        this.entity = entity;
    }

    /**
     * Create registers such blocks through Registrate instead.
     */
    public static Block register(String id, BlockEntityType.BlockEntitySupplier<? extends SmartBlockEntity> entity) {
        Block block = Registry.register(BuiltInRegistries.BLOCK, id, new IBEBlock(entity));
        Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(block, new Item.Properties()));
        return block;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return entity.create(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks any block entity as a SmartBlockEntity; Create's IBE returns a ticker only when
        // its block entity class is one.
        return (at, pos, blockState, smart) -> ((SmartBlockEntity) smart).tick();
    }
}
