// Stand-in for Minecraft's client: its level and local player beside the integrated server, screens, and a window opened when first asked for.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;
    private final MinecraftServer server;
    private Window window;
    public final Options options = new Options();
    public ClientLevel level;
    public LocalPlayer player;
    @Nullable
    public Screen screen;
    private boolean paused;

    public Minecraft(MinecraftServer server) {
        this.server = server;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    /** Joins the server's player in its level. */
    public void join(ServerPlayer serverPlayer) {
        level = new ClientLevel(serverPlayer.serverLevel());
        player = new LocalPlayer(level, serverPlayer.getScoreboardName());
        player.follow(serverPlayer);
        level.addFreshEntity(player);
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        ServerPlayer serverPlayer = server.getPlayerList().getPlayer(player.getUUID());
        if (serverPlayer != null) {
            if (serverPlayer.level().dimension() != level.dimension()) {
                join(serverPlayer);
            }
            player.follow(serverPlayer);
        }
        if (!paused) {
            level.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public Window getWindow() {
        if (window == null) {
            window = new Window(854, 480);
        }
        return window;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setScreen(@Nullable Screen next) {
        ScreenEvent.Opening opening = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(screen, next));
        if (opening.isCanceled()) {
            return;
        }
        screen = opening.getNewScreen();
        if (screen != null) {
            screen.init(this, 427, 240);
        }
    }
}
