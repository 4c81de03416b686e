// The mask (sTexture2 alpha, cut at one half) cross-fades first, then the rest. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform sampler2D sTexture2;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    float t = texture2D(sTexture2, uv).a < 0.5 ? 1.0 : 0.0;
    gl_FragColor = mix(texture2D(sTexture0, uv), texture2D(sTexture1, uv), clamp(progress * 2.0 - t, 0.0, 1.0));
}
