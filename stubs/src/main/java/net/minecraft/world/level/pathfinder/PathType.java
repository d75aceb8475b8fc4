// Stand-in for Minecraft's path node types.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    BLOCKED, OPEN, WALKABLE, WATER, DANGER_OTHER, DAMAGE_OTHER, POWDER_SNOW, DANGER_POWDER_SNOW, LEAVES
}
