/*
 * Robolectric tests that play the game through a Device harness. They tap stage coordinates, press
 * keys and advance frames, then check the screen, state, board and SaveData. Each test begins at
 * the main menu after one second of frames. Boards are random, so tests that need a known group
 * call plant after the tiles have settled. The numbers checked follow from the level 1 target of
 * 1000 and the 45 points of a group of three.
 */
package com.games.caps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.games.caps.bedam.widget.QuitDialog;
import com.games.caps.host.Device;
import com.games.caps.popmain.MainGame;
import com.games.caps.widget.Tile;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The game's jobs, G1-G11 and G14, played from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    Device device;

    @Before
    public void start() {
        device = new Device();
        // One second lets the menu settle before a test acts on it.
        device.frames(1f);
    }

    /** Saves progress and starts the app again, as a player coming back would. */
    void relaunchWith(int level, int score) throws Exception {
        SaveData.setCurrentLevel(level);
        SaveData.setCurrentScore(score);
        // Ending the activity and calling start() again makes the new game read the saved values.
        device.finish();
        start();
    }

    MainGame game() {
        return (MainGame) device.activity.getApplicationListener();
    }

    Screen screen() {
        return game().getScreen();
    }

    /** Taps a main menu button (play 440, resume 340) and waits for the board to open. */
    GameScreen enter(float y) throws Exception {
        device.frames(1f); // the buttons slide in
        device.tap(((MainMenuScreen) screen()).stage, 240, y);
        GameScreen g = (GameScreen) screen();
        // Waits up to 5 s of frames, enough for the 1.5 s label plus a slide-in of up to 1.8 s.
        assertTrue(device.framesUntil(() -> g.state == GameState.Game, 5f));
        return g;
    }

    /** No two neighbours alike, then a group of three at [0][0], [0][1], [1][0]. */
    void plant(GameScreen g) {
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++)
                g.board.blocks[r][c].type = (r + 2 * c) % 5;
        // [0][0] is already type 0, and the other neighbours of the edited tiles differ, so
        // exactly three tiles form the group.
        g.board.blocks[0][1].type = 0;
        g.board.blocks[1][0].type = 0;
    }

    void tap(GameScreen g, int row, int col) {
        Tile t = g.board.blocks[row][col];
        // Taps the tile's centre in stage coordinates, half a cell in from its corner.
        device.tap(g.stage, t.getX() + GameScreen.blockSize / 2, t.getY() + GameScreen.blockSize / 2);
    }

    @Test
    public void launchPlaysMusicAndShowsTheMenu() {
        assertTrue(game().music.isPlaying());
        assertTrue(game().music.isLooping());
        MainMenuScreen menu = (MainMenuScreen) screen();
        // All three menu buttons end at x 118 once they have slid in.
        assertEquals(118, menu.playButton.getX(), 0.01);
        assertEquals(118, menu.resumeButton.getX(), 0.01);
        assertEquals(118, menu.quitButton.getX(), 0.01);
        int particles = 0;
        for (Actor a : menu.stage.getActors())
            if (a instanceof ParticleActor)
                particles++;
        assertEquals(2, particles);
    }

    @Test
    public void playStartsAFreshRunAtLevelOne() throws Exception {
        // Stale progress is saved first, to show that Play ignores it and resets it.
        SaveData.setCurrentLevel(4);
        SaveData.setCurrentScore(900);
        GameScreen g = enter(440);
        assertEquals(1, g.level);
        assertEquals(0, g.score);
        assertEquals(1, SaveData.getCurrentLevel());
        assertEquals(0, SaveData.getCurrentScore());
    }

    @Test
    public void resumeOpensTheSavedLevelWithItsScore() throws Exception {
        relaunchWith(3, 2500);
        GameScreen g = enter(340);
        assertEquals(3, g.level);
        assertEquals(2500, g.score);
        // The level 3 target is 1000 + 1100 + 1200.
        assertEquals(3300, g.target);
    }

    @Test
    public void levelStartShowsTheTargetThenSlidesTheTilesIn() throws Exception {
        device.tap(((MainMenuScreen) screen()).stage, 240, 440);
        GameScreen g = (GameScreen) screen();
        assertEquals(GameState.Init, g.state);
        Tile corner = g.board.blocks[8][8];
        // Before the slide-in, the tiles wait 800 units above their cells.
        assertTrue(corner.getY() > 800);
        assertTrue(device.framesUntil(() -> g.state == GameState.Game, 5f));
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++) {
                Tile t = g.board.blocks[r][c];
                assertEquals(g.board.cells[r][c].x, t.getX(), 0.01);
                assertEquals(g.board.cells[r][c].y, t.getY(), 0.01);
                assertTrue(t.type >= 0 && t.type < 5);
            }
    }

    @Test
    public void aTapSelectsAGroupAndATapElsewhereCancels() throws Exception {
        GameScreen g = enter(440);
        plant(g);
        // [4][4] is type 2 among types 1, 3, 0 and 4, so the tap leaves the state in Game.
        tap(g, 4, 4);
        assertEquals("a lone tile does nothing", GameState.Game, g.state);
        tap(g, 0, 1);
        assertEquals(GameState.Select, g.state);
        assertEquals(3, g.groupCount);
        assertTrue(g.board.blocks[0][0].highlighted && g.board.blocks[1][0].highlighted);
        assertFalse(g.board.blocks[1][1].highlighted);
        // [5][5] is outside the group, so this tap clears the selection instead of popping it.
        tap(g, 5, 5);
        assertEquals(GameState.Game, g.state);
        assertFalse(g.board.blocks[0][0].highlighted);
        assertEquals(0, g.score);
    }

    @Test
    public void aSecondTapPopsTheGroupAndTheBoardClosesUp() throws Exception {
        GameScreen g = enter(440);
        plant(g);
        // [8][8] is type 4 too, so a pair remains after the pop and the level does not end.
        g.board.blocks[7][8].type = 4; // a pair beside [8][8], so the game goes on
        Tile above = g.board.blocks[0][2];
        tap(g, 0, 0);
        tap(g, 0, 0);
        // 3 * 3 * 5 = 45.
        assertEquals(45, g.score);
        assertEquals(GameState.Game, g.state);
        // Row 0 lost [0][0] and [0][1], so [0][2] moved two places to index 0 and [0][7] and
        // [0][8] emptied; row 1 lost [1][0], which emptied [1][8].
        assertSame(above, g.board.blocks[0][0]);
        assertEquals(0, above.getCol());
        assertEquals(g.board.cells[0][0].y, above.getPosition().y);
        assertNull(g.board.blocks[0][7]);
        assertNull(g.board.blocks[1][8]);
        boolean effectAtTile = false;
        for (Actor a : g.stage.getActors())
            if (a instanceof ParticleActor && a.getX() < GameScreen.blockSize && a.getY() > 70)
                effectAtTile = true;
        assertTrue("the pop effect shows at the tapped tile", effectAtTile);
        Tile pair = g.board.blocks[8][8];
        for (Actor a : g.stage.getActors())
            if (a instanceof FallingPiece)
                a.setPosition(pair.getX(), pair.getY()); // the flung pieces pass over the pair
        tap(g, 8, 8);
        assertEquals("a tap under a flying piece reaches the tile", GameState.Select, g.state);
        // Half a second covers the 0.2 s move, so the tile sits on its new cell.
        device.frames(0.5f);
        assertEquals(g.board.cells[0][0].y, above.getY(), 0.01);
    }

    @Test
    public void anIdleBoardPulsesALoneTile() throws Exception {
        GameScreen g = enter(440);
        plant(g);
        // At 4 s the 5 s idle limit has not passed; at 5.1 s, [0][2], the first tile without a
        // partner, has a pulse.
        device.frames(4f);
        assertEquals(0, g.board.blocks[0][2].getActions().size);
        device.frames(1.1f);
        assertTrue(g.board.blocks[0][2].getActions().size > 0);
    }

    @Test
    public void reachingTheTargetOpensTheNextLevelWithTheScore() throws Exception {
        GameScreen g = enter(440);
        plant(g);
        // 990 + 45 = 1035, which reaches the level 1 target of 1000.
        g.score = 990;
        tap(g, 0, 0);
        tap(g, 0, 0);
        assertEquals(GameState.Cleanup, g.state);
        assertTrue(g.successIcon.hasParent());
        assertEquals(2, SaveData.getCurrentLevel());
        assertEquals(1035, SaveData.getCurrentScore());
        assertEquals(1035, SaveData.getBestScore());
        // 1.5 s is past the 1 s delay before the tap overlay accepts input.
        device.frames(1.5f);
        device.tap(g.stage, 240, 400);
        GameScreen next = (GameScreen) screen();
        assertEquals(2, next.level);
        assertEquals(1035, next.score);
        // 2100 is the level 2 target, 1000 + 1100.
        assertEquals(2100, next.target);

        // Restarting the app checks that Resume picks up the saved level and score.
        device.finish();
        start();
        GameScreen resumed = enter(340);
        assertEquals(2, resumed.level);
        assertEquals(1035, resumed.score);
        assertEquals(1035, SaveData.getBestScore());
    }

    @Test
    public void missingTheTargetStartsTheRunAgain() throws Exception {
        // A high saved best shows that a losing score of 45 does not overwrite it.
        SaveData.setBestScore(5000);
        GameScreen g = enter(440);
        plant(g);
        tap(g, 0, 0);
        tap(g, 0, 0);
        assertTrue(g.failIcon.hasParent());
        assertEquals(5000, SaveData.getBestScore());
        // This tap comes before the overlay is enabled and must be ignored.
        device.tap(g.stage, 240, 400);
        assertSame("input waits for the overlay", g, screen());
        device.frames(1.5f);
        device.tap(g.stage, 240, 400);
        GameScreen retry = (GameScreen) screen();
        assertEquals(1, retry.level);
        assertEquals(0, retry.score);
    }

    @Test
    public void backPausesAndTheOverlayRestartsOrLeaves() throws Exception {
        relaunchWith(2, 1200);
        GameScreen g = enter(340);
        // A score changed in play must not survive a restart, which brings back the 1200 saved at
        // the level's start.
        g.score = 1500;
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(g.dimmer.hasParent() && g.restartButton.hasParent() && g.toMenuButton.hasParent());
        // (240, 360) is inside the restart button at 165-315 x 330-390.
        device.tap(g.stage, 240, 360);
        assertSame("the restart waits until the overlay is ready", g, screen());
        // 0.6 s is past the 0.5 s delay before the pause buttons accept taps.
        device.frames(0.6f);
        device.tap(g.stage, 240, 360);
        GameScreen again = (GameScreen) screen();
        assertEquals(2, again.level);
        assertEquals(1200, again.score);

        assertTrue(device.framesUntil(() -> again.state == GameState.Game, 5f));
        device.key(KeyEvent.KEYCODE_BACK);
        // (240, 450) hits the overlay's menu button at 165-315 x 420-480.
        device.tap(again.stage, 240, 450);
        assertTrue(screen() instanceof MainMenuScreen);

        GameScreen third = enter(340);
        // (405, 760) hits the top-right menu button at 330-480 x 730-790.
        device.tap(third.stage, 405, 760);
        assertTrue(screen() instanceof MainMenuScreen);
    }

    @Test
    public void quitDialogYesReleasesTheMusicAndExits() throws Exception {
        // Back on the main menu brings up the quit dialog.
        device.key(KeyEvent.KEYCODE_BACK);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QuitDialog && dialog.isShowing());
        // yesButton is private in QuitDialog, so reflection is used to click it.
        Field yes = QuitDialog.class.getDeclaredField("yesButton");
        yes.setAccessible(true);
        ((View) yes.get(dialog)).performClick();
        // Runs the main looper for a second so that work posted after the click completes.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(game().music.isPlaying());
        assertTrue(device.activity.isFinishing());
    }
}
