// Cross-fade through large cells laid like bricks. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    float s = sin(progress * 3.14159);
    float n = mix(200.0, 12.0, s);
    vec2 c = uv * n;
    float shift = mod(floor(c.y), 2.0) * 0.5;
    vec2 q = s > 0.02 ? (floor(c + vec2(shift, 0.0)) + vec2(0.5 - shift, 0.5)) / n : uv;
    gl_FragColor = mix(texture2D(sTexture0, q), texture2D(sTexture1, q), progress);
}
