// Stand-in for Iris's shader transformer: for vanilla and Sodium programs, the pack's vertex stage gets Iris's inputs (position, texture coordinates, chunk offset) in place of the compatibility built-ins.
package net.irisshaders.iris.pipeline.transform;

import java.util.EnumMap;
import java.util.Map;

public class TransformPatcher {
    public static Map<PatchShaderType, String> patchVanilla(String name, String vertex, String fragment, boolean hasChunkOffset) {
        return withIrisInputs(vertex, fragment, hasChunkOffset);
    }

    /**
     * The geometry source is dropped here; Iris keeps a geometry stage when the pack has one.
     */
    public static Map<PatchShaderType, String> patchSodium(String name, String vertex, String geometry, String fragment) {
        return withIrisInputs(vertex, fragment, true);
    }

    private static Map<PatchShaderType, String> withIrisInputs(String vertex, String fragment, boolean hasChunkOffset) {
        String inputs = "in vec3 iris_Position;\nin vec2 iris_UV0;\n" + (hasChunkOffset ? "uniform vec3 iris_ChunkOffset;\n" : "");
        String position = hasChunkOffset ? "vec4(iris_Position + iris_ChunkOffset, 1.0)" : "vec4(iris_Position, 1.0)";
        int body = vertex.startsWith("#version") ? vertex.indexOf('\n') + 1 : 0;
        Map<PatchShaderType, String> out = new EnumMap<>(PatchShaderType.class);
        out.put(PatchShaderType.VERTEX, vertex.substring(0, body) + inputs
                + vertex.substring(body).replace("gl_Vertex", position).replace("gl_MultiTexCoord0", "vec4(iris_UV0, 0.0, 1.0)"));
        out.put(PatchShaderType.FRAGMENT, fragment);
        return out;
    }

    /**
     * Returns the sources unchanged, unlike Iris, which transforms composite programs too.
     */
    public static Map<PatchShaderType, String> patchComposite(String name, String vertex, String geometry, String fragment) {
        Map<PatchShaderType, String> out = new EnumMap<>(PatchShaderType.class);
        out.put(PatchShaderType.VERTEX, vertex);
        out.put(PatchShaderType.FRAGMENT, fragment);
        return out;
    }
}
