/*
 * Static getters and setters for progress values kept in the "levelconfig.cfg" Preferences store.
 * Each call fetches the store anew, and each setter flushes at once, so the value is persisted
 * before the method returns.
 */
package com.games.caps;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class SaveData {
    static String bestScoreKey = "bestscore";
    static String currentLevelKey = "currentlevel";
    static String currentScoreKey = "currentscore";
    static String lastLogKey = "lastlog";


    static int getBestScore() {
        Preferences save = Gdx.app.getPreferences("levelconfig.cfg");
        return save.getInteger(bestScoreKey, 0);
    }

    static void setBestScore(int bestScore) {
        Preferences save = Gdx.app.getPreferences("levelconfig.cfg");
        save.putInteger(bestScoreKey, bestScore);
        save.flush();
    }

    static int getCurrentLevel() {
        Preferences save = Gdx.app.getPreferences("levelconfig.cfg");
        // The level defaults to 1 when nothing is saved, while both scores default to 0.
        return save.getInteger(currentLevelKey, 1);
    }

    static void setCurrentLevel(int currentLevel) {
        Preferences save = Gdx.app.getPreferences("levelconfig.cfg");
        save.putInteger(currentLevelKey, currentLevel);
        save.flush();
    }

    static int getCurrentScore() {
        Preferences save = Gdx.app.getPreferences("levelconfig.cfg");
        return save.getInteger(currentScoreKey, 0);
    }

    static void setCurrentScore(int currentScore) {
        Preferences save = Gdx.app.getPreferences("levelconfig.cfg");
        save.putInteger(currentScoreKey, currentScore);
        save.flush();
    }
}
