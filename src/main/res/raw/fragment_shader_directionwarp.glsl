// Soft diagonal wipe with a slight warp. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    float m = clamp((progress * 1.5 - (uv.x + uv.y) * 0.25) * 2.0, 0.0, 1.0);
    vec2 o = vec2(0.2) * m * (1.0 - m);
    gl_FragColor = mix(texture2D(sTexture0, uv + o), texture2D(sTexture1, uv - o), m);
}
