/*
 * Checks that the two list adapters bind titles into rows and that GridSpacingItemDecoration
 * spaces a three-column grid evenly. show lays an adapter out at a fixed 300 by 2000 pixels, and
 * title reads one row's title view. A second test checks OssVideoAdapter's tint on the selected
 * row.
 */
package com.quaretra.canju.adapter;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaretra.canju.R;
import com.quaretra.canju.decoration.GridSpacingItemDecoration;
import com.quaretra.canju.entity.VideoEntityVo;
import com.quaretra.canju.oss.model.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
  /** Lays the adapter's rows out in a three-column grid. */
  private static RecyclerView show(RecyclerView.Adapter<?> adapter) {
    RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
    list.setLayoutManager(new GridLayoutManager(RuntimeEnvironment.getApplication(), 3));
    list.setAdapter(adapter);
    // Exact measure and layout create every row at once, so getChildAt(i) is row i.
    list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 300, 2000);
    return list;
  }

  private static String title(RecyclerView list, int i) {
    return ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString();
  }

  @Test
  public void collectAdapterShowsTitlesInAnEvenlySpacedGrid() {
    CollectAdapter adapter = new CollectAdapter();
    for (int i = 0; i < 6; i++) {
      VideoEntityVo video = new VideoEntityVo();
      video.setTitle("saved " + i);
      adapter.addData(video);
    }
    RecyclerView list = show(adapter);
    assertEquals("saved 4", title(list, 4));
    GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(3, 15, 30);
    // The left and right offsets per column are (0, 20), (10, 10) and (20, 0). Neighbouring
    // columns therefore get 20 + 10 = 30 px between them and the outer edges none, each column
    // gives up 20 px in total, and every row after the first gets 15 px on top.
    int[] sides = {0, 20, 10, 10, 20, 0};
    for (int i = 0; i < 6; i++) {
      Rect offsets = new Rect();
      decoration.getItemOffsets(offsets, list.getChildAt(i), list, new RecyclerView.State());
      assertEquals(new Rect(sides[i % 3 * 2], i < 3 ? 0 : 15, sides[i % 3 * 2 + 1], 0), offsets);
    }
  }

  @Test
  public void ossVideoAdapterTintsOnlyTheSelectedRow() {
    OssVideoAdapter adapter = new OssVideoAdapter();
    adapter.selectedPosition = 1;
    for (int i = 0; i < 3; i++) {
      VideoInfo video = new VideoInfo();
      video.setTitle("video " + i);
      adapter.addData(video);
    }
    RecyclerView list = show(adapter);
    assertEquals("video 2", title(list, 2));
    for (int i = 0; i < 3; i++) {
      // The two colors differ only in alpha, so unselected rows are fully transparent.
      assertEquals(i == 1 ? 0x44eeeeee : 0x00eeeeee, ((ColorDrawable) list.getChildAt(i).getBackground()).getColor());
    }
  }
}
