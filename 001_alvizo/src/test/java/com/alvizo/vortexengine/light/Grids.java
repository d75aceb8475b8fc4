package com.alvizo.vortexengine.light;

import com.alvizo.vortexengine.Vortex;

import net.minecraft.world.phys.Vec3;

/** The shadow grid made ready around an eye, the way each frame advances it, for the tests that draw on it. */
public final class Grids {
    private Grids() {}

    public static void ready(Vec3 eye) {
        // The grid starts at the chunk-aligned eye x less 64, so an eye x of 10,000.5 gives 9,936.
        // Updating on every poll keeps the grid advancing.
        int x = (((int) Math.floor(eye.x)) >> 4 << 4) - 64;
        Vortex.await(() -> {
            ShadowGrid.update(eye, true);
            return ShadowGrid.ready() && ShadowGrid.originX() == x && ShadowGrid.hasField();
        });
    }
}
