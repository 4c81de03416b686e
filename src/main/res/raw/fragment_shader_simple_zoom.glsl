// Outgoing zooms in while incoming fades in. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    vec2 q = (uv - 0.5) * (1.0 - 0.5 * progress) + 0.5;
    gl_FragColor = mix(texture2D(sTexture0, q), texture2D(sTexture1, uv), progress);
}
