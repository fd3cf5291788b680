/*
 * Numbers the data-binding variable names, 0 for _all through 3.
 */
package com.quavalia.feature_session;

public class BR {
  public static final int _all = 0;

  public static final int phoneCallVM = 1;

  public static final int sessionHomeVM = 2;

  public static final int sessionVM = 3;
}
