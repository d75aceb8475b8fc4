// Stand-in for Minecraft's flowing fluid.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = BooleanProperty.create("falling");
    private final FluidState source = new FluidState(this, 8, false);
    private final FluidState fallingSource = new FluidState(this, 8, true);

    public FluidState getSource(boolean falling) {
        return falling ? fallingSource : source;
    }
}
