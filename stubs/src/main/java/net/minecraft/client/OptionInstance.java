// Stand-in for Minecraft's option value.
package net.minecraft.client;

public class OptionInstance<T> {
    /**
     * Fixed value; no set, unlike Minecraft.
     */
    private final T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
