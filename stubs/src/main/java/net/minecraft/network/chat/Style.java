// Stand-in for Minecraft's text style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, boolean bold, boolean italic, boolean underlined, ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(null, false, false, false, null);

    public Style withColor(ChatFormatting format) {
        return format.isColor() ? withColor(format.getColor().intValue()) : applyFormat(format);
    }

    public Style withColor(int rgb) {
        return new Style(rgb, bold, italic, underlined, clickEvent);
    }

    public Style withBold(Boolean value) {
        return new Style(color, value, italic, underlined, clickEvent);
    }

    public Style withItalic(Boolean value) {
        return new Style(color, bold, value, underlined, clickEvent);
    }

    public Style withUnderlined(Boolean value) {
        return new Style(color, bold, italic, value, clickEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, bold, italic, underlined, event);
    }

    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> withUnderlined(true);
            case RESET -> EMPTY;
            default -> format.isColor() ? withColor(format) : this;
        };
    }
}
