#version 150

#moj_import <create_submarine:vortex.glsl>

uniform sampler2D DepthSampler;
uniform sampler2D OpaqueDepth;
uniform sampler2D Heights;
uniform sampler3D ShadowGrid;
uniform sampler3D Field;
uniform mat4 InvProjMat;
uniform mat4 InvViewMat;
uniform vec3 CameraFract;
uniform vec3 WorldWrap;
uniform ivec3 GridOffset;
uniform vec2 Jitter;
uniform float Translucent;
uniform float LightScale;
uniform float Pixelated;
uniform float Murk;
uniform float Caustics;
uniform vec3 SunDir;
uniform vec3 SunColor;
uniform float SurfaceY;
uniform float Gain;
uniform float FieldLight;
uniform float FieldMode;
uniform float GameTime;

out vec4 fragColor;

void main() {
    vec2 uv = (gl_FragCoord.xy * LightScale + Jitter) / vec2(textureSize(DepthSampler, 0));
    float depth = texture(DepthSampler, uv).r;
    // The translucent layer is lit only where it stands in front of the opaque scene; the sky not at all.
    if (depth >= 1.0 || Translucent > 0.5 && depth >= texture(OpaqueDepth, uv).r) {
        discard;
    }
    vec3 pos = vortexPixel(vortexWorld(InvProjMat, InvViewMat, uv, depth), CameraFract, Pixelated);
    // The air just in front of the surface is what holds its light.
    pos -= normalize(pos) * 0.05;
    ivec3 cell = vortexCell(pos, CameraFract, GridOffset);
    vec3 field = texture(Field, (pos + CameraFract + vec3(GridOffset)) / 128.0).rgb;
    // The pixel and vanilla styles show the light in Minecraft's fifteen steps.
    field = FieldMode > 1.5 ? floor(field * 15.0) / 15.0 : field;
    vec3 light = FieldLight * Gain * field * exp(-Murk * 0.02 * length(pos));
    // Caustics: sunlight through the waves, on what lies under the water with nothing above it.
    float open = step(texture(Heights, (vec2(cell.xz) + 0.5) / 128.0).r * 255.0, float(cell.y) + 0.5);
    vec2 at = pos.xz + CameraFract.xz + WorldWrap.xz + vec2(SunDir.x / max(SunDir.y, 0.1) * (SurfaceY - pos.y), 0.0);
    float time = GameTime * 1200.0;
    float waves = pow(abs(sin(at.x * 1.3 + time) * sin(at.y * 1.1 - time * 0.8)), 3.0);
    light += Caustics * open * step(pos.y, SurfaceY) * waves * SunColor;
    fragColor = vec4(light * vortexPass(vortexTexel(ShadowGrid, cell)), 0.0);
}
