/*
 * A projectile for a thrown bone. When it strikes a block on the server, it places a toy at the
 * exact impact point through BoneToyHelper, crediting the thrower, and then removes itself. The
 * placedToy flag stops any repeated block hit before removal from placing a second toy.
 */
package com.obsaro.entity;

import com.obsaro.init.ModEntities;
import com.obsaro.init.ModItems;
import com.obsaro.util.BoneToyHelper;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class ThrownBoneEntity extends ThrowableItemProjectile {
    private boolean placedToy;

    public ThrownBoneEntity(EntityType<? extends ThrownBoneEntity> type, Level level) {
        super(type, level);
    }

    public ThrownBoneEntity(Level level, LivingEntity shooter, ItemStack stack) {
        super(ModEntities.THROWN_BONE.get(), shooter, level);
        this.setItem(new ItemStack(ModItems.THROWABLE_BONE.get()));
    }

    @Override
    protected Item getDefaultItem() {
        return ModItems.THROWABLE_BONE.get();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (!this.level().isClientSide && !this.placedToy) {
            this.placedToy = true;
            BoneToyHelper.placeToy(this.level(), result.getLocation(), this.getOwner());
        }
        // Clearing the item and discarding happen on both sides and on every block hit, so the
        // bone vanishes at impact instead of bouncing.
        this.setItem(ItemStack.EMPTY);
        this.discard();
    }
}
