#version 150

#moj_import <create_submarine:vortex.glsl>

uniform sampler2D DepthSampler;
uniform sampler2D OpaqueDepth;
uniform sampler2D LightData;
uniform sampler2D Boxes;
uniform isampler2D Tiles;
uniform isampler2D Indices;
uniform sampler3D ShadowGrid;
uniform mat4 InvProjMat;
uniform mat4 InvViewMat;
uniform vec3 CameraFract;
uniform ivec3 GridOffset;
uniform vec2 Jitter;
uniform int BoxCount;
uniform int TileSize;
uniform float Translucent;
uniform float LightScale;
uniform float Shadows;
uniform float Pixelated;
uniform float Strength;
uniform float GameTime;

out vec4 fragColor;

void main() {
    vec2 pixel = gl_FragCoord.xy * LightScale + Jitter;
    vec2 uv = pixel / vec2(textureSize(DepthSampler, 0));
    float depth = texture(DepthSampler, uv).r;
    if (Translucent > 0.5 && depth >= texture(OpaqueDepth, uv).r) {
        discard;
    }
    vec3 pos = vortexPixel(vortexWorld(InvProjMat, InvViewMat, uv, depth), CameraFract, Pixelated);
    // The tile holds where its list of lights starts, times 64, plus how many there are.
    int tile = texelFetch(Tiles, ivec2(pixel) / TileSize, 0).r;
    vec3 light = vec3(0.0);
    for (int k = 0; k < (tile & 63); k++) {
        int at = (tile >> 6) + k;
        int index = texelFetch(Indices, ivec2(at % 256, at / 256), 0).r;
        vec4 place = texelFetch(LightData, ivec2(index, 0), 0);
        vec4 colour = texelFetch(LightData, ivec2(index, 1), 0);
        float seed = texelFetch(LightData, ivec2(index, 2), 0).r;
        // One level lost per block, like Minecraft's own light.
        float level = max(place.w - floor(length(place.xyz - pos)), 0.0) / 15.0;
        vec3 pass = mix(vec3(1.0), vortexShadow(ShadowGrid, place.xyz, pos, CameraFract, GridOffset)
                * vortexBoxes(Boxes, BoxCount, pos, place.xyz), Shadows);
        light += colour.rgb * level * vortexRhythm(int(colour.a), seed, GameTime) * pass;
    }
    fragColor = vec4(light * Strength, 0.0);
}
