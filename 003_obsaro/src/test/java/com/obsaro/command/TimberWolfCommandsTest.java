/*
 * Drives the /tw command tree and the items that share its effects through a running server. It
 * checks the reply of each subcommand, the operator-only rabid summon and the advancements tied to
 * commands. It also covers freeing wolves with shears or by command, the howl rally and its
 * cooldown, and threat warnings. The last test recalls wolves across dimensions, checks the
 * whistle cooldown and has a boxed-in wolf get back to its owner. Replies are read back as the
 * chat lines the player receives.
 */
package com.obsaro.command;

import static com.obsaro.Pack.advanced;
import static com.obsaro.Pack.click;
import static com.obsaro.Pack.run;
import static com.obsaro.Pack.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsaro.Pack;
import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.entity.WolfCommand;
import com.obsaro.init.ModItems;
import com.obsaro.util.RabiesHelper;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class TimberWolfCommandsTest {

	@Test
	void twRunsEachSubcommandAndRabidNeedsPermissionLevelTwo() {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		Pack.tamed(owner, 3.5, 0.5);
		// Each pair is a subcommand and the last line it must produce with one tamed wolf. Scout's
		// line assumes that no monster is near.
		String[][] replies = {
			{"follow", "1 wolves now: Follow & Protect"}, {"stay", "1 wolves now: Stay"}, {"wander", "1 wolves now: Wander"},
			{"hunt", "1 wolves now: Hunt"}, {"guard", "1 wolves now: Guard"}, {"assist", "1 wolves now: Assist"},
			{"come", "Recalled 1 wolves"}, {"scout", "Your wolves see no threats"}, {"howl", "1 wolves howl"}};
		for (String[] reply : replies) {
			List<String> said = run(owner, "/tw " + reply[0]);
			// Only the last line is compared, because a subcommand can send more than one; howl
			// sends two in the rally test below.
			assertEquals(reply[1], said.get(said.size() - 1));
		}
		List<String> list = run(owner, "/tw list");
		assertEquals("Your pack (1):", list.get(0));
		// \\d accepts any single-digit distance, since the wolf's place depends on where the come
		// command left it.
		assertTrue(list.get(1).matches("Timber Wolf - Follow & Protect, \\d blocks away, bond 0"));
		assertEquals(List.of("Released 1 wolves"), run(owner, "/tw release"));
		assertEquals(List.of("You have no timber wolves"), run(owner, "/tw list"));

		// Without operator rights the rabid branch is not available, so Brigadier reports an
		// unknown command. After op the same input summons the wolf.
		assertEquals(List.of("Unknown or incomplete command at 'rabid'"), run(owner, "/tw rabid"));
		Pack.game.server.getPlayerList().op(owner);
		assertEquals(List.of("Summoned a rabid wolf at 0 64 0"), run(owner, "/tw rabid"));
		// The summoned wolf must be a rabies carrier within 4 blocks of the player's bounding box.
		assertEquals(1, owner.level().getEntitiesOfClass(ObsaRoEntity.class, owner.getBoundingBox().inflate(4), RabiesHelper::isCarrier).size());
	}

	@Test
	void advancementsAreGrantedWhenCommandsAreGiven() {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		ObsaRoEntity wolf = Pack.tamed(owner, 3.5, 0.5);
		// A sneaking empty-hand click cycles the command, and the first click lands on Follow &
		// Protect, which grants good_boy.
		click(owner, wolf, ItemStack.EMPTY, true);
		assertTrue(advanced(owner, "good_boy"));
		// Three more clicks step through guard, stay and hunt, the order checked in
		// ObsaRoEntityTest, and reaching hunt grants pack_hunter.
		for (int i = 0; i < 3; i++) {
			click(owner, wolf, ItemStack.EMPTY, true);
		}
		assertEquals(WolfCommand.HUNT, wolf.getWolfCommand());
		assertTrue(advanced(owner, "pack_hunter"));

		// A second player earns the same two advancements through /tw alone, without clicking.
		ServerPlayer other = Pack.game.addPlayer("Other");
		Pack.tamed(other, 5.5, 0.5);
		run(other, "/tw follow");
		run(other, "/tw hunt");
		assertTrue(advanced(other, "good_boy") && advanced(other, "pack_hunter"));
	}

	@Test
	void shearsAndTwReleaseFreeTheWolves() {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		ObsaRoEntity rex = Pack.tamed(owner, 2.5, 0.5);
		ObsaRoEntity other = Pack.tamed(owner, -2.5, 0.5);
		rex.setCustomName(Component.literal("Rex"));
		// Giving the other wolf a bed lets the release check show that the bed is cleared too.
		other.setBedPos(new BlockPos(9, 64, 9));
		// Shears free one wolf and drop its custom name, so /tw release afterwards finds only the
		// one wolf still tame.
		click(owner, rex, new ItemStack(Items.SHEARS), false);
		assertEquals(List.of("Rex is free again"), Pack.told(owner));
		assertFalse(rex.isTame() || rex.getName().getString().equals("Rex"));
		assertEquals(List.of("Released 1 wolves"), run(owner, "/tw release"));
		assertFalse(other.isTame() || other.getBedPos().isPresent());
		// Release clears the owner UUID as well as the tame flag.
		assertEquals(null, other.getOwnerUUID());
	}

	@Test
	void howlRalliesThePackUntilTheCooldown() {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		List<ObsaRoEntity> wolves = List.of(Pack.tamed(owner, 2.5, 0.5), Pack.tamed(owner, -2.5, 0.5), Pack.tamed(owner, 0.5, 2.5));
		// With three wolves in reach the rally line comes before the usual count line. The player
		// gets speed, absorption and strength, and every wolf gets speed.
		assertEquals(List.of("Pack rally! 3 wolves howl with you", "3 wolves howl"), run(owner, "/tw howl"));
		assertTrue(owner.hasEffect(MobEffects.MOVEMENT_SPEED) && owner.hasEffect(MobEffects.ABSORPTION) && owner.hasEffect(MobEffects.DAMAGE_BOOST));
		assertTrue(wolves.stream().allMatch(w -> w.hasEffect(MobEffects.MOVEMENT_SPEED)));
		assertTrue(owner.level().playedSounds.contains(SoundEvents.WOLF_HOWL));
		assertTrue(advanced(owner, "pack_leader"));
		// A second howl straight away finds every wolf still on cooldown.
		assertEquals(List.of("No wolf is ready to howl"), run(owner, "/tw howl"));
	}

	@Test
	void wolvesWarnOfMonstersOnTheirOwnAndWhenSentScouting() {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		Pack.game.server.getPlayerList().op(owner);
		// In creative mode the zombie does not target the owner, so any fighting comes from the
		// wolf.
		run(owner, "/gamemode creative");
		Pack.tamed(owner, 2.5, 0.5);
		Zombie zombie = Pack.zombie(owner.serverLevel(), 14.5, 0.5);
		// Amplifier 4 resistance, with -1 for no end, keeps the zombie from being killed, so it
		// stays a threat for both checks.
		zombie.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, -1, 4, false, true));
		run(owner, "/tw guard");
		// Scout gives each threat's distance from the player. The zombie at x 14.5 against the
		// player at 0.5 is 14 blocks.
		assertEquals(List.of("Timber Wolf spots Zombie, 14 blocks from you", "Your wolves spotted 1 threats"),
				run(owner, "/tw scout"));
		// Without being sent, the guarding wolf must warn on its own within 201 ticks, together
		// with a growl.
		assertTrue(until(201, () -> !owner.received.isEmpty()));
		assertTrue(Pack.told(owner).get(0).startsWith("Timber Wolf senses Zombie"));
		assertTrue(owner.level().playedSounds.contains(SoundEvents.WOLF_GROWL));
	}

	@Test
	void comeAndTheWhistleRecallAcrossDimensionsAndStuckWolvesTeleport() {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		ServerLevel nether = Pack.game.server.getLevel(Level.NETHER);
		// The nether wolf is tamed only after it is spawned, so come has to reach it across
		// dimensions.
		ObsaRoEntity away = Pack.wolf(nether, 80.5, 0.5);
		away.tame(owner);
		ObsaRoEntity near = Pack.tamed(owner, 60.5, 0.5);
		// Come moves both wolves into the player's level within 4 blocks and resets the far one to
		// follow, which grants recall.
		assertEquals(List.of("Recalled 2 wolves"), run(owner, "/tw come"));
		assertEquals(owner.level(), away.level());
		assertTrue(away.distanceTo(owner) < 4 && near.distanceTo(owner) < 4);
		assertEquals(WolfCommand.FOLLOW_PROTECT, away.getWolfCommand());
		assertTrue(advanced(owner, "recall"));

		// The wolf is put 40 blocks off again, and the whistle recalls it and then goes on
		// cooldown.
		away.moveTo(40.5, 64, 0.5);
		ItemStack whistle = new ItemStack(ModItems.WOLF_WHISTLE.get());
		owner.setItemSlot(EquipmentSlot.MAINHAND, whistle);
		whistle.use(owner.level(), owner, InteractionHand.MAIN_HAND);
		assertEquals(List.of("Recalled 2 wolves"), Pack.told(owner));
		assertTrue(away.distanceTo(owner) < 4 && owner.getCooldowns().isOnCooldown(whistle.getItem()));
		away.moveTo(40.5, 64, 0.5);
		// While the whistle cools down, a second use sends no message and leaves the wolf where it
		// was.
		whistle.use(owner.level(), owner, InteractionHand.MAIN_HAND);
		assertEquals(List.of(), Pack.told(owner));
		assertTrue(away.distanceTo(owner) > 30);

		run(owner, "/tw wander");
		near.moveTo(300.5, 64, 300.5);
		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				// The loop condition skips the centre column, so the wolf stands in a one-block
				// pit walled two blocks high on all eight sides.
				for (int y = 64; y <= 65 && (dx != 0 || dz != 0); y++) {
					owner.level().setBlock(new BlockPos(300 + dx, y, 300 + dz), Blocks.STONE.defaultBlockState(), 3);
				}
			}
		}
		// The walled-in wolf cannot walk out, yet it must end up within 6 blocks of the owner
		// inside 400 ticks.
		assertTrue(until(400, () -> near.distanceTo(owner) < 6));
	}
}
