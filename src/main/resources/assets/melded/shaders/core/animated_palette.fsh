#version 150

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform vec4 LookupUv;
uniform vec2 LookupSize;
uniform vec2 PaletteInfo;
uniform float GameTicks;

in vec4 vertexColor;
in vec4 lightMapColor;
in vec4 overlayColor;
in vec2 texCoord0;

out vec4 fragColor;

// One lookup texel: column = frame, row within the lookup sprite.
vec4 lookup(float column, float row) {
    vec2 cell = (vec2(column, row) + 0.5) / LookupSize;
    return textureLod(Sampler0, mix(LookupUv.xy, LookupUv.zw, cell), 0.0);
}

void main() {
    vec4 color = texture(Sampler0, texCoord0);
    int paletteAlpha = int(color.a * 255.0 + 0.5);
    int animation = int(vertexColor.a * 255.0 + 0.5);
    vec3 glow = vec3(0.0);
    // Animated parts: alpha 192 + palette index, vertex alpha = 1-based lookup block.
    if (animation > 0 && paletteAlpha >= 192) {
        float base = float(animation - 1) * PaletteInfo.y;
        float index = float(paletteAlpha - 192);
        vec4 meta = lookup(0.0, base);
        float frames = max(1.0, floor(meta.r * 255.0 + 0.5));
        float frameTime = max(1.0, floor(meta.g * 255.0 + 0.5));
        float frame = mod(floor(GameTicks / frameTime), frames);
        color = vec4(lookup(frame, base + 1.0 + index).rgb, 1.0);
        vec4 glowColor = lookup(frame, base + 1.0 + PaletteInfo.x + index);
        vec3 strength = lookup(frame, base + 1.0 + 2.0 * PaletteInfo.x + index).rgb;
        glow = glowColor.rgb * glowColor.a * (strength.r + strength.g + strength.b) / 3.0;
    }
    if (color.a < 0.1) {
        discard;
    }
    color.rgb *= vertexColor.rgb * ColorModulator.rgb;
    color.rgb = mix(overlayColor.rgb, color.rgb, overlayColor.a);
    color.rgb *= lightMapColor.rgb;
    fragColor = vec4(max(color.rgb, glow), color.a * ColorModulator.a);
}
