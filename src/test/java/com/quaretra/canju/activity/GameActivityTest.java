/*
 * Drives GameActivity through Robolectric with native graphics, so the board view really paints
 * and cells() can compare each cell's center pixel with the three ARGB colors. tap sends a
 * touch-down to a cell's center, click presses a button and drains the main looper, and awaitReply
 * waits for the computer's reply to show. The tests cover selecting, moving, undo, recreation from
 * the saved key, a refused undo's timed toast, restart, a refused king move, a mate, the finish
 * animation and a mirrored start.
 */
package com.quaretra.canju.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quaretra.canju.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The game screen as the launcher starts it; cells are read off the drawn board's pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {
  private static final int EMPTY = 0xffcdaa6e, RED_ROOK = 0xffff2828, BLACK_KING = 0xff000000;
  /**
   * Cells are numbered file + 9 * row from the top, so G0 = 87 is file 6 on the bottom row and G1
   * = 78 is the row above.
   */
  private static final int G0 = 6 + 9 * 9, G1 = 6 + 8 * 9;

  private GameActivity activity;

  private ActivityController<GameActivity> start(Intent intent, Bundle saved) {
    ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent);
    controller = saved == null ? controller.setup() : controller.setup(saved);
    activity = controller.get();
    return controller;
  }

  private int[] cells() {
    // refreshBoard posts its redraw, so the looper must run before the bitmap is drawn.
    shadowOf(Looper.getMainLooper()).idle();
    View board = activity.findViewById(R.id.board);
    Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
    board.draw(new Canvas(bitmap));
    int size = board.getWidth() / 9, cells[] = new int[90];
    for (int i = 0; i < 90; i++) {
      cells[i] = bitmap.getPixel(i % 9 * size + size / 2, i / 9 * size + size / 2);
    }
    return cells;
  }

  private void tap(int cell) {
    View board = activity.findViewById(R.id.board);
    int size = board.getWidth() / 9;
    board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
        cell % 9 * size + size / 2, cell / 9 * size + size / 2, 0));
  }

  private void click(int id) {
    activity.findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private String status() {
    return ((TextView) activity.findViewById(R.id.status)).getText().toString();
  }

  private void assertStatus(int label) {
    assertEquals(activity.getString(label), status());
  }

  /** Runs the UI thread until the computer's reply is shown and its loading tip dismissed. */
  private void awaitReply() throws InterruptedException {
    String move = activity.getString(R.string.label_player_move);
    // Polls every 10 ms, draining posted UI work each round, and fails after 1000 rounds, about
    // ten seconds.
    for (int i = 0; status().isEmpty() || status().equals(move) || ShadowDialog.getLatestDialog().isShowing(); i++) {
      assertTrue(i < 1000);
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private Dialog assertToast(int message) {
    // The toast shows as a dialog, so it must be the latest dialog, be showing, and hold exactly
    // one view with the message text.
    Dialog toast = ShadowDialog.getLatestDialog();
    ArrayList<View> found = new ArrayList<>();
    toast.getWindow().getDecorView().findViewsWithText(found, activity.getString(message), View.FIND_VIEWS_WITH_TEXT);
    assertTrue(toast.isShowing() && found.size() == 1);
    return toast;
  }

  @Test
  public void playUndoRecreateAndRestart() throws Exception {
    ActivityController<GameActivity> controller = start(new Intent(), null);
    int[] startCells = cells();
    assertEquals(BLACK_KING, startCells[4]);
    assertEquals(RED_ROOK, startCells[G0]);
    assertEquals(EMPTY, startCells[G1]);

    tap(G0);
    assertStatus(R.string.label_select);
    assertNotEquals(RED_ROOK, cells()[G0]);
    // G0 + 8 = 95 is file 5 of row 10, below the ten-row board, so BoardView drops the tap and the
    // selection stands.
    tap(G0 + 8);
    assertStatus(R.string.label_select);
    tap(G1);
    assertStatus(R.string.label_player_move);
    awaitReply();
    assertStatus(R.string.label_computer_move);
    assertNotEquals(EMPTY, cells()[G1]);
    click(R.id.undo);
    // A single undo brings back the start exactly, including the computer's reply.
    assertArrayEquals(startCells, cells());

    tap(G0);
    tap(G1);
    awaitReply();
    // Recreation restores the board from the saved key, with the rook gone from G0, but it does
    // not restore the move history, so the next undo is refused.
    controller.recreate();
    activity = controller.get();
    assertEquals(EMPTY, cells()[G0]);
    click(R.id.undo);
    assertStatus(R.string.label_refused);
    Dialog toast = assertToast(R.string.no_more_histories);
    // The toast is still up after 999 ms and gone at 1000 ms.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
    assertTrue(toast.isShowing());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    assertFalse(toast.isShowing());
    click(R.id.restart);
    assertArrayEquals(startCells, cells());
  }

  @Test
  public void refusedMoveThenMateByPlayerWins() {
    Bundle saved = new Bundle();
    saved.putString("position", "3k5/9/9/9/9/9/9/9/R8/4K4 w");
    ActivityController<GameActivity> controller = start(new Intent(), saved);
    // In the saved position, e0 to d0 would put the red king on d9's open file facing the black
    // king, so it is refused; rook a1 to d1 then mates.
    tap(4 + 9 * 9);
    tap(3 + 9 * 9);
    assertStatus(R.string.label_refused);
    tap(8 * 9);
    tap(3 + 8 * 9);
    assertStatus(R.string.label_win);
    assertToast(R.string.congratulations_you_win);

    activity.finish();
    assertEquals(R.anim.back_enter, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    controller.destroy();
  }

  @Test
  public void mirroredOutOfRangeStartsPositionZeroWithComputerFirst() throws Exception {
    start(new Intent().putExtra("mirrored", true).putExtra("index", 99).putExtra("difficulty", 2), null);
    awaitReply();
    // Even with index 99 the first position is used. Mirrored, the black king is drawn at cell 4 +
    // 81, file 4 of the bottom row, once the computer has moved.
    assertEquals(BLACK_KING, cells()[4 + 9 * 9]);
  }
}
