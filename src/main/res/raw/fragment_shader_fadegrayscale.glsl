// Cross-fade that passes through grey. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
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
    vec4 c = mix(texture2D(sTexture0, uv), texture2D(sTexture1, uv), progress);
    gl_FragColor = vec4(mix(c.rgb, vec3(lum(c)), sin(progress * 3.14159)), 1.0);
}
