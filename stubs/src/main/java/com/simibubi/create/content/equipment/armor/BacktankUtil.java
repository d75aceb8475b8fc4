// Stand-in for Create's backtank utilities: the backtanks with air a diver draws from, and their air.
package com.simibubi.create.content.equipment.armor;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllItems;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public class BacktankUtil {
    public static List<ItemStack> getAllWithAir(LivingEntity entity) {
        List<ItemStack> all = new ArrayList<>();
        // Only the chest slot and the copper backtank count here, while Create checks every armor
        // slot for pressurized air sources.
        ItemStack worn = entity.getItemBySlot(EquipmentSlot.CHEST);
        if (worn.is(AllItems.COPPER_BACKTANK) && hasAirRemaining(worn)) {
            all.add(worn);
        }
        return all;
    }

    public static boolean hasAirRemaining(ItemStack backtank) {
        return getAir(backtank) > 0;
    }

    public static int getAir(ItemStack backtank) {
        return backtank.getOrDefault(AllDataComponents.BACKTANK_AIR, 0);
    }

    public static void consumeAir(LivingEntity entity, ItemStack backtank, int amount) {
        backtank.set(AllDataComponents.BACKTANK_AIR, Math.max(getAir(backtank) - amount, 0));
    }
}
