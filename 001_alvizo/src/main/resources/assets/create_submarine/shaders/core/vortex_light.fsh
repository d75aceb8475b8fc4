#version 150

#moj_import <create_submarine:vortex.glsl>

uniform sampler2D DepthSampler;
uniform sampler2D OpaqueDepth;
uniform sampler2D Boxes;
uniform sampler3D ShadowGrid;
uniform mat4 InvProjMat;
uniform mat4 InvViewMat;
uniform vec2 ScreenSize;
uniform vec2 Jitter;
uniform vec3 CameraFract;
uniform vec3 WorldWrap;
uniform ivec3 GridOffset;
uniform int BoxCount;
uniform float Translucent;
uniform float LightScale;
uniform float Pixelated;
uniform float Shadows;
uniform float Haze;
uniform float Strength;
uniform float HaloScale;
uniform float HaloCap;
uniform float HaloGain;
uniform float FadeRange;
uniform float Murk;
uniform float WaterTint;
uniform float GameTime;

in vec4 color;
in vec3 center;
in vec4 beam;
in vec3 shape;

out vec4 fragColor;

void main() {
    vec2 uv = (gl_FragCoord.xy * LightScale + Jitter) / ScreenSize;
    float depth = texture(DepthSampler, uv).r;
    if (Translucent > 0.5 && depth >= texture(OpaqueDepth, uv).r) {
        discard;
    }
    vec3 pos = vortexPixel(vortexWorld(InvProjMat, InvViewMat, uv, depth), CameraFract, Pixelated);
    vec3 toLight = center - pos;
    float falloff = max(1.0 - length(toLight) / shape.x, 0.0);
    // A beam lights only inside its cone.
    if (beam.w > -0.99) {
        falloff *= smoothstep(beam.w, mix(beam.w, 1.0, 0.2), dot(normalize(-toLight), beam.xyz));
    }
    // Blocks and bodies in between cast shadows.
    vec3 pass = mix(vec3(1.0), vortexShadow(ShadowGrid, center, pos, CameraFract, GridOffset)
            * vortexBoxes(Boxes, BoxCount, pos, center), Shadows);
    // The halo: light scattered along the view ray, strongest where the ray passes closest to the light.
    vec3 ray = normalize(pos);
    float closest = length(center - ray * clamp(dot(center, ray), 0.0, length(pos)));
    float halo = Haze * HaloGain * min(HaloScale * shape.y / (closest * closest + 0.01), HaloCap);
    int behavior = int(color.a * 255.0 + 0.5);
    int bits = (behavior >> 4 > 0 ? 1 : 0) | ((behavior & 15) > 0 ? 2 : 0);
    float rhythm = vortexRhythm(bits, shape.z + vortexHash(floor(center + CameraFract) + WorldWrap), GameTime);
    // Far lights fade out; in water the light is murky and bluer.
    float fade = clamp(1.0 - length(center) / FadeRange, 0.0, 1.0);
    vec3 tint = mix(vec3(1.0), vec3(0.55, 0.9, 1.0), WaterTint) * exp(-Murk * 0.05 * length(toLight));
    fragColor = vec4(color.rgb * tint * (falloff * pass + halo) * shape.y * rhythm * fade * Strength, 0.0);
}
