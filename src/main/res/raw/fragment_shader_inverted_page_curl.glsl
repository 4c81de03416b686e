// A diagonal fold sweeps from the bottom-right corner, leaving incoming behind it. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    float d = (2.0 - uv.x - uv.y) * 0.5;
    float e = progress * 1.1;
    vec4 a = texture2D(sTexture0, uv);
    gl_FragColor = d < e - 0.1 ? texture2D(sTexture1, uv) : (d < e ? vec4(a.rgb * 0.6, 1.0) : a);
}
