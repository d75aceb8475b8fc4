// Stand-in for Minecraft's path node types.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    BLOCKED(-1.0F), OPEN(0.0F), WALKABLE(0.0F), WATER(8.0F), DANGER_OTHER(8.0F), DAMAGE_OTHER(-1.0F),
    POWDER_SNOW(-1.0F), DANGER_POWDER_SNOW(0.0F), LEAVES(-1.0F);

    private final float malus;

    PathType(float malus) {
        this.malus = malus;
    }

    public float getMalus() {
        return malus;
    }
}
