package com.fenlarix.share;

/**
 * @ClassName: R
 */
public final class R {
  private R() {
  }

  public static final class xml {
    public static int share_file_path = 0x7f16000b;

    private xml() {
    }
  }
}
