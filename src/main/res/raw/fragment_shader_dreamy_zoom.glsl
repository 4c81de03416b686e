// Cross-fade while both photos zoom in and out. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    vec2 q = (uv - 0.5) * (1.0 - 0.3 * sin(progress * 3.14159)) + 0.5;
    gl_FragColor = mix(texture2D(sTexture0, q), texture2D(sTexture1, q), progress);
}
