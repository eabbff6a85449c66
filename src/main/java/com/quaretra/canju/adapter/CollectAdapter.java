/*
 * Binds each VideoEntityVo to an adapter_collect_item row, setting only its title text.
 */
package com.quaretra.canju.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quaretra.canju.R;
import com.quaretra.canju.entity.VideoEntityVo;

public class CollectAdapter extends BaseQuickAdapter<VideoEntityVo, BaseViewHolder> {
  public CollectAdapter() {
    super(R.layout.adapter_collect_item);
  }

  @Override
  protected void convert(BaseViewHolder helper, VideoEntityVo item) {
    helper.setText(R.id.title,item.getTitle());
  }
}
