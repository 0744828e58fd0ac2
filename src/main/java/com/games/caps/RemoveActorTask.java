/*
 * Runnable that removes the given button from the game screen's stage root.
 */
package com.games.caps;

import com.games.caps.widget.PulsingButton;

class RemoveActorTask implements Runnable {
	private final PulsingButton actor;
	final GameScreen owner;

	RemoveActorTask(GameScreen gameScreen, PulsingButton popup) {
		owner = gameScreen;

		actor = popup;
	}

	@Override
	public void run() {
		owner.stage.getRoot().removeActor(actor);
	}
}
