/*
 * Carries only a title, which stays null until setTitle is called.
 */
package com.quaretra.canju.oss.model;

/**
 * A video listed by OssVideoAdapter.
 */
public class VideoInfo {
  /**
   * 视频名字
   */
  private String title;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
