// Stand-in for Sable's assembly, as a command: "sable assemble <x1> <y1> <z1> <x2> <y2> <z2>" moves the box's blocks into a new sub-level where they stood.
package dev.ryanhcode.sable.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Quaterniond;
import org.joml.Vector3d;

import java.util.UUID;

public class SableCommand {
    private static final String[] CORNERS = {"x1", "y1", "z1", "x2", "y2", "z2"};

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        IntegerArgumentType coordinate = IntegerArgumentType.integer(-30_000_000, 30_000_000);
        ArgumentBuilder<CommandSourceStack, ?> corners = Commands.argument(CORNERS[5], coordinate).executes(SableCommand::assemble);
        for (int i = 4; i >= 0; i--) {
            corners = Commands.argument(CORNERS[i], coordinate).then(corners);
        }
        dispatcher.register(Commands.literal("sable").requires(source -> source.hasPermission(2)).then(Commands.literal("assemble").then(corners)));
    }

    private static int assemble(CommandContext<CommandSourceStack> context) {
        int[] c = new int[6];
        for (int i = 0; i < 6; i++) {
            c[i] = IntegerArgumentType.getInteger(context, CORNERS[i]);
        }
        BlockPos min = new BlockPos(Math.min(c[0], c[3]), Math.min(c[1], c[4]), Math.min(c[2], c[5]));
        BlockPos max = new BlockPos(Math.max(c[0], c[3]), Math.max(c[1], c[4]), Math.max(c[2], c[5]));
        ServerLevel level = context.getSource().getLevel();
        int middleX = Math.floorDiv(min.getX() + max.getX(), 2);
        int middleZ = Math.floorDiv(min.getZ() + max.getZ(), 2);
        Vector3d centre = new Vector3d(min.getX() + max.getX() + 1, min.getY() + max.getY() + 1, min.getZ() + max.getZ() + 1).mul(0.5);
        SubLevel sub = SubLevelContainer.getContainer(level).allocateNewSubLevel(UUID.randomUUID(),
                new Pose3d(new Vector3d(centre), new Quaterniond(), new Vector3d(centre).sub(middleX, 0, middleZ)));
        int dx = sub.getPlot().centerX() - middleX;
        int dz = sub.getPlot().centerZ() - middleZ;
        for (int x = min.getX(); x <= max.getX(); x++) {
            for (int y = min.getY(); y <= max.getY(); y++) {
                for (int z = min.getZ(); z <= max.getZ(); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (!state.isAir()) {
                        level.setBlock(pos.offset(dx, 0, dz), state, 3);
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                    }
                }
            }
        }
        return 1;
    }
}
