// Stand-in for Sable's assembly, as a command: "sable assemble <x1> <y1> <z1> <x2> <y2> <z2>" moves the box's blocks into a new sub-level where they stood.
package dev.ryanhcode.sable.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Quaterniond;
import org.joml.Vector3d;

import java.util.UUID;

public class SableCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("sable").requires(source -> source.hasPermission(2)).then(Commands.literal("assemble")
                .then(Commands.argument("from", BlockPosArgument.blockPos()).then(Commands.argument("to", BlockPosArgument.blockPos())
                        .executes(SableCommand::assemble)))));
    }

    private static int assemble(CommandContext<CommandSourceStack> context) {
        BlockPos from = BlockPosArgument.getBlockPos(context, "from");
        BlockPos to = BlockPosArgument.getBlockPos(context, "to");
        BlockPos min = new BlockPos(Math.min(from.getX(), to.getX()), Math.min(from.getY(), to.getY()), Math.min(from.getZ(), to.getZ()));
        BlockPos max = new BlockPos(Math.max(from.getX(), to.getX()), Math.max(from.getY(), to.getY()), Math.max(from.getZ(), to.getZ()));
        ServerLevel level = context.getSource().getLevel();
        int middleX = Math.floorDiv(min.getX() + max.getX(), 2);
        int middleZ = Math.floorDiv(min.getZ() + max.getZ(), 2);
        Vector3d centre = new Vector3d(min.getX() + max.getX() + 1, min.getY() + max.getY() + 1, min.getZ() + max.getZ() + 1).mul(0.5);
        SubLevel sub = SubLevelContainer.getContainer(level).allocateNewSubLevel(UUID.randomUUID(),
                new Pose3d(new Vector3d(centre), new Quaterniond(), new Vector3d(centre).sub(middleX, 0, middleZ)));
        int dx = sub.getPlot().centerX() - middleX;
        int dz = sub.getPlot().centerZ() - middleZ;
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            BlockState state = level.getBlockState(pos);
            if (!state.isAir()) {
                level.setBlock(pos.offset(dx, 0, dz), state, 3);
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            }
        }
        return 1;
    }
}
