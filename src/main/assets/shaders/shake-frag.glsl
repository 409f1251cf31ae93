#ifdef GL_ES
#define LOWP lowp
precision mediump float;
#else
#define LOWP
#endif

varying LOWP vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
// Offset added to the texture coordinates while the screen shakes.
uniform vec2 u_distort;

void main()
{
    gl_FragColor = v_color * texture2D(u_texture, v_texCoords + u_distort);
}
