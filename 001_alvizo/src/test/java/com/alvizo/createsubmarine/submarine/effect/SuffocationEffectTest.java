/*
 * Applies suffocation to the player for 100 ticks and checks that within 45 ticks it has brought
 * nausea and cost at least one point of health.
 */
package com.alvizo.createsubmarine.submarine.effect;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.Sea;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;

class SuffocationEffectTest {

    @Test
    void suffocatingHurtsAndDizzies() {
        ServerPlayer player = Sea.start().player;
        // Duration 100 ticks, amplifier 0, not ambient, particles shown.
        player.addEffect(new MobEffectInstance(CreateSubmarine.SUFFOCATION, 100, 0, false, true));
        Sea.game.tick(45);
        assertTrue(player.hasEffect(MobEffects.CONFUSION));
        assertTrue(player.getHealth() <= player.getMaxHealth() - 1);
    }
}
