/*
 * Runs 1.5 s after show(). It removes the level and target label, gives every tile its row, col
 * and cell position, then moves the tiles down from 800 units above to their cells. The tile at
 * [8][8] chains ResetToGameTask after its move, so that task runs once the slowest move has
 * finished.
 */
package com.games.caps;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.games.caps.widget.TextLabel;
import com.games.caps.widget.Tile;

/**
 * Removes the overlay, resets cells and slides every tile to its stored position.
 */
class SlideInTilesTask implements Runnable {
    final GameScreen gameScreen;
    /**
     * The level label that show() added to the stage.
     */
    private final TextLabel overlay;

    SlideInTilesTask(GameScreen gameScreen, TextLabel overlay) {
        this.gameScreen = gameScreen;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        gameScreen.stage.getRoot().removeActor(overlay);
        // Positions must be reset before the move targets are read below.
        gameScreen.resetCells();
        // move blocks to their positions
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                if (gameScreen.board.blocks[i][j] != null) {
                    // The target comes from resetCells; every tile starts 800 units above it, so a
                    // column 0 tile covers that distance in 0.2 s.
                    Tile tile = gameScreen.board.blocks[i][j];
                    // The duration grows with column j, from 0.2 s at j=0 to 1.8 s at j=8, so
                    // tiles arrive column by column.
                    MoveToAction action = Actions.moveTo(tile.getPosition().x, tile.getPosition().y, .2f * (j + 1));
                    // The tile at [8][8] has a longest-running move, so the return to game runs
                    // after that move ends.
                    if (i == 8 && j == 8)
                        tile.addAction(Actions.sequence(action, Actions.run(new ResetToGameTask(this))));
                    else
                        tile.addAction(action);
                }
            }
        }
    }
}
