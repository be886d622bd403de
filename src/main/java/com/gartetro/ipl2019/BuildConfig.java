package com.gartetro.ipl2019;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.allinoneallshoppingsitesinoneapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "oxo1007";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1";
}
