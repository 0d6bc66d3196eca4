package air.au.dorderix.mobile.imagine.harveynormannz;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "air.au.dorderix.mobile.imagine.harveynormannz";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 18011071;
  public static final String VERSION_NAME = "18.11.71";
}
