package com.zalbeza.main;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalbeza.main";
  public static final String BUILD_TYPE = "release";
  public static final String CONTENT_PROVIDER_AUTHORITY = "com.zalbeza.main.stickercontentprovider";
  public static final String MY_CONTENT_PROVIDER_AUTHORITY = "com.zalbeza.main.mystickercontentprovider";
  public static final String SP_CONTENT_PROVIDER_AUTHORITY = "com.zalbeza.main.spstickercontentprovider";
  public static final int VERSION_CODE = 157;
  public static final String VERSION_NAME = "sgn_157_16_OCT_2025";
}
