// Stand-in for Minecraft's flowing fluid.
package net.minecraft.world.level.material;

public class FlowingFluid extends Fluid {
    private final FluidState source = new FluidState(this, 8);

    public FluidState getSource(boolean falling) {
        return source;
    }
}
