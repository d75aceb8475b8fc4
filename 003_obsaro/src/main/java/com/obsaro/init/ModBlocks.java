/*
 * Declares the mod's blocks on a deferred register under the "obsaro" namespace. The entries are
 * created only after register attaches the register to the mod event bus during setup.
 */
package com.obsaro.init;

import com.obsaro.block.WolfBedBlock;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("obsaro");

    /**
     * The wolf bed block uses wood map colour, strength 1.5 and wool sounds; the supplier builds
     * the block only when the registry fires.
     */
    public static final DeferredBlock<WolfBedBlock> WOLF_BED = BLOCKS.register(
            "wolf_bed",
            () -> new WolfBedBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(1.5F)
                    .sound(SoundType.WOOL)));

    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
    }

    private ModBlocks() {
    }
}
