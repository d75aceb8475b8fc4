// Stand-in for Minecraft's advancement: its criterion names and its display title, if it has a display.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

import java.util.Set;

public record Advancement(Set<String> criteria, @Nullable Component title) {
}
