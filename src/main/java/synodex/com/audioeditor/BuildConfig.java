package synodex.com.audioeditor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "synodex.com.audioeditor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "armv7a";
  public static final int VERSION_CODE = 31031;
  public static final String VERSION_NAME = "1.95";
}
