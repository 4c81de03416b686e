// Columns of incoming fall down, each with its own delay. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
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
    float d = rand(vec2(floor(uv.x * 20.0), 1.0)) * 0.5;
    gl_FragColor = uv.y < (progress - d) / 0.5 ? texture2D(sTexture1, uv) : texture2D(sTexture0, uv);
}
