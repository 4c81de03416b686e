// Grid cells flip over in random order, showing the background colour in the gaps. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;
uniform vec4 bckColor;

float rand(vec2 c) {
    return fract(sin(dot(c, vec2(12.9898, 78.233))) * 437.585);
}

void main() {
    vec2 uv = vTextureCoord;
    vec2 cell = floor(uv * 4.0);
    vec2 f = fract(uv * 4.0);
    float t = clamp((progress - rand(cell) * 0.5) * 2.0, 0.0, 1.0);
    float x = (f.x - 0.5) / max(abs(cos(t * 3.14159)), 0.001) + 0.5;
    vec2 q = (cell + vec2(x, f.y)) / 4.0;
    vec4 c = t < 0.5 ? texture2D(sTexture0, q) : texture2D(sTexture1, q);
    gl_FragColor = abs(x - 0.5) < 0.5 ? c : bckColor;
}
