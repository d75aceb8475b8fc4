// Stand-in for Minecraft's living entity: health, armour, damage with NeoForge's damage and death events, its type's loot table dropped on death, effects, equipment, breath under water.
package net.minecraft.world.entity;

import com.google.gson.JsonElement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.random.WeightedRandom;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import org.jetbrains.annotations.Nullable;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private float lastHurt;
    public int invulnerableTime;
    public int hurtTime;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Entity lastHurtMob;
    private int lastHurtMobTimestamp;
    public boolean swinging;
    public int swingTime;
    public float attackAnim;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    private int airSupply = 300;

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
    }

    /**
     * Only five attributes here. Minecraft's list also has max absorption, step height, scale,
     * gravity, oxygen bonus and more.
     */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /**
     * Only Health is read back. Minecraft also saves and restores attributes, active effects and
     * absorption.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        AttributeInstance maxHealth = getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            tag.putDouble("MaxHealthBase", maxHealth.getBaseValue());
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) {
            health = tag.getFloat("Health");
        }
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (isUnderWater()) {
            if (!hasEffect(MobEffects.WATER_BREATHING) && !(this instanceof Player player && player.getAbilities().invulnerable)) {
                // Air always drops by one here. Minecraft may skip the drop by chance when the
                // oxygen bonus attribute is above zero.
                setAirSupply(getAirSupply() - 1);
                if (getAirSupply() == -20) {
                    setAirSupply(0);
                    hurt(damageSources().drown(), 2.0F);
                }
            }
        } else if (getAirSupply() < getMaxAirSupply()) {
            setAirSupply(Math.min(getAirSupply() + 4, getMaxAirSupply()));
        }
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) {
            lastHurtByMob = null;
        }
        yBodyRotO = yBodyRot;
        aiStep();
        // Effects tick after aiStep here. Minecraft ticks them in baseTick, before the AI step.
        tickEffects();
        // A swing lasts a fixed 6 ticks here. Minecraft stretches or shortens it with haste and
        // mining fatigue.
        if (swinging && ++swingTime >= 6) {
            swinging = false;
            swingTime = 0;
        }
        attackAnim = swinging ? swingTime / 6.0F : 0.0F;
    }

    public void aiStep() {
        if (!level().isClientSide()) {
            serverAiStep();
        }
        travel();
    }

    protected void serverAiStep() {
    }

    /**
     * Uses fixed 0.08 gravity and 0.6 horizontal drag in the air and on the ground, with no fluid
     * or input handling. Minecraft reads gravity from an attribute and scales drag by block
     * friction.
     */
    protected void travel() {
        Vec3 d = getDeltaMovement();
        if (!onGround()) {
            d = new Vec3(d.x, Math.max(-3.0, d.y - 0.08), d.z);
        }
        move(MoverType.SELF, d);
        setDeltaMovement(d.x * 0.6, onGround() ? 0 : d.y * 0.98, d.z * 0.6);
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (getHealth() > 0.0F) {
            setHealth(getHealth() + amount);
        }
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // No shield blocking, attacker knockback or NeoForge incoming-damage event happens here,
        // unlike Minecraft's hurt.
        if (level().isClientSide() || isInvulnerableTo(source) || isDeadOrDying()) {
            return false;
        }
        float damage = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            damage = amount - lastHurt;
        } else {
            invulnerableTime = 20;
            hurtTime = 10;
        }
        lastHurt = amount;
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
        }
        actuallyHurt(source, damage);
        if (isDeadOrDying()) {
            SoundEvent death = getDeathSound();
            if (death != null) {
                playSound(death, 1.0F, 1.0F);
            }
            die(source);
        } else {
            SoundEvent hurt = getHurtSound(source);
            if (hurt != null) {
                playSound(hurt, 1.0F, 1.0F);
            }
        }
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        // Armor and resistance apply to every source here, and absorption and protection
        // enchantments are skipped. Minecraft skips armor for damage types tagged to bypass it,
        // such as drowning.
        double armor = getAttributeValue(Attributes.ARMOR);
        double toughness = getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        double reduction = Math.min(20.0, Math.max(armor / 5.0, armor - amount / (2.0 + toughness / 4.0))) / 25.0;
        float damage = (float) (amount * (1.0 - reduction));
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance != null) {
            damage = damage * Math.max(0, 5 - (resistance.getAmplifier() + 1)) / 5.0F;
        }
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, damage));
        float dealt = pre.getNewDamage();
        if (dealt > 0.0F) {
            setHealth(getHealth() - dealt);
        }
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, damage, dealt));
    }

    public void die(DamageSource source) {
        if (dead || NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        // Removal happens at once here, with no experience or equipment drops. Minecraft first
        // plays a 20-tick death animation.
        dead = true;
        if (level() instanceof ServerLevel server) {
            dropFromLootTable(server);
        }
        remove(RemovalReason.KILLED);
    }

    /** Rolls the type's loot table, data/<namespace>/loot_table/entities/<path>.json: each roll of a pool drops one of its item entries. */
    protected void dropFromLootTable(ServerLevel level) {
        ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(getType());
        JsonElement table = level.getServer().getData("loot_table").get(type.withPath("entities/" + type.getPath()));
        if (table == null) {
            return;
        }
        for (JsonElement pool : table.getAsJsonObject().getAsJsonArray("pools")) {
            // Only integer rolls and item names are read. Conditions, functions, bonus rolls and
            // stack counts from Minecraft's loot format are ignored.
            for (int roll = pool.getAsJsonObject().get("rolls").getAsInt(); roll > 0; roll--) {
                JsonElement entry = WeightedRandom.getRandomItem(random, pool.getAsJsonObject().getAsJsonArray("entries").asList());
                ItemEntity drop = new ItemEntity(level, getX(), getY(), getZ(),
                        new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.getAsJsonObject().get("name").getAsString()))));
                drop.setPickUpDelay(10);
                level.addFreshEntity(drop);
            }
        }
    }

    @Nullable
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GENERIC_HURT;
    }

    @Nullable
    protected SoundEvent getDeathSound() {
        return SoundEvents.GENERIC_DEATH;
    }

    @Override
    public void remove(RemovalReason reason) {
        // Hooks fire for any reason here. Minecraft calls onMobRemoved only for KILLED and
        // DISCARDED.
        if (!isRemoved()) {
            List.copyOf(activeEffects.values()).forEach(e -> e.getEffect().value().onMobRemoved(this, e.getAmplifier(), reason));
        }
        super.remove(reason);
    }

    public boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    public boolean addEffect(MobEffectInstance instance, @Nullable Entity source) {
        MobEffectInstance existing = activeEffects.get(instance.getEffect());
        MobEffect effect = instance.getEffect().value();
        if (existing == null) {
            activeEffects.put(instance.getEffect(), instance);
            effect.addAttributeModifiers(this, instance.getAmplifier());
            effect.onEffectAdded(this, instance.getAmplifier());
            effect.onEffectStarted(this, instance.getAmplifier());
            return true;
        }
        // A stronger effect replaces the instance here. Minecraft merges it into the existing one
        // through update and posts NeoForge's effect events.
        if (existing.getAmplifier() < instance.getAmplifier()) {
            activeEffects.put(instance.getEffect(), instance);
            effect.addAttributeModifiers(this, instance.getAmplifier());
            return true;
        }
        return existing.update(instance);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean removeAllEffects() {
        boolean removed = false;
        for (Holder<MobEffect> effect : List.copyOf(activeEffects.keySet())) {
            removed |= removeEffect(effect);
        }
        return removed;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) {
            removed.getEffect().value().removeAttributeModifiers(this);
        }
        return removed != null;
    }

    protected void tickEffects() {
        for (MobEffectInstance instance : List.copyOf(activeEffects.values())) {
            if (activeEffects.get(instance.getEffect()) == instance && !instance.tick(this)) {
                removeEffect(instance.getEffect());
            }
        }
    }

    @Nullable
    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    @Nullable
    public Entity getLastHurtMob() {
        return lastHurtMob;
    }

    public int getLastHurtMobTimestamp() {
        return lastHurtMobTimestamp;
    }

    public void setLastHurtMob(Entity mob) {
        if (mob instanceof LivingEntity) {
            lastHurtMob = mob;
        }
        lastHurtMobTimestamp = tickCount;
    }

    public boolean doHurtTarget(Entity target) {
        setLastHurtMob(target);
        return false;
    }

    public boolean canBeSeenAsEnemy() {
        return isAlive() && !isSpectator();
    }

    public boolean canAttack(LivingEntity target) {
        return target != this && target.canBeSeenAsEnemy();
    }

    public boolean hasLineOfSight(Entity other) {
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        double distance = from.distanceTo(to);
        if (distance > 128.0 || other.level() != level()) {
            return false;
        }
        // Samples the line every 0.25 blocks against each block's collision shape, where Minecraft
        // ray-traces the shapes.
        for (double t = 0.25; t < distance; t += 0.25) {
            Vec3 p = from.lerp(to, t / distance);
            BlockPos pos = BlockPos.containing(p);
            if (!level().getBlockState(pos).getCollisionShape(level(), pos).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void swing(InteractionHand hand) {
        swinging = true;
        swingTime = 0;
    }

    public void knockback(double strength, double dx, double dz) {
        // No NeoForge knockback event here, and no random direction when dx and dz are near zero,
        // unlike Minecraft.
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength > 0) {
            Vec3 push = new Vec3(dx, 0, dz).normalize().scale(strength);
            Vec3 d = getDeltaMovement();
            setDeltaMovement(d.x / 2 - push.x, onGround() ? Math.min(0.4, d.y / 2 + strength) : d.y, d.z / 2 - push.z);
        }
    }

    public boolean isBaby() {
        return false;
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
}
