// Stand-in for the device's EGL context (test class path only).
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL context (test class path only), replacing the android-all class of the same name. javax.microedition.khronos.*
 * is never loaded by Robolectric's sandbox class loader (only the app class loader, uninstrumented),
 * so the real class's "new GLImpl()" runs GLImpl's native static init and fails with UnsatisfiedLinkError.
 * target/test-classes precedes android-all on the test classpath, so this copy wins.
 */
public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) { mEGLContext = ctx; }

    /**
     * Returns null here, where the android-all class builds a GLImpl.
     */
    @Override public GL getGL() { return null; }

    @Override public boolean equals(Object o) {
        return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
    }

    @Override public int hashCode() { return Long.hashCode(mEGLContext); }
}
