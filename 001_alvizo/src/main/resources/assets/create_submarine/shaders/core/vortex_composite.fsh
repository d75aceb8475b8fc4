#version 150

uniform sampler2D LightSampler;
uniform sampler2D DepthSampler;
uniform mat4 InvProjMat;
uniform float LightScale;
uniform float Strength;
uniform float Bloom;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    // The light falls on what was drawn, not on the sky at the far plane.
    vec2 ndc = texCoord * 2.0 - 1.0;
    vec4 here = InvProjMat * vec4(ndc, texture(DepthSampler, texCoord).r * 2.0 - 1.0, 1.0);
    vec4 far = InvProjMat * vec4(ndc, 1.0, 1.0);
    float drawn = step(length(here.xyz / here.w), 0.999 * length(far.xyz / far.w));
    // The bloom reads the light's smaller mips, as wide on screen whatever the light's scale.
    float level = log2(LightScale);
    vec3 bloom = textureLod(LightSampler, texCoord, 3.0 - level).rgb + textureLod(LightSampler, texCoord, 5.0 - level).rgb;
    fragColor = vec4(texture(LightSampler, texCoord).rgb * Strength * drawn + bloom * Bloom, 1.0);
}
