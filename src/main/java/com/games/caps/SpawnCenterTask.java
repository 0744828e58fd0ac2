/*
 * Runnable that spawns the game screen's effect at the fixed point 300, 300.
 */
package com.games.caps;

class SpawnCenterTask implements Runnable {
    final GameScreen gameScreen;

    SpawnCenterTask(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
    }

    @Override
    public void run() {
        gameScreen.spawnEffect(300,300);
    }
}
