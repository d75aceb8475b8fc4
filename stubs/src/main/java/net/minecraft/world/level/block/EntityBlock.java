// Stand-in for Minecraft's block-with-entity marker.
package net.minecraft.world.level.block;

public interface EntityBlock {
}
