#version 150

uniform sampler2D DiffuseSampler;
uniform float Strength;
uniform float Grey;
uniform float Tunnel;

in vec2 texCoord;
out vec4 fragColor;

// Darkens the edges (more with the tunnel squeeze) and washes the picture toward grey.
void main() {
    vec4 colour = texture(DiffuseSampler, texCoord);
    float edge = length(texCoord - 0.5) * 1.4142;
    float vignette = smoothstep(1.0 - 0.6 * max(Strength, Tunnel), 1.2 - Tunnel, edge);
    float grey = dot(colour.rgb, vec3(0.299, 0.587, 0.114));
    vec3 washed = mix(colour.rgb, vec3(grey), Grey);
    fragColor = vec4(washed * (1.0 - vignette * max(Strength, Tunnel)), colour.a);
}
