/*
 * Defines the boat engine block, which has a boolean powered state that defaults to false, and
 * sets up its block entity. The block builds its own block entity type, creates entities from that
 * type, and installs the static tick of BoatEngineBlockEntity as the ticker for that type only.
 */
package com.alvizo.highseas.block;

import com.alvizo.highseas.block.entity.BoatEngineBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** The boat engine. It runs while powered; its block entity plays the engine sound on the client. */
public class BoatEngineBlock extends Block implements EntityBlock {

    public static final BooleanProperty POWERED = BooleanProperty.create("powered");

    /**
     * The factory lambda reads this.blockEntityType when an entity is created, not when the field
     * is built, so it can refer to the field it is being assigned to. The type accepts this block
     * alone.
     */
    public final BlockEntityType<BoatEngineBlockEntity> blockEntityType =
            BlockEntityType.Builder.<BoatEngineBlockEntity>of((pos, state) -> new BoatEngineBlockEntity(this.blockEntityType, pos, state), this).build(null);

    public BoatEngineBlock(Properties properties) {
        super(properties);
        // The Block constructor has already built the state definition by this point, so POWERED
        // exists and can be given its default here.
        registerDefaultState(defaultBlockState().setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return blockEntityType.create(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Any other type gets null, meaning no ticker. The unchecked double cast is justified by
        // the equality check just before it.
        return type == blockEntityType ? (BlockEntityTicker<T>) (BlockEntityTicker<BoatEngineBlockEntity>) BoatEngineBlockEntity::tick : null;
    }
}
