#version 150

#moj_import <create_submarine:vortex.glsl>

uniform sampler2D Sampler0;
uniform sampler2D DepthSampler;
uniform sampler2D LightData;
uniform sampler3D ShadowGrid;
uniform sampler3D Field;
uniform mat4 InvProjMat;
uniform vec3 CameraFract;
uniform ivec3 GridOffset;
uniform int LightCount;
uniform float Scatter;
uniform float Shadows;
uniform float Pixelated;
uniform float FieldMode;

in vec4 color;
in vec2 uv;
in vec3 center;

out vec4 fragColor;

void main() {
    vec4 sprite = texture(Sampler0, uv) * color;
    // Soft where the puff meets the scene behind it.
    vec2 screen = gl_FragCoord.xy / vec2(textureSize(DepthSampler, 0));
    vec4 scene = InvProjMat * vec4(vec3(screen, texture(DepthSampler, screen).r) * 2.0 - 1.0, 1.0);
    vec4 here = InvProjMat * vec4(vec3(screen, gl_FragCoord.z) * 2.0 - 1.0, 1.0);
    float soft = clamp(length(scene.xyz / scene.w) - length(here.xyz / here.w), 0.0, 1.0);
    // The coloured lights nearby (rows: place and radius, colour and intensity, direction and cone), cut by blocks.
    vec3 at = vortexPixel(center, CameraFract, Pixelated);
    vec3 lit = vec3(0.0);
    for (int i = 0; i < LightCount; i++) {
        vec4 place = texelFetch(LightData, ivec2(i, 0), 0);
        vec4 tint = texelFetch(LightData, ivec2(i, 1), 0);
        vec4 beam = texelFetch(LightData, ivec2(i, 2), 0);
        vec3 toPuff = at - place.xyz;
        float falloff = max(1.0 - length(toPuff) / place.w, 0.0);
        falloff *= beam.w > -0.99 ? step(beam.w, dot(normalize(toPuff), beam.xyz)) : 1.0;
        lit += tint.rgb * tint.a * falloff * mix(vec3(1.0), vortexShadow(ShadowGrid, place.xyz, at, CameraFract, GridOffset), Shadows);
    }
    // And the light field where it floats, once the field is bound.
    lit += step(0.5, FieldMode) * texture(Field, (at + CameraFract + vec3(GridOffset)) / 128.0).rgb;
    fragColor = vec4(sprite.rgb + lit * Scatter, sprite.a * soft);
}
