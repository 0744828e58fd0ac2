// Stand-in for the device's GPU driver: a Robolectric shadow of GLES20 (test class path only).
package com.games.caps.host;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the device's GPU driver (a Robolectric shadow, test class path only): replaces Robolectric's ShadowGLES20 (which only covers the int[] overloads). libGDX's AndroidGL20
 * uses the IntBuffer overloads for glGetShaderiv/glGetProgramiv/glGenTextures/glGenBuffers/glGetIntegerv,
 * which otherwise are no-op natives leaving 0 (=> "Error compiling shader").
 */
@Implements(GLES20.class)
public class GdxShadowGLES20 {
    private static int nextId = 1;

    @Resetter public static void reset() { nextId = 1; }

    /**
     * Every id comes from the one counter, starting at 1 and reset by reset(), instead of from a
     * driver as in GLES20.
     */
    @Implementation protected static int glCreateShader(int type) { return nextId++; }
    @Implementation protected static int glCreateProgram() { return nextId++; }

    @Implementation protected static void glGenTextures(int n, int[] ids, int off) { for (int i = 0; i < n; i++) ids[off + i] = nextId++; }
    @Implementation protected static void glGenTextures(int n, IntBuffer ids) { for (int i = 0; i < n; i++) ids.put(ids.position() + i, nextId++); }
    @Implementation protected static void glGenBuffers(int n, int[] ids, int off) { for (int i = 0; i < n; i++) ids[off + i] = nextId++; }
    @Implementation protected static void glGenBuffers(int n, IntBuffer ids) { for (int i = 0; i < n; i++) ids.put(ids.position() + i, nextId++); }
    @Implementation protected static void glGenFramebuffers(int n, int[] ids, int off) { for (int i = 0; i < n; i++) ids[off + i] = nextId++; }
    @Implementation protected static void glGenFramebuffers(int n, IntBuffer ids) { for (int i = 0; i < n; i++) ids.put(ids.position() + i, nextId++); }
    @Implementation protected static void glGenRenderbuffers(int n, int[] ids, int off) { for (int i = 0; i < n; i++) ids[off + i] = nextId++; }
    @Implementation protected static void glGenRenderbuffers(int n, IntBuffer ids) { for (int i = 0; i < n; i++) ids.put(ids.position() + i, nextId++); }

    private static int value(int pname) {
        switch (pname) {
            case GLES20.GL_COMPILE_STATUS:
            case GLES20.GL_LINK_STATUS:
            // Compile, link and validate status is GL_TRUE whatever the source, where a driver
            // reports failures.
            case GLES20.GL_VALIDATE_STATUS: return GLES20.GL_TRUE;
            case GLES20.GL_MAX_TEXTURE_SIZE: return 4096;
            case GLES20.GL_MAX_TEXTURE_IMAGE_UNITS:
            case GLES20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS: return 16;
            case GLES20.GL_MAX_VERTEX_ATTRIBS: return 16;
            // Other parameters read as 0, so programs report no active attributes or uniforms.
            default: return 0; // e.g. GL_ACTIVE_ATTRIBUTES / GL_ACTIVE_UNIFORMS / GL_INFO_LOG_LENGTH
        }
    }

    @Implementation protected static void glGetShaderiv(int s, int pname, int[] p, int off) { p[off] = value(pname); }
    @Implementation protected static void glGetShaderiv(int s, int pname, IntBuffer p) { p.put(p.position(), value(pname)); }
    @Implementation protected static void glGetProgramiv(int s, int pname, int[] p, int off) { p[off] = value(pname); }
    @Implementation protected static void glGetProgramiv(int s, int pname, IntBuffer p) { p.put(p.position(), value(pname)); }
    @Implementation protected static void glGetIntegerv(int pname, int[] p, int off) { p[off] = value(pname); }
    @Implementation protected static void glGetIntegerv(int pname, IntBuffer p) { p.put(p.position(), value(pname)); }
    @Implementation protected static String glGetShaderInfoLog(int s) { return ""; }
    @Implementation protected static String glGetProgramInfoLog(int p) { return ""; }
    @Implementation protected static int glCheckFramebufferStatus(int target) { return GLES20.GL_FRAMEBUFFER_COMPLETE; }
    /**
     * Every name gives location 1, where GLES20 gives -1 for a name the program lacks.
     */
    @Implementation protected static int glGetUniformLocation(int program, String name) { return 1; }
    @Implementation protected static int glGetAttribLocation(int program, String name) { return 1; }
    @Implementation protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0 (robolectric stand-in)" : "";
    }
}
