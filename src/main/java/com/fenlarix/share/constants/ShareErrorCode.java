package com.fenlarix.share.constants;

/**
 * @ClassName: ShareErrorCode
 */
public class ShareErrorCode {
  // 跳转前错误
  public static final String ERROR_BEFORE_JUMP = "101";

  // 跳转后错误
  public static final String ERROR_AFTER_JUMP = "102";

  // 用户选择了取消分享
  public static final String CANCELED = "103";

}
