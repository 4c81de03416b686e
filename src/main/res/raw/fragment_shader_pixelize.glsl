// Cross-fade through large pixels. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    float s = sin(progress * 3.14159);
    float n = mix(200.0, 12.0, s);
    vec2 q = s > 0.02 ? (floor(uv * n) + 0.5) / n : uv;
    gl_FragColor = mix(texture2D(sTexture0, q), texture2D(sTexture1, q), progress);
}
