// Bright parts of the outgoing picture melt down, dark parts turn over first. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

float lum(vec4 c) {
    return dot(c.rgb, vec3(0.299, 0.587, 0.114));
}

void main() {
    vec2 uv = vTextureCoord;
    float l = lum(texture2D(sTexture0, uv));
    vec4 a = texture2D(sTexture0, uv - vec2(0.0, progress * l * 0.3));
    gl_FragColor = mix(a, texture2D(sTexture1, uv), clamp((progress * 1.2 - l) / 0.2, 0.0, 1.0));
}
