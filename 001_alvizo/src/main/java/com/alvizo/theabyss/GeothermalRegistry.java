package com.alvizo.theabyss;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;

public class GeothermalRegistry {
    /** The abyss magma block; its models are drawn with the magma flow sprites. */
    public static final DeferredBlock<Block> MAGMA = CreateAbyss.BLOCKS.registerSimpleBlock("magma",
        BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(0.5F).lightLevel(state -> 3));
}
