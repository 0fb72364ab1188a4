package net.dravoza.business;

/**
 * Build constants that the Android build would generate; the Maven build has none, so they are
 * written here with the figures of {@code DravozaApp.initBuildCons()}.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "net.dravoza.business";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "huiguoDefult000000";
    public static final int VERSION_CODE = 2000;
    public static final String VERSION_NAME = "2.0.0";
}
