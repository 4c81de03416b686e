// Outgoing shrinks into a circle over the background colour, then incoming grows out of one. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;
uniform vec4 bckColor;

void main() {
    vec2 uv = vTextureCoord;
    float r = abs(1.0 - 2.0 * progress) * 0.71;
    vec4 c = progress < 0.5 ? texture2D(sTexture0, uv) : texture2D(sTexture1, uv);
    gl_FragColor = distance(uv, vec2(0.5)) < r ? c : bckColor;
}
