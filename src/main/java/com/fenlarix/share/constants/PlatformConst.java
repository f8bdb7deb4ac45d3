/*
 * Integer ids 0 to 8 for share targets; the three WeChat targets are 1, 2 and 7, not contiguous.
 */
package com.fenlarix.share.constants;

/**
 * @ClassName: PlatformConst
 */
public class PlatformConst {
  public static final int NATIVE = 0;

  public static final int WECHAT_SESSION = 1;
  public static final int WECHAT_TIMELINE = 2;
  public static final int FACEBOOK = 3;
  public static final int TWITTER = 4;
  public static final int WHATS_APP = 5;
  public static final int LINE = 6;
  public static final int WECHAT_MIN_PROGRAM = 7;
  public static final int SYSTEM_SHARE = 8;
}
