// Stand-in for Minecraft's block sound set.
package net.minecraft.world.level.block;

/**
 * Volume and pitch only; Minecraft's also carries its sounds.
 */
public record SoundType(float volume, float pitch) {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F);
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F);
    public static final SoundType WOOL = new SoundType(1.0F, 1.0F);
    public static final SoundType GRASS = new SoundType(1.0F, 1.0F);
    public static final SoundType METAL = new SoundType(1.0F, 1.0F);
}
