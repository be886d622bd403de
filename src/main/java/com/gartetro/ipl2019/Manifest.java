/*
 * Holds one custom permission name scoped under the application ID.
 */
package com.gartetro.ipl2019;

public final class Manifest {
  public final static class permission {
    public final static String C2D_MESSAGE = "com.allinoneallshoppingsitesinoneapp.permission.C2D_MESSAGE";
  }
}
