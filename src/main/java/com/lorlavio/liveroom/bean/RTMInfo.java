/*
 * Holds real-time messaging connection settings, an enable flag, app id, user id, group id and
 * token, each behind a plain getter and setter.
 */
package com.lorlavio.liveroom.bean;

public class RTMInfo {

  /**
   * Boxed Boolean, so it is null until set, and unboxing it then throws NullPointerException.
   */
  private Boolean rtmEnable;
  private String rtmAppId;
  private String rtmUserId;
  private String rtmGroupId;
  private String rtmToken;

  public Boolean getRtmEnable() {
    return rtmEnable;
  }

  public void setRtmEnable(Boolean rtmEnable) {
    this.rtmEnable = rtmEnable;
  }

  public String getRtmAppId() {
    return rtmAppId;
  }

  public void setRtmAppId(String rtmAppId) {
    this.rtmAppId = rtmAppId;
  }

  public String getRtmUserId() {
    return rtmUserId;
  }

  public void setRtmUserId(String rtmUserId) {
    this.rtmUserId = rtmUserId;
  }

  public String getRtmGroupId() {
    return rtmGroupId;
  }

  public void setRtmGroupId(String rtmGroupId) {
    this.rtmGroupId = rtmGroupId;
  }

  public String getRtmToken() {
    return rtmToken;
  }

  public void setRtmToken(String rtmToken) {
    this.rtmToken = rtmToken;
  }
}
