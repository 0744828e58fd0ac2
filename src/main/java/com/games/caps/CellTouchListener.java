/*
 * Handles a tap on one board tile as a two-step select-then-clear interaction driven by
 * gameScreen.state. In Game state a tap counts the connected group under the tile and, if it holds
 * two or more blocks, highlights it and moves to Select. In Select, a tap outside the highlight
 * cancels the selection. A tap inside clears the group, adds score, and then returns to Game, or
 * starts cleanup when no moves remain.
 */
package com.games.caps;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.games.caps.widget.Tile;

class CellTouchListener extends InputListener {
    final GameScreen gameScreen;
    private final Tile cell;

    CellTouchListener(GameScreen gameScreen, Tile cell) {
        this.gameScreen = gameScreen;
        this.cell = cell;
    }
    @Override
    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
        gameScreen.tapSound.play();
        // Every tap resets the screen's timer, whatever the state.
        gameScreen.timer = 0;
        if (gameScreen.state == GameState.Game) {
            // count the group under the touched tile and select it if it has more than one block
            Tile listenerActor = (Tile) event.getListenerActor();
            gameScreen.groupCount = BlockGroups.countGroup(gameScreen.board, listenerActor.getRow(), listenerActor.getCol());
            if (gameScreen.groupCount > 1) {
                gameScreen.state = GameState.Select;
                gameScreen.highlightGroup(gameScreen.groupCount);
            }
        } else if (gameScreen.state == GameState.Select) {
            if (!cell.isHighlighted()) {
                gameScreen.clearSelection();
                gameScreen.stage.getRoot().removeActor(gameScreen.groupLabel);
                gameScreen.state = GameState.Game;
            } else {
                // remove the selected group and score it
                gameScreen.spawnEffect(cell.getX() + cell.getWidth() / 2, cell.getY() + cell.getHeight() / 2);
                gameScreen.clearGroup(gameScreen.groupCount);
                // Score grows with the square of the group size times 5: a group of 4 gives 4 * 4
                // * 5 = 80 points.
                gameScreen.score += gameScreen.groupCount * gameScreen.groupCount * 5;
                gameScreen.scoreDisplay.setValue(gameScreen.score);
                if (!BlockGroups.hasNoMoves(gameScreen.board)) {
                    gameScreen.stage.getRoot().removeActor(gameScreen.groupLabel);
                    gameScreen.state = GameState.Game;

                } else {
                    gameScreen.startCleanup();
                    gameScreen.state = GameState.Cleanup;
                }
            }
        }
        // Returning false means this listener does not claim the touch, so it receives no touchUp
        // or drag for it.
        return false;
    }
    @Override
    public void touchDragged (InputEvent event, float x, float y, int pointer) {
    }
}
