/*
 * Registers the Abyss ceiling block and the two custom density function types that the Abyss
 * terrain uses. The static block queues both codecs when the class loads, but they reach the
 * game's registry only after init hands the deferred register to the mod event bus.
 */
package com.alvizo.theabyss.dimension;

import com.alvizo.theabyss.CreateAbyss;
import com.alvizo.theabyss.block.AbyssCeilingBlock;
import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AbyssWorldgen {
    /**
     * A destroy time of -1 makes the block unbreakable, and the huge resistance stops explosions.
     * Pistons cannot move it, and no mob may spawn on it.
     */
    public static final Supplier<Block> CEILING = CreateAbyss.BLOCKS.register("abyss_ceiling",
        () -> new AbyssCeilingBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.WATER)
            .instrument(NoteBlockInstrument.BASEDRUM)
            .strength(-1.0F, 3600000.0F)
            .noLootTable()
            .pushReaction(PushReaction.BLOCK)
            .isValidSpawn((state, level, pos, type) -> false))
    );

    private static final DeferredRegister<MapCodec<? extends DensityFunction>> DENSITY_FUNCTIONS =
        DeferredRegister.create(Registries.DENSITY_FUNCTION_TYPE, "create_abyss");

    static {
        // In worldgen JSON these types are referenced as create_abyss:surface and
        // create_abyss:terrain.
        DENSITY_FUNCTIONS.register("surface", () -> AbyssSurface.CODEC);
        DENSITY_FUNCTIONS.register("terrain", () -> AbyssTerrain.CODEC);
    }

    /**
     * Must run during mod construction, before registries freeze.
     */
    public static void init(IEventBus modEventBus) {
        DENSITY_FUNCTIONS.register(modEventBus);
    }

}
