// Stand-in for Minecraft's client: its level and local player beside the integrated server, screens, and a window opened when first asked for.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import net.minecraft.client.gui.Font;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import java.util.ArrayList;
import java.util.List;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;

import java.util.function.Function;

public class Minecraft {
    private static Minecraft instance;
    private final MinecraftServer server;
    private Window window;
    public final Options options = new Options();
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager(options);
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager();
    public final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    /** What the GUI drew in the last frame. */
    public GuiGraphics lastFrame;
    public final GameRenderer gameRenderer = new GameRenderer();
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(modelManager);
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
        gameRenderer.getMainCamera().setup(player);
        if (!paused) {
            level.tick();
        }
        soundManager.tick(paused);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** One frame: the camera angles are worked out, then the GUI is drawn over the world. */
    public ViewportEvent.ComputeCameraAngles render(float partialTick) {
        gameRenderer.lightTexture().updateLightTexture(partialTick);
        ViewportEvent.ComputeCameraAngles camera = NeoForge.EVENT_BUS.post(
                new ViewportEvent.ComputeCameraAngles(partialTick, player.getYRot(), player.getXRot(), 0));
        lastFrame = new GuiGraphics(getWindow().getGuiScaledWidth(), getWindow().getGuiScaledHeight());
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(lastFrame, DeltaTracker.of(partialTick)));
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(lastFrame, DeltaTracker.of(partialTick)));
        return camera;
    }

    public void reloadResourcePacks() {
        reloadListeners.forEach(l -> l.reload(resourceManager));
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation location) {
        return modelManager.getAtlas(location)::getSprite;
    }

    public Window getWindow() {
        if (window == null) {
            window = new Window(854, 480);
        }
        return window;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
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
