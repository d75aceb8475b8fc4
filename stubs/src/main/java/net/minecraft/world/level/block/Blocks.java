// Stand-in for Minecraft's vanilla blocks (the ones the mods and the stand-in world use).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().noCollission().air().replaceable()));
    public static final Block STONE = register("stone", new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5F)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().mapColor(MapColor.GRASS).strength(0.6F)));
    public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of().strength(5.0F)));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).noOcclusion()));
    public static final Block GLOWSTONE = register("glowstone", new Block(Properties.of().strength(0.3F).lightLevel(s -> 15)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().replaceable()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().mapColor(MapColor.WATER).replaceable()));

    public static final Block SEA_LANTERN = register("sea_lantern", new Block(Properties.of().strength(0.3F).lightLevel(state -> 15)));
    public static final Block TORCH = register("torch", new BaseTorchBlock(Properties.of().noCollission().lightLevel(state -> 14)));
    /**
     * A plain block here; Minecraft's tinted glass is its own class, which blocks light.
     */
    public static final Block TINTED_GLASS = register("tinted_glass", new Block(Properties.of().strength(0.3F).noOcclusion()));
    public static final Block RED_STAINED_GLASS = register("red_stained_glass", new StainedGlassBlock(DyeColor.RED, Properties.of().strength(0.3F)));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(Properties.of().strength(3.0F)));
    public static final Block SMOOTH_STONE_SLAB = register("smooth_stone_slab", new SlabBlock(Properties.of().mapColor(MapColor.STONE).strength(2.0F)));

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, "minecraft:" + name, block);
    }
}
