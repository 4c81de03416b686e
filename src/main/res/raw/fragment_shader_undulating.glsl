// Wipe to the right with a wavy edge. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    gl_FragColor = uv.x + sin(uv.y * 20.0) * 0.05 < progress * 1.2 - 0.1 ? texture2D(sTexture1, uv) : texture2D(sTexture0, uv);
}
