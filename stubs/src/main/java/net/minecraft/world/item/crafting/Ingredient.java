// Stand-in for Minecraft's recipe ingredient.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

import java.util.List;
import java.util.function.Predicate;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());
    private final List<ItemStack> items;

    private Ingredient(List<ItemStack> items) {
        this.items = items;
    }

    @Override
    public boolean test(ItemStack stack) {
        // Here EMPTY matches nothing; Minecraft's matches an empty stack.
        return items.stream().anyMatch(i -> i.getItem() == stack.getItem());
    }
}
