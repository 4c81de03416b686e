// Outgoing opens like two doors to the sides. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    float h = progress * 0.5;
    if (uv.x < 0.5 - h) gl_FragColor = texture2D(sTexture0, vec2(uv.x + h, uv.y));
    else if (uv.x > 0.5 + h) gl_FragColor = texture2D(sTexture0, vec2(uv.x - h, uv.y));
    else gl_FragColor = texture2D(sTexture1, uv);
}
