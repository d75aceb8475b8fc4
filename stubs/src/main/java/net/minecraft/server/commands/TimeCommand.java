// Stand-in for Minecraft's /time command: "time set" sets the time of day in every level.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class TimeCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("time").requires(source -> source.hasPermission(2))
                .then(Commands.literal("set").then(Commands.argument("time", IntegerArgumentType.integer(0, Integer.MAX_VALUE)).executes(context -> {
                    int time = IntegerArgumentType.getInteger(context, "time");
                    for (ServerLevel level : context.getSource().getServer().getAllLevels()) {
                        level.setDayTime(time);
                    }
                    context.getSource().sendSuccess(() -> Component.translatable("commands.time.set", time), true);
                    // Returns the number as given, while Minecraft returns the source level's time
                    // modulo 24000, so 30000 gives 6000 there.
                    return time;
                }))));
    }
}
