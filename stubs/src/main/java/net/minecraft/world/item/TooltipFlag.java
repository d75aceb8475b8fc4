// Stand-in for Minecraft's tooltip flag.
package net.minecraft.world.item;

public interface TooltipFlag {
    /**
     * No ADVANCED constant here, unlike Minecraft.
     */
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
