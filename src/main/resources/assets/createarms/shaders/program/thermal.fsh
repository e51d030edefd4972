#version 150

uniform sampler2D DiffuseSampler;
uniform float Time;

in vec2 texCoord;

out vec4 fragColor;

// White-hot: the scene's brightness as grey, with a faint sensor grain that moves with Time.
void main() {
    float heat = dot(texture(DiffuseSampler, texCoord).rgb, vec3(0.299, 0.587, 0.114));
    float grain = fract(sin(dot(texCoord, vec2(12.9898, 78.233)) + Time) * 43758.5453) - 0.5;
    fragColor = vec4(vec3(heat + grain * 0.03), 1.0);
}
