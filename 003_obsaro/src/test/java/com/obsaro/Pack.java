/*
 * Shared helpers for the mod's tests. owner restarts the game, discards every entity but the main
 * player, sets the time, resets each config value to its default and adds a freshly named player.
 * The helpers after it all use the game that owner stored, so owner must run first. told and
 * advanced split a player's received messages: advancement announcements go into a set, and all
 * other messages are returned as text.
 */
package com.obsaro;

import com.obsaro.config.ObsaRoConfig;
import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.init.ModEntities;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ModConfigSpec;

import standin.Game;

/** The stand-in game cleared for one test: day, default config, and a fresh owner. */
public final class Pack {
	/**
	 * Set by owner; the other helpers read it.
	 */
	public static Game game;
	/**
	 * Holds the text of each advancement announcement seen so far. owner does not clear it.
	 */
	private static final Set<String> ANNOUNCED = new HashSet<>();
	/**
	 * Makes each owner's name unique across tests, so old announcements in ANNOUNCED cannot match
	 * a new player.
	 */
	private static int players;

	private Pack() {}

	public static ServerPlayer owner(double x, double z) {
		game = Game.start();
		for (ServerLevel level : game.server.getAllLevels()) {
			level.getAllEntities().forEach(e -> {
				if (e != game.player) {
					e.remove(Entity.RemovalReason.DISCARDED);
				}
			});
		}
		time(1000);
		// Moves the main player far from the test area.
		game.player.moveTo(-500, 64, -500);
		try {
			// Only public fields are visited, and each config value is read as a static field with
			// a null target.
			for (var field : ObsaRoConfig.class.getFields()) {
				if (field.get(null) instanceof ModConfigSpec.ConfigValue<?> value) {
					restore(value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		ServerPlayer owner = game.addPlayer("Owner" + ++players);
		owner.moveTo(x, 64, z);
		return owner;
	}

	/**
	 * The type parameter binds the wildcard, so set accepts the value's own default.
	 */
	private static <T> void restore(ModConfigSpec.ConfigValue<T> value) {
		value.set(value.getDefault());
	}

	/** The operator player sets the time of day with /time set. */
	public static void time(int dayTime) {
		game.run("/time set " + dayTime);
	}

	public static ObsaRoEntity wolf(ServerLevel level, double x, double z) {
		ObsaRoEntity wolf = ModEntities.PACK_WOLF.get().create(level);
		// Mobs stand at y 64 in the overworld and at y 32 in any other level.
		wolf.moveTo(x, level == game.server.overworld() ? 64 : 32, z, 0, 0);
		level.addFreshEntity(wolf);
		return wolf;
	}

	public static Zombie zombie(ServerLevel level, double x, double z) {
		Zombie zombie = EntityType.ZOMBIE.create(level);
		zombie.moveTo(x, 64, z, 0, 0);
		level.addFreshEntity(zombie);
		return zombie;
	}

	public static ObsaRoEntity tamed(ServerPlayer owner, double x, double z) {
		ObsaRoEntity wolf = wolf(owner.serverLevel(), x, z);
		wolf.tame(owner);
		return wolf;
	}

	/** Right-clicks the entity holding the stack (sneaking if asked), as the player does. */
	public static InteractionResult click(Player player, Entity target, ItemStack held, boolean sneak) {
		player.setItemSlot(EquipmentSlot.MAINHAND, held);
		player.setShiftKeyDown(sneak);
		return player.interactOn(target, InteractionHand.MAIN_HAND);
	}

	/** What the player was told since the last call, but for the advancements announced in chat: see advanced. */
	public static List<String> told(ServerPlayer player) {
		// heard strips announcements first, then clearing received means each message is returned
		// once.
		List<String> said = heard(player).stream().map(Component::getString).toList();
		player.received.clear();
		return said;
	}

	private static List<Component> heard(ServerPlayer player) {
		// Announcements are recognised by their translation key and their text is recorded before
		// they are removed.
		player.received.removeIf(m -> {
			boolean announced = m instanceof MutableComponent c && "chat.type.advancement.task".equals(c.getKey());
			if (announced) ANNOUNCED.add(m.getString());
			return announced;
		});
		return player.received;
	}

	public static List<String> run(ServerPlayer player, String command) {
		game.server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
		return told(player);
	}

	/** Ticks the game until the condition holds, at most the given ticks. */
	public static boolean until(int ticks, BooleanSupplier done) {
		// The condition is checked before each tick, so no tick runs when it already holds. The
		// result is the condition checked once more at the end.
		for (int i = 0; i < ticks && !done.getAsBoolean(); i++) {
			game.tick(1);
		}
		return done.getAsBoolean();
	}

	/** Whether the player was told, in chat, that this player made the advancement. */
	public static boolean advanced(ServerPlayer player, String id) {
		// Moves any pending announcements into ANNOUNCED before the lookup.
		heard(player);
		String title = Language.getInstance().getOrDefault("advancement." + ObsaRoMod.MOD_ID + "." + id);
		// Matches the announcement's English text, built from the player's name and the translated
		// title.
		return ANNOUNCED.contains(player.getName().getString() + " has made the advancement [" + title + "]");
	}
}
