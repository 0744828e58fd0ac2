/*
 * Action run by QuitNoListener after the quit dialog closes on no.
 */
package com.games.caps.bedam.widget;

/**
 * 选择否的回调
 */
public interface NegativeCallback {
    void onAction();
}
