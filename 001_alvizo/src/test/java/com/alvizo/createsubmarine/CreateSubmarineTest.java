/*
 * Checks that once the game starts, all three mods are loaded and the submarine mod's chestplate,
 * suffocation effect and implosion payload are registered under its own namespace.
 */
package com.alvizo.createsubmarine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;
import standin.Game;

class CreateSubmarineTest {

    @Test
    void startsBesideObsaroWithItsContent() {
        Game.start();
        assertTrue(java.util.stream.Stream.of("create_submarine", "create_high_seas", "create_abyss").allMatch(ModList.get()::isLoaded));
        // Each registry lookup goes by the create_submarine id, so the assertion fails if the
        // object is registered under another name or namespace.
        assertEquals(CreateSubmarine.DIVING_CHESTPLATE.get(), BuiltInRegistries.ITEM.get(id("diving_chestplate")));
        assertEquals(CreateSubmarine.SUFFOCATION.get(), BuiltInRegistries.MOB_EFFECT.get(id("suffocation")));
        assertTrue(PayloadRegistrar.PAYLOADS.containsKey(id("implosion_fx")));
    }

    /**
     * Builds every id in the create_submarine namespace, so the test only passes the path.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("create_submarine", path);
    }
}
