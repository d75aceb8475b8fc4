/*
 * Shows the command console's status and six buttons in two columns. Each button holds an action
 * code from CommandSubPayload and a supplier for the value to send. A press applies that pair to
 * the client's block entity and sends the same pair to the server. The status line is read from
 * the block entity on every frame.
 */
package com.alvizo.createsubmarine.submarine.client;

import com.alvizo.createsubmarine.submarine.block.entity.CommandSubBlockEntity;
import com.alvizo.createsubmarine.submarine.network.CommandSubPayload;

import java.util.function.IntSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The command console's screen: its speed, depth and autopilot, and buttons that send the console's inputs.
 * The console's copy on the client follows each input, so the next press starts from the value sent.
 */
public class CommandSubScreen extends Screen {
    /**
     * One depth press moves by 8; from depth 64, depth_down sends 56 and depth_up sends 72.
     */
    private static final int DEPTH_STEP = 8;

    private final CommandSubBlockEntity console;

    private CommandSubScreen(CommandSubBlockEntity console) {
        super(Component.translatable("block.create_submarine.command_console"));
        this.console = console;
    }

    /**
     * The constructor is private, so the screen is only created through this method.
     */
    public static void open(CommandSubBlockEntity console) {
        Minecraft.getInstance().setScreen(new CommandSubScreen(console));
    }

    /**
     * Called again when the screen is resized, which rebuilds the buttons. The left column starts
     * 100 pixels left of centre, the right column 105 further on, and the rows are at y 40, 65 and
     * 90.
     */
    @Override
    protected void init() {
        int x = width / 2 - 100;
        button(x, 40, "speed_down", CommandSubPayload.SPEED, () -> console.speed() - 1);
        button(x + 105, 40, "speed_up", CommandSubPayload.SPEED, () -> console.speed() + 1);
        button(x, 65, "depth_down", CommandSubPayload.DEPTH, () -> console.depth() - DEPTH_STEP);
        button(x + 105, 65, "depth_up", CommandSubPayload.DEPTH, () -> console.depth() + DEPTH_STEP);
        // Sends the opposite of the current state: 0 when autopilot is on, 1 when it is off.
        // Diagnose always sends 0.
        button(x, 90, "autopilot", CommandSubPayload.AUTOPILOT, () -> console.autopilot() ? 0 : 1);
        button(x + 105, 90, "diagnose", CommandSubPayload.DIAGNOSE, () -> 0);
    }

    /**
     * The supplier is read when the button is pressed, not when it is built, so each press starts
     * from the console's current values.
     */
    private void button(int x, int y, String key, int action, IntSupplier value) {
        addRenderableWidget(Button.builder(Component.translatable("create_submarine.console." + key), b -> {
            int sent = value.getAsInt();
            // Applying locally before sending updates the status line at once, without waiting for
            // the server.
            console.apply(action, sent);
            PacketDistributor.sendToServer(new CommandSubPayload(console.getBlockPos(), action, sent));
        }).bounds(x, y, 95, 20).build());
    }

    /**
     * The status line at y 120 is rebuilt every frame from the console's speed, depth and
     * autopilot state.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 15, 0xFFFFFF);
        graphics.drawCenteredString(font, Component.translatable("create_submarine.console.status", console.speed(), console.depth(),
                Component.translatable(console.autopilot() ? "create_submarine.screen.on" : "create_submarine.screen.off")), width / 2, 120, 0xFFFFFF);
    }
}
