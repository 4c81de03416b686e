// Incoming drops in from the top and bounces. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    float h = (1.0 - progress) * abs(cos(progress * 9.42478));
    gl_FragColor = uv.y >= h ? texture2D(sTexture1, vec2(uv.x, uv.y - h)) : texture2D(sTexture0, uv);
}
