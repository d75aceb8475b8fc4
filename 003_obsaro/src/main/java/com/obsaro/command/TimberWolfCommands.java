/*
 * Registers the /tw command tree and turns each subcommand into an action on the executing
 * player's owned wolves. Every subcommand except rabid needs a player as its source and otherwise
 * fails with a player-only message. The helpers return how many wolves acted; that count becomes
 * the command result and, for come, follow and hunt, decides whether an advancement is granted.
 * rabid needs permission level 2 and works from any source, spawning a rabid wolf at the source's
 * position.
 */
package com.obsaro.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.obsaro.ObsaRoMod;
import com.obsaro.advancement.ObsaRoAdvancements;
import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.entity.WolfCommand;
import com.obsaro.init.ModEntities;
import com.obsaro.util.ObsaRoHelper;
import com.obsaro.util.ObsaRoPackAbilities;
import com.obsaro.util.RabiesHelper;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = ObsaRoMod.MOD_ID)
public final class TimberWolfCommands {

	private TimberWolfCommands() {}

	@SubscribeEvent
	public static void register(RegisterCommandsEvent event) {
		CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

		// The root literal has no executes, so /tw on its own is incomplete and only its
		// subcommands run. follow, stay, wander, hunt, guard and assist all go through setCommand,
		// each with a different WolfCommand value.
		LiteralArgumentBuilder<CommandSourceStack> tw = Commands.literal("tw")
				.then(Commands.literal("come")
						.executes(ctx -> recall(ctx.getSource())))
				.then(Commands.literal("follow")
						.executes(ctx -> setCommand(ctx.getSource(), WolfCommand.FOLLOW_PROTECT)))
				.then(Commands.literal("stay")
						.executes(ctx -> setCommand(ctx.getSource(), WolfCommand.STAY)))
				.then(Commands.literal("wander")
						.executes(ctx -> setCommand(ctx.getSource(), WolfCommand.WANDER)))
				.then(Commands.literal("hunt")
						.executes(ctx -> setCommand(ctx.getSource(), WolfCommand.HUNT)))
				.then(Commands.literal("guard")
						.executes(ctx -> setCommand(ctx.getSource(), WolfCommand.GUARD)))
				.then(Commands.literal("assist")
						.executes(ctx -> setCommand(ctx.getSource(), WolfCommand.ASSIST)))
				.then(Commands.literal("howl")
						.executes(ctx -> howl(ctx.getSource())))
				.then(Commands.literal("list")
						.executes(ctx -> list(ctx.getSource())))
				.then(Commands.literal("scout")
						.executes(ctx -> scout(ctx.getSource())))
				.then(Commands.literal("release")
						.executes(ctx -> release(ctx.getSource())))
				.then(Commands.literal("rabid")
						.requires(source -> source.hasPermission(2))
						.executes(ctx -> summonRabid(ctx.getSource())));

		dispatcher.register(tw);
	}

	private static int recall(CommandSourceStack source) {
		if (source.getEntity() instanceof ServerPlayer player) {
			int recalled = ObsaRoEntity.recallAllForOwner(player);
			// The recall advancement is granted only when at least one wolf came back.
			if (recalled > 0) {
				player.displayClientMessage(Component.translatable("command.obsaro.recall", recalled), true);
				ObsaRoAdvancements.grantRecall(player);
				return recalled;
			} else {
				player.displayClientMessage(Component.translatable("command.obsaro.recall_none"), true);
				return 0;
			}
		}
		source.sendFailure(Component.translatable("command.obsaro.recall_player_only"));
		return 0;
	}

	private static int setCommand(CommandSourceStack source, WolfCommand command) {
		if (source.getEntity() instanceof ServerPlayer player) {
			// Only a non-zero count leads to an advancement: follow grants good boy and hunt
			// grants pack hunter, while the other modes grant none. A zero count reuses the
			// recall_none message.
			int count = ObsaRoHelper.setCommandForAll(player, command);
			if (count == 0) {
				player.displayClientMessage(Component.translatable("command.obsaro.recall_none"), true);
				return 0;
			}
			if (command == WolfCommand.FOLLOW_PROTECT) {
				ObsaRoAdvancements.grantGoodBoy(player);
			} else if (command == WolfCommand.HUNT) {
				ObsaRoAdvancements.grantPackHunter(player);
			}
			return count;
		}
		source.sendFailure(Component.translatable("command.obsaro.recall_player_only"));
		return 0;
	}

	private static int howl(CommandSourceStack source) {
		if (source.getEntity() instanceof ServerPlayer player) {
			int count = ObsaRoHelper.howlAll(player);
			if (count > 0) {
				player.displayClientMessage(Component.translatable("command.obsaro.howl", count), true);
				return count;
			} else {
				player.displayClientMessage(Component.translatable("command.obsaro.howl_none"), true);
				return 0;
			}
		}
		source.sendFailure(Component.translatable("command.obsaro.recall_player_only"));
		return 0;
	}

	private static int list(CommandSourceStack source) {
		if (source.getEntity() instanceof ServerPlayer player) {
			List<ObsaRoEntity> wolves = ObsaRoHelper.getOwnedWolves(player);
			if (wolves.isEmpty()) {
				player.displayClientMessage(Component.translatable("command.obsaro.recall_none"), true);
				return 0;
			}
			// The header and entries go to chat rather than the action bar, so every line stays
			// visible.
			player.displayClientMessage(Component.translatable("command.obsaro.list_header", wolves.size()), false);
			for (ObsaRoEntity wolf : wolves) {
				// The distance is truncated toward zero. A squared distance of 50 is about 7.07
				// and is shown as 7.
				int dist = (int) Math.sqrt(wolf.distanceToSqr(player));
				player.displayClientMessage(
						Component.translatable("command.obsaro.list_entry",
								wolf.getDisplayName(),
								wolf.getWolfCommand().displayName(),
								dist,
								wolf.getBondLevel()),
						false);
			}
			return wolves.size();
		}
		source.sendFailure(Component.translatable("command.obsaro.recall_player_only"));
		return 0;
	}

	private static int scout(CommandSourceStack source) {
		if (source.getEntity() instanceof ServerPlayer player) {
			// The result is the number of pings reported by the helper. Zero shows the none
			// message and returns 0.
			int pings = ObsaRoPackAbilities.scoutForOwner(player);
			if (pings > 0) {
				player.displayClientMessage(Component.translatable("obsaro.scout_done", pings), true);
				return pings;
			} else {
				player.displayClientMessage(Component.translatable("obsaro.scout_none"), true);
				return 0;
			}
		}
		source.sendFailure(Component.translatable("command.obsaro.recall_player_only"));
		return 0;
	}

	private static int release(CommandSourceStack source) {
		if (source.getEntity() instanceof ServerPlayer player) {
			int count = ObsaRoHelper.releaseAll(player);
			// Only the zero case shows a message here. A non-zero count is returned with no
			// feedback from this method.
			if (count == 0) {
				player.displayClientMessage(Component.translatable("command.obsaro.recall_none"), true);
			}
			return count;
		}
		source.sendFailure(Component.translatable("command.obsaro.recall_player_only"));
		return 0;
	}

	/**
	 * Admin-only: spawns a ObsaRo at the executor's position and makes it a rabies carrier.
	 */
	private static int summonRabid(CommandSourceStack source) {
		ServerLevel level = source.getLevel();
		// create may return null. In that case a failure is reported before anything is spawned.
		ObsaRoEntity wolf = ModEntities.PACK_WOLF.get().create(level);
		if (wolf == null) {
			source.sendFailure(Component.translatable("command.obsaro.rabid_failed"));
			return 0;
		}
		Vec3 pos = source.getPosition();
		// A source with no entity, such as the server console, gives the wolf a yaw of 0.
		float yaw = source.getEntity() != null ? source.getEntity().getYRot() : 0f;
		wolf.moveTo(pos.x, pos.y, pos.z, yaw, 0f);
		// The wolf is added to the level first and only then turned into a carrier, so
		// forceRabiesCarrier acts on an entity that is already spawned.
		level.addFreshEntity(wolf);
		RabiesHelper.forceRabiesCarrier(wolf);
		// Passing true also broadcasts the message to other operators. The reported coordinates
		// are the wolf's block position after the move.
		source.sendSuccess(
				() -> Component.translatable("command.obsaro.rabid_summoned",
						wolf.getBlockX(), wolf.getBlockY(), wolf.getBlockZ()),
				true);
		return 1;
	}
}
