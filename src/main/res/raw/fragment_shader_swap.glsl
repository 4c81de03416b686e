// Outgoing slides out to the left while incoming slides in from the right. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    float e = 1.0 - progress;
    gl_FragColor = uv.x < e ? texture2D(sTexture0, vec2(uv.x + progress, uv.y))
                              : texture2D(sTexture1, vec2(uv.x - e, uv.y));
}
