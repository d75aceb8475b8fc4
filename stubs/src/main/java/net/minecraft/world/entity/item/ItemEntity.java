// Stand-in for Minecraft's dropped item: falls, ages out, and is picked up by a player who touches it.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private static final int INFINITE_PICKUP_DELAY = Short.MAX_VALUE;
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private boolean unlimitedLifetime;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // The stack itself is neither saved nor loaded in this stub, while Minecraft stores it
        // with the entity.
        age = tag.getInt("Age");
        pickupDelay = tag.getInt("PickupDelay");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Age", age);
        tag.putInt("PickupDelay", pickupDelay);
    }

    public void setItem(ItemStack stack) {
        item = stack;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public void setUnlimitedLifetime() {
        unlimitedLifetime = true;
    }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0 && pickupDelay < INFINITE_PICKUP_DELAY) {
            pickupDelay--;
        }
        // Stacks of the same item lying nearby never merge in this stub, unlike Minecraft.
        Vec3 d = getDeltaMovement();
        if (!onGround() || d.lengthSqr() > 0) {
            move(MoverType.SELF, new Vec3(d.x, d.y - 0.04, d.z));
            setDeltaMovement(d.x * 0.98, onGround() ? 0 : (d.y - 0.04) * 0.98, d.z * 0.98);
        }
        if (!unlimitedLifetime && ++age >= 6000) {
            discard();
            return;
        }
        if (!level().isClientSide() && pickupDelay == 0) {
            for (Player player : level().players()) {
                if (player.isAlive() && player.getBoundingBox().inflate(1.0, 0.5, 1.0).intersects(getBoundingBox())
                        && player.getInventory().add(item)) {
                    discard();
                    return;
                }
            }
        }
    }
}
