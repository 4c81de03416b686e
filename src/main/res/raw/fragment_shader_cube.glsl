// Outgoing narrows to the left while incoming widens from the right, like a turning cube. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    float e = 1.0 - progress;
    gl_FragColor = uv.x < e ? texture2D(sTexture0, vec2(uv.x / max(e, 0.001), uv.y))
                              : texture2D(sTexture1, vec2((uv.x - e) / max(progress, 0.001), uv.y));
}
