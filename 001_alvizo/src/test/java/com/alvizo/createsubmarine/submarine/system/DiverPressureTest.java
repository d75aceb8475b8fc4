/*
 * Tests diver pressure past the depth limit: slowness, damage and camera shake beyond it, a full
 * diving suit that raises the limit, a crush at 60 past it, and creative mode or a switched-off
 * config that spare the diver. A static listener collects the damage of every hurt event, cleared
 * before each test, and the config switch is turned back on after each test.
 */
package com.alvizo.createsubmarine.submarine.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.Sea;
import com.alvizo.createsubmarine.submarine.client.ImplosionCinematics;
import com.alvizo.createsubmarine.submarine.config.SubmarineConfig;
import com.alvizo.theabyss.client.CameraShake;
import com.simibubi.create.AllItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DiverPressureTest {

    /**
     * Shared by all tests and filled by the listener, so start() clears it before each one.
     */
    private static final List<Float> HURT = new ArrayList<>();
    private ServerPlayer player;

    @BeforeAll
    static void listen() {
        // Registered once for the class; records the final damage of each hit so tests can check
        // for none or for one exact value.
        NeoForge.EVENT_BUS.addListener(LivingDamageEvent.Post.class, e -> HURT.add(e.getNewDamage()));
    }

    @BeforeEach
    void start() {
        player = Sea.start().player;
        HURT.clear();
    }

    @AfterEach
    void reset() {
        // Turns diver pressure back on so that the last test's switch-off does not reach the other
        // tests.
        SubmarineConfig.DIVER_PRESSURE.set(true);
    }

    @Test
    void aDiverTenBlocksPastTheLimitIsSlowedHurtAndShaken() {
        Sea.dive(132); // eyes 130 blocks under: 10 past the limit of 120
        float shaken = 0;
        // Keeps the largest shake seen, one tick at a time, since the strength changes from tick
        // to tick.
        for (int i = 0; i < 40; i++) {
            Sea.game.tick(1);
            shaken = Math.max(shaken, CameraShake.strength(0));
        }
        assertTrue(player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(player.getHealth() < player.getMaxHealth() && player.isAlive());
        assertTrue(shaken > 1.5f);
        assertTrue(ImplosionCinematics.dread() > 0);
    }

    @Test
    void theFullSuitRaisesTheLimit() {
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(AllItems.COPPER_DIVING_HELMET));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(CreateSubmarine.DIVING_CHESTPLATE.get()));
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(CreateSubmarine.DIVING_LEGGINGS.get()));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(AllItems.COPPER_DIVING_BOOTS));
        // Deep enough to hurt a diver without the suit, yet with all four pieces there is no
        // damage and no slowness.
        Sea.dive(200);
        Sea.game.tick(40);
        assertTrue(HURT.isEmpty());
        assertFalse(player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
    }

    @Test
    void sixtyPastTheLimitCrushes() {
        // Another diver, so the game's own player stays alive for the other tests.
        ServerPlayer diver = Sea.game.addPlayer("Diver");
        // On the scale of the 132 dive above, 183 puts the eyes at 181 under, 61 past the limit of
        // 120.
        BlockPos base = Sea.dive(183);
        diver.moveTo(base.getX() + 0.5, base.getY(), base.getZ() + 0.5, 0, 0);
        // Sends the game's own player to the surface so that only the added diver is at depth.
        player.moveTo(0.5, 64, 0.5, 0, 0);
        Sea.game.tick(10);
        // Exactly one hit, of Float.MAX_VALUE, and it kills the diver.
        assertEquals(List.of(Float.MAX_VALUE), HURT);
        assertTrue(diver.isDeadOrDying() && player.isAlive());
    }

    @Test
    void creativeOrSwitchedOffDiversAreSpared() {
        Sea.dive(150);
        // Thirty ticks in creative and thirty with the switch off, and neither may cause damage.
        Sea.game.run("/gamemode creative");
        Sea.game.tick(30);
        Sea.game.run("/gamemode survival");
        SubmarineConfig.DIVER_PRESSURE.set(false);
        Sea.game.tick(30);
        assertTrue(HURT.isEmpty());
    }
}
