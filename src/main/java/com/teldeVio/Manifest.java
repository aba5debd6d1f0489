/*
 * Exposes one custom permission name as a constant string for code use.
 */
package com.teldeVio;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.teldeVio.permission.C2D_MESSAGE";
    
  }
}
