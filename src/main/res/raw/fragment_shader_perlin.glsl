// Dissolve along smooth noise. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

float rand(vec2 c) {
    return fract(sin(dot(c, vec2(12.9898, 78.233))) * 437.585);
}

void main() {
    vec2 uv = vTextureCoord;
    vec2 i = floor(uv * 8.0);
    vec2 f = fract(uv * 8.0);
    f = f * f * (3.0 - 2.0 * f);
    float n = mix(mix(rand(i), rand(i + vec2(1.0, 0.0)), f.x), mix(rand(i + vec2(0.0, 1.0)), rand(i + 1.0), f.x), f.y);
    gl_FragColor = mix(texture2D(sTexture0, uv), texture2D(sTexture1, uv), clamp((progress * 1.2 - n) / 0.2, 0.0, 1.0));
}
