package com.fenlarix.connect;

/**
 * Class used for reference to resources defined in the data binding layout expressions.
 */
public class BR {
  public static final int _all = 0;
}
