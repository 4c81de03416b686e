// A ring wave spreads from the centre while the photos cross-fade. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    vec2 d = uv - 0.5;
    float w = length(d) < progress ? sin((length(d) - progress) * 60.0) * 0.3 * (1.0 - progress) : 0.0;
    vec2 q = uv + d * w;
    gl_FragColor = mix(texture2D(sTexture0, q), texture2D(sTexture1, q), progress);
}
