// The mask's shape (sTexture2 alpha) is painted in the background colour, then incoming; the rest follows. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform sampler2D sTexture2;
uniform float progress;
uniform vec4 bckColor;

void main() {
    vec2 uv = vTextureCoord;
    float t = 0.1 + (1.0 - texture2D(sTexture2, uv).a) * 0.6;
    gl_FragColor = progress > t + 0.2 ? texture2D(sTexture1, uv) : (progress > t ? bckColor : texture2D(sTexture0, uv));
}
