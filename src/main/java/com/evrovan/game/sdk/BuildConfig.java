package com.evrovan.game.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.evrovan.game.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String SDK_VERSION = "2.6.0";
  public static final int SDK_VERSION_CODE = 8;
  public static final boolean USE_TEST_ENV = false;
  public static final boolean NEED_PRINT_FLAG = false;
}
