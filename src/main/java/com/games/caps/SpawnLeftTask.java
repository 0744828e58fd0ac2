/*
 * Runnable that spawns the game screen's effect at the fixed point 120, 450.
 */
package com.games.caps;

class SpawnLeftTask implements Runnable {
    final GameScreen gameScreen;

    SpawnLeftTask(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
    }

    @Override
    public void run() {
        gameScreen.spawnEffect(120,450);
    }
}
