// Circle that opens from the centre, with a soft edge. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    float r = progress * 0.81;
    gl_FragColor = mix(texture2D(sTexture0, uv), texture2D(sTexture1, uv), 1.0 - smoothstep(r - 0.1, r, distance(uv, vec2(0.5))));
}
