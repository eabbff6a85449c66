/*
 * Receives search start and end, numeric status codes and message string resources.
 */
package com.quaretra.canju.game;

public interface GameListener {
    void onSearchStarted();
    void onSearchFinished();
    void onStatus(int status);
    void showMessage(int resourceId);
}
