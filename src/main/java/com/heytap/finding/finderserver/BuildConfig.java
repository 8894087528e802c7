package com.heytap.finding.finderserver;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.heytap.finding.finderserver";
  public static final String BUILD_TYPE = "debug";
}
