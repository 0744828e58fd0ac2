/*
 * Runnable that returns the game screen, reached through the owning SlideInTilesTask, to Game with
 * stateTime reset to zero.
 */
package com.games.caps;

class ResetToGameTask implements Runnable {

	final SlideInTilesTask owner;

	ResetToGameTask(SlideInTilesTask slideInTilesTask) {
		owner = slideInTilesTask;

	}

	@Override
	public void run() {
		owner.gameScreen.state = GameState.Game;
		owner.gameScreen.stateTime = 0f;
	}

}
