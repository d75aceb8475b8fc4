package com.alvizo.createsubmarine.submarine.system;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.config.SubmarineConfig;
import com.alvizo.createsubmarine.submarine.network.CameraShakePayload;
import com.alvizo.createsubmarine.submarine.network.ImplosionFxPayload;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3d;

/**
 * Water pressure on players.
 *
 * <ul>
 *   <li>{@code 120} blocks: depth limit without the full copper diving suit.</li>
 *   <li>{@code 280} blocks: depth limit with the full suit.</li>
 *   <li>{@link #LETHAL_MARGIN} blocks past the limit: instant death.</li>
 * </ul>
 * <p>Between the limit and the lethal margin the player is slowed and takes
 * periodic damage that grows with the overshoot. Runs every 5th tick.
 */
public class DiverPressure {

    /**
     * With this margin the lethal depth is 180 blocks without the suit and 340 with it.
     */
    private static final int LETHAL_MARGIN = 60;

    private static final ResourceKey<DamageType> PRESSURE =
        ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("create_submarine", "pressure"));
    private static final ResourceKey<DamageType> CRUSHED =
        ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("create_submarine", "crushed"));

    /** Create's copper diving helmet, resolved by id on first use. */
    private static Item HELMET_COPPER;
    /** Create's copper diving boots, resolved together with the helmet. */
    private static Item BOOTS_COPPER;

    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Pressure runs on every 5th tick, so any damage period below must also be a multiple of
        // 5.
        if (player.tickCount % 5 != 0) return;

        if (player.isSpectator()) return;

        // Out of water the depth is 0, but think() still runs so the strain flag clears when the
        // player surfaces.
        double depth = player.isInWater() ? depthOf(player) : 0.0;
        boolean protectedSuit = wearsCopperSuit(player);
        int limit = protectedSuit ? 280 : 120;
        // Strain starts at 90% of the limit: 108 blocks without the suit, 252 with it.
        think(player, depth >= limit * 0.9);

        if (depth <= 0) return;

        if (protectedSuit) {
            PacketDistributor.sendToPlayer(player, new ImplosionFxPayload(9, (float) depth, limit));
        }

        // The suit effect above is still sent in creative mode or with the config off; only the
        // slowness and damage below are skipped.
        if (player.isCreative() || !SubmarineConfig.diverPressure()) return;

        double over = depth - limit;
        if (over < 0) return;
        PacketDistributor.sendToPlayer(player, new ImplosionFxPayload(7, 1.0f, 15));
        // The 20-tick slowness is renewed every 5 ticks, so it stays on while the player is 10 or
        // more blocks over.
        if (over >= 10.0) {
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                20, 0, true, false, true));
        }

        if (over >= LETHAL_MARGIN) {
            // Float.MAX_VALUE kills outright, whatever armour or health the player has.
            player.hurt(source(player, CRUSHED), Float.MAX_VALUE);
            return;
        }

        // Damage interval shrinks from 20 to 10 ticks, kept a multiple of 5.
        int period = (int) Mth.lerp(
            over / LETHAL_MARGIN, 20.0, 10.0) / 5 * 5;
        if (player.tickCount % period != 0) return;

        // Damage grows linearly with the overshoot: 0.5 at the limit, 1.5 at 12 blocks over.
        player.hurt(source(player, PRESSURE), 0.5F + (float) over / 12.0F);
        PacketDistributor.sendToPlayer(player, new CameraShakePayload(
            1.5F + (float) over / 20.0F, 8));
    }

    /** Depth of the player's eyes below the liquid surface, scaled by the
     *  liquid's density; 0 when there is no surface above. */
    private static double depthOf(ServerPlayer player) {
        Vector3d eye = new Vector3d(player.getX(), player.getEyeY(), player.getZ());
        SubmarinePressureSystem.LiquidColumn col =
            SubmarinePressureSystem.measureColumn(player.level(), eye);
        if (col.surfaceY() == Integer.MIN_VALUE) return 0;
        // surfaceY + 1 is the top of the surface block. With the surface at 62, eyes at 50.4 and
        // density 1, the depth is 12.6.
        return Math.max(0, (col.surfaceY() + 1 - player.getEyeY()) * col.density());
    }

    /** Sends a random diver thought when the player first gets close to the
     *  limit, at most once per 6600 ticks. */
    private static void think(ServerPlayer player, boolean strained) {
        CompoundTag tag = player.getPersistentData();
        // Only a change of the stored flag does anything, so the thought fires once per descent
        // past the threshold.
        if (tag.getBoolean("PressureDeep") == strained) return;
        tag.putBoolean("PressureDeep", strained);
        long now = player.level().getGameTime();
        if (!strained) return;
        // The thought has its own 6600-tick cooldown, stored with the player's data.
        if (!tag.contains("PressureThought")
            || now - tag.getLong("PressureThought") >= 6600) {
            tag.putLong("PressureThought", now);
            PacketDistributor.sendToPlayer(player, new ImplosionFxPayload(8,
                    0f, player.getRandom().nextInt(6)));
        }
    }

    private static boolean wearsCopperSuit(ServerPlayer player) {
        // Both items are looked up on first use and then cached; only the helmet is tested for
        // null.
        if (HELMET_COPPER == null) {
            HELMET_COPPER = BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("create", "copper_diving_helmet"));
            BOOTS_COPPER = BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("create", "copper_diving_boots"));
        }
        // All four pieces are required; any missing piece means the 120-block limit.
        return player.getItemBySlot(EquipmentSlot.HEAD).is(HELMET_COPPER)
            && player.getItemBySlot(EquipmentSlot.CHEST).is(CreateSubmarine.DIVING_CHESTPLATE.get())
            && player.getItemBySlot(EquipmentSlot.LEGS).is(CreateSubmarine.DIVING_LEGGINGS.get())
            && player.getItemBySlot(EquipmentSlot.FEET).is(BOOTS_COPPER);
    }

    private static DamageSource source(ServerPlayer player, ResourceKey<DamageType> key) {
        return new DamageSource(player.level().registryAccess()
            .registryOrThrow(Registries.DAMAGE_TYPE)
            .getHolderOrThrow(key));
    }
}
