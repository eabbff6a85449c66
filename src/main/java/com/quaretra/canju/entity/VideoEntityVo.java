/*
 * LitePal-persisted record holding a string dbId and a title; CollectAdapter displays the title.
 */
package com.quaretra.canju.entity;

import org.litepal.crud.LitePalSupport;

public class VideoEntityVo extends LitePalSupport {
  /**
   * 数据库id
   */
  private String dbId;
  /**
   * 视频名字
   */
  private String title;

  public String getDbId() {
    return dbId;
  }

  public String getTitle() {
    return title;
  }

  public void setDbId(String dbId) {
    this.dbId = dbId;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
