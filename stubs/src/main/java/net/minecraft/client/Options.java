// Stand-in for Minecraft's client options.
package net.minecraft.client;

import net.minecraft.sounds.SoundSource;

import java.util.EnumMap;
import java.util.Map;

public class Options {
    public boolean hideGui;
    private final Map<SoundSource, Float> soundVolumes = new EnumMap<>(SoundSource.class);
    private final OptionInstance<GraphicsStatus> graphicsMode = new OptionInstance<>(GraphicsStatus.FANCY);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(2);

    public float getSoundSourceVolume(SoundSource source) {
        return soundVolumes.getOrDefault(source, 1.0F);
    }

    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, "key.categories.movement");
    /**
     * Only the jump key is listed, unlike Minecraft's full set of mappings.
     */
    public KeyMapping[] keyMappings = {keyJump};

    public OptionInstance<GraphicsStatus> graphicsMode() {
        return graphicsMode;
    }

    public int getEffectiveRenderDistance() {
        return renderDistance.get();
    }
}
