// Stand-in for Minecraft's frame time tracker.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    static DeltaTracker of(float partialTick) {
        return runsNormally -> partialTick;
    }
}
