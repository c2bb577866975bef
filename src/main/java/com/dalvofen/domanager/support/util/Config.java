/*
 * Holds static settings, both constant and mutable: logging switches, server base URLs and domains
 * for several regions, the active base and custom URLs, a port, a server index and a last-command
 * time. PRINT_LOG is reset to false in GlobalContext.onCreate.
 */
package com.dalvofen.domanager.support.util;

/**
 *常用配置
 */
public class Config {

    public static final boolean LOG_WIRTE_FILE = false;

    public static boolean PRINT_LOG = false;

    /****************************** 服务器相关参数 *****************************/

    public static final String americaUrl = "http://www.vendor-america.example:9010/";

    public static final String americaDomain = "www.vendor-america.example";

    public static final String europeUrl = "http://www.vendor-europe.example:9010/";

    public static final String europeDomain = "www.vendor-europe.example";

    public static final String middleEastUrl = "http://www.vendor-mideast.example:9010/";

    public static final String middleEastDomain = "www.vendor-mideast.example";

    public static final String chineseUrl = "http://www.vendor-china.example:9010/";

    public static final String chineseDomain = "www.vendor-china.example";

    /**
     * Starts as the America URL and can be reassigned at runtime, since the field is not final.
     */
    public static String baseUrl = americaUrl;

    public static String customUrl = "";

    public static String port = "9010";

    public static int urlServerIndex = 4;

    public static final long MAXTLONGIME= 9999999999999L;

    public static long lastCmdTime = MAXTLONGIME;

    /**
     * When this is non-empty, GlobalContext applies it as both the config URL and the custom URL
     * on first start.
     */
    public static String CusFirstUrl =  "http://www.customer-first.example:9010/";
}
