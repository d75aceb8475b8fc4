/*
 * Finds every tame pack wolf a player owns across all server levels, sorted nearest first, and
 * applies group actions to that list: setting one command, howling, or releasing them to the wild.
 * Each action runs its own getOwnedWolves scan. Each reports a count to the owner's action bar
 * only when that count is non-zero. howlAll passes its count on to the pack rally in
 * ObsaRoPackAbilities.
 */
package com.obsaro.util;

import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.entity.WolfCommand;
import com.obsaro.init.ModEntities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class ObsaRoHelper {
	private ObsaRoHelper() {}

	public static List<ObsaRoEntity> getOwnedWolves(ServerPlayer owner) {
		MinecraftServer server = owner.getServer();
		// Without a server there are no levels to scan, so an empty immutable list is returned.
		if (server == null) {
			return List.of();
		}
		List<ObsaRoEntity> wolves = new ArrayList<>();
		for (ServerLevel level : server.getAllLevels()) {
			// Matching wolves from every level are appended into one shared list, which is then
			// sorted once.
			level.getEntities(ModEntities.PACK_WOLF.get(),
				wolf -> wolf.isTame() && wolf.isOwnedBy(owner), wolves);
		}
		wolves.sort(Comparator.comparingDouble(w -> w.distanceToSqr(owner)));
		return wolves;
	}

	public static int countOwnedWolves(ServerPlayer owner) {
		return getOwnedWolves(owner).size();
	}

	public static int setCommandForAll(ServerPlayer owner, WolfCommand command) {
		int count = 0;
		for (ObsaRoEntity wolf : getOwnedWolves(owner)) {
			// A guarding wolf holds the block it stands on when the command is given.
			if (command == WolfCommand.GUARD) {
				wolf.setGuardPos(wolf.blockPosition());
			}
			wolf.setWolfCommand(command);
			count++;
		}
		if (count > 0) {
			owner.displayClientMessage(
				Component.translatable("command.obsaro.set_all", count, command.displayName()),
				true);
		}
		return count;
	}

	public static int howlAll(ServerPlayer owner) {
		int howling = 0;
		for (ObsaRoEntity wolf : getOwnedWolves(owner)) {
			// Only wolves whose howl actually happens are counted, so the rally tier matches the
			// real number of howls.
			if (wolf.performHowl()) {
				howling++;
			}
		}
		if (howling > 0) {
			ObsaRoPackAbilities.applyPackRally(owner, howling);
		}
		return howling;
	}

	public static void releaseWolf(ObsaRoEntity wolf, ServerPlayer owner) {
		// Wolves that are wild or owned by someone else are ignored without a message.
		if (!wolf.isTame() || !wolf.isOwnedBy(owner)) {
			return;
		}
		owner.displayClientMessage(
			Component.translatable("obsaro.released", wolf.getDisplayName()),
			true);
		wolf.releaseToWild();
	}

	public static int releaseAll(ServerPlayer owner) {
		int count = 0;
		for (ObsaRoEntity wolf : getOwnedWolves(owner)) {
			wolf.releaseToWild();
			count++;
		}
		if (count > 0) {
			owner.displayClientMessage(
				Component.translatable("obsaro.released_all", count),
				true);
		}
		return count;
	}

	public static boolean isNight(Level level) {
		// Day time is reduced into the 24000-tick day, then tested against an inclusive window of
		// 13000 to 23000. For example, 37500 becomes 13500, which counts as night.
		long time = level.getDayTime() % 24000L;
		return time >= 13000L && time <= 23000L;
	}
}
