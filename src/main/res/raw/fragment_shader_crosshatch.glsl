// Dissolve along a crosshatch pattern. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    float h = (fract((uv.x + uv.y) * 20.0) + fract((uv.x - uv.y) * 20.0)) * 0.5;
    gl_FragColor = mix(texture2D(sTexture0, uv), texture2D(sTexture1, uv), clamp((progress * 1.2 - h) / 0.2, 0.0, 1.0));
}
