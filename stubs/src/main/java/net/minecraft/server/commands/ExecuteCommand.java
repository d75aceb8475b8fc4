// Stand-in for Minecraft's /execute command: "execute in <dimension> run <command>" runs the command in that dimension.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.DimensionArgument;

public class ExecuteCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only "in … run" exists, and the command is parsed again from a greedy string, whereas
        // Minecraft redirects run to the dispatcher root.
        dispatcher.register(Commands.literal("execute").requires(source -> source.hasPermission(2))
                .then(Commands.literal("in").then(Commands.argument("dimension", DimensionArgument.dimension())
                        .then(Commands.literal("run").then(Commands.argument("command", StringArgumentType.greedyString()).executes(context ->
                                dispatcher.execute(StringArgumentType.getString(context, "command"),
                                        context.getSource().withLevel(DimensionArgument.getDimension(context, "dimension")))))))));
    }
}
