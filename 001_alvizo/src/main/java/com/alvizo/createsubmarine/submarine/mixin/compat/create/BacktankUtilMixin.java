/*
 * Wraps the return of Create's BacktankUtil.getAllWithAir for a given entity. It copies the list
 * Create built, then appends each backtank that DivingSuitItem.carriedBacktanks returns for the
 * same entity, keeping only those that still hold air.
 */
package com.alvizo.createsubmarine.submarine.mixin.compat.create;

import com.alvizo.createsubmarine.submarine.item.DivingSuitItem;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.equipment.armor.BacktankUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Adds the backtanks a diving-suit wearer carries in the inventory and offhand to those Create lets a diver draw air from. */
@Mixin(value = BacktankUtil.class, remap = false)
public abstract class BacktankUtilMixin {

    @ModifyReturnValue(method = "getAllWithAir", at = @At("RETURN"))
    private static List<ItemStack> createsubmarine$carriedBacktanks(List<ItemStack> all, @Local(argsOnly = true) LivingEntity entity) {
        // The result is a new list, so the one Create returned is never changed; the entity comes
        // from the method's own argument through @Local(argsOnly).
        List<ItemStack> withCarried = new ArrayList<>(all);
        for (ItemStack backtank : DivingSuitItem.carriedBacktanks(entity))
            if (BacktankUtil.hasAirRemaining(backtank)) withCarried.add(backtank);
        return withCarried;
    }
}
