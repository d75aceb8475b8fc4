#version 150

#moj_import <create_submarine:vortex.glsl>

uniform sampler3D ShadowGrid;
uniform sampler3D Field;
uniform sampler3D Emission;
uniform ivec3 Shift;
uniform float Mode;
uniform float GameTime;
uniform vec3 OriginWrap;
uniform int Slice;

out vec4 fragColor;

// The previous field at a cell, carried over a move of the grid.
vec3 previous(ivec3 cell) {
    return vortexTexel(Field, cell + Shift).rgb;
}

void main() {
    ivec3 cell = ivec3(gl_FragCoord.xy, Slice);
    // Light spreads Mode cells a step from the brightest neighbour, losing a level of fifteen per cell.
    int reach = int(Mode);
    vec3 light = max(max(previous(cell + ivec3(reach, 0, 0)), previous(cell - ivec3(reach, 0, 0))),
            max(max(previous(cell + ivec3(0, reach, 0)), previous(cell - ivec3(0, reach, 0))),
                    max(previous(cell + ivec3(0, 0, reach)), previous(cell - ivec3(0, 0, reach)))));
    light = max(light - Mode / 15.0, 0.0);
    // An emitting cell shines in its colour as far as its range, in its rhythm.
    vec4 emission = texelFetch(Emission, cell, 0);
    if (emission.a > 0.0) {
        int code = int(emission.a * 255.0 + 0.5) - 1;
        float seed = vortexHash(vec3(cell) + OriginWrap);
        light = max(light, emission.rgb * float(code >> 2) / 62.0 * vortexRhythm(code, seed, GameTime));
    }
    // Blocks hold no light; shapes and tinted cells let through what they don't stop.
    fragColor = vec4(light * vortexPass(vortexTexel(ShadowGrid, cell)), 1.0);
}
