/*
 * Live wallpaper engine that paints the bg drawable, stretched over the whole surface, about 25
 * times a second while visible. drawFrame draws one frame and reposts DrawTask on the wallpaper's
 * handler, so the loop keeps running only while visible is true. onVisibilityChanged starts the
 * loop by drawing at once and stops it by removing the pending callback. onSurfaceChanged stores
 * the surface size in static fields of GameForLiveWallpaper, which drawFrame uses as the
 * drawable's bounds.
 */
package com.games.caps.bedam.ext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.games.caps.popmain.R;

public class LiveWallpaperEngine extends WallpaperService.Engine {

	final GameForLiveWallpaper wallpaper;

	private boolean visible;
	private final Runnable drawRunnable = new DrawTask(this);

	public LiveWallpaperEngine(GameForLiveWallpaper wallpaper) {
		// Engine is an inner class of WallpaperService, so the outer service instance has to be
		// supplied through this qualified super call.
		wallpaper.super();
		this.wallpaper = wallpaper;
	}

	final void drawFrame() {
		SurfaceHolder holder = null;
		Canvas canvas = null;
		try {
			holder = getSurfaceHolder();
			if (holder != null) {
				canvas = holder.lockCanvas(null);
				if (canvas != null) {
					synchronized (holder) {
						canvas.drawColor(Color.BLACK);
						canvas.save();
						
						Drawable imageDraw = wallpaper.getResources().getDrawable(R.drawable.bg);
						imageDraw.setBounds(0, 0, GameForLiveWallpaper.surfaceWidth, GameForLiveWallpaper.surfaceHeight);
						imageDraw.draw(canvas);
						
						canvas.restore();
						canvas.save();
					}
				}
			}
			// schedule the next frame only while visible
			wallpaper.handler.removeCallbacks(drawRunnable);
			if (visible) {
				// A 40 ms delay gives about 25 frames per second.
				wallpaper.handler.postDelayed(drawRunnable, 40L);
			}
		} catch (Exception e) {
		    // the frame is skipped and not rescheduled
		} finally {
			// Unlocking in finally releases a locked canvas even when drawing throws.
			if (canvas != null)
				holder.unlockCanvasAndPost(canvas);
		}
	}

    @Override
	public final void onCreate(SurfaceHolder surfaceHolder) {
		setTouchEventsEnabled(false);
		super.onCreate(surfaceHolder);
	}

    @Override
	public final void onDestroy() {
		super.onDestroy();
	}

    @Override
	public void onSurfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		GameForLiveWallpaper.surfaceWidth = width;
		GameForLiveWallpaper.surfaceHeight = height;
		
		drawRunnable.run();
		
		super.onSurfaceChanged(holder, format, width, height);
	}

    @Override
	public final void onSurfaceDestroyed(SurfaceHolder holder) {
		this.visible = false;
		wallpaper.handler.removeCallbacks(this.drawRunnable);
		super.onSurfaceDestroyed(holder);
	}

    @Override
	public void onVisibilityChanged(boolean isVisible) {
		this.visible = isVisible;
		if (isVisible) {
			this.drawRunnable.run();
		} else {
			wallpaper.handler.removeCallbacks(this.drawRunnable);
		}
		super.onVisibilityChanged(isVisible);
	}

}
