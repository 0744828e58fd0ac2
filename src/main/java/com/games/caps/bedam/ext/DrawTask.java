/*
 * Runnable that draws one wallpaper frame by calling the engine's drawFrame.
 */
package com.games.caps.bedam.ext;

class DrawTask implements Runnable {
	
	final LiveWallpaperEngine engine;
	
	DrawTask(LiveWallpaperEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void run() {
		engine.drawFrame();
	}

}
