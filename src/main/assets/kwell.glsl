// Ink-well look: the picture in black and white with hard contrast.
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

void main()
{
    vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;
    float luminance = dot(color, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(vec3(smoothstep(0.3, 0.7, luminance)), 1.0);
}
