// Cross-fade with rings rippling out of the centre. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    vec2 d = uv - 0.5;
    vec2 q = uv + d * sin(length(d) * 40.0 - progress * 20.0) * 0.1 * sin(progress * 3.14159);
    gl_FragColor = mix(texture2D(sTexture0, q), texture2D(sTexture1, q), progress);
}
