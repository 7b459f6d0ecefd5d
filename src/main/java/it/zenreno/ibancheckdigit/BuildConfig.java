package it.zenreno.ibancheckdigit;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "it.zenreno.ibancheckdigit";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "googlestore";
    public static final int VERSION_CODE = 17;
    public static final String VERSION_NAME = "1.16";
    public static final int MIN_SDK_VERSION = 19;
    public static final long TIMESTAMP = 1745845873687L;
    public static final int BuildVariantInt = 0;
    public static final String BuildVariantStr = "Google Store";
}
