// Grid cells fade over in random order. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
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
    float r = rand(floor(uv * 10.0));
    gl_FragColor = mix(texture2D(sTexture0, uv), texture2D(sTexture1, uv), clamp((progress * 1.2 - r) / 0.2, 0.0, 1.0));
}
