// Stand-in for Minecraft's local difficulty.
package net.minecraft.world;

public class DifficultyInstance {
    /**
     * The value is discarded, while Minecraft keeps and derives local difficulty.
     */
    public DifficultyInstance(float effectiveDifficulty) {
    }
}
