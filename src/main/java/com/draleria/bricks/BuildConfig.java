package com.draleria.bricks;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.draleria.bricks";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "oppo";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.0.1";
    // Fields from product flavor: oppo
    public static final String CH = "oppo_bricks";
    public static final String yehuo_sdk_product = "product";
    public static final String yehuo_sdk_channel = "oppoChannel";
    public static final String CHANNELID = "390";
}
