// Stand-in for Minecraft's paletted section storage: the 4096 values of a section, indexed y, z, x.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class PalettedContainer<T> {
    private final Object[] values;

    public PalettedContainer(Object[] values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public T get(int x, int y, int z) {
        return (T) values[y << 8 | z << 4 | x];
    }

    public PalettedContainer<T> copy() {
        return new PalettedContainer<>(values.clone());
    }

    @SuppressWarnings("unchecked")
    public boolean maybeHas(Predicate<T> predicate) {
        // Tests only the values actually stored; Minecraft's tests its palette, which can keep
        // values no longer present.
        return Arrays.stream(values).anyMatch(v -> predicate.test((T) v));
    }

    @SuppressWarnings("unchecked")
    public void count(CountConsumer<T> consumer) {
        Map<T, Integer> counts = new LinkedHashMap<>();
        for (Object v : values) {
            counts.merge((T) v, 1, Integer::sum);
        }
        counts.forEach(consumer::accept);
    }

    @FunctionalInterface
    public interface CountConsumer<T> {
        void accept(T value, int count);
    }
}
