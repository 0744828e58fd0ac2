/*
 * Checks the live wallpaper engine's frame loop through a surface holder that counts posted frames
 * and records the last canvas description. start creates the engine from GameForLiveWallpaper,
 * puts the holder into mSurfaceHolder and takes it through create, surface created and a 480x800
 * surface change. framesAfter idles the main looper for that much clock time and returns the frame
 * count. The tests toggle visibility, destroy the surface, withhold the canvas or make drawing
 * throw, and count the frames that follow.
 */
package com.games.caps.bedam.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	/** The surface stand-in: counts posted frames and notes what the last one drew. */
	static class Holder extends BaseSurfaceHolder {
		/**
		 * When ready is false, lockCanvas returns null; when fail is true, the next frame's
		 * drawColor throws.
		 */
		boolean ready = true, fail;
		int frames;
		String drawn;
		@Override public Canvas lockCanvas(Rect dirty) {
			return !ready ? null : new Canvas() {
				@Override public void drawColor(int color) {
					if (fail) throw new IllegalStateException();
					super.drawColor(color);
				}
			};
		}
		@Override public void unlockCanvasAndPost(Canvas c) {
			frames++;
			// The shadow canvas description lists what was drawn, so the test can see the bg
			// drawable was used.
			drawn = shadowOf(c).getDescription();
		}
		@Override public boolean isCreating() { return false; }
		@Override public void setKeepScreenOn(boolean on) {}
		@Override public void onUpdateSurface() {}
		@Override public void onRelayoutContainer() {}
		@Override public boolean onAllowLockCanvas() { return true; }
	}

	final Holder holder = new Holder();
	WallpaperService.Engine engine;

	@Before
	public void start() {
		engine = Robolectric.buildService(GameForLiveWallpaper.class).create().get().onCreateEngine();
		// drawFrame reads getSurfaceHolder(): without a window behind it, the stand-in takes its place
		ReflectionHelpers.setField(engine, "mSurfaceHolder", holder);
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
	}

	int framesAfter(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		return holder.frames;
	}

	/** A16: bg drawn to the surface size, a frame every 40 ms while visible, none once hidden. */
	@Test
	public void drawsBgEvery40msWhileVisible() {
		// The surface change alone posts one frame; while not visible, no more follow in 400 ms.
		assertEquals(1, framesAfter(400));
		engine.onVisibilityChanged(true);
		assertTrue(holder.drawn.endsWith("drawable/bg"));
		// Becoming visible draws frame 2 at once, and the next 40 ms tick adds frame 3.
		assertEquals(3, framesAfter(40));
		// 400 ms more at one frame every 40 ms adds ten frames: 3 + 10 = 13.
		assertEquals(13, framesAfter(400));
		engine.onVisibilityChanged(false);
		assertEquals(13, framesAfter(400));
	}

	@Test
	public void surfaceDestroyedStopsFrames() {
		engine.onVisibilityChanged(true);
		engine.onSurfaceDestroyed(holder);
		// The frame drawn on becoming visible is the last one; after the surface is destroyed the
		// ticks post nothing, so the count stays at 2.
		assertEquals(2, framesAfter(400));
	}

	/** No canvas yet: nothing drawn but the loop goes on; a failed draw still posts and ends it. */
	@Test
	public void missingCanvasKeepsLoopAndFailedDrawEndsIt() {
		holder.ready = false;
		engine.onVisibilityChanged(true);
		// No canvas means nothing is posted, so the count stays at the one from the surface change
		// while the loop keeps ticking.
		assertEquals(1, framesAfter(400));
		holder.ready = true;
		holder.fail = true;
		// The next tick gets a canvas whose drawColor throws; that frame is still posted, making
		// 2, and none come after it.
		assertEquals(2, framesAfter(40));
		assertEquals(2, framesAfter(400));
	}
}
