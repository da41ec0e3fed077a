// Stand-in for the GPU's EGL entry point (no GPU or display is here). Robolectric never instruments
// javax.*, so the device's native EGL would be reached; this class, ahead of android-all on the test
// class path, hands out an EGL10 that reports one config and makes plain display, context and
// surface objects, so libGDX's Android backend can set up its GL view.
package javax.microedition.khronos.egl;

import com.google.android.gles_jni.EGLContextImpl;
import com.google.android.gles_jni.EGLDisplayImpl;
import com.google.android.gles_jni.EGLSurfaceImpl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = new StandInEGL();

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();

    private static final class StandInEGL implements EGL10 {
        private final EGLDisplay display = new EGLDisplayImpl(1);
        private final EGLConfig config = new EGLConfig() { };
        private EGLContext current = EGL_NO_CONTEXT;

        /**
         * Ignores attribs and always reports exactly one config; real EGL lists only configs
         * matching attribs, which may be none.
         */
        public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] configs, int size, int[] num) {
            if (configs != null && size > 0) configs[0] = config;
            if (num != null) num[0] = 1;
            return true;
        }

        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object pixmap) { return true; }

        /**
         * Every context has handle 1, so all compare equal under EGLContextImpl.equals; real EGL
         * gives each its own.
         */
        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] attribs) {
            return new EGLContextImpl(1);
        }

        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] attribs) { return new EGLSurfaceImpl(1); }

        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object pixmap, int[] attribs) { return new EGLSurfaceImpl(1); }

        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object window, int[] attribs) { return new EGLSurfaceImpl(1); }

        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return true; }

        public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return true; }

        public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attribute, int[] value) {
            // An RGBA8888 config with a 16-bit depth buffer.
            value[0] = attribute == EGL_RED_SIZE || attribute == EGL_GREEN_SIZE || attribute == EGL_BLUE_SIZE
                    || attribute == EGL_ALPHA_SIZE ? 8 : attribute == EGL_DEPTH_SIZE ? 16 : 0;
            return true;
        }

        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int size, int[] num) {
            return eglChooseConfig(d, null, configs, size, num);
        }

        public EGLContext eglGetCurrentContext() { return current; }

        public EGLDisplay eglGetCurrentDisplay() { return display; }

        /**
         * Always EGL_NO_SURFACE, even after eglMakeCurrent; real EGL returns the current surface.
         */
        public EGLSurface eglGetCurrentSurface(int readdraw) { return EGL_NO_SURFACE; }

        public EGLDisplay eglGetDisplay(Object nativeDisplay) { return display; }

        public int eglGetError() { return EGL_SUCCESS; }

        public boolean eglInitialize(EGLDisplay d, int[] version) {
            if (version != null && version.length >= 2) {
                version[0] = 1;
                version[1] = 4;
            }
            return true;
        }

        public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) {
            current = c;
            return true;
        }

        /**
         * Answers true without writing value, as eglQuerySurface does; real EGL stores the
         * attribute there.
         */
        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int attribute, int[] value) { return true; }

        public String eglQueryString(EGLDisplay d, int name) { return ""; }

        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attribute, int[] value) { return true; }

        public boolean eglReleaseThread() { return true; }

        public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return true; }

        public boolean eglTerminate(EGLDisplay d) { return true; }

        public boolean eglWaitGL() { return true; }

        public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
    }
}
