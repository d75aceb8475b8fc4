#version 150

uniform sampler2D SurfaceDepth;
uniform sampler2D OpaqueDepth;
uniform sampler2D SceneDepth;
uniform sampler2D SceneSampler;
uniform mat4 Projection;
uniform mat4 InvProjMat;
uniform mat4 InvViewMat;
uniform vec3 SkyColor;
uniform float SkyLight;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    // Only a see-through surface in front of the opaque scene reflects.
    float surface = texture(SurfaceDepth, texCoord).r;
    if (surface >= texture(OpaqueDepth, texCoord).r) {
        discard;
    }
    vec4 view = InvProjMat * vec4(vec3(texCoord, surface) * 2.0 - 1.0, 1.0);
    vec3 pos = view.xyz / view.w;
    // Surfaces are taken as level, like water: the view ray is mirrored about the world's up, in view space.
    vec3 up = normalize(transpose(mat3(InvViewMat)) * vec3(0.0, 1.0, 0.0));
    vec3 ray = reflect(normalize(pos), up);
    vec3 color = SkyColor * SkyLight;
    // March along the mirrored ray until it passes behind the scene.
    for (int i = 1; i <= 24; i++) {
        vec4 clip = Projection * vec4(pos + ray * float(i) * 0.5, 1.0);
        vec3 at = clip.xyz / clip.w * 0.5 + 0.5;
        if (clip.w <= 0.0 || at.x < 0.0 || at.y < 0.0 || at.x > 1.0 || at.y > 1.0) {
            break;
        }
        if (at.z > texture(SceneDepth, at.xy).r) {
            color = texture(SceneSampler, at.xy).rgb;
            break;
        }
    }
    // Schlick's Fresnel: grazing views reflect the most.
    float fresnel = 0.02 + 0.98 * pow(1.0 - max(dot(-normalize(pos), up), 0.0), 5.0);
    fragColor = vec4(color, fresnel);
}
