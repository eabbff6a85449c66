/*
 * Lists VideoInfo titles and tints the row at selectedPosition with a semi-transparent light
 * background, leaving every other row transparent.
 */
package com.quaretra.canju.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quaretra.canju.R;
import com.quaretra.canju.oss.model.VideoInfo;

public class OssVideoAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {

  // 当前选中项位置
  public int selectedPosition = 0;

  public OssVideoAdapter() {
    super(R.layout.adapter_oss_video_item);
  }

  @Override
  protected void convert(BaseViewHolder helper, VideoInfo item) {
    helper.setText(R.id.title,item.getTitle());
    // The row index comes from getItemPosition, so a new selectedPosition shows only once the old
    // and new rows are rebound.
    if (selectedPosition == getItemPosition(item)){
      helper.itemView.setBackgroundColor(Color.parseColor("#44eeeeee"));
    }else {
      helper.itemView.setBackgroundColor(Color.parseColor("#00eeeeee"));
    }

  }

}
