package com.alvizo.vortexengine.mist;

/**
 * State of one mist sprite, in world coordinates.
 */
class Puff {

    double x, y, z;
    double lastX, lastY, lastZ;

    double motionX, motionY, motionZ;

    /** Top of the first solid surface found below the puff. */
    double ground;

    /** Height kept above the ground. */
    double hover;

    /** Column the ground was last searched for. */
    int columnX, columnZ;

    float size;
    int frame;

    int age;
    int life;

    /** White until lit. */
    float red = 1, green = 1, blue = 1;

    /**
     * Sets the previous position too, so a jump isn't interpolated.
     */
    void place(double x, double y, double z) {
        this.lastX = this.x = x;
        this.lastY = this.y = y;
        this.lastZ = this.z = z;
    }

    /** Soft entries and exits: a sprite appearing out of nowhere flickers. */
    float fade() {
        // Example: life 400, age 380 gives out = 20/60, about 0.33.
        float in = Math.min(1, age / 40f);
        float out = Math.min(1, (life - age) / 60f);
        return Math.max(0, Math.min(in, out));
    }
}
