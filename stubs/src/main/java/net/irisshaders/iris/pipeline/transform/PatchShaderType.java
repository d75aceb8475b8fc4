// Stand-in for Iris's shader stages of a transformed program.
package net.irisshaders.iris.pipeline.transform;

public enum PatchShaderType {
    VERTEX,
    FRAGMENT
}
