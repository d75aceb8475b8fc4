// Stand-in for Minecraft's int array tag.
package net.minecraft.nbt;

public record IntArrayTag(int[] getAsIntArray) implements Tag {
    @Override
    public byte getId() {
        return TAG_INT_ARRAY;
    }
}
