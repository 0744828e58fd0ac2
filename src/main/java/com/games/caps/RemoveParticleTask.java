/*
 * Runnable that, when run, detaches the one ParticleActor it holds from the root of the game
 * screen's stage.
 */
package com.games.caps;

class RemoveParticleTask implements Runnable {
    final GameScreen gameScreen;
    private final ParticleActor particle;

    RemoveParticleTask(GameScreen gameScreen, ParticleActor particle) {
        this.gameScreen = gameScreen;
        this.particle = particle;
    }

    @Override
    public void run() {
        gameScreen.stage.getRoot().removeActor(particle);
    }
}
