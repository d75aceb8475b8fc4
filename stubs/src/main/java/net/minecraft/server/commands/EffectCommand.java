// Stand-in for Minecraft's /effect command: "effect clear" removes every effect of the player who runs it.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

public class EffectCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only "effect clear" exists; Minecraft also has give and targets.
        dispatcher.register(Commands.literal("effect").requires(source -> source.hasPermission(2))
                .then(Commands.literal("clear").executes(context -> context.getSource().getPlayerOrException().removeAllEffects() ? 1 : 0)));
    }
}
