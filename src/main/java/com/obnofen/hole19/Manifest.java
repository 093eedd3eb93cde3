/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.obnofen.hole19;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.obnofen.hole19.permission.JPUSH_MESSAGE";
  }
}
