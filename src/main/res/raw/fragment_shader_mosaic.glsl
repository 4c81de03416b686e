// Grid cells turn over one by one along the diagonal. sTexture0 outgoing, sTexture1 incoming, progress 0..1.
precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform float progress;

void main() {
    vec2 uv = vTextureCoord;
    vec2 c = floor(uv * 10.0);
    gl_FragColor = (c.x + c.y + 1.0) / 20.0 < progress ? texture2D(sTexture1, uv) : texture2D(sTexture0, uv);
}
