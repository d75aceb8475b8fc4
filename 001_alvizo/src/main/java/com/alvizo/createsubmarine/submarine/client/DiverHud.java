package com.alvizo.createsubmarine.submarine.client;

import com.google.gson.JsonSyntaxException;
import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.network.ImplosionFxPayload;
import com.alvizo.theabyss.client.CameraShake;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.IOException;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * HUD du plongeur sous pression :
 * - le compteur de profondeur (discret, coin bas-droit, colore pres de la limite et au-dela) ;
 * - la pensee du plongeur, affichee en bas de l'ecran sur un flou localise (post-effect).
 * Tout l'etat est fourni par le paquet FX et decroit localement au tick client.
 */
public class DiverHud {

    /**
     * The post chain is loaded from this resource on first use and reloaded only after a resource
     * reload.
     */
    private static final ResourceLocation CHAIN =
            ResourceLocation.fromNamespaceAndPath("create_submarine", "shaders/post/thought_blur.json");
    private static final int THOUGHT_TICKS = 100; // 5 s

    private static PostChain chain;
    private static boolean broken;
    private static int width = -1, height = -1;

    private static Component thought;
    private static int thoughtLeft;
    private static int depth;
    private static int limit;
    private static int depthLeft;

    /** Applique un paquet FX : une pensee (kind 8) ou le compteur de profondeur. */
    public static void accept(ImplosionFxPayload payload) {
        // In a kind 8 packet, ticks() picks the thought's translation key, not a duration. In any
        // other packet, strength() is the depth and ticks() is the limit.
        if (payload.kind() == 8) {
            thought = Component.translatable("create_submarine.pressure.thought." + payload.ticks())
                    .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
            thoughtLeft = THOUGHT_TICKS;
            return;
        }
        depth = Math.round(payload.strength());
        limit = payload.ticks();
        // The counter fades out 15 ticks after the last depth packet unless another one refreshes
        // it.
        depthLeft = 15;
    }

    /** Decremente les effets au tick client ; la mort les coupe tous. */
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // While paused, both timers freeze instead of counting down.
        if (mc.isPaused()) return;
        if (mc.player != null && mc.player.isDeadOrDying()) {
            // Mort : plus de pensee ni de compteur a l'ecran, et les secousses camera s'arretent.
            thoughtLeft = 0;
            depthLeft = 0;
            CameraShake.stop();
            ImplosionCinematics.dropSqueeze();
            PressureVision.dropSqueeze();
            return;
        }
        if (thoughtLeft > 0) thoughtLeft--;
        if (depthLeft > 0) depthLeft--;
    }

    /** Dessine le compteur de profondeur et la pensee floutee. */
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || mc.player == null) return;
        GuiGraphics g = event.getGuiGraphics();
        Font font = mc.font;

        if (depthLeft > 0) {
            String text = Component.translatable("create_submarine.pressure.depth", depth, limit).getString();
            int color = 0xFFFFFF;
            if (depth > limit) color = 0xFF5555;
            else if (depth >= limit * 0.9) color = 0xFFAA00;
            g.drawString(font, text, g.guiWidth() - font.width(text) - 6, g.guiHeight() - 14, color, true);
        }

        if (thoughtLeft > 0 && thought != null) {
            // Fondu lineaire d'entree et de sortie sur 20 ticks.
            float life = thoughtLeft - event.getPartialTick().getGameTimeDeltaPartialTick(false);
            // For example, life 90 gives 10/20 = 0.5, alpha 127. Life 50 gives 2.5, which is
            // clamped to 255. Life near 0 or 100 gives about 0.
            float fade = Math.min(THOUGHT_TICKS - life, life) / 20f;
            int alpha = Mth.clamp((int) (fade * 255), 0, 255);
            // Nearly invisible frames skip the blur pass entirely.
            if (alpha <= 8) return;
            int textWidth = font.width(thought);
            int cx = g.guiWidth() / 2;
            int y = g.guiHeight() - 72; // au-dessus du compteur de profondeur
            // Batched GUI geometry is drawn first so the blur samples a target that already holds
            // it.
            g.flush();
            blur(mc, cx, y + 4, textWidth / 2f + 8, 9, alpha / 255f);
            g.drawString(font, thought, cx - textWidth / 2, y, 0xFFFFFF | alpha << 24, true);
        }
    }

    /** Floute la zone rectangulaire centree sur (cx, cy), en coordonnees GUI, via le post-effect. */
    private static void blur(Minecraft mc, float cx, float cy, float hw, float hh, float strength) {
        PostChain effet = chain(mc);
        if (effet == null) return;
        // GUI coordinates are turned into framebuffer pixels. At scale 2, cx 100 becomes 200.
        double scale = mc.getWindow().getGuiScale();
        float h = mc.getWindow().getGuiScaledHeight();
        effet.setUniform("CenterX", (float) (cx * scale));
        effet.setUniform("CenterY", (float) ((h - cy) * scale)); // repere GL, bas d'abord
        effet.setUniform("HalfWidth", (float) (hw * scale));
        effet.setUniform("HalfHeight", (float) (hh * scale));
        effet.setUniform("Strength", strength);
        effet.process(0);
        // The chain leaves its own targets bound, so the main target is rebound before the text is
        // drawn.
        mc.getMainRenderTarget().bindWrite(false);
    }

    private static PostChain chain(Minecraft mc) {
        // A failed load stays disabled until the next resource reload.
        if (broken) return null;
        var main = mc.getMainRenderTarget();
        if (chain == null) {
            try {
                chain = new PostChain(mc.getTextureManager(), mc.getResourceManager(), main, CHAIN);
            } catch (IOException | JsonSyntaxException e) {
                // Effet purement cosmetique : on casse le chemin plutot que de logger chaque frame.
                CreateSubmarine.LOGGER.warn("Could not load the pressure thought blur", e);
                broken = true;
                return null;
            }
            // This forces a resize of the newly built chain to the current target.
            width = -1;
        }
        // The chain is resized whenever the main target's size changes.
        if (main.width != width || main.height != height) {
            width = main.width;
            height = main.height;
            chain.resize(width, height);
        }
        return chain;
    }

    /** Relache le post-effect au reload des ressources : recree paresseusement. */
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((ResourceManagerReloadListener) manager -> {
            // The old chain's GPU resources are released. Clearing broken lets a repaired resource
            // pack be tried again.
            if (chain != null) chain.close();
            chain = null;
            broken = false;
        });
    }

}
