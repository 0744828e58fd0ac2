/*
 * Main menu screen: show() builds a 480 by 800 stage with a background, two particle effects,
 * three buttons that slide in, pulsing side buttons and a bobbing title, and gives each button a
 * listener object. Input goes through a multiplexer, stage first for touches, then this screen,
 * whose keyDown opens an exit popup on Android. render only clears the screen and steps and draws
 * the stage. dispose frees what show() created, so it must only run after show().
 */
package com.games.caps;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.games.caps.bedam.AdManager;
import com.games.caps.popmain.MainGame;
import com.games.caps.widget.ButtonActor;
import com.games.caps.widget.PulsingButton;

/** The main menu game screen. */
public class MainMenuScreen implements InputProcessor, Screen {

	/**
	 * Shared game object; the listeners reach it through this field to switch screens and dispose
	 * music.
	 */
	MainGame game;

	/**
	 * Prototype effect loaded from data/mix.p; the pool hands out copies of it, and it is disposed
	 * on its own in dispose().
	 */
	ParticleEffect particles;
	ParticleEffectPool particlePool;

	/**
	 * Each texture below is paired with a LinearTextureRegion over it; only the textures are
	 * disposed, since a TextureRegion owns no resources.
	 */
	LinearTextureRegion backgroundRegion;
	Texture backgroundTexture;

	Texture titleTexture;
	LinearTextureRegion titleRegion;

	Texture playTexture;
	LinearTextureRegion playRegion;

	Texture playPressedTexture;
	LinearTextureRegion playPressedRegion;

	Texture resumeTexture;
	LinearTextureRegion resumeRegion;

	Texture resumePressedTexture;
	LinearTextureRegion resumePressedRegion;

	Texture quitTexture;
	LinearTextureRegion quitRegion;

	Texture quitPressedTexture;
	LinearTextureRegion quitPressedRegion;

	Texture rateTexture;
	LinearTextureRegion rateRegion;

	Texture moreTexture;
	LinearTextureRegion moreRegion;

	Texture moreIconTexture;
	LinearTextureRegion moreIconRegion;

	ButtonActor playButton;
	ButtonActor resumeButton;
	ButtonActor quitButton;

	Stage stage;
	Sound selectSound;
	int savedLevel;

	/** Instantiate a new menu screen with the specified game. */
	public MainMenuScreen(MainGame game) {
		this.game = game;
	}

	/**
	 *  Spawn particle at specified x, y location.
	 *  @param x X location in world space.
	 *  @param y Y location in world space.
	 */
	protected void spawnEffect(float x, float y) {
		// Uses a pooled copy instead of loading the effect file again; the wrapping actor is fixed
		// at 200 by 200 world units.
		ParticleActor fx = new ParticleActor(particlePool.obtain());
		fx.setWidth(200);
		fx.setHeight(200);
		fx.setPosition(x, y);
		fx.setZIndex(8);
		stage.addActor(fx);
	}

	/** Dispose of all resources. */
	@Override
	public void dispose() {
		// The texture fields are dereferenced without null checks, so a call before show() throws;
		// only particles is guarded.
		backgroundTexture.dispose();
		titleTexture.dispose();
		playTexture.dispose();
		playPressedTexture.dispose();
		resumeTexture.dispose();
		resumePressedTexture.dispose();
		quitTexture.dispose();
		quitPressedTexture.dispose();
		rateTexture.dispose();
		moreTexture.dispose();
		moreIconTexture.dispose();
		stage.dispose();
		selectSound.dispose();
		if (particles != null)
			particles.dispose();

	}

	@Override
	public void hide() {
		// NO NEED TO USE THIS
	}

	@Override
	public boolean keyDown(int keycode) {
		// The back key arrives here because show() enables catching it; any other key also opens
		// the popup, and only when the application object is an Android Activity.
		if (Gdx.app instanceof Activity) {
			AdManager.showPopup((Activity) Gdx.app, new ExitConfirmListener(this));
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		// NO NEED TO USE THIS
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		// NO NEED TO USE THIS
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public void pause() {
		// THIS CAN BE EMPTY
	}

	@Override
	public void render(float delta) {
		// Only the colour buffer is cleared; stage.act() with no argument steps actions by the
		// frame time libGDX measures, so delta goes unused.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.act();
		stage.draw();

	}

	@Override
	public void resize(int width, int height) {
		// DOESN'T NEED TO DO ANYTHING
	}

	@Override
	public void resume() {
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		// NO NEED TO USE THIS
		return false;
	}

	/** Build the menu stage and its buttons. */
	@Override
	public void show() {
		// All positions below are in this 480 by 800 virtual space; ExtendViewport keeps it
		// visible and extends one axis to match the screen ratio.
		this.stage = new Stage(new ExtendViewport(480, 800));
		InputMultiplexer input = new InputMultiplexer();
		// The stage comes first so button listeners see touches before this screen, which only
		// reacts to keys.
		input.addProcessor(stage);
		input.addProcessor(this);
		Gdx.input.setInputProcessor(input);
		// Keeps the Android back key from closing the app so keyDown can show the exit popup
		// instead.
		Gdx.input.setCatchBackKey(true);
		this.selectSound = Gdx.audio.newSound(Gdx.files
				.internal("sound_select.ogg"));

		this.savedLevel = SaveData.getCurrentLevel();
		this.backgroundTexture = new Texture(
				Gdx.files.internal("image/bgmain.jpg"));
		this.backgroundRegion = new LinearTextureRegion(backgroundTexture);
		Image background = new Image(backgroundRegion);
		background.setPosition(0, 0);
		stage.addActor(background);

		particles = new ParticleEffect();
		particles.load(Gdx.files.internal("data/mix.p"),
				Gdx.files.internal("data/"));
		// The pool starts with 3 copies and keeps at most 6 free ones.
		particlePool = new ParticleEffectPool(particles, 3, 6);
		spawnEffect(350f, 550f);
		spawnEffect(170f, 200f);

		this.playTexture = new Texture(Gdx.files.internal("image/play.png"));
		this.playRegion = new LinearTextureRegion(playTexture);
		this.playPressedTexture = new Texture(
				Gdx.files.internal("image/play_pressed.png"));
		this.playPressedRegion = new LinearTextureRegion(playPressedTexture);

		this.playButton = new ButtonActor(playRegion, playPressedRegion);
		playButton.setWidth(244f);
		playButton.setHeight(79f);
		// Starts 500 units left of the screen, waits 0.3 s, then slides in 0.3 s to x 118, which
		// centres a 244-wide button: (480 - 244) / 2 = 118.
		playButton.setPosition(-500, 400);
		playButton.addAction(sequence(delay(0.3f), moveTo(118, 400, 0.3f,
				Interpolation.linear)));
		playButton.addListener(new PlayButtonListener(this));
		stage.addActor(playButton);

		this.resumeTexture = new Texture(Gdx.files.internal("image/resume.png"));
		this.resumeRegion = new LinearTextureRegion(resumeTexture);
		this.resumePressedTexture = new Texture(
				Gdx.files.internal("image/resume_pressed.png"));
		this.resumePressedRegion = new LinearTextureRegion(resumePressedTexture);
		this.resumeButton = new ButtonActor(resumeRegion, resumePressedRegion);
		resumeButton.setWidth(244f);
		resumeButton.setHeight(79f);
		// Enters from the right while play and quit enter from the left; all three end at x 118,
		// 100 units apart vertically.
		resumeButton.setPosition(500, 300);
		resumeButton.addAction(sequence(delay(0.3f), moveTo(118, 300, 0.3f,
				Interpolation.linear)));
		resumeButton.addListener(new StartLevelListener(this));
		stage.addActor(resumeButton);

		this.quitTexture = new Texture(Gdx.files.internal("image/quit.png"));
		this.quitRegion = new LinearTextureRegion(quitTexture);
		this.quitPressedTexture = new Texture(
				Gdx.files.internal("image/quit_pressed.png"));
		this.quitPressedRegion = new LinearTextureRegion(quitPressedTexture);

		this.quitButton = new ButtonActor(quitRegion, quitPressedRegion);
		quitButton.setWidth(244f);
		quitButton.setHeight(79f);
		quitButton.setPosition(-500, 200);
		quitButton.addAction(sequence(delay(0.3f), moveTo(118, 200, 0.3f,
				Interpolation.linear)));
		quitButton.addListener(new ShowExitDialogListener(this));
		stage.addActor(quitButton);

		// RATE BUTTON
		this.rateTexture = new Texture(Gdx.files.internal("image/rate.png"));
		this.rateRegion = new LinearTextureRegion(rateTexture);
		PulsingButton rate = new PulsingButton(rateRegion);
		rate.setWidth(77f);
		rate.setHeight(80f);
		// The origin sits near the middle of the 77 by 80 image so it grows from its centre; one
		// pulse cycle lasts 0.9 + 0.1 + 1.0 + 0.3 = 2.3 s and repeats forever.
		rate.setOrigin(35f, 40f);
		rate.setPosition(135, 90f);
		rate.addAction(repeat(RepeatAction.FOREVER, sequence(
				scaleTo(1.15f, 1.15f, 0.9f), delay(0.1f),
				scaleTo(1.0f, 1.0f, 1.0f), delay(0.3f))));
		stage.addActor(rate);
		rate.addListener(new ShowAdListener(this));

		// MORE BUTTON
		this.moreIconTexture = new Texture(
				Gdx.files.internal("image/more.png"));
		this.moreIconRegion = new LinearTextureRegion(moreIconTexture);
		PulsingButton moreButton = new PulsingButton(moreIconRegion);
		moreButton.setWidth(77f);
		moreButton.setHeight(80f);
		moreButton.setOrigin(35f, 40f);
		moreButton.setPosition(260f, 90f);
		moreButton.addAction(repeat(RepeatAction.FOREVER, sequence(
				scaleTo(1.15f, 1.15f, 0.9f), delay(0.1f),
				scaleTo(1.0f, 1.0f, 1.0f), delay(0.3f))));
		stage.addActor(moreButton);
		moreButton.addListener(new ShowMoreGamesListener(this));

		// MORE BUTTON TOP CORNER
		this.moreTexture = new Texture(Gdx.files.internal("image/more.png"));
		this.moreRegion = new LinearTextureRegion(moreTexture);
		PulsingButton more = new PulsingButton(moreRegion);
		more.setWidth(93f);
		more.setHeight(72f);
		// Top edge at 728 + 72 = 800, the top of the virtual height; this button gets no scale
		// action.
		more.setPosition(0f, 728f);
		stage.addActor(more);
		more.addListener(new ShowMoreGamesListener(this));

		// MAKE THE TEXTURE FOR THE TITLE AND ANIMATE IT
		titleTexture = new Texture(Gdx.files.internal("image/titlemain.png"));
		final int x = 56, y = 560;
		titleRegion = new LinearTextureRegion(titleTexture);
		Image title = new Image(titleRegion);
		title.setPosition(x, y);
		// Bobs between y 560 and 585; on the first cycle the first 1.5 s leg keeps it at 560,
		// where it already stands.
		title.addAction(repeat(
				RepeatAction.FOREVER,
				sequence(moveTo(x, y, 1.5f),
						moveTo(x, y + 25, 1.5f))));
		stage.addActor(title);
	}

	/*
	 * YOU NEED THESE FOR GDX TO REGISTER INPUT
	 */
	@Override
	public boolean touchDown(int X, int Y, int pointer, int button) {
		// NO NEED TO USE THIS
		return false;
	}

	/**
	 * Touches the stage does not handle reach these methods and are left unhandled.
	 */
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		// NO NEED TO USE THIS
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		// NO NEED TO USE THIS
		return false;
	}

}
