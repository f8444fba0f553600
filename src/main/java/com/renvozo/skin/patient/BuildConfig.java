package com.renvozo.skin.patient;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvozo.skin.patient";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "BandWidth32";
  public static final int VERSION_CODE = 179;
  public static final String VERSION_NAME = "1.7.9";

  public static final String SERVER_HOST = "https://api.server.example/";
  public static final String SERVER_H5 = "https://h5.server.example/";
  public static final String SERVER_IM = "https://im.server.example/im_server";
  public static final boolean OPENLOG = false;
  public static final boolean ACCOUNT = true;
  public static final String WEIXIN_APPID = "YOUR_WEIXIN_APPID";
  public static final String channel_type = "3";
  public static final String QINIU_ZONE = "https://upload.storage.example";
  public static final String QINIU_URL = "https://images.storage.example/";
}
