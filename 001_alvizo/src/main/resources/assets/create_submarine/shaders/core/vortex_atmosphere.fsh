#version 150

#moj_import <create_submarine:vortex.glsl>

uniform sampler2D DepthSampler;
uniform sampler2D Heights;
uniform sampler2D MistData;
uniform sampler2D BeamData;
uniform sampler3D ShadowGrid;
uniform sampler3D Field;
uniform mat4 InvProjMat;
uniform mat4 InvViewMat;
uniform ivec2 TargetSize;
uniform vec3 CameraFract;
uniform vec3 WorldWrap;
uniform ivec3 GridOffset;
uniform float GlowFog;
uniform float Shafts;
uniform vec3 SunDir;
uniform vec3 SunColor;
uniform float SurfaceY;
uniform int BeamCount;
uniform int MistCount;
uniform float MistScatter;
uniform float Motes;
uniform float Blocky;
uniform float MoteDensity;
uniform float FieldReady;
uniform float FieldMode;

out vec4 fragColor;

void main() {
    vec2 uv = gl_FragCoord.xy / vec2(TargetSize);
    vec3 end = vortexWorld(InvProjMat, InvViewMat, uv, texture(DepthSampler, uv).r);
    float stride = min(length(end), 48.0) / 16.0;
    vec3 ray = normalize(end);
    vec3 light = vec3(0.0);
    // How much of the scene behind still shows through.
    float clear = 1.0;
    for (int i = 0; i < 16; i++) {
        vec3 pos = ray * (float(i) + 0.5) * stride;
        pos = mix(pos, floor(pos + CameraFract) + 0.5 - CameraFract, Blocky);
        ivec3 cell = vortexCell(pos, CameraFract, GridOffset);
        vec3 pass = vortexPass(vortexTexel(ShadowGrid, cell));
        // Glow fog: the water glows where the light field reached.
        vec3 field = FieldReady * texture(Field, (pos + CameraFract + vec3(GridOffset)) / 128.0).rgb;
        field = FieldMode > 1.5 ? floor(field * 15.0) / 15.0 : field;
        light += GlowFog * field * stride * clear;
        // Shafts of sunlight under the surface, in columns open to the sky, in slanted bands.
        float open = step(texture(Heights, (vec2(cell.xz) + 0.5) / 128.0).r * 255.0, float(cell.y) + 0.5);
        float band = 0.5 + 0.5 * sin(dot(pos.xz + CameraFract.xz + WorldWrap.xz, vec2(0.9, 0.7)) + SunDir.x * pos.y);
        light += Shafts * SunColor * open * step(pos.y, SurfaceY) * band * pass * stride * clear;
        // Voxel mist: spheres of fog in their lit colour, which also hide what is behind them.
        for (int m = 0; m < MistCount; m++) {
            vec4 sphere = texelFetch(MistData, ivec2(m, 0), 0);
            vec4 tint = texelFetch(MistData, ivec2(m, 1), 0);
            float inside = step(length(pos - sphere.xyz), sphere.w) * tint.a;
            light += tint.rgb * (MistScatter + field) * inside * stride * clear;
            clear *= exp(-0.5 * inside * stride);
        }
        // Motes: specks in a few cells, glowing plankton in the field's colour or white marine snow.
        float speck = step(1.0 - 0.02 * MoteDensity, vortexHash(vec3(cell - GridOffset) + WorldWrap));
        light += step(0.5, Motes) * speck * 0.05 * mix(0.2 + field * 4.0, vec3(1.0), Motes - 1.0) * clear;
    }
    // Beams: rays spreading across the screen from each bright light, narrower the farther it is.
    for (int b = 0; b < BeamCount; b++) {
        vec4 anchor = texelFetch(BeamData, ivec2(b, 0), 0);
        light += texelFetch(BeamData, ivec2(b, 1), 0).rgb * exp(-4.0 * length(uv - anchor.xy) * anchor.z / max(anchor.w, 1.0));
    }
    fragColor = vec4(light, clear);
}
