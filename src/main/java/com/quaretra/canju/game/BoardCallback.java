/*
 * Drawing hooks GameController calls to draw pieces, highlight cells and repaint.
 */
package com.quaretra.canju.game;

public interface BoardCallback {
    void highlightCell(int row, int column);
    void drawPiece(int piece, int row, int column);
    void refreshBoard();
}
