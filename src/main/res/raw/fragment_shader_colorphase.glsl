// Red turns over first, then green, then blue. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    vec3 t = clamp(vec3(progress * 1.5) - vec3(0.0, 0.25, 0.5), 0.0, 1.0);
    gl_FragColor = vec4(mix(texture2D(sTexture0, uv).rgb, texture2D(sTexture1, uv).rgb, t), 1.0);
}
