package com.games.caps;

/** Game state enum. */
public enum GameState {
	/**
	 * Reordering these constants changes their ordinal() values.
	 */
	Init,
	Game,
	Select,
	Check,
	Cleanup,
	Over;
}
