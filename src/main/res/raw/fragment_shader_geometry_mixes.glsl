// Circle and diagonal stripes turn over together. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    float t = (distance(uv, vec2(0.5)) / 0.71 + fract((uv.x + uv.y) * 4.0)) * 0.5;
    gl_FragColor = t < progress ? texture2D(sTexture1, uv) : texture2D(sTexture0, uv);
}
