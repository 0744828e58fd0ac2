/*
 * Sets up the libGDX game: on create it opens MainMenuScreen and plays gamebg.mp3 on a loop.
 */
package com.games.caps.popmain;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.games.caps.MainMenuScreen;

public class MainGame extends Game {
	
	MainMenuScreen screen;
	public Music music;
	MainActivity activity;
	
	/**
	 * With this constructor, activity stays null.
	 */
	public MainGame()
	{
		
	}
	public MainGame(MainActivity activity)
	{
		this.activity=activity;
	}
	
	/**
	 * music is set only in create, so calling this before create fails with a null reference.
	 */
	public void disposeMusic() {
		music.dispose();
	}

	@Override
	public void create() {
		
		screen=new MainMenuScreen(this);
		
		music = Gdx.audio.newMusic(Gdx.files.internal("gamebg.mp3"));
		music.play();
		music.setLooping(true);
		music.setVolume(15);
		
		setScreen(screen);
	}

}
