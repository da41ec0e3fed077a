// Stand-in for the GPU behind android.opengl.GLES20 (no GPU is here), as a Robolectric shadow named
// in robolectric.properties. GLES20's natives run as no-ops under Robolectric; this shadow answers
// the queries libGDX checks: shaders compile, programs link, object names are non-zero, and the
// version string is that of OpenGL ES 2.0. Nothing is drawn.
package android.opengl;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES20.class)
public class ShadowGLES20StandIn {
    private static final AtomicInteger names = new AtomicInteger(1);

    @Implementation
    protected static int glCreateShader(int type) {
        return names.getAndIncrement();
    }

    @Implementation
    protected static int glCreateProgram() {
        return names.getAndIncrement();
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
    }

    @Implementation
    protected static String glGetString(int name) {
        // Any name but GL_VERSION gives an empty string here, whereas real OpenGL ES returns
        // vendor, renderer and extension text.
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
    }
}
