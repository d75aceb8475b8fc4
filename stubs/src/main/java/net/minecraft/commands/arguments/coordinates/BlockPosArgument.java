// Stand-in for Minecraft's block position argument: three whole coordinates, "<x> <y> <z>", within the world's 30 million blocks.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

public class BlockPosArgument implements ArgumentType<BlockPos> {
    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, BlockPos.class);
    }

    /**
     * Reads plain integers only; Minecraft's argument also takes ~ relative and ^ local
     * coordinates and yields coordinates resolved against the command source.
     */
    @Override
    public BlockPos parse(StringReader reader) throws CommandSyntaxException {
        int[] xyz = new int[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
                }
                reader.skip();
            }
            xyz[i] = IntegerArgumentType.integer(-30_000_000, 30_000_000).parse(reader);
        }
        return new BlockPos(xyz[0], xyz[1], xyz[2]);
    }
}
