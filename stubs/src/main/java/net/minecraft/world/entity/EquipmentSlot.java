// Stand-in for Minecraft's equipment slots.
package net.minecraft.world.entity;

/**
 * Lacks Minecraft's slot type and name.
 */
public enum EquipmentSlot {
    MAINHAND(0), OFFHAND(1), FEET(0), LEGS(1), CHEST(2), HEAD(3), BODY(0);

    private final int index;

    EquipmentSlot(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
