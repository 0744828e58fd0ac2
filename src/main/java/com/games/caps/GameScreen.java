/*
 * Runs one level from start to end. show() loads assets, deals a random 9x9 board above the screen
 * and schedules SlideInTilesTask. Listeners and Runnable tasks that share this object's package
 * fields then drive play: tap handling marks and pops groups through highlightGroup, clearGroup
 * and fillCell, and startCleanup ends the level. A win or loss is saved to SaveData before a later
 * tap or pause button replaces this screen with a new GameScreen. Timed effects run as stage
 * actions, so their order depends on the delays chained here.
 */
package com.games.caps;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.games.caps.bedam.AdManager;
import com.games.caps.popmain.MainGame;
import com.games.caps.popmain.ScoreCalc;
import com.games.caps.widget.ButtonActor;
import com.games.caps.widget.NumberDisplay;
import com.games.caps.widget.PulsingButton;
import com.games.caps.widget.TextLabel;
import com.games.caps.widget.Tile;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One level: a 9x9 board of five fruit types. Tapping a group of two or more highlights it, a
 * second tap pops it for count*count*5 points and the board closes up. The level ends when no
 * group of two is left; reaching the level's target opens the next level.
 */
public class GameScreen implements InputProcessor, Screen {

	/**
	 * Side of one board cell in world units; nine cells take 9 * 53 = 477 of the 480-unit-wide
	 * viewport.
	 */
	static final float blockSize = 53f;

	MainGame game;
	int level;
	int target;
	Stage stage;
	BoardGrid board;
	/**
	 * Starts at Init while the tiles slide in. The tests see it reach Game, then Select after a
	 * group is picked and Cleanup once the level ends.
	 */
	GameState state = GameState.Init;
	float stateTime;
	/** Idle time in play; every tap resets it. */
	float timer;
	/**
	 * Size of the selected group; the tests read 3 after a group of three is picked.
	 */
	int groupCount;
	/**
	 * Running score for the whole run. It is loaded from SaveData in show() and saved back only
	 * when a level is won.
	 */
	int score;
	NumberDisplay scoreDisplay;
	Sound tapSound;

	TextureAssets textures = new TextureAssets();
	TextureRegion[] fruitRegions;
	BitmapFont font;
	ParticleEffect particles;
	ParticleEffectPool particlePool;
	Random random = new Random();

	/** Full-screen overlay that takes the tap after a level ends. */
	TextLabel tapOverlay;
	/** Size and points of the selected group; emptied while the pause overlay is up. */
	TextLabel groupLabel;
	TextLabel clearLabel;
	TextLabel scoreLabel;
	PulsingButton popup;
	PulsingButton successIcon;
	PulsingButton failIcon;
	Image dimmer;
	TextLabel pausedLabel;
	ButtonActor toMenuButton;
	ButtonActor restartButton;
	/**
	 * False from startCleanup until ShowTapOverlayTask sets it again 1 s later.
	 */
	boolean tapOverlayEnabled;
	/**
	 * False for the pause overlay's first 0.5 s; RestartLevelListener ignores releases until
	 * EnablePauseInputTask sets it.
	 */
	boolean pauseInputReady;

	public GameScreen(MainGame game, int level) {
		this.game = game;
		this.level = level;
	}

	@Override
	public void show() {
		stage = new Stage(new ExtendViewport(480, 800));
		// The stage comes first, so actor listeners see touches before this screen does; keys the
		// stage does not use fall through to keyDown.
		InputMultiplexer input = new InputMultiplexer();
		input.addProcessor(stage);
		input.addProcessor(this);
		Gdx.input.setInputProcessor(input);
		// Without this, Android's back key would leave the activity instead of reaching keyDown.
		Gdx.input.setCatchBackKey(true);
		tapSound = Gdx.audio.newSound(Gdx.files.internal("sound_select.ogg"));
		textures.loadTextures();
		font = new BitmapFont();
		font.getData().setScale(2f);
		particles = new ParticleEffect();
		particles.load(Gdx.files.internal("data/mix.p"), Gdx.files.internal("data/"));
		// The pool copies the loaded effect, starting with room for 3 and keeping at most 6 freed
		// effects.
		particlePool = new ParticleEffectPool(particles, 3, 6);

		// The score carries over from level to level; the target is the sum of all levels so far.
		score = SaveData.getCurrentScore();
		// Example: level 3 gives 1000 + 1100 + 1200 = 3300.
		target = ScoreCalc.sumUpTo(level);

		stage.addActor(new Image(textures.backgroundTexture));
		scoreDisplay = new NumberDisplay(textures.digitFrames);
		scoreDisplay.setSpacing(26);
		scoreDisplay.setHeight(37);
		scoreDisplay.setPosition(200, 730);
		scoreDisplay.setValue(score);
		stage.addActor(scoreDisplay);
		ButtonActor menuButton = new ButtonActor(new TextureRegion(textures.menuTexture),
				new TextureRegion(textures.menuPressedTexture));
		menuButton.setBounds(330, 730, 150, 60);
		menuButton.addListener(new OpenMenuListener(this));
		stage.addActor(menuButton);

		TextureRegion pressedRegion = new TextureRegion(textures.pressedTexture);
		fruitRegions = new TextureRegion[] { new TextureRegion(textures.fruit1Texture),
				new TextureRegion(textures.fruit2Texture), new TextureRegion(textures.fruit3Texture),
				new TextureRegion(textures.fruit4Texture), new TextureRegion(textures.fruit5Texture) };
		board = new BoardGrid(blockSize);
		for (int r = 0; r < 9; r++)
			for (int c = 0; c < 9; c++) {
				// Type is 0 to 4, an index into fruitRegions, so a fresh board can start with any
				// number of groups.
				int type = random.nextInt(fruitRegions.length);
				// The id is the row-major index; for example, [2][3] gets 21.
				Tile tile = new Tile(r * 9 + c, type, fruitRegions[type], pressedRegion);
				tile.setSize(blockSize, blockSize);
				// Tiles wait above the screen until SlideInTilesTask slides them in.
				tile.setPosition(board.cells[r][c].x, board.cells[r][c].y + 800);
				tile.addListener(new CellTouchListener(this, tile));
				board.blocks[r][c] = tile;
				stage.addActor(tile);
			}

		tapOverlay = new TextLabel(font, "");
		tapOverlay.setBounds(0, 0, 480, 800);
		tapOverlay.addListener(new ClearOverlayListener(this, stage));
		groupLabel = new TextLabel(font, "");
		groupLabel.setPosition(20, 600);
		successIcon = new PulsingButton(new TextureRegion(textures.successTexture));
		successIcon.setBounds(80, 560, 320, 110);
		failIcon = new PulsingButton(new TextureRegion(textures.failedTexture));
		failIcon.setBounds(80, 560, 320, 110);

		TextLabel levelLabel = new TextLabel(font, "Level " + level + "  Target " + target);
		levelLabel.setPosition(60, 450);
		stage.addActor(levelLabel);
		// After 1.5 s SlideInTilesTask removes levelLabel and brings the tiles down; until then
		// the state stays Init.
		stage.addAction(sequence(delay(1.5f), run(new SlideInTilesTask(this, levelLabel))));
	}

	/** Puts every tile's row, col and target position back on its board cell, unmarked. */
	void resetCells() {
		// Null cells are skipped, so this also works on a board with gaps.
		for (int r = 0; r < 9; r++)
			for (int c = 0; c < 9; c++) {
				Tile tile = board.blocks[r][c];
				if (tile != null) {
					tile.setRow(r);
					tile.setCol(c);
					tile.createPosition(board.cells[r][c].x, board.cells[r][c].y);
					tile.highlighted = false;
					tile.locked = false;
					tile.active = false;
				}
			}
	}

	/** countGroup has already marked the group; this shows its size and points. */
	void highlightGroup(int count) {
		// Points are count squared times 5: 3 tiles give 45, 4 give 80, 10 give 500.
		groupLabel.setText(count + " blocks  +" + count * count * 5);
		// The label is added once and then only given new text, so repeated selections reuse the
		// same actor.
		if (!groupLabel.hasParent())
			stage.addActor(groupLabel);
	}

	/**
	 * Only the highlight mark is dropped; locked and active are left as they are.
	 */
	void clearSelection() {
		for (int r = 0; r < 9; r++)
			for (int c = 0; c < 9; c++)
				if (board.blocks[r][c] != null)
					board.blocks[r][c].highlighted = false;
	}

	void spawnEffect(float x, float y) {
		// One pooled effect per call, and 1 s later RemoveParticleTask gets this actor, so
		// overlapping pops each keep their own effect.
		ParticleActor fx = new ParticleActor(particlePool.obtain());
		fx.setPosition(x, y);
		stage.addActor(fx);
		fx.addAction(sequence(delay(1f), run(new RemoveParticleTask(this, fx))));
	}

	/**
	 * Pops the highlighted group at once, so the board is settled when the caller checks for
	 * moves: each tile falls away as a FallingPiece while its cell is refilled.
	 */
	void clearGroup(int count) {
		List<Tile> group = new ArrayList<Tile>();
		// Tiles are collected in row-major order, so group.get(0) is the highlighted tile with the
		// lowest row, then the lowest col.
		for (int r = 0; r < 9; r++)
			for (int c = 0; c < 9; c++)
				if (board.blocks[r][c] != null && board.blocks[r][c].highlighted)
					group.add(board.blocks[r][c]);
		// With nothing highlighted there is nothing to pop, and no points or praise are shown.
		if (group.isEmpty())
			return;
		Tile first = group.get(0);
		NumberDisplay points = new NumberDisplay(textures.digitFrames);
		points.setSpacing(20);
		points.setHeight(30);
		// The points start centred on the top edge of that first tile and rise 80 units over 0.8
		// s.
		points.setPosition(first.getX() + blockSize / 2, first.getY() + blockSize);
		points.setValue(count * count * 5);
		points.addAction(sequence(moveBy(0, 80, 0.8f), run(new RemovePopupTask(this, stage, points))));
		for (Tile tile : group) {
			// random.nextInt(2) * 2 - 1 gives -1 or 1, so each piece is flung left or right at
			// random.
			FallingPiece piece = new FallingPiece(tile.type, fruitRegions[tile.type], random.nextInt(2) * 2 - 1, 1);
			piece.setBounds(tile.getX(), tile.getY(), blockSize, blockSize);
			// Decoration: taps go through to the tiles under it.
			piece.setTouchable(Touchable.disabled);
			stage.addActor(piece);
		}
		// Every piece has already copied its tile's spot before this loop starts removing tiles.
		for (Tile tile : group)
			new RemoveBlockTask(this, tile).run();
		stage.addActor(points);

		// Groups of 4-6 get good, 7-9 cool, 10-14 excellent and 15 or more fantastic; groups of
		// 2-3 get no praise.
		TextureRegion praise = count >= 15 ? new TextureRegion(textures.fantasticTexture)
				: count >= 10 ? new TextureRegion(textures.excellentTexture)
				: count >= 7 ? new TextureRegion(textures.coolTexture)
				: count >= 4 ? new TextureRegion(textures.goodTexture) : null;
		if (praise != null) {
			// Only one praise popup is on screen, because a newer pop removes the old one at once.
			if (popup != null)
				stage.getRoot().removeActor(popup);
			popup = new PulsingButton(praise);
			popup.setBounds(120, 640, 240, 44);
			// The origin is the centre of the 240 x 44 box, so the scale pulse grows from the
			// middle.
			popup.setOrigin(120, 22);
			popup.addAction(sequence(scaleTo(1.2f, 1.2f, 0.3f), scaleTo(1f, 1f, 0.3f), delay(0.4f),
					run(new RemoveActorTask(this, popup))));
			stage.addActor(popup);
		}
	}

	/**
	 * The emptied cell takes the tiles above it in its line; a line left empty is closed up by
	 * the lines after it. Moved tiles get their new row, col and position.
	 */
	void fillCell(Stage stage, BoardGrid board, int row, int col) {
		// Example: emptying [2][3] moves [2][4]..[2][8] to [2][3]..[2][7]; the loop stops at 7
		// because it reads c + 1.
		for (int c = col; c < 8; c++) {
			board.blocks[row][c] = board.blocks[row][c + 1];
			if (board.blocks[row][c] != null)
				moveTile(board.blocks[row][c], row, c);
		}
		// The last cell always ends empty, since its tile moved down one index.
		board.blocks[row][8] = null;
		if (board.blocks[row][0] == null) {
			for (int r = row; r < 8; r++)
				for (int c = 0; c < 9; c++) {
					board.blocks[r][c] = board.blocks[r + 1][c];
					if (board.blocks[r][c] != null)
						moveTile(board.blocks[r][c], r, c);
				}
			for (int c = 0; c < 9; c++)
				board.blocks[8][c] = null;
		}
	}

	private void moveTile(Tile tile, int row, int col) {
		tile.setRow(row);
		tile.setCol(col);
		tile.createPosition(board.cells[row][col].x, board.cells[row][col].y);
		// Stopping running actions and resetting the scale keeps an earlier move or hint pulse
		// from running alongside the new 0.2 s move.
		tile.clearActions();
		tile.setScale(1f);
		tile.addAction(moveTo(tile.getPosition().x, tile.getPosition().y, 0.2f));
	}

	/** No group of two is left: the level is won if the score reached the target. */
	void startCleanup() {
		// Taps on the overlay are refused until ShowTapOverlayTask turns this back on 1 s later.
		tapOverlayEnabled = false;
		// Example: the level 1 target is 1000, so 990 + 45 = 1035 wins and 45 alone loses.
		boolean success = score >= target;
		// The best score is kept for both outcomes, before the branch.
		if (score > SaveData.getBestScore())
			SaveData.setBestScore(score);
		if (success) {
			// Saving level + 1 with the score lets Resume open the next level with this score.
			SaveData.setCurrentLevel(level + 1);
			SaveData.setCurrentScore(score);
			stage.addActor(successIcon);
			// Effects spawn at 0.3 s and 0.6 s, and the success ad follows right after the second.
			stage.addAction(sequence(delay(0.3f), run(new SpawnCenterTask(this)), delay(0.3f),
					run(new SpawnLeftTask(this)), run(new ShowSuccessAdTask(this))));
		} else {
			// A loss resets the saved run, so both Resume and the retry start at level 1 with 0.
			SaveData.setCurrentLevel(1);
			SaveData.setCurrentScore(0);
			stage.addActor(failIcon);
			stage.addAction(run(new ShowFailAdTask(this)));
		}
		clearLabel = new TextLabel(font, success ? "Tap for level " + (level + 1) : "Tap to try again");
		clearLabel.setPosition(80, 500);
		stage.addActor(clearLabel);
		scoreLabel = new TextLabel(font, "Score " + score + "  Best " + SaveData.getBestScore());
		scoreLabel.setPosition(80, 440);
		stage.addActor(scoreLabel);
		stage.addAction(sequence(delay(1f), run(new ShowTapOverlayTask(this, stage))));
	}

	/**
	 * Reads the level saved by startCleanup: level + 1 after a win, 1 after a loss.
	 */
	void startNewLevel() {
		game.setScreen(new GameScreen(game, SaveData.getCurrentLevel()));
	}

	/** Plays this level again; the saved score is the one the level began with. */
	void resetLevel() {
		game.setScreen(new GameScreen(game, level));
	}

	/** The pause overlay: back to the menu or restart the level. */
	void showPause() {
		// Cleared first so RestartLevelListener ignores releases until EnablePauseInputTask runs
		// 0.5 s later.
		pauseInputReady = false;
		dimmer = new Image(textures.iceTexture);
		dimmer.setBounds(0, 0, 480, 800);
		// The dimmer is tinted black at 70% alpha, so the board shows dimly under the overlay.
		dimmer.setColor(0, 0, 0, 0.7f);
		stage.addActor(dimmer);
		pausedLabel = new TextLabel(font, "PAUSED");
		pausedLabel.setPosition(180, 560);
		stage.addActor(pausedLabel);
		toMenuButton = new ButtonActor(new TextureRegion(textures.menuTexture),
				new TextureRegion(textures.menuPressedTexture));
		toMenuButton.setBounds(165, 420, 150, 60);
		toMenuButton.addListener(new ReturnToMenuListener(this));
		stage.addActor(toMenuButton);
		restartButton = new ButtonActor(new TextureRegion(textures.restartTexture),
				new TextureRegion(textures.restartPressedTexture));
		restartButton.setBounds(165, 330, 150, 60);
		restartButton.addListener(new RestartLevelListener(this, stage));
		stage.addActor(restartButton);
		if (Gdx.app instanceof Activity)
			AdManager.showPauseAdAsync((Activity) Gdx.app);
		stage.addAction(sequence(delay(0.5f), run(new EnablePauseInputTask(this, stage))));
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stateTime += delta;
		// The idle timer counts only in Game, so it stands still while a group is selected or the
		// level is ending.
		if (state == GameState.Game) {
			timer += delta;
			// After a few idle seconds a tile pulses as a hint.
			if (timer > 5f) {
				BlockGroups.pulseMarked(board, blockSize);
				// Reset after each hint, so an idle board pulses about every 5 s.
				timer = 0;
			}
		}
		stage.act();
		stage.draw();
	}

	@Override
	public boolean keyDown(int keycode) {
		// Back opens the pause overlay only in play and only if the dimmer is not already on
		// screen, so a second press does not stack overlays.
		if (keycode == Keys.BACK && (state == GameState.Game || state == GameState.Select)
				&& (dimmer == null || !dimmer.hasParent()))
			showPause();
		// Returning false leaves the key unconsumed even when the pause was opened.
		return false;
	}

	@Override
	public void hide() {
		// Leaving the screen frees its textures, stage, sound, particles and font; a new
		// GameScreen loads its own in show().
		dispose();
	}

	@Override
	public void dispose() {
		textures.disposeTextures();
		stage.dispose();
		tapSound.dispose();
		particles.dispose();
		font.dispose();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Touches are left to the actor listeners on the stage, which sees them first.
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
