// Stand-in for Iris's main class: the name of the shader pack in use (none until one is loaded).
package net.irisshaders.iris;

public class Iris {
    private static String currentPackName;

    public static String getCurrentPackName() {
        return currentPackName;
    }
}
