package me.garsavio.call_kit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "me.garsavio.call_kit";
  public static final String BUILD_TYPE = "release";

  public static final String GarsavioDoctorPackageName ="me.garsavio.GarsavioDoctor";
  public static final String GarsavioDoctorClientPackageName = "me.garsavio.GarsavioDoctorClient";
  public static final String VERSION_NAME = "3.0.4_pre01";
}
