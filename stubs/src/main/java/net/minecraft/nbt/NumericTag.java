// Stand-in for Minecraft's numeric tags (byte, int, long, float, double).
package net.minecraft.nbt;

public record NumericTag(byte getId, Number value) implements Tag {
    public int getAsInt() {
        return value.intValue();
    }

    public long getAsLong() {
        return value.longValue();
    }

    public float getAsFloat() {
        return value.floatValue();
    }

    public byte getAsByte() {
        return value.byteValue();
    }
}
