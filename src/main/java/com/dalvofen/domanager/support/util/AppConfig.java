/*
 * Holds shared integer constants: a cache count offset and three default message counts.
 */
package com.dalvofen.domanager.support.util;

public class AppConfig {

    public static final int DB_CACHE_COUNT_OFFSET = 10;

    public static final int DEFAULT_MSG_COUNT_100 = 100;
    public static final int DEFAULT_MSG_COUNT_50 = 50;
    public static final int DEFAULT_MSG_COUNT_15 = 15;

    AppConfig() {}
}
