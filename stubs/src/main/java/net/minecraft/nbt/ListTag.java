// Stand-in for Minecraft's list tag.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Mixed tag types are accepted, unlike Minecraft.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public String getString(int index) {
        return index < size() && get(index) instanceof StringTag s ? s.value() : "";
    }
}
