package com.quaretra.canju.entity;

/**
 * 存放接口地址
 */
public class ApiConfig {
  /**
   * 基本url
   */
  public static final String baseUrl = "https://203.0.113.10/m/";
  /**
   * 查询配置接口
   */
  public static final String queryConfigByKey = "api/queryConfigByKey";
  /**
   * 注册接口
   */
  public static final String register = "api/doRegister";
  /**
   * 登录接口
   */
  public static final String login = "api/dologin";
  /**
   * 查询vip价格接口
   */
  public static final String queryVipPriceByKey = "api/queryVipPriceByKey";
  /**
   * 修改用户vip接口
   */
  public static final String modifyVip = "api/updateVip";
  /**
   * 修改密码接口
   */
  public static final String modifyPw = "api/updatePsw";
  /**
   * 删除用户接口
   */
  public static final String delAccount = "api/delAccount";
}
