// Four blades sweep round the centre. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    float a = atan(uv.y - 0.5, uv.x - 0.5) / 6.28318 + 0.5;
    gl_FragColor = fract(a * 4.0) < progress ? texture2D(sTexture1, uv) : texture2D(sTexture0, uv);
}
