#version 150

uniform sampler2D DiffuseSampler;
uniform vec2 InSize;
uniform float CenterX;
uniform float CenterY;
uniform float HalfWidth;
uniform float HalfHeight;
uniform float Strength;

in vec2 texCoord;
out vec4 fragColor;

// A box blur inside the rectangle around the thought, fading out over its edge.
void main() {
    vec2 pixel = texCoord * InSize;
    vec2 d = abs(pixel - vec2(CenterX, CenterY)) - vec2(HalfWidth, HalfHeight);
    float inside = 1.0 - smoothstep(0.0, 8.0, max(d.x, d.y));
    vec4 sum = vec4(0.0);
    for (int x = -3; x <= 3; x++) {
        for (int y = -3; y <= 3; y++) {
            sum += texture(DiffuseSampler, texCoord + vec2(x, y) * 2.0 / InSize);
        }
    }
    fragColor = mix(texture(DiffuseSampler, texCoord), sum / 49.0, inside * Strength);
}
