// Incoming pushes outgoing up and out. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    float e = 1.0 - progress;
    gl_FragColor = uv.y < e ? texture2D(sTexture0, vec2(uv.x, uv.y + progress))
                              : texture2D(sTexture1, vec2(uv.x, uv.y - e));
}
