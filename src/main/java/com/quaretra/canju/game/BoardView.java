/*
 * Shows the game as a grid of square cells, nine across, and turns taps into Board square numbers
 * for GameController. refreshBoard can be called from any thread. It posts a redraw that resets
 * every cell to empty and unhighlighted, lets the controller refill them through drawPiece and
 * highlightCell, and then invalidates. onDraw paints each cell's drawable from ResourceIds.
 */
package com.quaretra.canju.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quaretra.canju.engine.Board;

import java.util.Arrays;

/**
 * Draws the 9x10 cells GameController reports (row 0..8 across, col 0..9 down) and passes taps
 * on them to it.
 */
public class BoardView extends View implements BoardCallback {
    private final int[] cells = new int[90];
    private final boolean[] highlighted = new boolean[90];
    private GameController controller;

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(GameController controller) {
        this.controller = controller;
    }

    @Override
    public void highlightCell(int row, int column) {
        highlighted[column * 9 + row] = true;
    }

    @Override
    public void drawPiece(int piece, int row, int column) {
        // Red pieces 8..14 map to 0..6 and black pieces 16..22 to 7..13. 14 marks an empty cell,
        // so both drawable arrays need 15 entries.
        cells[column * 9 + row] = ((piece >> 3) - 1) * 7 + (piece & 7);
    }

    @Override
    public void refreshBoard() {
        post(() -> {
            // The reset must come before drawBoard, or it would wipe what the controller just
            // drew.
            Arrays.fill(cells, 14);
            Arrays.fill(highlighted, false);
            controller.drawBoard();
            invalidate();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * 10 / 9);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = getWidth() / 9;
        for (int i = 0; i < 90; i++) {
            Drawable drawable = getContext().getDrawable(
                    highlighted[i] ? ResourceIds.pieceAltIds[cells[i]] : ResourceIds.pieceIds[cells[i]]);
            int left = i % 9 * size, top = i / 9 * size;
            drawable.setBounds(left, top, left + size, top + size);
            drawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap in cell (6, 9) becomes toSquare(9, 12) = 201. Points past the grid, such as the
        // strip left over by integer division, are ignored, and every event is consumed.
        int size = getWidth() / 9, row = (int) event.getX() / size, col = (int) event.getY() / size;
        if (event.getAction() == MotionEvent.ACTION_DOWN && row < 9 && col < 10) {
            controller.onPlayerMove(Board.toSquare(row + 3, col + 3));
        }
        return true;
    }
}
