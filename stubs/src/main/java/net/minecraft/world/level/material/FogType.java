// Stand-in for Minecraft's camera fluid.
package net.minecraft.world.level.material;

public enum FogType {
    LAVA,
    WATER,
    NONE
}
