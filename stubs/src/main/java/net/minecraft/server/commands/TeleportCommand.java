// Stand-in for Minecraft's /tp command: "tp <x> <y> <z>" moves the player who runs it there, in the command's level.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

/**
 * Only absolute coordinates for the running player are read, unlike Minecraft, which accepts
 * relative "~" positions, targets and entity destinations.
 */
public class TeleportCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        FloatArgumentType coordinate = FloatArgumentType.floatArg(-3.0E7F, 3.0E7F);
        dispatcher.register(Commands.literal("tp").requires(source -> source.hasPermission(2))
                .then(Commands.argument("x", coordinate).then(Commands.argument("y", coordinate).then(Commands.argument("z", coordinate).executes(context -> {
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    player.teleportTo(context.getSource().getLevel(), FloatArgumentType.getFloat(context, "x"),
                            FloatArgumentType.getFloat(context, "y"), FloatArgumentType.getFloat(context, "z"), player.getYRot(), player.getXRot());
                    return 1;
                })))));
    }
}
