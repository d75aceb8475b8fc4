package com.alvizo.vortexengine.light;

/** How a block glows: colour, radius, intensity, pulsation and flickering. */
public record Glow(float red, float green, float blue,
                    float radius, float intensity,
                    float pulse, float flicker) {
    /**
     * Only radius and intensity scale; colour, pulse and flicker stay.
     */
    Glow scaled(float factor) {
        return new Glow(red, green, blue, radius * factor, intensity * factor, pulse, flicker);
    }

    Light at(double x, double y, double z) {
        return Light.omni(x, y, z, red, green, blue, radius, intensity, behavior());
    }

    /** Pulsation and flickering, packed into two 4-bit fields. */
    int behavior() {
        // Expects pulse and flicker in 0..1 so each fits 4 bits. Pulse 0.5 rounds 7.5 to 8 and
        // flicker 1 gives 15, so the result is 0x8F.
        return Math.round(pulse * 15) << 4 | Math.round(flicker * 15);
    }
}
