// Stand-in for Minecraft's client: its level and local player beside the integrated server, screens, the key mappings the mods and Iris register, Iris's key handling each tick, a window opened at start when a display is there (else when first asked for) with the keyboard and mouse handlers as its key and mouse button callbacks, its resources (core shaders, atlases, reload listeners) loaded before the first frame, and frames of the level's entities, the cutout layer of Sable's sub-levels (when a shader pack gives it a shader), render stages, Sable's water occlusion, the shader pack's passes and F3 text.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import dev.ryanhcode.sable.SableClient;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.render.SubLevelRenderer;
import net.irisshaders.iris.Iris;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.util.Mth;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.ClientCommandHandler;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import net.minecraft.client.gui.Font;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
import java.util.function.Supplier;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

public class Minecraft {
    /**
     * Fixed false in this stub, unlike Minecraft, which sets it from the operating system.
     */
    public static final boolean ON_OSX = false;
    private static Minecraft instance;
    private final MinecraftServer server;
    private Window window;
    public final Options options = new Options();
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    private final ResourceManager resourceManager = new ResourceManager();
    private final SoundManager soundManager = new SoundManager(resourceManager, options);
    private RenderTarget mainRenderTarget;
    private final TextureManager textureManager = new TextureManager(resourceManager);
    public final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    public GuiGraphics lastFrame;
    public final GameRenderer gameRenderer = new GameRenderer();
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(modelManager);
    private final TextureAtlas particleAtlas = new TextureAtlas();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final Map<String, ShaderInstance> shaders = new LinkedHashMap<>();
    public final EntityRenderDispatcher entityRenderDispatcher;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private boolean resourcesLoaded;
    public ClientLevel level;
    public LocalPlayer player;
    @Nullable
    public Screen screen;

    public Minecraft(MinecraftServer server, Map<EntityType<?>, EntityRendererProvider<?>> renderers,
                     Map<ModelLayerLocation, Supplier<LayerDefinition>> layers) {
        this.server = server;
        instance = this;
        entityRenderDispatcher = new EntityRenderDispatcher(renderers, new EntityModelSet(layers));
        textureManager.register(TextureAtlas.LOCATION_PARTICLES, particleAtlas);
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent(options);
        keys.register(Iris.reloadKeybind);
        ModLoader.postEvent(keys);
        // The window opens here only when a DISPLAY variable is set, unlike Minecraft, which
        // always opens it at start.
        if (System.getenv("DISPLAY") != null) {
            getWindow();
        }
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    public void join(ServerPlayer serverPlayer) {
        if (level != null) {
            NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        }
        level = new ClientLevel(serverPlayer.serverLevel());
        player = new LocalPlayer(level, serverPlayer.getScoreboardName());
        player.follow(serverPlayer);
        level.addFreshEntity(player);
        ClientCommandHandler.init();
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
        soundManager.updateSource(gameRenderer.getMainCamera());
        level.getChunkSource().updateViewCenter(player.getBlockX() >> 4, player.getBlockZ() >> 4, options.getEffectiveRenderDistance());
        boolean paused = isPaused();
        if (!paused) {
            level.tick();
        }
        soundManager.tick(paused);
        modelManager.getAtlas(TextureAtlas.LOCATION_BLOCKS).cycleAnimationFrames();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        Iris.handleKeybinds();
    }

    public ViewportEvent.ComputeCameraAngles render(float partialTick) {
        // Resources load on the first frame in this stub; Minecraft loads them at start, before
        // any frame.
        if (!resourcesLoaded) {
            reloadResourcePacks();
        }
        gameRenderer.lightTexture().updateLightTexture(partialTick);
        RenderTarget main = getMainRenderTarget();
        // A fixed clear color here, unlike Minecraft, which clears to the fog color.
        main.setClearColor(0.47F, 0.65F, 1.0F, 0.0F);
        main.clear(ON_OSX);
        main.bindWrite(true);
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
                new ViewportEvent.ComputeCameraAngles(partialTick, player.getYRot(), player.getXRot(), 0));
        Camera camera = gameRenderer.getMainCamera();
        camera.setup(level, player, partialTick);
        camera.setAnglesInternal(angles.getYaw(), angles.getPitch());
        Matrix4f modelView = new Matrix4f().rotationZ(angles.getRoll() * Mth.DEG_TO_RAD).rotate(camera.rotation().conjugate(new Quaternionf()));
        // Field of view is fixed at 70 degrees here, unlike Minecraft, which takes it from the
        // options and its modifiers.
        Matrix4f projection = new Matrix4f().setPerspective((float) Math.toRadians(70.0), (float) main.width / main.height, 0.05F,
                Math.max(options.getEffectiveRenderDistance() * 64.0F, 96.0F));
        RenderSystem.getModelViewMatrix().set(modelView);
        RenderSystem.setProjectionMatrix(projection);
        RenderSystem.setShaderGameTime(level.getGameTime(), partialTick);
        Frustum frustum = new Frustum(modelView, projection);
        frustum.prepare(camera.getPosition().x, camera.getPosition().y, camera.getPosition().z);
        PoseStack poseStack = new PoseStack();
        MultiBufferSource.BufferSource buffers = renderBuffers.bufferSource();
        // Only entities and sub-levels are drawn here; Minecraft's level renderer also draws
        // terrain, sky and weather.
        for (Entity entity : level.entitiesForRendering()) {
            entityRenderDispatcher.render(entity, frustum, camera.getPosition(), partialTick, poseStack, buffers);
        }
        buffers.endBatch();
        ShaderInstance cutout = GameRenderer.getRendertypeCutoutShader();
        if (cutout != null) {
            for (SubLevel sub : SubLevelContainer.getContainer(level).getAllSubLevels()) {
                SubLevelRenderer.renderLayer((ClientSubLevel) sub, RenderType.cutout(), cutout, ((ClientSubLevel) sub).renderPose(partialTick),
                        camera.getPosition().x, camera.getPosition().y, camera.getPosition().z);
            }
        }
        // Every stage is posted in turn after the entities here, unlike Minecraft, which posts
        // each stage beside the pass it follows.
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, modelView, projection, DeltaTracker.of(partialTick), camera, frustum));
        }
        SableClient.WATER_OCCLUSION_RENDERER.render(main.width, main.height);
        if (Iris.getPipeline() != null) {
            Iris.getPipeline().finalizeLevelRendering();
        }
        lastFrame = new GuiGraphics(getWindow().getGuiScaledWidth(), getWindow().getGuiScaledHeight());
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(lastFrame, DeltaTracker.of(partialTick)));
        if (debugOverlay.showDebugScreen()) {
            debugOverlay.render(lastFrame);
        }
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(lastFrame, DeltaTracker.of(partialTick)));
        if (screen != null) {
            // The mouse position is always 0, 0 here, unlike Minecraft, which passes the cursor
            // position.
            screen.render(lastFrame, 0, 0, partialTick);
        }
        return angles;
    }

    public void reloadResourcePacks() {
        getWindow();
        // Reloads at once on this thread, unlike Minecraft, whose reload runs in the background
        // and returns a future.
        shaders.values().forEach(ShaderInstance::close);
        shaders.clear();
        gameRenderer.reloadShaders(resourceManager);
        ModLoader.postEvent(new RegisterShadersEvent(resourceManager, shaders));
        particleAtlas.stitch(ModelManager.sprites(resourceManager, ResourceLocation.withDefaultNamespace("atlases/particles.json")));
        entityRenderDispatcher.onResourceManagerReload();
        reloadListeners.forEach(l -> l.reload(resourceManager));
        resourcesLoaded = true;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public RenderTarget getMainRenderTarget() {
        if (mainRenderTarget == null) {
            mainRenderTarget = new TextureTarget(getWindow().getWidth(), getWindow().getHeight(), true, ON_OSX);
        }
        return mainRenderTarget;
    }

    public static boolean useShaderTransparency() {
        // Panoramic mode is not checked in this stub, unlike Minecraft.
        return instance.options.graphicsMode().get() == GraphicsStatus.FABULOUS;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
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
            keyboardHandler.setup(window.getWindow());
            mouseHandler.setup(window.getWindow());
            Iris.reload();
        }
        return window;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    public void setScreen(@Nullable Screen next) {
        ScreenEvent.Opening opening = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(screen, next));
        if (opening.isCanceled()) {
            return;
        }
        screen = opening.getNewScreen();
        if (screen != null) {
            // Fixed size here, unlike Minecraft, which passes the window's GUI-scaled width and
            // height.
            screen.init(this, 427, 240);
        }
    }
}
