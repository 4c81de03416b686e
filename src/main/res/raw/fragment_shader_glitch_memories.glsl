// Cross-fade while rows jump sideways. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

float rand(vec2 c) {
    return fract(sin(dot(c, vec2(12.9898, 78.233))) * 437.585);
}

void main() {
    vec2 uv = vTextureCoord;
    vec2 o = vec2((rand(vec2(floor(uv.y * 30.0), 0.0)) - 0.5) * 0.2 * sin(progress * 3.14159), 0.0);
    gl_FragColor = mix(texture2D(sTexture0, uv + o), texture2D(sTexture1, uv + o), progress);
}
