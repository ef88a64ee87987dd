package com.example.liusheng.painboard;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.liubowang.drawingboard";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 382;
  public static final String VERSION_NAME = "3.8.2";
  public static final String bannerAdName = "xiaomi";
  public static final String floatAdName = "";
  public static final String interstitialAdName = "xiaomi";
  public static final String nativeLAdName = "xiaomi";
  public static final String nativeMAdName = "xiaomi";
  public static final String nativeSAdName = "xiaomi";
  public static final String splashAdName = "tencent";
  public static final boolean shouldComfirmBeforeDownloadAppOnOtherAdViewClick = false;
  public static final boolean showComfirmBeforeDownloadAppOnSplashAdClick = false;
  public static final boolean showComfirmBeforeDownloadAppOnBannerViewClick = false;
  public static final String standbyBannerAdName = "tencent";
  public static final String vedioAdName = "xiaomi";
}
