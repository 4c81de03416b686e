// Incoming shows in a heart that grows from the centre; the corners fade in last. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

// 1.0 inside a heart of half-size s around c (y grows upwards), else 0.0
float heart(vec2 uv, vec2 c, float s) {
    vec2 q = clamp(vec2(uv.x - c.x, c.y - uv.y) / (s + 0.001), -2.0, 2.0);
    float t = dot(q, q) - 1.0;
    return step(t * t * t - q.x * q.x * q.y * q.y * q.y, 0.0);
}

void main() {
    vec2 uv = vTextureCoord;
    float m = max(heart(uv, vec2(0.5, 0.45), progress * 0.8), smoothstep(0.7, 1.0, progress));
    gl_FragColor = mix(texture2D(sTexture0, uv), texture2D(sTexture1, uv), m);
}
