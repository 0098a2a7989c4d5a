package com.privovel.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.privovel.xb";
  public static final String BUILD_TYPE = "Norvivex";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1912201004;
  public static final String VERSION_NAME = "2.4.0";
}
