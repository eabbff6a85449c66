/*
 * Base screen that plays slide transitions on open and close, inflates the subclass layout, binds
 * views and runs setup, and keeps at most one loading dialog and one self-closing tip dialog.
 * Subclasses supply getLayoutId and initViews, and onDestroy cancels whichever dialogs remain.
 */
package com.quaretra.canju.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.quaretra.canju.R;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * 此项目Activity的基类
 */
public abstract class BaseActivity extends QMUIActivity {

  protected Context context;
  protected Activity activity;
  private Dialog toastDialog;
  private Dialog loadingDialog;

  @Override
  public void finish() {
    super.finish();
    // Set after super.finish so the back animation replaces the default exit transition.
    overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    activity = this;
    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    // The layout must exist before ButterKnife.bind, and binding must finish before initViews, or
    // bound views are still null when subclasses set them up.
    setContentView(getLayoutId());
    ButterKnife.bind(this);
    initViews();
  }

  protected abstract int getLayoutId();

  protected abstract void initViews();

  @Override
  protected void onDestroy() {
    super.onDestroy();
    org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    if (toastDialog != null) {
      toastDialog.cancel();
      toastDialog = null;
    }
    if (loadingDialog != null) {
      loadingDialog.cancel();
      loadingDialog = null;
    }
  }

  private void dismissToast() {
    if (toastDialog != null && toastDialog.isShowing()) {
      toastDialog.dismiss();
    }
  }

  public void dismissLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  public void showLoading(String msg) {
    // The previous loading dialog is dismissed first, so repeated calls leave only the newest one
    // on screen.
    dismissLoading();
    loadingDialog = null;
    QMUITipDialog.Builder builder = new QMUITipDialog.Builder(BaseActivity.this);
    builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
    builder.setTipWord(msg);
    loadingDialog = builder.create();
    loadingDialog.show();
  }

  public void showToast(View v, String msg) {
    dismissToast();
    QMUITipDialog.Builder builder = new QMUITipDialog.Builder(BaseActivity.this);
    builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
    builder.setTipWord(msg);
    toastDialog = builder.create();
    toastDialog.show();
    // The view serves only to post the one-second delay; the timer closes whichever tip dialog is
    // current when it fires, so a tip shown within that second closes with it.
    v.postDelayed(new Runnable() {
      @Override
      public void run() {
        dismissToast();
      }
    }, 1000);
  }
}
