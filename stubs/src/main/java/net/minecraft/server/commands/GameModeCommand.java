// Stand-in for Minecraft's /gamemode command: "gamemode <mode>" sets the game mode of the player who runs it.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.world.level.GameType;

import java.util.Locale;

/**
 * Only the player running it is changed and no feedback is sent, unlike Minecraft, which takes
 * optional targets and reports the change.
 */
public class GameModeCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> command = Commands.literal("gamemode").requires(source -> source.hasPermission(2));
        for (GameType type : GameType.values()) {
            command.then(Commands.literal(type.name().toLowerCase(Locale.ROOT)).executes(context -> {
                context.getSource().getPlayerOrException().setGameMode(type);
                return 1;
            }));
        }
        dispatcher.register(command);
    }
}
