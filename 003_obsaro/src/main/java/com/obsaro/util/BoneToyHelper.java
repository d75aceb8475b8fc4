/*
 * Places a motionless bone item that a player cannot pick up, as that player's toy, and lets
 * wolves claim it. placeToy spawns the item and writes a toy flag and the thrower's UUID into its
 * persistent data. The query methods read those tags back, and tryClaim stores the first claiming
 * wolf's UUID beside them. Because the tags sit in the entity's persistent data, they stay with
 * that item entity.
 */
package com.obsaro.util;

import com.obsaro.init.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Tracks each player's bone toy; placing a new one discards the owner's toys nearby.
 */
public final class BoneToyHelper {
	/**
	 * Persistent-data keys: the toy flag, the owning player's UUID and the claiming wolf's UUID.
	 */
	public static final String TOY_TAG = "obsaro_bone_toy";
	public static final String OWNER_TAG = "obsaro_owner";
	public static final String CLAIMED_BY_TAG = "obsaro_claimed_by";

	/**
	 * Half-width of the duplicate check, which makes a cube 4 blocks wide centred on the placement
	 * point.
	 */
	private static final double MERGE_RADIUS = 2.0;

	private BoneToyHelper() {}

	public static boolean isBoneToy(ItemEntity entity) {
		return entity.getPersistentData().getBoolean(TOY_TAG);
	}

	public static @Nullable UUID getOwnerUuid(ItemEntity entity) {
		CompoundTag tag = entity.getPersistentData();
		return tag.hasUUID(OWNER_TAG) ? tag.getUUID(OWNER_TAG) : null;
	}

	public static boolean isClaimedBy(ItemEntity entity, UUID wolfUuid) {
		CompoundTag tag = entity.getPersistentData();
		return tag.hasUUID(CLAIMED_BY_TAG) && tag.getUUID(CLAIMED_BY_TAG).equals(wolfUuid);
	}

	/**
	 * The first claim wins. Once a UUID is stored, only that same wolf gets true again, so two
	 * wolves cannot share one toy.
	 */
	public static boolean tryClaim(ItemEntity entity, UUID wolfUuid) {
		CompoundTag tag = entity.getPersistentData();
		if (tag.hasUUID(CLAIMED_BY_TAG)) {
			return tag.getUUID(CLAIMED_BY_TAG).equals(wolfUuid);
		}
		tag.putUUID(CLAIMED_BY_TAG, wolfUuid);
		return true;
	}

	public static void placeToy(Level level, Vec3 pos, @Nullable Entity thrower) {
		// A thrower that is not a player, including null, places nothing, because the toy needs an
		// owner UUID.
		if (!(thrower instanceof Player owner)) {
			return;
		}

		UUID ownerId = owner.getUUID();
		AABB searchBox = new AABB(pos, pos).inflate(MERGE_RADIUS);
		List<ItemEntity> nearby =
			level.getEntitiesOfClass(ItemEntity.class, searchBox, BoneToyHelper::isBoneToy);

		// If this owner already has a toy inside the small box, the call does nothing, so placing
		// again at one spot neither duplicates nor resets the toy.
		for (ItemEntity toy : nearby) {
			if (ownerId.equals(getOwnerUuid(toy))) {
				return;
			}
		}

		// Older toys are removed before the new one spawns, which leaves at most one toy per owner
		// within 64 blocks of them. Toys farther away are not found and remain.
		discardToysForOwner(level, owner, ownerId);

		ItemStack stack = new ItemStack(ModItems.THROWABLE_BONE.get());
		ItemEntity toy =
			new ItemEntity(level, pos.x, pos.y, pos.z, stack);
		toy.setDeltaMovement(Vec3.ZERO);
		// The maximum pickup delay and unlimited lifetime stop the toy from being collected or
		// despawning.
		toy.setPickUpDelay(Integer.MAX_VALUE);
		toy.setUnlimitedLifetime();

		CompoundTag tag = toy.getPersistentData();
		tag.putBoolean(TOY_TAG, true);
		tag.putUUID(OWNER_TAG, ownerId);

		level.addFreshEntity(toy);
	}

	private static void discardToysForOwner(Level level, Player owner, UUID ownerId) {
		AABB worldBox = owner.getBoundingBox().inflate(64.0);
		level.getEntitiesOfClass(ItemEntity.class, worldBox,
				e -> isBoneToy(e) && ownerId.equals(getOwnerUuid(e)))
			.forEach(Entity::discard);
	}
}
