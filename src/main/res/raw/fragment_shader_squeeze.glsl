// Outgoing is squeezed to a line over the background colour, then incoming opens out of it. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;
uniform vec4 bckColor;

void main() {
    vec2 uv = vTextureCoord;
    float s = max(abs(1.0 - 2.0 * progress), 0.001);
    vec2 q = vec2(uv.x, (uv.y - 0.5) / s + 0.5);
    vec4 c = progress < 0.5 ? texture2D(sTexture0, q) : texture2D(sTexture1, q);
    gl_FragColor = abs(q.y - 0.5) < 0.5 ? c : bckColor;
}
