/*
 * Action run by QuitYesListener after the dialog closes, in place of finishing the activity.
 */
package com.games.caps.bedam.widget;

/**
 * 选择是的回调
 */
public interface PositiveCallback {
    void onAction();
}
