// Stand-in for Iris's program samplers: the texture units a program's samplers may not take.
package net.irisshaders.iris.gl.program;

import java.util.Set;

public class ProgramSamplers {
    public record Builder(int program, Set<Integer> reservedTextureUnits) {
    }

    public static Builder builder(int program, Set<Integer> reservedTextureUnits) {
        return new Builder(program, Set.copyOf(reservedTextureUnits));
    }
}
