#version 150

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;

in vec4 vertexColor;
in vec2 texCoord0;

out vec4 fragColor;

// Glow sprites carry the glow colour in RGB and its strength (level * 17) in alpha; unlit.
void main() {
    vec4 color = texture(Sampler0, texCoord0);
    if (color.a < 0.004) {
        discard;
    }
    fragColor = vec4(color.rgb * vertexColor.rgb, color.a) * ColorModulator;
}
