// Stand-in for Create's items (the diving gear the mods look up by id) and their start: the diving helmet's breathing.
package com.simibubi.create;

import com.simibubi.create.content.equipment.armor.DivingHelmetItem;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.NeoForge;

public class AllItems {
    public static final Item COPPER_BACKTANK = register("copper_backtank");
    public static final Item COPPER_DIVING_HELMET = register("copper_diving_helmet");
    public static final Item COPPER_DIVING_BOOTS = register("copper_diving_boots");

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, "create:" + name, new Item(new Item.Properties().stacksTo(1)));
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(DivingHelmetItem::breatheUnderwater);
    }
}
