package com.talrorel.student;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talrorel.student";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "other";
  public static final int VERSION_CODE = 45;
  public static final String VERSION_NAME = "2.1.3";
  public static final String API_URL = "http://api2.example";
  public static final String PHP_API_URL = "http://phpapi.example";
  public static final String VERSION_INFO = "2.1.3_45_20160721155630_other";
}
