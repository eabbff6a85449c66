/*
 * Splits the horizontal spacing across grid columns and adds top spacing to every row after the
 * first.
 */
package com.quaretra.canju.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格布局间距
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
  private int spanCount;
  private int spacing;//间距
  private int topSpacing;//顶部间距
  public GridSpacingItemDecoration(int spanCount, int topSpacing, int spacing) {
    this.spanCount = spanCount;
    this.topSpacing = topSpacing;
    this.spacing = spacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    int column = position % spanCount;
    // Column c gets left c*s/n and right s-(c+1)*s/n; with n=3 and s=30 that is 0/20, 10/10 and
    // 20/0, so each gap between neighbours adds up to 30.
    outRect.left = column * spacing / spanCount;
    outRect.right = spacing - (column + 1) * spacing / spanCount;
    if (position >= spanCount) {
      // 第一行以外设置顶部间距
      outRect.top = topSpacing;
    }
  }
}
