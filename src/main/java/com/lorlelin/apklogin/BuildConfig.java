package com.lorlelin.apklogin;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.akunkambojapro.sakti123";
  public static final String BUILD_TYPE = "debug";
  public static final String brand = "sakti123";
  public static final String mainPageUrl = "https://portal-site.example/account/register/56383036";
  public static final String pgSoftUrl = "/index.html?ot=";
  public static final String pragmaticPlayUrl = "/gs2c/html5Game.do?";
  public static final int VERSION_CODE = 10100;
  public static final String VERSION_NAME = "1.1.0";
  public static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
  public static final Boolean devTest = false;
  public static final Boolean gameInFrame = BuildConfig.devTest;
}
