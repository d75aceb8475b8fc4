// Stand-in for Minecraft's input constants: a keyboard key by its GLFW code.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static Key getKey(int keyCode, int scanCode) {
        return new Key(keyCode);
    }

    public record Key(int getValue) {
    }
}
