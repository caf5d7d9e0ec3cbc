package com.ralvavik.aowd;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralvavik.aowd";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wai";
  public static final int VERSION_CODE = 315;
  public static final String VERSION_NAME = "31.0.5";
  public static final long OBB_FILE_SIZE = 1032698672L;
}
