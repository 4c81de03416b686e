// Cross-fade where the incoming picture's brightness pushes the pixels sideways. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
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
    float l = lum(texture2D(sTexture1, uv));
    gl_FragColor = mix(texture2D(sTexture0, uv + vec2(progress * l * 0.2, 0.0)),
                       texture2D(sTexture1, uv - vec2((1.0 - progress) * l * 0.2, 0.0)), progress);
}
