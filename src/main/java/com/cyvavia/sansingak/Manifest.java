/*
 * Declares one string constant naming a custom permission, reachable as
 * Manifest.permission.C2D_MESSAGE.
 */
package com.cyvavia.sansingak;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "com.doob.allchoice.permission.C2D_MESSAGE";
  }
}
