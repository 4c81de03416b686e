// Dots grow from the left edge across. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    gl_FragColor = distance(fract(uv * 10.0), vec2(0.5)) < (progress * 1.5 - uv.x * 0.5) * 0.71 ? texture2D(sTexture1, uv) : texture2D(sTexture0, uv);
}
