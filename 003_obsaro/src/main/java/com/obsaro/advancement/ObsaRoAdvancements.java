/*
 * Holds the ids of the mod's eight advancements and awards one criterion of one of them to a
 * server player. Each grant wrapper passes its fixed id and criterion name to grant. grant looks
 * the advancement up on the player's server at call time and does nothing when there is no server
 * or the id is not loaded. Callers therefore need no checks of their own.
 */
package com.obsaro.advancement;

import com.obsaro.ObsaRoMod;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class ObsaRoAdvancements {

	private ObsaRoAdvancements() {}

	public static final ResourceLocation GOOD_BOY = ResourceLocation.fromNamespaceAndPath(ObsaRoMod.MOD_ID, "good_boy");
	public static final ResourceLocation PACK_HUNTER = ResourceLocation.fromNamespaceAndPath(ObsaRoMod.MOD_ID, "pack_hunter");
	public static final ResourceLocation RECALL = ResourceLocation.fromNamespaceAndPath(ObsaRoMod.MOD_ID, "recall");
	public static final ResourceLocation GOOD_FETCH = ResourceLocation.fromNamespaceAndPath(ObsaRoMod.MOD_ID, "good_fetch");
	public static final ResourceLocation PACK_LEADER = ResourceLocation.fromNamespaceAndPath(ObsaRoMod.MOD_ID, "pack_leader");
	public static final ResourceLocation BOND_MAX = ResourceLocation.fromNamespaceAndPath(ObsaRoMod.MOD_ID, "bond_max");
	public static final ResourceLocation ARMORED_WOLF = ResourceLocation.fromNamespaceAndPath(ObsaRoMod.MOD_ID, "armored_wolf");
	public static final ResourceLocation FAMILY = ResourceLocation.fromNamespaceAndPath(ObsaRoMod.MOD_ID, "family");

	/** Award the given criterion of an advancement, if the advancement exists on the server. */
	public static void grant(ServerPlayer player, ResourceLocation id, String criterion) {
		// Without a server there is no advancement registry to look the id up in, so the call
		// quietly ends.
		if (player.getServer() == null) {
			return;
		}
		AdvancementHolder holder = player.getServer().getAdvancements().get(id);
		// A null holder means no advancement with this id is loaded, for example when a data pack
		// removed it, and nothing is awarded.
		if (holder != null) {
			player.getAdvancements().award(holder, criterion);
		}
	}

	/**
	 * The criterion string must match a criterion name of that advancement. Good boy and pack
	 * hunter both use "command", but each is awarded against its own advancement id, so they do
	 * not interfere.
	 */
	public static void grantGoodBoy(ServerPlayer player) {
		grant(player, GOOD_BOY, "command");
	}

	public static void grantPackHunter(ServerPlayer player) {
		grant(player, PACK_HUNTER, "command");
	}

	public static void grantRecall(ServerPlayer player) {
		grant(player, RECALL, "recall");
	}

	public static void grantGoodFetch(ServerPlayer player) {
		grant(player, GOOD_FETCH, "fetch");
	}

	public static void grantPackLeader(ServerPlayer player) {
		grant(player, PACK_LEADER, "howl");
	}

	public static void grantBondMax(ServerPlayer player) {
		grant(player, BOND_MAX, "bond");
	}

	public static void grantArmoredWolf(ServerPlayer player) {
		grant(player, ARMORED_WOLF, "armor");
	}

	public static void grantFamily(ServerPlayer player) {
		grant(player, FAMILY, "breed");
	}
}
