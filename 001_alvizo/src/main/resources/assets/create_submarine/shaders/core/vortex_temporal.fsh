#version 150

#moj_import <create_submarine:vortex.glsl>

uniform sampler2D LightSampler;
uniform sampler2D DepthSampler;
uniform sampler2D HistorySampler;
uniform mat4 InvProjMat;
uniform mat4 InvViewMat;
uniform mat4 PreviousMat;
uniform vec3 CameraMotion;
uniform float LightScale;
uniform vec2 Jitter;
uniform float HistoryValid;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    // This frame's light was drawn shifted by the jitter, in full-size pixels.
    vec3 light = texture(LightSampler, texCoord - Jitter / vec2(textureSize(DepthSampler, 0))).rgb;
    // Where this point was on the previous frame's screen, seen from where the camera was.
    vec3 pos = vortexWorld(InvProjMat, InvViewMat, texCoord, texture(DepthSampler, texCoord).r);
    vec4 clip = PreviousMat * vec4(pos + CameraMotion, 1.0);
    vec2 previous = clip.xy / clip.w * 0.5 + 0.5;
    float seen = step(0.0, clip.w) * step(abs(previous.x - 0.5), 0.5) * step(abs(previous.y - 0.5), 0.5);
    // The coarser the light, the longer its history is kept.
    float keep = seen * HistoryValid * (1.0 - 1.0 / (LightScale * LightScale + 1.0));
    fragColor = vec4(mix(light, texture(HistorySampler, previous).rgb, keep), 1.0);
}
