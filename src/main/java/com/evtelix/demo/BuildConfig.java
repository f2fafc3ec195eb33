package com.evtelix.demo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ptg.zwxxdzz.aligames";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ucNoAd";
  public static final int VERSION_CODE = 200;
  public static final String VERSION_NAME = "2.0.108";
}
