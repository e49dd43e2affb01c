package com.quabenor.tracks.real.race.games;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.quabenor.tracks.real.race.games";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "v2024.12.17.28907086";
  public static final int VERSION_CODE = 28907086;
}
