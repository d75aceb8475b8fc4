/*
 * Diving suit armor that always renders with the texture given at construction, shows an
 * expandable tooltip and finds the Create copper backtanks a player carries. The tooltip reads
 * translation keys derived from the item's description id, and the backtank lookup runs only for
 * players wearing the diving chestplate. The backtank item is resolved once from the item registry
 * and kept in a static field.
 */
package com.alvizo.createsubmarine.submarine.item;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.block.BallastTankItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class DivingSuitItem extends ArmorItem {
    /**
     * Filled lazily by the first call to carriedBacktanks and shared by every instance.
     */
    private static Item backtank;

    private final ResourceLocation texture;

    public DivingSuitItem(Holder<ArmorMaterial> material, ArmorItem.Type slot, Properties properties, ResourceLocation texture) {
        super(material, slot, properties);
        this.texture = texture;
    }

    @Override
    public ResourceLocation getArmorTexture(ItemStack itemStack, Entity entity, EquipmentSlot slot, ArmorMaterial.Layer layer, boolean innerModel) {
        // The same texture is returned whatever the slot, layer or inner-model flag.
        return texture;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flagIn) {
        // Keys take the form description id + ".tooltip." + suffix, e.g. "summary" or
        // "condition1".
        String base = getDescriptionId() + ".tooltip.";
        if (Screen.hasShiftDown()) {
            tooltip.add(Component.empty());
            BallastTankItem.addTranslatableLines(tooltip, base + "summary", 0xEBC255);
            int line = 1;
            // Pairs are read as condition1, condition2 and so on until the first missing
            // conditionN key, so numbering must run unbroken from 1; if condition1 and condition2
            // exist but condition3 does not, two pairs are shown. The matching behaviourN key is
            // not checked.
            while (Language.getInstance().has(base + "condition" + line)) {
                tooltip.add(Component.empty());
                BallastTankItem.addTranslatableLines(tooltip, base + "condition" + line, ChatFormatting.GRAY.getColor());
                BallastTankItem.addTranslatableLines(tooltip, base + "behaviour" + line, 0xEBC255);
                line++;
            }
        } else {
            // Without Shift only a single hint line is added.
            tooltip.add(Component.translatable("create_submarine.tooltip.holdForInfo",
                    Component.translatable("create_submarine.tooltip.keyShift").withStyle(ChatFormatting.GRAY))
                .withStyle(ChatFormatting.DARK_GRAY));
        }
        super.appendHoverText(stack, context, tooltip, flagIn);
    }

    public static List<ItemStack> carriedBacktanks(LivingEntity entity) {
        // Any other entity, or a player without the diving chestplate in the chest slot, gets an
        // empty immutable list.
        if (entity instanceof Player player && player.getItemBySlot(EquipmentSlot.CHEST).is(CreateSubmarine.DIVING_CHESTPLATE.get())) {
            if (backtank == null) backtank = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("create", "copper_backtank"));

            List<ItemStack> list = new ArrayList<>();
            // Only the main inventory list and the offhand are scanned; armor slots are not. The
            // list holds the stacks taken from the inventory list itself.
            for (ItemStack itemStack : player.getInventory().items) {
                if (itemStack.is(backtank)) list.add(itemStack);
            }
            if (player.getOffhandItem().is(backtank)) list.add(player.getOffhandItem());
            return list;
        }
        return List.of();
    }
}
