// Stand-in for Minecraft's weighted random: picks one of a data file's entries as likely as its "weight" (1 when it has none).
package net.minecraft.util.random;

import com.google.gson.JsonElement;
import net.minecraft.util.RandomSource;

import java.util.List;

public final class WeightedRandom {
    private WeightedRandom() {
    }

    public static JsonElement getRandomItem(RandomSource random, List<JsonElement> entries) {
        int left = random.nextInt(entries.stream().mapToInt(WeightedRandom::weight).sum());
        int i = 0;
        while ((left -= weight(entries.get(i))) >= 0) {
            i++;
        }
        return entries.get(i);
    }

    private static int weight(JsonElement entry) {
        JsonElement weight = entry.getAsJsonObject().get("weight");
        return weight == null ? 1 : weight.getAsInt();
    }
}
