/*
 * Replaces the title screen once so the player can pick a pressure model from a dropdown, showing
 * wrapped pros and cons for the current pick, and saves the pick when the screen closes. init()
 * computes one layout that renderBackground(), render() and the mouse hit-tests all read. Clicking
 * the header toggles the dropdown, and clicking a row changes picked and rebuilds the detail
 * lines. When the server config spec isn't loaded, current() and apply() read and edit the TOML
 * file directly with regexes. Closing saves the pick, marks the choice as seen and returns to the
 * title screen that was replaced.
 */
package com.alvizo.createsubmarine.submarine.client;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.config.SubmarineClientState;
import com.alvizo.createsubmarine.submarine.config.SubmarineConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ScreenEvent;

public class PressureModelScreen extends Screen {

    private static final int PANEL_BG = 0xE6101A22;
    private static final int PANEL_ACCENT = 0xFF3FB6E0;
    private static final int PANEL_BORDER = 0xFF2C5566;
    private static final int INFO_BG = 0xF2050A0E;
    private static final int INFO_BORDER = 0xFF1C3540;
    private static final int TITLE_COLOR = 0xFF8FE0FF;
    private static final int LABEL_COLOR = 0xFF7E9099;
    private static final int SUMMARY_COLOR = 0xFFCEDDE4;
    private static final int PRO_COLOR = 0xFF6FE08A;
    private static final int CON_COLOR = 0xFFFF7A66;
    private static final int DEPTH_COLOR = 0xFFFFD54A;

    /**
     * Width in px of the dropdown column; each dropdown row is ROW_H tall, and the closed header
     * is ROW_H + 2.
     */
    private static final int LIST_W = 128;
    private static final int ROW_H = 18;
    private static final int HOVER_BG = 0xFF13252E;
    private static final int HOVER_BORDER = 0xFF3FB6E0;

    private static final int GAP = 10;
    // inset between the panel edge and its contents
    private static final int PAD = 10;

    private static final Path SERVER_CONFIG = FMLPaths.CONFIGDIR.get().resolve("create_submarine-server.toml");
    // finds the pressureModel line in the server config file when the spec isn't loaded
    private static final Pattern MODEL_LINE = Pattern.compile("(?m)^(\\s*pressureModel\\s*=\\s*\")([A-Z]+)(\")");
    // and the header of its section
    private static final Pattern SECTION_LINE = Pattern.compile("(?m)^[ \\t]*\\[hullStrength][ \\t]*$");

    /** A single coloured wrapped display line. */
    private record Line(FormattedCharSequence text, int color) {}

    private final Screen titleScreen;
    /**
     * Row i of the dropdown is models[i], so enum declaration order sets the row order used by
     * rowAt() and render().
     */
    private final SubmarineConfig.PressureModel[] models = SubmarineConfig.PressureModel.values();

    /**
     * Starts as the model already in effect, so closing without touching the dropdown writes that
     * same value back.
     */
    private SubmarineConfig.PressureModel picked;
    private boolean open;

    // the wrapped detail lines shown for the current choice
    private final List<Line> info = new ArrayList<>();

    // layout cached in init() so render() and mouse hit-testing agree
    private int panelX, panelY, panelW, panelH;
    private int infoX, infoY, infoW, infoH;
    private int listX, headerY;

    public PressureModelScreen(Screen titleScreen) {
        super(Component.translatable("create_submarine.pressure_choice.title"));
        this.titleScreen = titleScreen;
        this.picked = current();
    }

    /**
     * Swaps the title screen for this choice the first time it opens, unless
     * startup screens are turned off in the client config.
     */
    public static void onScreenOpening(ScreenEvent.Opening event) {
        // The pattern variable keeps the title screen being replaced, so onClose() can return to
        // it.
        if (!(event.getNewScreen() instanceof TitleScreen titleScreen)) return;
        // Checking isLoaded() first means DISABLE_STARTUP_SCREENS.get() on the next line only runs
        // against a loaded client spec.
        if (!SubmarineConfig.CLIENT_SPEC.isLoaded() || SubmarineClientState.hasSeenPressureChoice()) return;
        if (SubmarineConfig.DISABLE_STARTUP_SCREENS.get()) return;
        event.setNewScreen(new PressureModelScreen(titleScreen));
    }

    @Override
    protected void init() {
        // init() can run more than once, for example on resize, and clearing first stops a second
        // confirm button from stacking up.
        this.clearWidgets();
        // Example at 400x300: panelW 380, panelH 190, panelX 10, panelY (300 - 190 - 28) / 2 = 41.
        panelW = Math.min(440, this.width - 20);
        panelH = Math.min(190, this.height - 40);
        panelX = (this.width - panelW) / 2;
        // centred in the space above the confirm button
        panelY = Math.max(4, (this.height - panelH - 28) / 2);

        // the label row and the detail panel start below the title; the
        // dropdown header sits under the label
        int labelY = panelY + PAD + 9 + 8;
        // Continuing that example with a 9 px font: labelY 68, listX 20, infoX 158, infoW 222,
        // infoH 153, headerY 81.
        this.listX = panelX + PAD;
        this.infoX = listX + LIST_W + GAP;
        this.infoY = labelY;
        this.infoW = panelX + panelW - PAD - infoX;
        this.infoH = panelY + panelH - PAD - infoY;
        this.headerY = labelY + this.font.lineHeight + 4;

        // The button sits 6 px below the panel and is 20 px tall, which is room the 28 px reserved
        // when panelY was centred.
        int btnW = Math.min(160, panelW);
        this.addRenderableWidget(Button.builder(Component.translatable("create_submarine.pressure_choice.confirm"), b -> onClose())
                .bounds((this.width - btnW) / 2, panelY + panelH + 6, btnW, 20).build());
        // Must come after the layout, because the wrap width is taken from infoW.
        layoutInfo();
    }

    /**
     * HYBRID and REALISTIC get their translated name wrapped in a recommended or experimental
     * label; other models show the plain name.
     */
    private Component name(SubmarineConfig.PressureModel model) {
        Component name = model.getTranslatedName();
        if (model == SubmarineConfig.PressureModel.HYBRID) {
            return Component.translatable("create_submarine.pressure_choice.recommended", name);
        }
        if (model == SubmarineConfig.PressureModel.REALISTIC) {
            return Component.translatable("create_submarine.pressure_choice.experimental", name);
        }
        return name;
    }

    /** Rebuilds the wrapped detail lines for the current selection. */
    private void layoutInfo() {
        info.clear();
        // Example: HYBRID gives keys such as create_submarine.pressure_choice.hybrid.summary,
        // .pro1, .pro2, .con and .depth.
        String base = "create_submarine.pressure_choice." + picked.name().toLowerCase();
        // Leaves 8 px on each side, matching the infoX + 8 text start in renderBackground().
        int wrap = infoW - 16;
        add(Component.translatable(base + ".summary"), wrap, SUMMARY_COLOR, "");
        add(Component.translatable(base + ".pro1"), wrap, PRO_COLOR, "+ ");
        add(Component.translatable(base + ".pro2"), wrap, PRO_COLOR, "+ ");
        add(Component.translatable(base + ".con"), wrap, CON_COLOR, "- ");
        add(Component.translatable(base + ".depth"), wrap, DEPTH_COLOR, "◆ ");
    }

    /** Adds a paragraph wrapped to {@code wrap} px, blank-line separated. */
    private void add(Component paragraph, int wrap, int color, String bullet) {
        Component full = bullet.isEmpty() ? paragraph : Component.literal(bullet).append(paragraph);
        // Every paragraph after the first is preceded by a FormattedCharSequence.EMPTY spacer,
        // which renderBackground() recognises by identity and advances only 4 px.
        if (!info.isEmpty()) info.add(new Line(FormattedCharSequence.EMPTY, color));
        for (FormattedCharSequence line : this.font.split(full, wrap)) {
            info.add(new Line(line, color));
        }
    }

    /** Left-accent colour for a model. */
    private static int color(SubmarineConfig.PressureModel model) {
        // CLASSIC is green, HYBRID is aqua, and any other model is light purple.
        ChatFormatting c = model == SubmarineConfig.PressureModel.CLASSIC ? ChatFormatting.GREEN
                : model == SubmarineConfig.PressureModel.HYBRID ? ChatFormatting.AQUA : ChatFormatting.LIGHT_PURPLE;
        // getColor() gives RGB only, so full alpha is ORed in to make the fill and text opaque.
        return 0xFF000000 | c.getColor();
    }

    private boolean overHeader(double mx, double my) {
        // The hit box matches the 20 px header drawn in render().
        return mx >= listX && mx < listX + LIST_W && my >= headerY && my < headerY + ROW_H + 2;
    }

    /** Index of the dropdown row under the pointer, or -1. */
    private int rowAt(double mx, double my) {
        if (!open || mx < listX || mx >= listX + LIST_W) return -1;
        // The rows start 2 px below the header. Example: headerY 81 gives top 103, and my = 130
        // gives floor(27 / 18) = 1, the second model.
        int top = headerY + ROW_H + 4;
        // floor rather than a plain int cast, so a point just above top yields -1 instead of
        // rounding to row 0.
        int idx = (int) Math.floor((my - top) / ROW_H);
        return my >= top && idx >= 0 && idx < models.length ? idx : -1;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // background and widgets first, so the dropdown is painted over the
        // detail panel
        super.render(g, mouseX, mouseY, partialTick);

        // the closed dropdown header
        boolean hovered = overHeader(mouseX, mouseY);
        boolean active = hovered || open;
        int headerH = ROW_H + 2;
        // Example: (20 - 9) / 2 + 1 = 6 px below headerY, which centres the text in the header.
        int headerTextY = headerY + (headerH - font.lineHeight) / 2 + 1;
        g.fill(listX, headerY, listX + LIST_W, headerY + headerH, active ? HOVER_BG : INFO_BG);
        g.renderOutline(listX, headerY, LIST_W, headerH, active ? HOVER_BORDER : INFO_BORDER);
        g.fill(listX, headerY, listX + 2, headerY + headerH, color(picked));
        g.drawString(font, name(picked), listX + 7, headerTextY, color(picked));
        g.drawString(font, open ? "▲" : "▼", listX + LIST_W - 11, headerTextY, active ? 0xFFFFFFFF : LABEL_COLOR);

        if (!open) return;

        // the open dropdown, raised in z so it stays above everything drawn before it
        int top = headerY + ROW_H + 4;
        int listH = models.length * ROW_H;
        int hoverRow = rowAt(mouseX, mouseY);
        g.pose().pushPose();
        // The 400 z offset keeps the list in front of the detail panel and the confirm button.
        g.pose().translate(0, 0, 400);
        g.fill(listX, top, listX + LIST_W, top + listH, INFO_BG);
        g.renderOutline(listX, top, LIST_W, listH, PANEL_ACCENT);
        for (int i = 0; i < models.length; i++) {
            SubmarineConfig.PressureModel m = models[i];
            int rowY = top + i * ROW_H;
            if (i == hoverRow) g.fill(listX + 1, rowY + 1, listX + LIST_W - 1, rowY + ROW_H - 1, HOVER_BG);
            if (m == picked) g.fill(listX + 1, rowY + 1, listX + 3, rowY + ROW_H - 1, color(m));
            int rowTextY = rowY + (ROW_H - font.lineHeight) / 2 + 1;
            // Text takes the model's colour when it is picked or hovered, and the plain summary
            // colour otherwise.
            g.drawString(font, name(m), listX + 7, rowTextY, m == picked || i == hoverRow ? color(m) : SUMMARY_COLOR);
        }
        g.pose().popPose();
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only the left button toggles the header.
        if (button == 0 && overHeader(mx, my)) {
            open = !open;
            return true;
        }
        // While open, a click with any button closes the list, and a click that lands on a row
        // also changes the pick.
        if (open) {
            int row = rowAt(mx, my);
            open = false;
            if (row >= 0) {
                picked = models[row];
                layoutInfo();
                return true;
            }
        }
        // A click that misses the rows falls through, so the confirm button still works in the
        // same click that closes the list.
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);

        g.fill(panelX, panelY, panelX + panelW, panelY + panelH, PANEL_BG);
        g.fill(panelX, panelY, panelX + panelW, panelY + 2, PANEL_ACCENT);
        g.renderOutline(panelX, panelY, panelW, panelH, PANEL_BORDER);
        g.drawCenteredString(this.font, this.title, this.width / 2, panelY + PAD, TITLE_COLOR);

        // label over the dropdown header, which render() draws
        g.drawString(this.font, Component.translatable("create_submarine.pressure_choice.label"),
                panelX + PAD, infoY, LABEL_COLOR);

        // detail panel for the current selection
        g.fill(infoX, infoY, infoX + infoW, infoY + infoH, INFO_BG);
        g.renderOutline(infoX, infoY, infoW, infoH, INFO_BORDER);
        g.fill(infoX, infoY, infoX + 2, infoY + infoH, color(picked));
        g.drawString(this.font, picked.getTranslatedName(), infoX + 8, infoY + 7, 0xFFFFFFFF);

        // wrapped detail lines
        int lineY = infoY + 7 + this.font.lineHeight + 6;
        // Lines that would start below this are skipped, so long text is cut off at the panel
        // bottom instead of overflowing it.
        int textBottom = infoY + infoH - this.font.lineHeight - 4;
        for (Line line : info) {
            if (lineY > textBottom) break;
            g.drawString(this.font, line.text, infoX + 8, lineY, line.color);
            // A spacer row advances 4 px and a text row advances lineHeight + 1.
            lineY += line.text == FormattedCharSequence.EMPTY ? 4 : this.font.lineHeight + 1;
        }
    }

    @Override
    public void onClose() {
        // Both the confirm button and Screen's Escape handling end here, so either way saves the
        // pick and marks the choice seen.
        apply(picked);
        SubmarineClientState.setPressureChoiceSeen(true);
        minecraft.setScreen(titleScreen);
    }

    /** The model currently in effect if saved, read from file as fallback. */
    private static SubmarineConfig.PressureModel current() {
        if (SubmarineConfig.SERVER_SPEC.isLoaded()) {
            return SubmarineConfig.PRESSURE_MODEL.get();
        }
        try {
            // Reads only the first pressureModel line. A name that isn't an enum constant makes
            // valueOf throw IllegalArgumentException, which is caught below.
            if (Files.exists(SERVER_CONFIG)) {
                String text = Files.readString(SERVER_CONFIG, StandardCharsets.UTF_8);
                Matcher m = MODEL_LINE.matcher(text);
                if (m.find()) return SubmarineConfig.PressureModel.valueOf(m.group(2));
            }
        } catch (IOException | IllegalArgumentException e) {
            // After a logged failure, the method falls through to the HYBRID default.
            CreateSubmarine.LOGGER.warn("Couldn't read the pressure model from {}", SERVER_CONFIG, e);
        }
        // the recommended default when there's no config yet
        return SubmarineConfig.PressureModel.HYBRID;
    }

    /** Persists the choice to the server config. */
    private static void apply(SubmarineConfig.PressureModel model) {
        // With a loaded spec, the value is set and saved through the config system and the file is
        // never edited here.
        if (SubmarineConfig.SERVER_SPEC.isLoaded()) {
            SubmarineConfig.PRESSURE_MODEL.set(model);
            SubmarineConfig.PRESSURE_MODEL.save();
            return;
        }
        // no file yet: write just the section with this key; otherwise rewrite
        // the one line by pattern, add it under the section's header, or append the section if it's missing
        String entry = "[hullStrength]" + System.lineSeparator()
                + "\tpressureModel = \"" + model.name() + "\"" + System.lineSeparator();
        try {
            if (!Files.exists(SERVER_CONFIG)) {
                Files.writeString(SERVER_CONFIG, entry, StandardCharsets.UTF_8);
                return;
            }
            String text = Files.readString(SERVER_CONFIG, StandardCharsets.UTF_8);
            Matcher m = MODEL_LINE.matcher(text);
            Matcher header = SECTION_LINE.matcher(text);
            // The first branch keeps groups 1 and 3, the key prefix and closing quote, and swaps
            // only the name. The second replaces the header line with entry, which itself begins
            // with the header; stripTrailing avoids a doubled line break, since the $ match leaves
            // the original newline in place. The last branch appends a new section.
            String updated = m.find()
                    ? m.replaceFirst("$1" + model.name() + "$3")
                    : header.find() ? header.replaceFirst(Matcher.quoteReplacement(entry.stripTrailing()))
                    : text + System.lineSeparator() + entry;
            Files.writeString(SERVER_CONFIG, updated, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Write failures are only logged, and onClose() still marks the choice as seen
            // afterwards.
            CreateSubmarine.LOGGER.warn("Could not save the pressure model choice", e);
        }
    }
}
