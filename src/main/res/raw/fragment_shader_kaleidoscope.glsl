// Cross-fade through mirrored copies of the picture. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    vec2 r = (uv - 0.5) * (1.0 + 3.0 * sin(progress * 3.14159)) + 0.5;
    vec2 q = 1.0 - abs(1.0 - mod(r, 2.0));
    gl_FragColor = mix(texture2D(sTexture0, q), texture2D(sTexture1, q), progress);
}
