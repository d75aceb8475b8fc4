// Stand-in for NeoForge's client command handler: a command line whose first word is a client command runs on the client.
package net.neoforged.neoforge.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

public class ClientCommandHandler {
    private static CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    public static void init() {
        commands = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(commands));
    }

    public static boolean runCommand(String command) {
        if (commands.getRoot().getChild(command.split(" ", 2)[0]) == null) {
            return false;
        }
        ClientCommandSourceStack source = new ClientCommandSourceStack(Minecraft.getInstance().player);
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
        return true;
    }
}
