// Stand-in for Minecraft's block item: places its block against the clicked face.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (!level.getBlockState(pos).getBlock().properties().replaceable) {
            pos = pos.relative(context.getClickedFace());
        }
        if (!level.getBlockState(pos).getBlock().properties().replaceable) {
            return InteractionResult.FAIL;
        }
        // Always places the default state, unlike Minecraft, which asks the block for its
        // placement state and plays the place sound.
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        if (context.getPlayer() == null || !context.getPlayer().getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
