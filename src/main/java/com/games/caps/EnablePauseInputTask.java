/*
 * Runs 0.5 s after showPause opens the overlay. It makes sure groupLabel is on the stage with
 * empty text, then sets pauseInputReady so the restart listener starts accepting releases.
 */
package com.games.caps;

import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Shows the group label and then unlocks input.
 */
class EnablePauseInputTask implements Runnable {
    final GameScreen gameScreen;
    private final Stage stage;

    EnablePauseInputTask(GameScreen gameScreen, Stage stage) {
        this.gameScreen = gameScreen;
        this.stage = stage;
    }

    @Override
    public void run() {
        // The label is added only if missing, so it is never on the stage twice.
        if (!(stage.getActors().contains(gameScreen.groupLabel, false))) {
            stage.addActor(gameScreen.groupLabel);
        }
        gameScreen.groupLabel.setText("");
        // Set last, after the label is reset.
        gameScreen.pauseInputReady = true;
    }
}
