// Cross-fade where the colour difference of the two pictures moves the pixels. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    vec2 o = (texture2D(sTexture0, uv).rg - texture2D(sTexture1, uv).rg) * 0.1;
    gl_FragColor = mix(texture2D(sTexture0, uv + o * progress), texture2D(sTexture1, uv - o * (1.0 - progress)), progress);
}
