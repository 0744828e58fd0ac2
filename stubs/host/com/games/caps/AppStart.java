// The start: plays the device's part for the real app under Robolectric and prints what the screen shows.
package com.games.caps;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.games.caps.host.Device;
import com.games.caps.popmain.MainGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Run as `mvn -q test -Dtest=AppStart -Dtaps="play; 3,4; 3,4; back"`. Steps: play, resume, quit,
 * rate, more (main menu); R,C (the tile at board row R, column C), menu, back, restart, tomenu,
 * tap (the level-end overlay), wait (five seconds); yes, no (the quit dialog); relaunch (close and
 * start the app again); pair, lone (the first tile, R then C, with or without a same-type
 * neighbour).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    Device device;

    @Test
    public void start() throws Exception {
        device = new Device();
        settle();
        show("start");
        String taps = System.getProperty("taps", "");
        for (String step : taps.split(";")) {
            step = step.trim();
            if (step.isEmpty())
                continue;
            run(step);
            settle();
            show(step);
        }
    }

    void settle() {
        device.frames(4f);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        device.frame();
    }

    Screen screen() {
        return ((MainGame) device.activity.getApplicationListener()).getScreen();
    }

    Stage stage() {
        Screen s = screen();
        return s instanceof GameScreen ? ((GameScreen) s).stage : ((MainMenuScreen) s).stage;
    }

    void run(String step) throws Exception {
        switch (step) {
            case "play": device.tap(stage(), 240, 440); break;
            case "resume": device.tap(stage(), 240, 340); break;
            case "quit": device.tap(stage(), 240, 240); break;
            case "rate": device.tap(stage(), 173, 130); break;
            case "more": device.tap(stage(), 298, 130); break;
            case "menu": device.tap(stage(), 405, 760); break;
            case "tomenu": device.tap(stage(), 240, 450); break;
            case "restart": device.tap(stage(), 240, 360); break;
            case "tap": device.tap(stage(), 240, 400); break;
            case "back": device.key(KeyEvent.KEYCODE_BACK); break;
            case "wait": device.frames(5f); break;
            case "yes": case "no": {
                Dialog d = ShadowDialog.getLatestDialog();
                java.lang.reflect.Field f = d.getClass().getDeclaredField(step + "Button");
                f.setAccessible(true);
                ((View) f.get(d)).performClick();
                break;
            }
            case "relaunch": device.finish(); device = new Device(); break;
            case "pair": case "lone": {
                // The first tile in board order (R, then C) with a same-type neighbour, or without one.
                GameScreen g = (GameScreen) screen();
                com.games.caps.widget.Tile[][] b = g.board.blocks;
                for (int r = 0; r < 9; r++)
                    for (int c = 0; c < 9; c++) {
                        com.games.caps.widget.Tile t = b[r][c];
                        if (t == null)
                            continue;
                        boolean partner = r > 0 && b[r - 1][c] != null && b[r - 1][c].type == t.type
                                || r < 8 && b[r + 1][c] != null && b[r + 1][c].type == t.type
                                || c > 0 && b[r][c - 1] != null && b[r][c - 1].type == t.type
                                || c < 8 && b[r][c + 1] != null && b[r][c + 1].type == t.type;
                        if (partner == step.equals("pair")) {
                            System.out.println("  (" + step + ": tile " + r + "," + c + ")");
                            device.tap(g.stage, t.getX() + GameScreen.blockSize / 2, t.getY() + GameScreen.blockSize / 2);
                            return;
                        }
                    }
                System.out.println("  (no " + step + " tile on the board)");
                break;
            }
            default: {
                String[] rc = step.split(",");
                GameScreen g = (GameScreen) screen();
                com.games.caps.widget.Tile t = g.board.blocks[Integer.parseInt(rc[0].trim())][Integer.parseInt(rc[1].trim())];
                if (t == null) {
                    System.out.println("  (no tile at " + step + ")");
                    return;
                }
                device.tap(g.stage, t.getX() + GameScreen.blockSize / 2, t.getY() + GameScreen.blockSize / 2);
            }
        }
    }

    void show(String step) {
        StringBuilder out = new StringBuilder("== " + step + " -> " + screen().getClass().getSimpleName());
        if (device.activity.isFinishing())
            out.append(" (app finishing)");
        if (screen() instanceof GameScreen) {
            GameScreen g = (GameScreen) screen();
            out.append(": level ").append(g.level).append(", target ").append(g.target).append(", score ")
                    .append(g.score).append(", state ").append(g.state)
                    .append(g.dimmer != null && g.dimmer.hasParent() ? ", paused" : "")
                    .append(g.successIcon.hasParent() ? ", SUCCESS" : g.failIcon.hasParent() ? ", FAILED" : "");
            // Board rows as the screen shows them: the top line first (col 8), row 0 at the left.
            for (int c = 8; c >= 0; c--) {
                out.append("\n   ");
                for (int r = 0; r < 9; r++) {
                    com.games.caps.widget.Tile t = g.board.blocks[r][c];
                    out.append(t == null ? " ." : t.highlighted ? " *" : " " + (t.type + 1));
                }
            }
        }
        Intent started;
        while ((started = Shadows.shadowOf(device.activity).getNextStartedActivity()) != null)
            out.append("\n  started: ").append(started.getComponent() != null
                    ? started.getComponent().getShortClassName() : started.getAction() + " " + started.getData());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing())
            out.append("\n  dialog: ").append(d.getClass().getSimpleName());
        NotificationManager nm = (NotificationManager) device.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        int notes = Shadows.shadowOf(nm).size();
        if (notes > 0)
            out.append("\n  notifications: ").append(notes);
        System.out.println(out);
    }
}
