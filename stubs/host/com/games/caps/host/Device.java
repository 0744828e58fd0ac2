// Stand-in for the device's screen, GL thread and keys under Robolectric (test class path only).
package com.games.caps.host;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.games.caps.popmain.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts MainActivity as Android does and then plays the GL thread: it creates the surface and
 * draws frames, each one advancing the game's clock by FRAME seconds, so timing does not depend
 * on the machine. Taps and keys go through the game view like a finger's.
 */
public class Device {
    public static final float FRAME = 1 / 30f;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final AndroidGraphics graphics;
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, m, args) -> {
                // Only glGetString matters: AndroidGraphics reads the GL version from it.
                if (m.getName().equals("glGetString"))
                    return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0 (stand-in)" : "";
                if (m.getName().equals("hashCode")) return System.identityHashCode(proxy);
                if (m.getName().equals("equals")) return proxy == args[0];
                // Every other GL10 call does nothing and answers false, 0, 0f or null by its
                // return type, where a driver would draw or report real state; glGetString gives
                // an empty string for all names but GL_VERSION.
                Class<?> r = m.getReturnType();
                if (r == boolean.class) return Boolean.FALSE;
                if (r == int.class) return 0;
                return r == float.class ? (Object) 0f : null;
            });
    private final Field lastFrameTime;

    public Device() {
        // The media player has nothing to decode here; every source lasts a day, so a looping
        // track never restarts while a test idles the looper.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) Gdx.graphics;
        try {
            lastFrameTime = AndroidGraphics.class.getDeclaredField("lastFrameTime");
            lastFrameTime.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
        View view = graphics.getView();
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
        frame();
    }

    /** One frame on the GL thread, FRAME seconds after the last. */
    public void frame() {
        try {
            lastFrameTime.setLong(graphics, System.nanoTime() - (long) (FRAME * 1e9));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        graphics.onDrawFrame(gl);
    }

    public void frames(float seconds) {
        for (int i = 0; i < Math.ceil(seconds / FRAME); i++)
            frame();
    }

    /** Draws frames until the condition holds, at most the given game seconds; true if it held. */
    public boolean framesUntil(Callable<Boolean> condition, float seconds) throws Exception {
        for (int i = 0; i < Math.ceil(seconds / FRAME); i++) {
            if (condition.call())
                return true;
            frame();
        }
        return condition.call();
    }

    /** A finger's tap at stage coordinates; it reaches the stage on the next frames. */
    public void tap(Stage stage, float x, float y) {
        Vector2 p = stage.stageToScreenCoordinates(new Vector2(x, y));
        View view = graphics.getView();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        frame();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        frame();
    }

    public void key(int keyCode) {
        View view = graphics.getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frame();
    }

    /** Pause, stop and destroy; libGDX waits for the GL thread, so frames are drawn meanwhile. */
    public void finish() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        Thread glThread = new Thread(() -> {
            while (!done.get()) {
                graphics.onDrawFrame(gl);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "gl-thread-stand-in");
        glThread.start();
        activity.finish();
        controller.pause().stop().destroy();
        done.set(true);
        glThread.join();
    }
}
