// Stand-in for Minecraft's /fill command: "fill <x1> <y1> <z1> <x2> <y2> <z2> <block>" sets every block of the box to the block, so a player at the console can build.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

import java.util.Optional;

public class FillCommand {
    private static final String[] CORNERS = {"x1", "y1", "z1", "x2", "y2", "z2"};

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        IntegerArgumentType coordinate = IntegerArgumentType.integer(-30_000_000, 30_000_000);
        ArgumentBuilder<CommandSourceStack, ?> box = Commands.argument("block", StringArgumentType.greedyString()).executes(FillCommand::fill);
        for (int i = 5; i >= 0; i--) {
            box = Commands.argument(CORNERS[i], coordinate).then(box);
        }
        dispatcher.register(Commands.literal("fill").requires(source -> source.hasPermission(2)).then(box));
    }

    private static int fill(CommandContext<CommandSourceStack> context) {
        int[] c = new int[6];
        for (int i = 0; i < 6; i++) {
            c[i] = IntegerArgumentType.getInteger(context, CORNERS[i]);
        }
        ResourceLocation id = ResourceLocation.parse(StringArgumentType.getString(context, "block"));
        Optional<Block> block = BuiltInRegistries.BLOCK.getOptional(id);
        if (block.isEmpty()) {
            context.getSource().sendFailure(Component.translatable("argument.block.id.invalid", id));
            return 0;
        }
        ServerLevel level = context.getSource().getLevel();
        for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++) {
            for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++) {
                for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) {
                    level.setBlock(new BlockPos(x, y, z), block.get().defaultBlockState(), 3);
                }
            }
        }
        int filled = (Math.abs(c[3] - c[0]) + 1) * (Math.abs(c[4] - c[1]) + 1) * (Math.abs(c[5] - c[2]) + 1);
        context.getSource().sendSuccess(() -> Component.translatable("commands.fill.success", filled), true);
        return filled;
    }
}
