// Stand-in for Minecraft's /fill command: "fill <x1> <y1> <z1> <x2> <y2> <z2> <block>" sets every block of the box to the block, so a player at the console can build.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

import java.util.Optional;

public class FillCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("fill").requires(source -> source.hasPermission(2))
                .then(Commands.argument("from", BlockPosArgument.blockPos()).then(Commands.argument("to", BlockPosArgument.blockPos())
                        .then(Commands.argument("block", StringArgumentType.greedyString()).executes(FillCommand::fill)))));
    }

    /**
     * Only a block id is read and its default state placed, there is no volume limit and every
     * position counts, unlike Minecraft, which accepts states, caps the volume and counts only
     * blocks that changed.
     */
    private static int fill(CommandContext<CommandSourceStack> context) {
        ResourceLocation id = ResourceLocation.parse(StringArgumentType.getString(context, "block"));
        Optional<Block> block = BuiltInRegistries.BLOCK.getOptional(id);
        if (block.isEmpty()) {
            context.getSource().sendFailure(Component.translatable("argument.block.id.invalid", id));
            return 0;
        }
        ServerLevel level = context.getSource().getLevel();
        int count = 0;
        for (BlockPos pos : BlockPos.betweenClosed(BlockPosArgument.getBlockPos(context, "from"), BlockPosArgument.getBlockPos(context, "to"))) {
            level.setBlock(pos, block.get().defaultBlockState(), 3);
            count++;
        }
        int filled = count;
        context.getSource().sendSuccess(() -> Component.translatable("commands.fill.success", filled), true);
        return filled;
    }
}
