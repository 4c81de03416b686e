// Incoming shows in a square that grows from the centre. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    vec2 d = abs(uv - 0.5);
    gl_FragColor = max(d.x, d.y) < progress * 0.5 ? texture2D(sTexture1, uv) : texture2D(sTexture0, uv);
}
