/*
 * Runs one xiangqi game screen. It links the board view and a GameController in both directions.
 * It then starts either from the position key saved before recreation or from a fresh game chosen
 * by the intent's index, mirrored and difficulty extras, and it forwards the undo and restart
 * buttons to the controller. The controller answers through the GameListener methods, and each of
 * them hops to the UI thread with runOnUiThread, so they can be called from any thread. The key is
 * written in onSaveInstanceState and read back in onCreate.
 */
package com.quaretra.canju.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaretra.canju.R;
import com.quaretra.canju.game.BoardView;
import com.quaretra.canju.game.GameController;
import com.quaretra.canju.game.GameListener;
import com.quaretra.canju.game.ResourceIds;

/**
 * The game screen; the launching intent may carry index, mirrored and difficulty.
 */
public class GameActivity extends BaseActivity implements GameListener {
  private static final String POSITION_KEY = "position";

  @BindView(R.id.board)
  BoardView boardView;
  @BindView(R.id.status)
  TextView statusView;
  private GameController controller;
  private String savedKey;
  private boolean mirrored;
  private int index;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // savedKey is set before super.onCreate so that initViews sees it even if it runs from there;
    // on a first start it stays null.
    savedKey = savedInstanceState == null ? null : savedInstanceState.getString(POSITION_KEY);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_game;
  }

  @Override
  protected void initViews() {
    controller = new GameController(boardView, this);
    boardView.setController(controller);
    Intent intent = getIntent();
    controller.setDifficulty(intent.getIntExtra("difficulty", 0));
    mirrored = intent.getBooleanExtra("mirrored", false);
    index = intent.getIntExtra("index", 0);
    if (savedKey != null) {
      controller.loadGame(mirrored, savedKey);
    } else {
      controller.startNewGame(mirrored, index);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(POSITION_KEY, controller.getPositionKey());
  }

  @OnClick(R.id.undo)
  void undo() {
    controller.undoMove();
  }

  @OnClick(R.id.restart)
  void restart() {
    // Restart always uses the intent's index, even when the screen resumed from a saved key.
    controller.startNewGame(mirrored, index);
  }

  @Override
  public void onSearchStarted() {
    runOnUiThread(() -> showLoading(getString(R.string.thinking)));
  }

  @Override
  public void onSearchFinished() {
    runOnUiThread(this::dismissLoading);
  }

  @Override
  public void onStatus(int status) {
    runOnUiThread(() -> statusView.setText(ResourceIds.labelIds[status]));
  }

  @Override
  public void showMessage(int resourceId) {
    runOnUiThread(() -> showToast(boardView, getString(resourceId)));
  }
}
