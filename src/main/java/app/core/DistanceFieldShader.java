/*
 * Lazily created shared shader for distance-field textures: the fragment stage reads the texture
 * alpha as a distance, turns it into coverage with smoothstep between u_lower and u_upper, and
 * multiplies that by u_alpha while taking rgb from the vertex colour.
 */
package app.core;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public final class DistanceFieldShader extends ShaderProgram {
	
	private static DistanceFieldShader instance = null;
	
	public DistanceFieldShader() {
		// With u_lower 0.4 and u_upper 0.6, a sampled alpha of 0.5 gives coverage 0.5; anything at
		// or below 0.4 gives 0, and anything at or above 0.6 gives 1.
		super("uniform mat4 u_projTrans;\r\n\r\nattribute vec4 a_position;\r\nattribute vec2 a_texCoord0;\r\nattribute vec4 a_color;\r\n\r\nvarying vec4 v_color;\r\nvarying vec2 v_texCoord;\r\n\r\nvoid main() {\r\ngl_Position = u_projTrans * a_position;\r\nv_texCoord = a_texCoord0;\r\nv_color = a_color;\r\n}", 
			"#ifdef GL_ES\r\n#define LOWP lowp\r\nprecision mediump float;\r\n#else\r\n#define LOWP\r\n#endif\r\n\r\nuniform sampler2D u_texture;\r\nuniform float u_lower;\r\nuniform float u_upper;\r\nuniform float u_alpha;\r\n\r\nvarying LOWP vec4 v_color;\r\nvarying vec2 v_texCoord;\r\n\r\nvoid main() {\r\nfloat distance = texture2D(u_texture, v_texCoord).a;\r\nfloat alpha = smoothstep(u_lower, u_upper, distance);\r\ngl_FragColor = vec4(v_color.rgb, alpha * u_alpha);\r\n}"
		);
		
		// A compile failure throws at construction with the GL log attached, so no uncompiled
		// program is handed out.
		if (!isCompiled()) throw new RuntimeException("Shader compilation failed:\n" + getLog());
	}
	
	public static DistanceFieldShader getInstance() {
		// The first call creates the program, and later calls return that same object.
		if (null == instance) {
			instance = new DistanceFieldShader();
		}
		
		return instance;
	}
	
	@Override
	public final void dispose() {
		super.dispose();
	}
}
