package com.brivetor.player;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.brivetor.player";

    public static final String BUILD_TYPE = "release";

    public static final String CONFIG_URL = "http://203.0.113.10:8888//?api=1";

    public static final boolean DEBUG = false;

    public static final int VERSION_CODE = 17;

    public static final String VERSION_NAME = "1.17";

    public BuildConfig() {
    }
}
