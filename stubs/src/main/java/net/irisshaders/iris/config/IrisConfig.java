// Stand-in for Iris's settings: the shader pack chosen, if any.
package net.irisshaders.iris.config;

import java.util.Optional;

public class IrisConfig {
    private String shaderPackName;

    public Optional<String> getShaderPackName() {
        return Optional.ofNullable(shaderPackName);
    }

    public void setShaderPackName(String name) {
        shaderPackName = name;
    }
}
