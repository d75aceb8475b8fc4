// Stand-in for Minecraft's fluid.
package net.minecraft.world.level.material;

public class Fluid {
    /**
     * Amount 0 even for water and lava, so never a source, unlike Minecraft.
     */
    private final FluidState defaultState = new FluidState(this, 0, false);

    public FluidState defaultFluidState() {
        return defaultState;
    }
}
