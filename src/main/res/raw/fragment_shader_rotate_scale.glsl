// The picture turns once and shrinks over the background colour while it cross-fades. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;
uniform vec4 bckColor;

void main() {
    vec2 uv = vTextureCoord;
    float a = progress * 6.28318;
    vec2 d = (uv - 0.5) / (1.0 - 0.5 * sin(progress * 3.14159));
    vec2 q = vec2(d.x * cos(a) - d.y * sin(a), d.x * sin(a) + d.y * cos(a)) + 0.5;
    vec4 c = mix(texture2D(sTexture0, q), texture2D(sTexture1, q), progress);
    gl_FragColor = max(abs(q.x - 0.5), abs(q.y - 0.5)) < 0.5 ? c : bckColor;
}
