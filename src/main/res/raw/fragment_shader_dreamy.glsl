// Cross-fade with a gentle wave. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    vec2 o = vec2(0.0, sin(uv.x * 10.0 + progress * 6.0) * 0.03 * sin(progress * 3.14159));
    gl_FragColor = mix(texture2D(sTexture0, uv + o), texture2D(sTexture1, uv - o), progress);
}
