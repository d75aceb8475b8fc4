// Stand-in for Minecraft's candle block.
package net.minecraft.world.level.block;

public class AbstractCandleBlock extends Block {
    public AbstractCandleBlock(Properties properties) {
        super(properties);
    }
}
