/*
 * Implements a tameable wolf mob. Feeding it meat tames it, after which its owner cycles it
 * through commands such as wander, stay, follow-protect, assist, hunt, guard and hunt-player.
 * Synced entity data holds the taming progress, command, guard and bed positions, hunt target,
 * bone flag, collar colour, bond level and sleep state. Each of these is written to and read back
 * from save data, and the registered goals act on them. mobInteract sends the owner's clicks to
 * taming, release, command cycling, dyeing, armour and feeding. aiStep runs cooldowns, bed sleep,
 * scout warnings, stuck recovery and regeneration every tick, and the recall helpers move the wolf
 * to its owner, across dimensions when needed.
 */
package com.obsaro.entity;

import com.obsaro.advancement.ObsaRoAdvancements;
import com.obsaro.config.ObsaRoConfig;
import com.obsaro.entity.ai.goal.WolfFollowOwnerGoal;
import com.obsaro.entity.ai.goal.WolfGuardAreaGoal;
import com.obsaro.entity.ai.goal.WolfHuntPlayerGoal;
import com.obsaro.entity.ai.goal.WolfMeleeAttackGoal;
import com.obsaro.entity.ai.goal.WolfMonsterTargetGoal;
import com.obsaro.entity.ai.goal.WolfPlayFetchGoal;
import com.obsaro.entity.ai.goal.WolfRestGoal;
import com.obsaro.entity.ai.goal.WolfStayGoal;
import com.obsaro.entity.ai.goal.WolfWanderGoal;
import com.obsaro.init.ModBlocks;
import com.obsaro.init.ModEffects;
import com.obsaro.init.ModEntities;
import com.obsaro.init.ModItems;
import com.obsaro.util.ObsaRoHelper;
import com.obsaro.util.RabiesHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ObsaRoEntity extends TamableAnimal implements GeoEntity {
    /**
     * Base health before bond bonuses. applyBondAttributes adds 4 per bond level on top of this,
     * so bond level 5 gives 80.
     */
    public static final float MAX_HEALTH = 60f;
    /**
     * Regeneration runs only on ticks where tickCount is a multiple of this value, so at most once
     * every 60 ticks.
     */
    private static final int REGEN_INTERVAL = 60;
    /**
     * handleStuckRecovery samples position once per this many ticks. Each failed sample adds 20 to
     * noProgressTicks, and each good sample removes 20.
     */
    private static final int STUCK_CHECK_INTERVAL = 20;
    /**
     * With 20 added per failed sample, the count runs 20, 40, 60, so the third failed sample in a
     * row is the first to reach 50 and triggers recovery.
     */
    private static final int STUCK_RECOVERY_THRESHOLD = 50;
    public static final float SLEEP_CONTACT_HEIGHT = 0.44f;

    /**
     * Synced through entity data so clients see the same state. Each value here is also saved and
     * restored in the NBT methods near the end of the class.
     */
    private static final EntityDataAccessor<Integer> TAME_PROGRESS =
            SynchedEntityData.defineId(ObsaRoEntity.class, EntityDataSerializers.INT);
    /**
     * Holds the WolfCommand ordinal. getWolfCommand clamps it into range, while save data stores
     * the enum name instead of the ordinal.
     */
    private static final EntityDataAccessor<Integer> COMMAND =
            SynchedEntityData.defineId(ObsaRoEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Optional<BlockPos>> GUARD_POS =
            SynchedEntityData.defineId(ObsaRoEntity.class, EntityDataSerializers.OPTIONAL_BLOCK_POS);
    private static final EntityDataAccessor<Optional<UUID>> HUNT_TARGET =
            SynchedEntityData.defineId(ObsaRoEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<Boolean> CARRYING_BONE =
            SynchedEntityData.defineId(ObsaRoEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Stores a DyeColor id rather than the enum. The default is red.
     */
    private static final EntityDataAccessor<Integer> COLLAR_COLOR =
            SynchedEntityData.defineId(ObsaRoEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> BOND_LEVEL =
            SynchedEntityData.defineId(ObsaRoEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Optional<BlockPos>> BED_POS =
            SynchedEntityData.defineId(ObsaRoEntity.class, EntityDataSerializers.OPTIONAL_BLOCK_POS);
    private static final EntityDataAccessor<Boolean> SLEEPING_ON_BED =
            SynchedEntityData.defineId(ObsaRoEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Custom entity event byte sent from tickSleepingOnBed. handleEntityEvent consumes this id
     * itself and never passes it to the parent class.
     */
    private static final byte EVENT_SLEEP_PARTICLE = 70;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Kept so applyCommand and recoverFromStuck can force a wander. It stays null until
     * registerGoals assigns it, which is why both callers check for null.
     */
    private WolfWanderGoal wanderGoal;

    /**
     * Block position at the last stuck check. handleStuckRecovery compares it with the current
     * position to decide whether the wolf made progress.
     */
    private BlockPos lastProgressPos = BlockPos.ZERO;
    private int noProgressTicks;
    private int stuckCheckCooldown;
    /**
     * Set by performHowl from the config and counted down by one in each aiStep. A howl is refused
     * while it is above zero.
     */
    private int howlCooldown;
    /**
     * Starts at zero, so the first pre-decrement in tickScoutSense gives -1 and the scan runs on
     * the first eligible tick, then every 200 ticks after that.
     */
    private int scoutSenseCooldown;

    public ObsaRoEntity(EntityType<? extends ObsaRoEntity> type, Level level) {
        super(type, level);
        // Water costs extra, so paths avoid it without ruling it out. DANGER_OTHER is priced as
        // normal ground, and both powder snow types get -1, which marks them impassable.
        this.setPathfindingMalus(PathType.WATER, 8.0F);
        this.setPathfindingMalus(PathType.DANGER_OTHER, 0.0F);
        this.setPathfindingMalus(PathType.POWDER_SNOW, -1.0F);
        this.setPathfindingMalus(PathType.DANGER_POWDER_SNOW, -1.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Health and attack damage set here are only starting values. applyBondAttributes
        // overwrites both bases whenever the bond level changes or the wolf is tamed or loaded.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, 0.37D)
                .add(Attributes.ATTACK_DAMAGE, 10.0D)
                .add(Attributes.ARMOR, 6.0D)
                .add(Attributes.ARMOR_TOUGHNESS, 2.0D)
                .add(Attributes.ATTACK_KNOCKBACK, 1.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.35D)
                .add(Attributes.FOLLOW_RANGE, 40.0D);
    }

    public static boolean checkSpawnRules(EntityType<ObsaRoEntity> type, ServerLevelAccessor level,
                                          MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        // Only natural spawns obey the config switch. Spawn eggs, commands and other spawn types
        // go straight to the standard animal checks.
        if (spawnType == MobSpawnType.NATURAL && !ObsaRoConfig.naturalSpawnEnabled()) {
            return false;
        }
        return Animal.checkAnimalSpawnRules(type, level, spawnType, pos, random);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TAME_PROGRESS, 0);
        builder.define(COMMAND, WolfCommand.WANDER.ordinal());
        builder.define(GUARD_POS, Optional.empty());
        builder.define(HUNT_TARGET, Optional.empty());
        builder.define(CARRYING_BONE, false);
        builder.define(COLLAR_COLOR, DyeColor.RED.getId());
        builder.define(BOND_LEVEL, 0);
        builder.define(BED_POS, Optional.empty());
        builder.define(SLEEPING_ON_BED, false);
    }

    public boolean isCarryingBone() {
        return this.entityData.get(CARRYING_BONE);
    }

    /**
     * Keeps the synced flag and the main-hand item in step, so the bone is both flagged and
     * actually held, or neither.
     */
    public void setCarryingBone(boolean carrying) {
        this.entityData.set(CARRYING_BONE, carrying);
        if (carrying) {
            this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.THROWABLE_BONE.get()));
        } else {
            this.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        }
    }

    @Override
    protected void registerGoals() {
        // Built before the goals are added so the same instance can be stored in the field and
        // registered at priority 9.
        this.wanderGoal = new WolfWanderGoal(this, 1.0D);
        this.goalSelector.addGoal(0, new FloatGoal(this));

        this.goalSelector.addGoal(1, new WolfRestGoal(this));
        this.goalSelector.addGoal(2, new WolfStayGoal(this));
        this.goalSelector.addGoal(3, new WolfPlayFetchGoal(this));
        this.goalSelector.addGoal(4, new WolfHuntPlayerGoal(this));
        this.goalSelector.addGoal(5, new WolfFollowOwnerGoal(this, 1.1D, 10.0F, 2.0F));
        this.goalSelector.addGoal(6, new WolfGuardAreaGoal(this));

        this.goalSelector.addGoal(7, new LeapAtTargetGoal(this, 0.45F));
        this.goalSelector.addGoal(8, new WolfMeleeAttackGoal(this));
        this.goalSelector.addGoal(8, new BreedGoal(this, 1.0D));

        this.goalSelector.addGoal(9, wanderGoal);
        this.goalSelector.addGoal(10, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(11, new RandomLookAroundGoal(this));

        // Priority 1: owner was hurt by something → defend owner (FOLLOW_PROTECT within radius, ASSIST)
        this.targetSelector.addGoal(1, new OwnerHurtByTargetGoal(this) {
            @Override
            public boolean canUse() {
                // Needs an owner and the parent goal's own checks to pass before the command is
                // consulted.
                if (ObsaRoEntity.this.getOwner() == null || !super.canUse()) return false;
                WolfCommand cmd = ObsaRoEntity.this.getWolfCommand();
                if (cmd != WolfCommand.FOLLOW_PROTECT && cmd != WolfCommand.ASSIST) return false;
                // ASSIST defends the owner at any distance, while FOLLOW_PROTECT defends only
                // while the owner is inside the configured protect radius.
                if (cmd == WolfCommand.FOLLOW_PROTECT && !ObsaRoEntity.this.isOwnerWithinProtectRadius()) return false;
                return true;
            }
        });

        // Priority 2: owner just hurt someone → we help (FOLLOW_PROTECT/ASSIST/HUNT)
        this.targetSelector.addGoal(2, new OwnerHurtTargetGoal(this) {
            @Override
            public boolean canUse() {
                if (ObsaRoEntity.this.getOwner() == null || !super.canUse()) return false;
                WolfCommand cmd = ObsaRoEntity.this.getWolfCommand();
                // HUNT is included here but not in the priority-1 goal, so a hunting wolf joins
                // fights the owner starts but does not react when the owner is hit.
                return cmd == WolfCommand.FOLLOW_PROTECT || cmd == WolfCommand.ASSIST || cmd == WolfCommand.HUNT;
            }
        });

        // Priority 3: defend self when hit (e.g. retaliation)
        this.targetSelector.addGoal(3, new HurtByTargetGoal(this) {
            @Override
            public boolean canUse() {
                if (!super.canUse()) return false;
                LivingEntity attacker = ObsaRoEntity.this.getLastHurtByMob();
                // Filters out the owner as a revenge target. hurt also ignores damage that a tame
                // wolf takes from its owner.
                return attacker != null && !ObsaRoEntity.this.isOwnedBy(attacker);
            }
        });

        // Priority 4: monster targeting
        this.targetSelector.addGoal(4, new WolfMonsterTargetGoal(this));
    }

    /**
     * Commands that keep a live target. applyCommand clears the target for any other command, and
     * wantsToSleepOnBed treats a live target under these commands as a reason to stay awake.
     */
    private boolean isCombatCommand(WolfCommand command) {
        return command == WolfCommand.HUNT
                || command == WolfCommand.GUARD
                || command == WolfCommand.FOLLOW_PROTECT
                || command == WolfCommand.ASSIST
                || command == WolfCommand.HUNT_PLAYER;
    }

    public boolean wantsToSleepOnBed() {
        // Only a tame wolf that is not carrying a bone and has a bed assigned can want to sleep,
        // and only at night.
        if (!isTame() || isCarryingBone() || getBedPos().isEmpty()) return false;
        if (!ObsaRoHelper.isNight(this.level())) return false;

        WolfCommand cmd = getWolfCommand();
        // These three commands never sleep, even when no target exists.
        if (cmd == WolfCommand.GUARD || cmd == WolfCommand.HUNT || cmd == WolfCommand.HUNT_PLAYER) return false;

        if (this.isRetaliating()) return false;
        LivingEntity target = this.getTarget();
        // Under WANDER a live target does not block sleep because WANDER is not a combat command.
        // aiStep then drops that target so the wolf can go to bed.
        if (target != null && target.isAlive() && isCombatCommand(cmd)) return false;

        return true;
    }

    public boolean isOwnerWithinProtectRadius() {
        LivingEntity owner = this.getOwner();
        // Compares squared distances to avoid a square root. With a radius of 16 the owner must be
        // within 256 squared blocks.
        return owner != null && this.distanceToSqr(owner) <= (double) ObsaRoConfig.followProtectRadius() * ObsaRoConfig.followProtectRadius();
    }

    public int getBondLevel() {
        return this.entityData.get(BOND_LEVEL);
    }

    /**
     * Only the owner of a tame wolf raises the bond. Each call adds one level up to the configured
     * maximum, and at the maximum the call changes nothing.
     */
    public void increaseBond(Player player) {
        if (!isTame() || !isOwnedBy(player)) return;
        int max = ObsaRoConfig.maxBondLevel();
        int next = Math.min(max, getBondLevel() + 1);
        // Attributes are re-applied and the advancement checked only when the level actually
        // changed, so repeat feeding at the cap grants nothing again.
        if (next != getBondLevel()) {
            this.entityData.set(BOND_LEVEL, next);
            applyBondAttributes();
            if (next >= max && player instanceof ServerPlayer serverPlayer) {
                ObsaRoAdvancements.grantBondMax(serverPlayer);
            }
        }
    }

    /**
     * Derives attributes from the bond level. For example, level 3 gives health 60 + 12 = 72 and
     * damage 10 + 4.5 = 14.5.
     */
    private void applyBondAttributes() {
        int level = getBondLevel();
        AttributeInstance health = this.getAttribute(Attributes.MAX_HEALTH);
        AttributeInstance damage = this.getAttribute(Attributes.ATTACK_DAMAGE);
        if (health != null) health.setBaseValue(MAX_HEALTH + level * 4.0D);
        if (damage != null) damage.setBaseValue(10.0D + level * 1.5D);
        // Clamps current health when the maximum falls, such as after setBondLevel(0) on release,
        // so health never exceeds the new cap.
        if (this.getHealth() > this.getMaxHealth()) this.setHealth(this.getMaxHealth());
    }

    public DyeColor getCollarColor() {
        return DyeColor.byId(this.entityData.get(COLLAR_COLOR));
    }

    public void setCollarColor(DyeColor color) {
        this.entityData.set(COLLAR_COLOR, color.getId());
    }

    public Optional<BlockPos> getBedPos() {
        return this.entityData.get(BED_POS);
    }

    /**
     * Stores an immutable copy so a mutable position passed by the caller cannot change the saved
     * bed afterwards.
     */
    public void setBedPos(BlockPos pos) {
        this.entityData.set(BED_POS, Optional.of(pos.immutable()));
    }

    public void clearBedPos() {
        // Wakes the wolf first so the sleeping flag is never left set with no bed behind it.
        wakeFromBed();
        this.entityData.set(BED_POS, Optional.empty());
    }

    public boolean isAssignedToBed(BlockPos pos) {
        // False when no bed is assigned, and otherwise true only for an exact position match.
        return getBedPos().filter(bed -> bed.equals(pos)).isPresent();
    }

    public boolean isSleepingOnBed() {
        return this.entityData.get(SLEEPING_ON_BED);
    }

    public void setSleepingOnBed(boolean sleeping) {
        // Setting the same value again returns early. tickSleepingOnBed relies on this, since it
        // calls wake paths often and the sitting state must not reset each tick.
        if (this.entityData.get(SLEEPING_ON_BED) == sleeping) {
            return;
        }
        this.entityData.set(SLEEPING_ON_BED, sleeping);
        if (sleeping) {
            setInSittingPose(false);
            setOrderedToSit(false);
            // Stops the path and zeroes motion so the wolf does not keep walking off the bed it
            // was just placed on.
            this.getNavigation().stop();
            this.setDeltaMovement(Vec3.ZERO);
        } else {
            setInSittingPose(false);
            // On waking, a wolf under STAY goes back to sitting. Wolves under any other command
            // are left standing.
            if (getWolfCommand() == WolfCommand.STAY) {
                setOrderedToSit(true);
                setInSittingPose(true);
            }
        }
    }

    public void wakeFromBed() {
        if (!isSleepingOnBed()) return;
        setSleepingOnBed(false);
    }

    /** Top of the bed block's collision shape — pack wolf feet rest here. */
    public static double getBedSurfaceY(Level level, BlockPos bed) {
        // An empty collision shape is treated as a full block top. For example, a bed at y 64 with
        // a half-height shape gives a surface at 64.5.
        VoxelShape shape = level.getBlockState(bed).getCollisionShape(level, bed);
        return bed.getY() + (shape.isEmpty() ? 1.0D : shape.max(Direction.Axis.Y));
    }

    /**
     * Squared distance from the wolf to the centre of the bed's top surface, not to the block's
     * corner.
     */
    public double distanceToBedSqr(BlockPos bed) {
        double sleepY = getBedSurfaceY(this.level(), bed);
        return this.distanceToSqr(bed.getX() + 0.5D, sleepY, bed.getZ() + 0.5D);
    }

    /**
     * Centres the wolf on the bed top, levels its pitch and removes motion. It is called every
     * sleeping tick and when a sleeping wolf is loaded.
     */
    public void snapToBed(BlockPos bed) {
        double sleepY = getBedSurfaceY(this.level(), bed);
        this.moveTo(bed.getX() + 0.5D, sleepY, bed.getZ() + 0.5D, this.getYRot(), 0.0F);
        this.setDeltaMovement(Vec3.ZERO);
    }

    /**
     * Returns false while cooling down or when wild. Otherwise it restarts the cooldown from the
     * config and plays the howl, and particles and the advancement happen on the server only.
     */
    public boolean performHowl() {
        if (howlCooldown > 0 || !isTame()) return false;
        howlCooldown = ObsaRoConfig.howlCooldownTicks();
        this.playSound(SoundEvents.WOLF_HOWL, 1.0F, 1.0F);
        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.NOTE, this.getX(), this.getY() + 1.2, this.getZ(),
                    8, 0.4, 0.2, 0.4, 0.01);
            if (this.getOwner() instanceof ServerPlayer serverPlayer) {
                ObsaRoAdvancements.grantPackLeader(serverPlayer);
            }
        }
        return true;
    }

    public void playGrowlAlert() {
        // Pitch is randomised between 0.9 and 1.1 so repeated growls sound slightly different.
        this.playSound(SoundEvents.WOLF_GROWL, 0.7F, 0.9F + this.getRandom().nextFloat() * 0.2F);
    }

    /**
     * Runs on the server only and returns the wolf to a fresh wild state. It wakes the wolf before
     * the bed is cleared so the sleep flag is not left behind.
     */
    public void releaseToWild() {
        if (this.level().isClientSide()) return;

        wakeFromBed();
        setTarget(null);
        clearHuntTarget();
        this.entityData.set(GUARD_POS, Optional.empty());
        this.entityData.set(BED_POS, Optional.empty());
        setCarryingBone(false);

        // Drops the bond before untaming. setBondLevel re-applies the attributes, so a bond-5 wolf
        // at 80 health is capped back to 60.
        setBondLevel(0);
        setTame(false, true);
        this.setOwnerUUID(null);
        setTameProgress(0);
        setWolfCommand(WolfCommand.WANDER);
        this.setCustomName(null);
        // Rabies effect and data are cleared here as well as on taming, so a released wolf starts
        // with none.
        this.removeEffect(ModEffects.RABIES);
        RabiesHelper.clearRabiesData(this);

        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.POOF, getX(), getY() + 0.8, getZ(),
                    10, 0.35, 0.25, 0.35, 0.02);
        }
    }

    /**
     * Clamps into 0..max before storing and always re-applies the attributes, even when the value
     * did not change.
     */
    private void setBondLevel(int level) {
        this.entityData.set(BOND_LEVEL, Mth.clamp(level, 0, ObsaRoConfig.maxBondLevel()));
        applyBondAttributes();
    }

    public WolfCommand getWolfCommand() {
        // Clamping turns a bad synced value into a valid command. For example, 99 maps to the last
        // command and -1 maps to the first.
        int idx = Mth.clamp(this.entityData.get(COMMAND), 0, WolfCommand.values().length - 1);
        return WolfCommand.values()[idx];
    }

    public void setWolfCommand(WolfCommand command) {
        // Every change goes through applyCommand, so side effects such as sitting, clearing the
        // guard position or clearing the hunt target always match the stored command.
        this.entityData.set(COMMAND, command.ordinal());
        applyCommand(command);
    }

    public void cycleCommand(Player owner) {
        if (!isOwnedBy(owner)) return;

        if (this.getOwnerUUID() == null) {
            this.setOwnerUUID(owner.getUUID());
            this.setTame(true, true);
        }

        // The next command is chosen from the current one, wrapping around the enum, with
        // HUNT_PLAYER skipped while disabled.
        WolfCommand next = nextCommand(this.getWolfCommand());
        if (next == WolfCommand.GUARD) {
            // The guard position must be stored before setWolfCommand. applyCommand keeps
            // GUARD_POS only for GUARD and clears it for every other command.
            setGuardPos(this.blockPosition());
            setWolfCommand(next);
            owner.displayClientMessage(
                    Component.translatable(
                            "command.obsaro.set_guard", this.blockPosition().toShortString()),
                    true);
            return;
        }

        setWolfCommand(next);
        if (next == WolfCommand.HUNT_PLAYER) {
            owner.displayClientMessage(
                    Component.translatable("command.obsaro.hunt_player_hint"),
                    true);
        }
        // Advancements can only be granted to server players, and only these two commands award
        // one.
        if (owner instanceof ServerPlayer serverOwner) {
            if (next == WolfCommand.FOLLOW_PROTECT) {
                ObsaRoAdvancements.grantGoodBoy(serverOwner);
            } else if (next == WolfCommand.HUNT) {
                ObsaRoAdvancements.grantPackHunter(serverOwner);
            }
        }
        owner.displayClientMessage(
                Component.translatable("command.obsaro.changed", next.displayName()),
                true);
    }

    /**
     * Tries each following enum value in order, wrapping with the modulo. At step equal to the
     * enum length the candidate is the current command itself, so the loop returns it when
     * everything else is skipped.
     */
    private static WolfCommand nextCommand(WolfCommand current) {
        WolfCommand[] values = WolfCommand.values();
        for (int step = 1; step <= values.length; step++) {
            WolfCommand candidate = values[(current.ordinal() + step) % values.length];
            if (candidate == WolfCommand.HUNT_PLAYER && !ObsaRoConfig.huntPlayerEnabled()) continue;
            return candidate;
        }
        return current;
    }

    private void applyCommand(WolfCommand command) {
        // Sleep survives only WANDER, STAY, FOLLOW_PROTECT and ASSIST. Any other command wakes the
        // wolf first.
        if (command != WolfCommand.WANDER
                && command != WolfCommand.STAY
                && command != WolfCommand.FOLLOW_PROTECT
                && command != WolfCommand.ASSIST) {
            wakeFromBed();
        }
        // The sit order follows STAY exactly, so switching away from STAY also stands the wolf up.
        setOrderedToSit(command == WolfCommand.STAY);

        if (command != WolfCommand.GUARD) {
            this.entityData.set(GUARD_POS, Optional.empty());
        }
        if (command != WolfCommand.HUNT_PLAYER) {
            clearHuntTarget();
        }
        if (!isCombatCommand(command)) {
            setTarget(null);
        }
        // While asleep, setSleepingOnBed owns the sitting pose and restores it on waking, so it is
        // not touched here.
        if (!isSleepingOnBed()) {
            setInSittingPose(command == WolfCommand.STAY);
        }
        this.getNavigation().stop();

        // WANDER and HUNT both start moving at once instead of waiting for the wander goal's own
        // timing. The null check covers calls made before goals are registered.
        if ((command == WolfCommand.WANDER || command == WolfCommand.HUNT) && wanderGoal != null) {
            wanderGoal.triggerWander();
        }
    }

    public Optional<BlockPos> getGuardPos() {
        return this.entityData.get(GUARD_POS);
    }

    public void setGuardPos(BlockPos pos) {
        this.entityData.set(GUARD_POS, Optional.of(pos));
    }

    public Optional<UUID> getHuntTargetUuid() {
        return this.entityData.get(HUNT_TARGET);
    }

    @Nullable
    public Player getHuntTargetPlayer() {
        Optional<UUID> uuid = getHuntTargetUuid();
        if (uuid.isEmpty() || this.level().isClientSide()) return null;
        return this.level().getServer().getPlayerList().getPlayer(uuid.get());
    }

    public void setHuntTarget(Player player) {
        // Drops the current target and path so the hunt goal starts from a clean state.
        this.entityData.set(HUNT_TARGET, Optional.of(player.getUUID()));
        this.setTarget(null);
        this.getNavigation().stop();
    }

    public void clearHuntTarget() {
        this.entityData.set(HUNT_TARGET, Optional.empty());
    }

    public boolean isHuntTarget(LivingEntity entity) {
        // False when no hunt target is set. Otherwise it compares by UUID, so it matches the
        // player across reconnects.
        return getHuntTargetUuid().map(uuid -> uuid.equals(entity.getUUID())).orElse(false);
    }

    /** Instant teleport to owner. */
    public boolean forceTeleportToOwner() {
        // Tries a random walkable spot within 32 blocks of the owner first. Only if every attempt
        // fails does it fall back to the owner's exact position and emit portal particles. It
        // returns true whenever an owner exists.
        LivingEntity owner = this.getOwner();
        if (owner == null) return false;
        if (tryTeleportNear(owner.blockPosition(), 32)) return true;
        this.moveTo(owner.getX(), owner.getY(), owner.getZ(), owner.getYRot(), this.getXRot());
        this.getNavigation().stop();
        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.PORTAL, getX(), getY() + 1.0, getZ(),
                    20, 0.5, 0.5, 0.5, 0.02);
        }
        return true;
    }

    /** Instant recall — supports cross-dimension returns. */
    public void recallToOwner(ServerPlayer owner) {
        // Only the owner can recall a tame wolf, and only on the server. prepareRecall clears the
        // wolf's current tasks before any move.
        if (!isTame() || !isOwnedBy(owner) || this.level().isClientSide()) return;
        prepareRecall();

        ServerLevel ownerLevel = owner.serverLevel();
        if (this.level() instanceof ServerLevel currentLevel
                && !currentLevel.dimension().equals(ownerLevel.dimension())) {
            DimensionTransition transition =
                    new DimensionTransition(ownerLevel,
                            owner.position(), Vec3.ZERO, owner.getYRot(), this.getXRot(), false,
                            DimensionTransition.PLACE_PORTAL_TICKET);
            // changeDimension returns the entity in the new level, and finishRecall must run on
            // that returned instance rather than on this one.
            Entity moved = this.changeDimension(transition);
            if (moved instanceof ObsaRoEntity wolf) {
                wolf.finishRecall(owner);
            }
            return;
        }
        finishRecall(owner);
    }

    /**
     * Collects every matching wolf from all loaded levels into a list first, then recalls them, so
     * no level lookup is running while wolves change dimension. The return value is the number of
     * wolves found.
     */
    public static int recallAllForOwner(ServerPlayer owner) {
        MinecraftServer server = owner.getServer();
        if (server == null) return 0;
        List<ObsaRoEntity> wolves = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) {
            level.getEntities(ModEntities.PACK_WOLF.get(),
                    wolf -> wolf.isTame() && wolf.isOwnedBy(owner),
                    wolves);
        }
        for (ObsaRoEntity wolf : wolves) {
            wolf.recallToOwner(owner);
        }
        return wolves.size();
    }

    /**
     * Drops the bone, target, hunt target, guard position, sleep and sitting, so the wolf arrives
     * free of its previous task.
     */
    private void prepareRecall() {
        setCarryingBone(false);
        setTarget(null);
        clearHuntTarget();
        this.entityData.set(GUARD_POS, Optional.empty());
        wakeFromBed();
        setOrderedToSit(false);
        setInSittingPose(false);
        this.getNavigation().stop();
    }

    /**
     * Teleports next to the owner and then sets FOLLOW_PROTECT. Because applyCommand runs, any
     * leftover guard or hunt state is cleared again.
     */
    private void finishRecall(ServerPlayer owner) {
        forceTeleportToOwner();
        setWolfCommand(WolfCommand.FOLLOW_PROTECT);
        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.PORTAL, getX(), getY() + 1.0, getZ(),
                    12, 0.3, 0.3, 0.3, 0.02);
        }
    }

    public boolean tryTeleportCloseTo(BlockPos center, int maxRadius) {
        return tryTeleportNear(center, maxRadius);
    }

    /**
     * Widens the search from radius 0 outward with 16 random tries per radius, each with a
     * vertical offset of -2 to 2. A radius of 32 means at most 33 × 16 = 528 tries.
     */
    private boolean tryTeleportNear(BlockPos center, int maxRadius) {
        for (int radius = 0; radius <= maxRadius; radius++) {
            for (int attempt = 0; attempt < 16; attempt++) {
                int dx = random.nextIntBetweenInclusive(-radius, radius);
                int dz = random.nextIntBetweenInclusive(-radius, radius);
                int dy = random.nextIntBetweenInclusive(-2, 2);
                if (teleportToPosition(center.getX() + dx, center.getY() + dy, center.getZ() + dz)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean teleportToPosition(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        // The target block must be walkable floor and not above leaves.
        if (WalkNodeEvaluator.getPathTypeStatic(this, pos) != PathType.WALKABLE) return false;
        if (this.level().getBlockState(pos.below()).getBlock() instanceof LeavesBlock) return false;

        // Shifts the current bounding box by the block offset, so the collision test uses the
        // wolf's real size at the new spot.
        BlockPos delta = pos.subtract(this.blockPosition());
        if (!this.level().noCollision(this, this.getBoundingBox().move(delta))) return false;

        // Adding 0.5 centres the wolf in the block horizontally, while y stays at the block's
        // bottom.
        this.moveTo(x + 0.5, y, z + 0.5, this.getYRot(), this.getXRot());
        this.getNavigation().stop();
        return true;
    }

    public int getTameProgress() {
        return this.entityData.get(TAME_PROGRESS);
    }

    private void setTameProgress(int progress) {
        this.entityData.set(TAME_PROGRESS, progress);
    }

    public boolean isMeat(ItemStack stack) {
        return stack.is(ItemTags.MEAT);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        if (!this.isTame() && isMeat(stack)) {
            if (!this.level().isClientSide) {
                // Creative players do not spend items, here and in every other feeding branch.
                if (!player.getAbilities().instabuild) {
                    stack.shrink(1);
                }
                int next = getTameProgress() + 1;
                setTameProgress(next);
                int required = ObsaRoConfig.meatToTame();
                // With 5 meat required, the first four feeds show 1/5 to 4/5 and the fifth calls
                // finishTaming. If the pack is full, progress stays at or above the requirement,
                // so each later meat retries taming.
                if (next >= required) {
                    finishTaming(player);
                } else {
                    player.displayClientMessage(
                            Component.translatable(
                                    "tame.obsaro.progress", next, required),
                            true);
                }
            }
            // Reports success on both sides, while the state changes above happen only on the
            // server.
            return InteractionResult.sidedSuccess(this.level().isClientSide);
        }

        if (this.isTame() && this.isOwnedBy(player)) {
            if (stack.is(Items.SHEARS) && player instanceof ServerPlayer serverPlayer) {
                if (!this.level().isClientSide()) {
                    ObsaRoHelper.releaseWolf(this, serverPlayer);
                }
                return InteractionResult.sidedSuccess(this.level().isClientSide());
            }

            // Checks the main hand even when the interaction came from the off hand, so any item
            // held in the main hand blocks command cycling.
            if (player.isShiftKeyDown() && player.getMainHandItem().isEmpty()) {
                if (!this.level().isClientSide) {
                    cycleCommand(player);
                }
                return InteractionResult.sidedSuccess(this.level().isClientSide);
            }

            if (stack.getItem() instanceof DyeItem dye) {
                if (!this.level().isClientSide) {
                    setCollarColor(dye.getDyeColor());
                    if (!player.getAbilities().instabuild) {
                        stack.shrink(1);
                    }
                    player.displayClientMessage(
                            Component.translatable(
                                    "command.obsaro.collar_dyed",
                                    Component.translatable(
                                            "color.minecraft." + dye.getDyeColor().getName())),
                            true);
                }
                return InteractionResult.sidedSuccess(this.level().isClientSide);
            }

            if (isWolfArmor(stack)) {
                if (!this.level().isClientSide) {
                    ItemStack equipped = getItemBySlot(EquipmentSlot.BODY);
                    // split(1) takes a single armour item from the player's stack. Any previously
                    // worn piece goes back to the inventory, or is dropped if the inventory has no
                    // room.
                    setItemSlot(EquipmentSlot.BODY, stack.split(1));
                    if (!equipped.isEmpty() && !player.addItem(equipped)) {
                        player.drop(equipped, false);
                    }
                    if (player instanceof ServerPlayer serverPlayer) {
                        ObsaRoAdvancements.grantArmoredWolf(serverPlayer);
                    }
                }
                return InteractionResult.sidedSuccess(this.level().isClientSide);
            }

            if (isMeat(stack)) {
                if (!this.level().isClientSide) {
                    // A hurt wolf heals 4 and gains bond. At full health, an adult that is not
                    // already in love enters love mode when breeding is on, without gaining bond.
                    // Otherwise the meat only raises the bond.
                    if (this.getHealth() < this.getMaxHealth()) {
                        if (!player.getAbilities().instabuild) {
                            stack.shrink(1);
                        }
                        this.heal(4.0F);
                        increaseBond(player);
                    } else if (ObsaRoConfig.breedingEnabled() && !this.isBaby() && !this.isInLove()) {
                        if (!player.getAbilities().instabuild) {
                            stack.shrink(1);
                        }
                        this.setInLove(player);
                    } else {
                        increaseBond(player);
                        if (!player.getAbilities().instabuild) {
                            stack.shrink(1);
                        }
                    }
                }
                return InteractionResult.sidedSuccess(this.level().isClientSide);
            }
        }

        return super.mobInteract(player, hand);
    }

    /**
     * Matches by registry path suffix, so an item from any namespace whose path ends in wolf_armor
     * counts.
     */
    private static boolean isWolfArmor(ItemStack stack) {
        return stack.getItem().builtInRegistryHolder().unwrapKey()
                .map(key -> key.location().getPath().endsWith("wolf_armor"))
                .orElse(false);
    }

    private void finishTaming(Player player) {
        // The pack cap applies only to server players, and a configured maximum of 0 or less means
        // no cap.
        if (player instanceof ServerPlayer serverPlayer) {
            int max = ObsaRoConfig.maxWolvesPerPlayer();
            if (max > 0 && ObsaRoHelper.countOwnedWolves(serverPlayer) >= max) {
                player.displayClientMessage(
                        Component.translatable("tame.obsaro.pack_full", max),
                        true);
                return;
            }
        }
        // The command is set before tame() and progress is pinned to the requirement, so the bar
        // reads full afterwards.
        setWolfCommand(WolfCommand.WANDER);
        setOrderedToSit(false);
        this.tame(player);
        setTameProgress(ObsaRoConfig.meatToTame());
        this.removeEffect(ModEffects.RABIES);
        RabiesHelper.clearRabiesData(this);
        // Applies attributes for the current bond level, so a wolf whose bond survived starts with
        // the matching health and damage.
        applyBondAttributes();

        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.HEART,
                    getX(), getY() + 1.0, getZ(),
                    8, 0.4, 0.4, 0.4, 0.02);
        }

        player.displayClientMessage(Component.translatable("tame.obsaro.success"), true);
    }

    @Nullable
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // The pup copies the owner UUID from this parent only and starts tame, with WANDER. With
        // no owner it stays wild.
        ObsaRoEntity pup = ModEntities.PACK_WOLF.get().create(level);
        if (pup == null) return null;
        pup.setBaby(true);
        if (this.getOwnerUUID() != null) {
            pup.setOwnerUUID(this.getOwnerUUID());
            pup.setTame(true, true);
        }
        pup.setWolfCommand(WolfCommand.WANDER);
        if (this.getOwner() instanceof ServerPlayer serverPlayer) {
            ObsaRoAdvancements.grantFamily(serverPlayer);
        }
        return pup;
    }

    @Override
    public boolean canMate(Animal other) {
        // Both wolves must be tame and share the same owner UUID before the parent's love and age
        // checks are considered.
        if (!ObsaRoConfig.breedingEnabled()) return false;
        if (!(other instanceof ObsaRoEntity partner)) return false;
        if (!this.isTame() || !partner.isTame()) return false;
        UUID owner = this.getOwnerUUID();
        return owner != null && owner.equals(partner.getOwnerUUID()) && super.canMate(other);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("TameProgress", getTameProgress());
        // The command is saved by name, not ordinal, so its meaning does not depend on enum order.
        // Optional positions and the hunt target are written only when present.
        tag.putString("WolfCommand", getWolfCommand().name());
        getGuardPos().ifPresent(pos -> tag.putLong("GuardPos", pos.asLong()));
        getHuntTargetUuid().ifPresent(uuid -> tag.putUUID("HuntTarget", uuid));
        tag.putBoolean("CarryingBone", isCarryingBone());
        tag.putInt("CollarColor", this.entityData.get(COLLAR_COLOR));
        tag.putInt("BondLevel", getBondLevel());
        getBedPos().ifPresent(pos -> tag.putLong("BedPos", pos.asLong()));
        tag.putBoolean("SleepingOnBed", isSleepingOnBed());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setTameProgress(tag.getInt("TameProgress"));
        if (tag.contains("WolfCommand")) {
            // A saved HUNT_PLAYER is turned into HUNT while the feature is disabled in the config.
            WolfCommand saved = WolfCommand.valueOf(tag.getString("WolfCommand"));
            if (saved == WolfCommand.HUNT_PLAYER && !ObsaRoConfig.huntPlayerEnabled()) {
                saved = WolfCommand.HUNT;
            }
            setWolfCommand(saved);
        }
        // The guard position and hunt target are restored after setWolfCommand. Otherwise
        // applyCommand would clear them again for commands that do not use them.
        if (tag.contains("GuardPos")) {
            setGuardPos(BlockPos.of(tag.getLong("GuardPos")));
        }
        if (tag.hasUUID("HuntTarget")) {
            this.entityData.set(HUNT_TARGET, Optional.of(tag.getUUID("HuntTarget")));
        }
        setCarryingBone(tag.getBoolean("CarryingBone"));
        if (tag.contains("CollarColor")) {
            this.entityData.set(COLLAR_COLOR, tag.getInt("CollarColor"));
        }
        if (tag.contains("BondLevel")) {
            // Written straight to entity data and then re-applied, so health and damage bases
            // match the saved bond even without the clamp in setBondLevel.
            this.entityData.set(BOND_LEVEL, tag.getInt("BondLevel"));
            applyBondAttributes();
        }
        if (tag.contains("BedPos")) {
            setBedPos(BlockPos.of(tag.getLong("BedPos")));
        }
        // Sleeping is restored only when a bed position was also loaded, and the wolf is snapped
        // back onto it.
        if (tag.getBoolean("SleepingOnBed")) {
            getBedPos().ifPresent(bed -> {
                setSleepingOnBed(true);
                snapToBed(bed);
            });
        }
        // A tame wolf under FOLLOW_PROTECT whose owner is not currently loaded falls back to
        // WANDER.
        if (this.isTame()
                && this.getOwner() == null
                && this.getWolfCommand() == WolfCommand.FOLLOW_PROTECT) {
            setWolfCommand(WolfCommand.WANDER);
        }
    }

    @Override
    public boolean isFood(ItemStack stack) {
        // Meat always counts as food for wild wolves. For tame wolves it counts only while
        // breeding is enabled.
        return isMeat(stack) && (!this.isTame() || ObsaRoConfig.breedingEnabled());
    }

    @Override
    public boolean isOwnedBy(LivingEntity entity) {
        // Compares the UUID with the stored owner UUID, so the result is false whenever no owner
        // UUID is set.
        return entity.getUUID().equals(this.getOwnerUUID());
    }

    /**
     * True only when the current target is alive, is the last mob that hurt this wolf, and is not
     * the owner.
     */
    public boolean isRetaliating() {
        LivingEntity target = this.getTarget();
        LivingEntity attacker = this.getLastHurtByMob();
        return target != null
                && attacker != null
                && target.isAlive()
                && target == attacker
                && !isOwnedBy(attacker);
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        // The owner is never attackable. The hunt target is attackable while alive, even when it
        // is a player.
        if (this.isOwnedBy(target)) return false;
        if (isHuntTarget(target)) return target.isAlive();
        // Other players are attacked only under rabies rules, or when they hurt this wolf and are
        // still alive, or when they are already the current live target.
        if (target instanceof Player player) {
            if (RabiesHelper.isCarrier(this)) {
                return RabiesHelper.shouldCarrierAttack(this, player);
            }
            LivingEntity attacker = this.getLastHurtByMob();
            if (attacker != null && attacker.isAlive() && attacker.is(target)) return true;
            return this.getTarget() == target && target.isAlive();
        }
        return super.canAttack(target);
    }

    @Override
    public void handleEntityEvent(byte id) {
        // On the server the event is swallowed. On the client it spawns particles, and other ids
        // go to the parent class.
        if (id == EVENT_SLEEP_PARTICLE) {
            if (this.level().isClientSide()) {
                spawnSleepParticlesClient();
            }
            return;
        }
        super.handleEntityEvent(id);
    }

    /** Runs on client only — server broadcasts {@link #EVENT_SLEEP_PARTICLE}. */
    private void spawnSleepParticlesClient() {
        // Two note and smoke pairs are spawned per event, scattered up to 0.175 blocks sideways.
        // The note particle's first speed argument picks its colour, from 0 to 23/24.
        double headY = this.getY() + 0.18D;
        for (int i = 0; i < 2; i++) {
            double offsetX = (this.random.nextDouble() - 0.5D) * 0.35D;
            double offsetZ = (this.random.nextDouble() - 0.5D) * 0.35D;
            this.level().addParticle(ParticleTypes.NOTE,
                    this.getX() + offsetX,
                    headY + this.random.nextDouble() * 0.15D,
                    this.getZ() + offsetZ,
                    this.random.nextInt(24) / 24.0D,
                    0.0D, 0.0D);
            this.level().addParticle(ParticleTypes.SMOKE,
                    this.getX() + offsetX * 0.5D,
                    headY + 0.1D,
                    this.getZ() + offsetZ * 0.5D,
                    0.0D, 0.03D, 0.0D);
        }
    }

    /**
     * Wild packs: a natural spawn (wildPackSpawnEnabled) also rolls 22% for 1–2 extra wolves nearby.
     * Total pack size is max 3 wild wolves per spawn event.
     */
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType reason, @Nullable SpawnGroupData spawnData) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, reason, spawnData);

        // Extra wolves come only from natural spawns of untamed wolves. One or two extras gives at
        // most three wolves per spawn event.
        if (!level.getLevel().isClientSide() && reason == MobSpawnType.NATURAL && !isTame()) {
            if (ObsaRoConfig.wildPackSpawnEnabled() && this.random.nextFloat() < 0.22F) {
                int extras = 1 + this.random.nextInt(2);
                for (int i = 0; i < extras; i++) {
                    ObsaRoEntity extra = ModEntities.PACK_WOLF.get().create(level.getLevel());
                    if (extra == null) continue;
                    // Each extra is placed with a Gaussian offset of about 2 blocks at the same
                    // height. It is added only when that spot has no collision, so a pack can end
                    // up smaller.
                    extra.moveTo(
                            this.getX() + this.random.nextGaussian() * 2.0D,
                            this.getY(),
                            this.getZ() + this.random.nextGaussian() * 2.0D,
                            this.random.nextFloat() * 360.0F,
                            0.0F
                    );
                    // Extras are added without going through finalizeSpawn here, so they neither
                    // roll their own extras nor the rabies assignment below.
                    if (level.noCollision(extra)) {
                        level.addFreshEntity(extra);
                    }
                }
            }
        }

        // Any untamed wolf that passes through finalizeSpawn gets a rabies roll, whatever the
        // spawn reason.
        if (!isTame()) {
            RabiesHelper.tryAssignWildRabies(this);
        }
        return data;
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // A rabid carrier that the helper says should not attack this target deals no hit at all.
        if (target instanceof LivingEntity living
                && RabiesHelper.isCarrier(this)
                && !RabiesHelper.shouldCarrierAttack(this, living)) {
            return false;
        }
        boolean hurt = super.doHurtTarget(target);
        // The rabies helper is told only about hits that landed on living targets, and only on the
        // server.
        if (hurt && !this.level().isClientSide() && target instanceof LivingEntity hitLiving) {
            RabiesHelper.onMeleeHit(this, hitLiving);
        }
        return hurt;
    }

    @Override
    public void aiStep() {
        // The cooldown, bed sleep and carrier particles run on both sides, while everything after
        // the client return is server only.
        super.aiStep();
        if (howlCooldown > 0) {
            howlCooldown--;
        }

        if (isSleepingOnBed()) {
            tickSleepingOnBed();
        }
        RabiesHelper.tickCarrierParticles(this);

        if (this.level().isClientSide()) return;

        // A wolf heading to bed but not yet asleep drops its target unless it is retaliating, so
        // the bed goal can take over.
        if (this.wantsToSleepOnBed() && !this.isSleepingOnBed() && !isRetaliating()
                && this.getTarget() != null) {
            this.setTarget(null);
        }

        tickScoutSense();
        handleStuckRecovery();

        // Out-of-combat regeneration gives 1 health to tame wolves and 0.5 to wild ones every 60
        // ticks. A tame wolf healing from 40 to 60 needs 20 heals, or 1200 ticks.
        if (isAlive()
                && this.getHealth() < this.getMaxHealth()
                && this.getTarget() == null
                && this.tickCount % REGEN_INTERVAL == 0) {
            this.heal(isTame() ? 1.0F : 0.5F);
        }
    }

    private void tickScoutSense() {
        // The cooldown is reset to 200 before the command, owner and range checks, so a failed
        // check still waits the full interval.
        if (!ObsaRoConfig.scoutSenseEnabled() || !isTame()) return;
        if (--scoutSenseCooldown > 0) return;
        scoutSenseCooldown = 200;

        WolfCommand cmd = getWolfCommand();
        if (cmd != WolfCommand.HUNT && cmd != WolfCommand.GUARD && cmd != WolfCommand.FOLLOW_PROTECT) return;

        LivingEntity owner = this.getOwner();
        if (!(owner instanceof ServerPlayer serverOwner)) return;

        double radius = ObsaRoConfig.scoutRadius();
        // The owner must be within the scout radius, compared squared. The monster search then
        // uses the same radius as a box around the wolf.
        if (this.distanceToSqr(owner) > radius * radius) return;

        // Picks the nearest live monster that the wolf can see and may attack.
        Monster threat = this.level().getEntitiesOfClass(Monster.class,
                        this.getBoundingBox().inflate(radius),
                        mob -> mob.isAlive() && this.hasLineOfSight(mob) && this.canAttack(mob))
                .stream()
                .min(Comparator.comparingDouble(this::distanceToSqr))
                .orElse(null);
        if (threat == null) return;

        playGrowlAlert();
        // The distance reported to the owner is measured from the monster to the owner, not to the
        // wolf, and is truncated to whole blocks.
        serverOwner.displayClientMessage(
                Component.translatable(
                        "obsaro.scout_sense",
                        this.getDisplayName(),
                        threat.getDisplayName(),
                        (int) Math.sqrt(threat.distanceToSqr(owner))),
                true);
    }

    /**
     * Runs on both sides. The wolf wakes if the bed is unset or it is day. If the block is no
     * longer a wolf bed, the bed assignment is also cleared.
     */
    private void tickSleepingOnBed() {
        Optional<BlockPos> bed = getBedPos();
        if (bed.isEmpty()) {
            wakeFromBed();
            return;
        }

        BlockPos bedPos = bed.get();
        if (!this.level().getBlockState(bedPos).is(ModBlocks.WOLF_BED.get())) {
            this.entityData.set(BED_POS, Optional.empty());
            wakeFromBed();
            return;
        }

        // Snapping happens before the day check, so on the tick it wakes the wolf is still centred
        // on the bed.
        snapToBed(bedPos);

        if (!ObsaRoHelper.isNight(level())) {
            wakeFromBed();
            return;
        }

        // The server broadcasts the particle event every 35 ticks, and clients draw it in
        // spawnSleepParticlesClient.
        if (!this.level().isClientSide()
                && this.tickCount % 35 == 0) {
            this.level().broadcastEntityEvent(this, EVENT_SLEEP_PARTICLE);
        }
    }

    private void handleStuckRecovery() {
        // Sleeping, sitting, riding or swimming resets the counter, since standing still in these
        // states is expected.
        if (isSleepingOnBed() || isInSittingPose() || isPassenger() || isInWater()) {
            noProgressTicks = 0;
            return;
        }

        if (--stuckCheckCooldown > 0) return;
        stuckCheckCooldown = STUCK_CHECK_INTERVAL;

        BlockPos current = this.blockPosition();
        // The wolf counts as moved only when it is more than one block away, compared squared. A
        // step to an adjacent block gives 1, not more than 1, and counts as no progress.
        boolean moved = !current.equals(lastProgressPos) && current.distSqr(lastProgressPos) > 1.0D;
        // The wolf is judged stuck only while it has an unfinished path or a target. An idle wolf
        // standing still decays the counter instead.
        boolean wantsToMove = !this.getNavigation().isDone() || this.getTarget() != null;

        if (wantsToMove && !moved) {
            noProgressTicks += STUCK_CHECK_INTERVAL;
        } else {
            noProgressTicks = Math.max(0, noProgressTicks - STUCK_CHECK_INTERVAL);
        }
        lastProgressPos = current;

        if (noProgressTicks < STUCK_RECOVERY_THRESHOLD) return;
        noProgressTicks = 0;
        recoverFromStuck();
    }

    /**
     * The jump can free the wolf from small obstacles. A tame wolf more than 8 blocks from its
     * owner (64 squared) is sent to the owner. Otherwise it tries a spot within 6 blocks, and
     * failing that it starts a new wander.
     */
    private void recoverFromStuck() {
        this.getJumpControl().jump();
        this.getNavigation().stop();

        LivingEntity owner = this.getOwner();
        if (this.isTame() && owner != null && this.distanceToSqr(owner) > 64.0D) {
            if (!tryToTeleportToOwnerSafe()) {
                forceTeleportToOwner();
            }
            return;
        }

        if (!tryTeleportNear(this.blockPosition(), 6) && wanderGoal != null) {
            wanderGoal.triggerWander();
        }
    }

    /**
     * Calls the inherited owner teleport and judges success only by the result: within 16 blocks
     * of the owner (256 squared) afterwards. That lets recoverFromStuck fall back to
     * forceTeleportToOwner.
     */
    public boolean tryToTeleportToOwnerSafe() {
        tryToTeleportToOwner();
        LivingEntity owner = this.getOwner();
        return owner != null && this.distanceToSqr(owner) < 256.0D;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage from the owner to a tame wolf is cancelled completely, so it neither hurts nor
        // provokes the wolf.
        if (this.isTame() && source.getEntity() instanceof Player player && isOwnedBy(player)) {
            return false;
        }
        boolean hurt = super.hurt(source, amount);
        if (hurt) {
            // Any damage that lands wakes the wolf. On the server an attackable attacker that is
            // not the owner also stands it up and becomes its target.
            wakeFromBed();
            if (!this.level().isClientSide()) {
                Entity attacker = source.getEntity();
                if (attacker instanceof LivingEntity living && !isOwnedBy(living) && canAttack(living)) {
                    setOrderedToSit(false);
                    setInSittingPose(false);
                    setTarget(living);
                }
            }
        }
        return hurt;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Wild wolves may despawn at a distance, while tame wolves stay.
        return !this.isTame();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The numbers are transition lengths in ticks. The action controller switches instantly,
        // while sleep blends the slowest.
        controllers.add(new AnimationController<>(this, "sleep", 10, ObsaRoAnimations::sleepPredicate));
        controllers.add(new AnimationController<>(this, "movement", 5, ObsaRoAnimations::movementPredicate));
        controllers.add(new AnimationController<>(this, "action", 0, ObsaRoAnimations::actionPredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    @Nullable
    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.WOLF_AMBIENT;
    }

    @Nullable
    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.WOLF_HURT;
    }

    @Nullable
    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.WOLF_DEATH;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
    }
}
