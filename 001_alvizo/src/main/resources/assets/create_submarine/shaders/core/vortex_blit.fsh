#version 150

uniform sampler2D AtmosphereSampler;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    fragColor = texture(AtmosphereSampler, texCoord);
}
