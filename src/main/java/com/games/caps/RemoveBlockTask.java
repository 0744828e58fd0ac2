/*
 * Runnable that takes a tile off its stage, empties its board cell and asks the game screen to
 * fill that cell.
 */
package com.games.caps;

import com.games.caps.widget.Tile;

class RemoveBlockTask implements Runnable {

	private final Tile block;
	final GameScreen owner;

	RemoveBlockTask(GameScreen gameScreen, Tile tile) {
		owner = gameScreen;

		block = tile;
	}

	@Override
	public void run() {
		int row = block.getRow();
		int col = block.getCol();
		// The tile must still be on a stage when this runs, since getStage() is dereferenced.
		block.getStage().getRoot().removeActor(block);
		owner.board.blocks[row][col] = null;
		owner.fillCell(owner.stage, owner.board, row, col);
	}
}
