/*
 * Mutable holder for a status reply: an integer code with its message, the closeAd and vacation
 * integers, and a string-to-string map in obj, each reached through plain getters and setters. The
 * three constants give names to the code values 200, 1 and 0.
 */
package com.quaretra.canju.entity;

import java.util.Map;

/**
 * 广告开关bean
 */
public class AdConfigModel {
  //成功状态码
  public static final int SUCCESSCODE = 200;
  //用户已存在状态码
  public static final int USEREXISTCODE = 1;
  //失败状态码
  public static final int ERRORCODE = 0;

  private int closeAd;
  private int vacation;
  private int code;
  private String msg;
  private Map<String,String> obj;

  public int getCloseAd() {
    return closeAd;
  }

  public int getCode() {
    return code;
  }

  public String getMsg() {
    return msg;
  }

  public Map<String, String> getObj() {
    return obj;
  }

  public int getVacation() {
    return vacation;
  }

  public void setCloseAd(int closeAd) {
    this.closeAd = closeAd;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void setObj(Map<String, String> obj) {
    this.obj = obj;
  }

  public void setVacation(int vacation) {
    this.vacation = vacation;
  }
}
