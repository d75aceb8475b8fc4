// Stand-in for Minecraft's bootstrap: fills the built-in registries with the vanilla content.
package net.minecraft.server;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;

import java.util.List;

public class Bootstrap {
    private static boolean done;

    public static synchronized void bootStrap() {
        if (!done) {
            done = true;
            List.of(SoundEvents.WOLF_AMBIENT, Fluids.WATER, MobEffects.MOVEMENT_SPEED, Blocks.AIR, EntityType.PLAYER, Items.AIR,
                    ParticleTypes.NOTE, CreativeModeTabs.SPAWN_EGGS);
            // Binds this one tag during bootstrap; in Minecraft, tag contents come later from data
            // packs.
            BlockTags.ANIMALS_SPAWNABLE_ON.bind(ResourceLocation.withDefaultNamespace("grass_block"));
        }
    }
}
