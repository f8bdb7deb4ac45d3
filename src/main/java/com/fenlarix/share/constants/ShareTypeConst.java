/*
 * Integer ids 0 to 5 for content kinds, one per PlatformShare share method.
 */
package com.fenlarix.share.constants;

/**
 * @ClassName: ShareTypeConst
 */
public class ShareTypeConst {
  public static final int TEXT = 0;
  public static final int IMAGE = 1;
  public static final int WEB_PAGE = 2;
  public static final int MUSIC = 3;
  public static final int VIDEO = 4;
  public static final int FILE = 5;
}
