/*
 * Loads and frees the game screen's textures as one set: loadTextures creates every Texture and
 * cuts the digit regions, and disposeTextures frees every Texture it created. The fields stay null
 * until loadTextures runs, so users of them and disposeTextures must come after it. The digit
 * regions share numberTexture and need no disposing of their own.
 */
package com.games.caps;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.List;

public class TextureAssets {

	Texture backgroundTexture;
	Texture fruit1Texture;
	Texture fruit2Texture;
	Texture fruit3Texture;
	Texture fruit4Texture;
	Texture fruit5Texture;
	Texture iceTexture;
	Texture pressedTexture;

	Texture successTexture;
	Texture failedTexture;

	Texture menuTexture;
	Texture menuPressedTexture;

	Texture goodTexture;
	Texture coolTexture;
	Texture excellentTexture;
	Texture fantasticTexture;

	Texture nextTexture;
	Texture nextPressedTexture;

	Texture restartTexture;
	Texture restartPressedTexture;

	/**
	 * Ten 52 by 75 cells cut from one row of number.png, which holds 1 to 9 first and 0 last.
	 */
	TextureRegion digit1Region;
	TextureRegion digit2Region;
	TextureRegion digit3Region;
	TextureRegion digit4Region;
	TextureRegion digit5Region;
	TextureRegion digit6Region;
	TextureRegion digit7Region;
	TextureRegion digit8Region;
	TextureRegion digit9Region;
	TextureRegion digit0Region;
	/**
	 * Raw list. Index 0 holds digit0Region, 1 to 9 hold digit1Region to digit9Region.
	 */
	List digitFrames;
	/**
	 * Region over the whole number texture; the digit regions are offset from it, so their
	 * coordinates are texture pixels.
	 */
	TextureRegion numberSheet;
	Texture numberTexture;
	/**
	 * Must follow loadTextures, since no field is null-checked; the TextureRegion fields need no
	 * call because they only refer to these textures.
	 */
	public void disposeTextures()
	{
		fruit1Texture.dispose();
		fruit2Texture.dispose();
		fruit3Texture.dispose();
		fruit4Texture.dispose();
		fruit5Texture.dispose();
		iceTexture.dispose();
		pressedTexture.dispose();
		backgroundTexture.dispose();
		numberTexture.dispose();
		
		successTexture.dispose();
		failedTexture.dispose();
		menuTexture.dispose();
		nextTexture.dispose();
		restartTexture.dispose();
		menuPressedTexture.dispose();
		nextPressedTexture.dispose();
		restartPressedTexture.dispose();
		goodTexture.dispose();
		coolTexture.dispose();
		excellentTexture.dispose();
		fantasticTexture.dispose(); 
	}
	
	public void loadTextures()
	{
		backgroundTexture =  new Texture(Gdx.files.internal("image/bggame.png"));
		iceTexture = new Texture(Gdx.files.internal("image/ice.png"));
		fruit1Texture = new Texture(Gdx.files.internal("image/fruit1.png"));
		fruit2Texture = new Texture(Gdx.files.internal("image/fruit2.png"));
		fruit3Texture = new Texture(Gdx.files.internal("image/fruit3.png"));
		fruit4Texture = new Texture(Gdx.files.internal("image/fruit4.png"));
		fruit5Texture = new Texture(Gdx.files.internal("image/fruit5.png"));
		pressedTexture = new Texture(Gdx.files.internal("image/pressed.png"));
		numberTexture = new Texture(Gdx.files.internal("image/number.png"));
		numberSheet = new TextureRegion(numberTexture);
		// Cell k, counted from 0, starts at x = 52 * k; digit 0 sits in cell 9 at 468, so
		// number.png must be at least 468 + 52 = 520 pixels wide.
		digit1Region = new TextureRegion(numberSheet, 0, 0, 52, 75);
		digit2Region = new TextureRegion(numberSheet, 52, 0, 52, 75);
		digit3Region = new TextureRegion(numberSheet, 104, 0, 52, 75);
		digit4Region = new TextureRegion(numberSheet, 156, 0, 52, 75);
		digit5Region = new TextureRegion(numberSheet, 208, 0, 52, 75);
		digit6Region = new TextureRegion(numberSheet, 260, 0, 52, 75);
		digit7Region = new TextureRegion(numberSheet, 312, 0, 52, 75);
		digit8Region = new TextureRegion(numberSheet, 364, 0, 52, 75);
		digit9Region = new TextureRegion(numberSheet, 416, 0, 52, 75);
		digit0Region = new TextureRegion(numberSheet, 468, 0, 52, 75);

		// Raw list, so get() returns Object and callers must cast to TextureRegion. Example:
		// get(7) yields the region at x 312, the seventh cell of the sheet.
		digitFrames = new ArrayList();
		digitFrames.add(digit0Region);
		digitFrames.add(digit1Region);
		digitFrames.add(digit2Region);
		digitFrames.add(digit3Region);
		digitFrames.add(digit4Region);
		digitFrames.add(digit5Region);
		digitFrames.add(digit6Region);
		digitFrames.add(digit7Region);
		digitFrames.add(digit8Region);
		digitFrames.add(digit9Region);

		// Each Texture created from here on is matched by one dispose call in disposeTextures.
		successTexture = new Texture(Gdx.files.internal("image/success.png"));
		failedTexture = new Texture(Gdx.files.internal("image/failed.png"));
		menuTexture = new Texture(Gdx.files.internal("image/menu.png"));
		menuPressedTexture = new Texture(Gdx.files.internal("image/menu_pressed.png"));
		nextTexture = new Texture(Gdx.files.internal("image/next.png"));
		nextPressedTexture = new Texture(Gdx.files.internal("image/next_pressed.png"));
		restartTexture = new Texture(Gdx.files.internal("image/restart.png"));
		restartPressedTexture = new Texture(Gdx.files.internal("image/restart_pressed.png"));
		goodTexture = new Texture(Gdx.files.internal("image/good.png"));
		coolTexture = new Texture(Gdx.files.internal("image/cool.png"));
		excellentTexture = new Texture(Gdx.files.internal("image/excellent.png"));
		fantasticTexture = new Texture(Gdx.files.internal("image/fantastic.png"));
		
	}
}
