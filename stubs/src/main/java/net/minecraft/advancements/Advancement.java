// Stand-in for Minecraft's advancement: its criterion names.
package net.minecraft.advancements;

import java.util.Set;

public record Advancement(Set<String> criteria) {
}
