// Stand-in for the device's EGL (test class path only).
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for the device's EGL (test class path only): replaces android-all's EGLImpl (whose static init calls a JNI method that
 * does not exist on the JVM). Pretends one RGBA8888/D16 ES2 config exists.
 */
public class EGLImpl implements EGL10 {
    static final class FakeConfig extends EGLConfig {}
    static final EGLConfig CONFIG = new FakeConfig();
    static final EGLDisplay DISPLAY = new EGLDisplayImpl(1);
    static final EGLContext CONTEXT = new EGLContextImpl(1);

    private static int attrib(int a) {
        switch (a) {
            case EGL_RED_SIZE: case EGL_GREEN_SIZE: case EGL_BLUE_SIZE: case EGL_ALPHA_SIZE: return 8;
            case EGL_DEPTH_SIZE: return 16;
            case 0x3040 /* EGL_RENDERABLE_TYPE */: return 4 /* EGL_OPENGL_ES2_BIT */;
            default: return 0;
        }
    }

    /**
     * Attributes are ignored: every request yields the one config and a count of 1, where EGL
     * returns only matching configs.
     */
    @Override public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] configs, int size, int[] num) {
        if (configs != null && size > 0) configs[0] = CONFIG;
        if (num != null) num[0] = 1;
        return true;
    }
    @Override public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int a, int[] v) { v[0] = attrib(a); return true; }
    @Override public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int size, int[] num) { return eglChooseConfig(d, null, configs, size, num); }
    /**
     * The EGL version is always reported as 1.4.
     */
    @Override public boolean eglInitialize(EGLDisplay d, int[] version) { if (version != null && version.length >= 2) { version[0] = 1; version[1] = 4; } return true; }
    @Override public EGLDisplay eglGetDisplay(Object nativeDisplay) { return DISPLAY; }
    @Override public EGLDisplay eglGetCurrentDisplay() { return DISPLAY; }
    @Override public EGLContext eglGetCurrentContext() { return CONTEXT; }
    @Override public EGLSurface eglGetCurrentSurface(int readdraw) { return EGL_NO_SURFACE; }
    @Override public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] a) { return CONTEXT; }
    @Override public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return new EGLSurfaceImpl(1); }
    @Override public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return new EGLSurfaceImpl(1); }
    @Override public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return new EGLSurfaceImpl(1); }
    @Override public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return true; }
    @Override public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return true; }
    @Override public int eglGetError() { return EGL_SUCCESS; }
    @Override public boolean eglMakeCurrent(EGLDisplay d, EGLSurface a, EGLSurface b, EGLContext c) { return true; }
    @Override public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { v[0] = 0; return true; }
    @Override public String eglQueryString(EGLDisplay d, int name) { return ""; }
    /**
     * Every surface attribute, width and height included, reads as 0, unlike EGL, which reports
     * the surface's real values.
     */
    @Override public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { v[0] = 0; return true; }
    @Override public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return true; }
    @Override public boolean eglTerminate(EGLDisplay d) { return true; }
    @Override public boolean eglWaitGL() { return true; }
    @Override public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
    @Override public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return true; }
    public boolean eglReleaseThread() { return true; }
}
