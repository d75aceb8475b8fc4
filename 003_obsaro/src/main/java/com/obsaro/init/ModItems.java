/*
 * Declares the mod's items on a deferred register under "obsaro": the bed item, a plain pelt, a
 * whistle, a throwable bone and a spawn egg. Some items refer to other registries, so those
 * lookups stay inside suppliers that run only after the block and entity entries exist.
 */
package com.obsaro.init;

import com.obsaro.item.ThrowableBoneItem;
import com.obsaro.item.WolfBedItem;
import com.obsaro.item.WolfWhistleItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("obsaro");

    /**
     * Calls ModBlocks.WOLF_BED.get() inside the supplier, so the bed block must already be
     * registered when items are built.
     */
    public static final DeferredItem<WolfBedItem> WOLF_BED = ITEMS.register(
            "wolf_bed",
            () -> new WolfBedItem(ModBlocks.WOLF_BED.get(), new Item.Properties()));

    public static final DeferredItem<Item> TIMBER_PELT = ITEMS.register(
            "timber_pelt",
            () -> new Item(new Item.Properties()));

    /**
     * The whistle stacks to 1.
     */
    public static final DeferredItem<WolfWhistleItem> WOLF_WHISTLE = ITEMS.register(
        "wolf_whistle",
        () -> new WolfWhistleItem(new Item.Properties().stacksTo(1)));

    /**
     * Bones stack to 16 rather than the default 64.
     */
    public static final DeferredItem<ThrowableBoneItem> THROWABLE_BONE = ITEMS.register(
            "throwable_bone",
            () -> new ThrowableBoneItem(new Item.Properties().stacksTo(16)));

    /**
     * Takes the PACK_WOLF holder rather than its value, so the entity type is resolved later; the
     * two ints are the egg's base and spot colours.
     */
    public static final DeferredItem<SpawnEggItem> TIMBER_WOLF_SPAWN_EGG = ITEMS.register(
            "timber_wolf_spawn_egg",
            () -> new DeferredSpawnEggItem(
                    ModEntities.PACK_WOLF,
                    0x3D3D3D,
                    0xC4A574,
                    new Item.Properties()));

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }

    private ModItems() {
    }
}
