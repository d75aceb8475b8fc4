// Stand-in for Create's diving helmet: a diver under water wearing it breathes from backtanks with air instead of losing breath.
package com.simibubi.create.content.equipment.armor;

import com.simibubi.create.AllItems;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import java.util.List;

public class DivingHelmetItem {
    public static void breatheUnderwater(PlayerTickEvent.Post event) {
        Player entity = event.getEntity();
        boolean second = entity.level().getGameTime() % 20 == 0;
        boolean drowning = entity.getAirSupply() == 0;
        // Only the copper helmet in water counts; Create also lets a fire-resistant helmet such as
        // the netherite one breathe in lava.
        if (!entity.getItemBySlot(EquipmentSlot.HEAD).is(AllItems.COPPER_DIVING_HELMET) || !entity.isUnderWater() || entity.isCreative()) {
            return;
        }
        List<ItemStack> backtanks = BacktankUtil.getAllWithAir(entity);
        if (backtanks.isEmpty()) {
            return;
        }
        if (drowning) {
            entity.setAirSupply(10);
        }
        if (!second) {
            return;
        }
        BacktankUtil.consumeAir(entity, backtanks.get(0), 1);
        entity.setAirSupply(Math.min(entity.getMaxAirSupply(), entity.getAirSupply() + 10));
        entity.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 30, 0, true, false, true));
    }
}
