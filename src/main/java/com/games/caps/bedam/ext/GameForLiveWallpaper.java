/*
 * Each onCreateEngine call builds a new LiveWallpaperEngine bound to this service; the static
 * surface size is shared by all engines.
 */
package com.games.caps.bedam.ext;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;

/**
 * Live wallpaper service. The engine stores the surface size here in onSurfaceChanged and posts
 * its frames to handler.
 */
public class GameForLiveWallpaper extends WallpaperService {

	public static int surfaceWidth;
	public static int surfaceHeight;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the service.
	 */
	final Handler handler = new Handler();

	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine(this);
	}
}
