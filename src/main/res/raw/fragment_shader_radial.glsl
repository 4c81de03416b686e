// Radial sweep from the top, with a soft edge. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    float a = atan(uv.x - 0.5, uv.y - 0.5) / 6.28318 + 0.5;
    gl_FragColor = mix(texture2D(sTexture0, uv), texture2D(sTexture1, uv), clamp((progress * 1.1 - a) / 0.1, 0.0, 1.0));
}
