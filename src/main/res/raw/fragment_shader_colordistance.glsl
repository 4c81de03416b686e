// Where the two pictures are alike they turn over first. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    vec4 a = texture2D(sTexture0, uv);
    vec4 b = texture2D(sTexture1, uv);
    gl_FragColor = mix(a, b, clamp((progress * 1.2 - distance(a.rgb, b.rgb) / 1.732) / 0.2, 0.0, 1.0));
}
