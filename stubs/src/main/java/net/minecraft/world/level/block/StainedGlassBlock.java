// Stand-in for Minecraft's stained glass.
package net.minecraft.world.level.block;

import net.minecraft.world.item.DyeColor;

public class StainedGlassBlock extends Block implements BeaconBeamBlock {
    private final DyeColor color;

    public StainedGlassBlock(DyeColor color, Properties properties) {
        // Minecraft's constructor leaves occlusion to the given properties.
        super(properties.noOcclusion());
        this.color = color;
    }

    @Override
    public DyeColor getColor() {
        return color;
    }
}
