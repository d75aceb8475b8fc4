// Stand-in for Minecraft's tamable animal: owner, sitting, and following by teleport.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import org.jetbrains.annotations.Nullable;

import java.util.Optional;
import java.util.UUID;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    protected static final EntityDataAccessor<Byte> DATA_FLAGS_ID =
            SynchedEntityData.defineId(TamableAnimal.class, EntityDataSerializers.BYTE);
    protected static final EntityDataAccessor<Optional<UUID>> DATA_OWNERUUID_ID =
            SynchedEntityData.defineId(TamableAnimal.class, EntityDataSerializers.OPTIONAL_UUID);
    private boolean orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_FLAGS_ID, (byte) 0);
        builder.define(DATA_OWNERUUID_ID, Optional.empty());
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (getOwnerUUID() != null) {
            tag.putUUID("Owner", getOwnerUUID());
        }
        tag.putBoolean("Sitting", orderedToSit);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Only a stored UUID is read; vanilla also converts an owner saved by name.
        if (tag.hasUUID("Owner")) {
            setOwnerUUID(tag.getUUID("Owner"));
            setTame(true, false);
        }
        orderedToSit = tag.getBoolean("Sitting");
        setInSittingPose(orderedToSit);
    }

    private boolean flag(int bit) {
        return (entityData.get(DATA_FLAGS_ID) & bit) != 0;
    }

    private void setFlag(int bit, boolean on) {
        byte flags = entityData.get(DATA_FLAGS_ID);
        entityData.set(DATA_FLAGS_ID, (byte) (on ? flags | bit : flags & ~bit));
    }

    public boolean isTame() {
        return flag(4);
    }

    public void setTame(boolean tame, boolean applyTamingSideEffects) {
        setFlag(4, tame);
        if (applyTamingSideEffects) {
            applyTamingSideEffects();
        }
    }

    protected void applyTamingSideEffects() {
    }

    public void tame(Player player) {
        // No tame-animal advancement trigger fires for the player here, unlike vanilla.
        setTame(true, true);
        setOwnerUUID(player.getUUID());
    }

    public boolean isInSittingPose() {
        return flag(1);
    }

    public void setInSittingPose(boolean sitting) {
        setFlag(1, sitting);
    }

    public boolean isOrderedToSit() {
        return orderedToSit;
    }

    public void setOrderedToSit(boolean orderedToSit) {
        this.orderedToSit = orderedToSit;
    }

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        return entityData.get(DATA_OWNERUUID_ID).orElse(null);
    }

    public void setOwnerUUID(@Nullable UUID uuid) {
        entityData.set(DATA_OWNERUUID_ID, Optional.ofNullable(uuid));
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return entity == getOwner();
    }

    public boolean wantsToAttack(LivingEntity target, LivingEntity owner) {
        return true;
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        return !isOwnedBy(target) && super.canAttack(target);
    }

    public boolean shouldTryTeleportToOwner() {
        LivingEntity owner = getOwner();
        return owner != null && distanceToSqr(owner) >= 144.0;
    }

    public boolean unableToMoveToOwner() {
        // Lacks vanilla's leash check, so a leashed pet still counts as able to move.
        return isOrderedToSit() || isPassenger() || getOwner() != null && getOwner().isSpectator();
    }

    public void tryToTeleportToOwner() {
        LivingEntity owner = getOwner();
        if (owner != null) {
            BlockPos center = owner.blockPosition();
            for (int i = 0; i < 10; i++) {
                int dx = random.nextIntBetweenInclusive(-3, 3);
                int dz = random.nextIntBetweenInclusive(-3, 3);
                if (Math.abs(dx) >= 2 || Math.abs(dz) >= 2) {
                    int dy = random.nextIntBetweenInclusive(-1, 1);
                    BlockPos pos = center.offset(dx, dy, dz);
                    if (canTeleportTo(pos)) {
                        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, getYRot(), getXRot());
                        navigation.stop();
                        return;
                    }
                }
            }
        }
    }

    private boolean canTeleportTo(BlockPos pos) {
        if (WalkNodeEvaluator.getPathTypeStatic(this, pos) != PathType.WALKABLE) {
            return false;
        }
        // Leaves always block here; vanilla lets pets that can fly to their owner land on them.
        if (level().getBlockState(pos.below()).getBlock() instanceof LeavesBlock) {
            return false;
        }
        return level().noCollision(this, getBoundingBox().move(pos.subtract(blockPosition())));
    }
}
