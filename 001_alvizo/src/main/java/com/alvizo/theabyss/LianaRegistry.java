/*
 * Declares two plant-coloured blocks without collision, liana and creepvine seed, in
 * CreateAbyss.BLOCKS. They are added when this class loads, which the CreateAbyss constructor
 * forces.
 */
package com.alvizo.theabyss;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;

public class LianaRegistry {
    public static final DeferredBlock<Block> LIANA_BLOCK = CreateAbyss.BLOCKS.registerSimpleBlock("liana",
        BlockBehaviour.Properties.of().mapColor(MapColor.PLANT).noCollission().strength(0.2F));
    /**
     * Strength 0 makes the seed break instantly.
     */
    public static final DeferredBlock<Block> CREEPVINE_SEED = CreateAbyss.BLOCKS.registerSimpleBlock("creepvine_seed",
        BlockBehaviour.Properties.of().mapColor(MapColor.PLANT).noCollission().strength(0.0F));
}
