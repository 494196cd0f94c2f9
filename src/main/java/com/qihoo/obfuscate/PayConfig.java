package com.qihoo.obfuscate;

import android.content.Context;

/**
 * The SDK's settings as the server last sent them. Until a reply is applied, the defaults of
 * UserConfig hold.
 */
public final class PayConfig {

    public static UserConfig userConfig = new UserConfig();

    /**
     * The quit dialog's ad: "pic" (a picture, opening adPicUrl or the default page) or "news" (up
     * to two lines). The pictures are local files, already downloaded by whoever sets them.
     */
    public static boolean quitAd = false;
    public static String quitAdType;
    public static String quitAdPicPath;
    public static String quitNewsPicPath;
    public static NewsItem[] quitNewsItems;
    public static String adPicUrl;

    public static String getBbsUrl(Context context) {
        return userConfig.bbsUrl;
    }

    public static boolean hasQuitAd() {
        return quitAd;
    }

    public static String getQuitAdType() {
        return quitAdType;
    }

    public static String getQuitAdPicPath() {
        return quitAdPicPath;
    }

    public static String getQuitNewsPicPath() {
        return quitNewsPicPath;
    }

    public static NewsItem[] getQuitNewsItems() {
        return quitNewsItems;
    }

    public static NewsItem[] getNewsItems() {
        return getQuitNewsItems();
    }

    public static String getAdPicUrl() {
        return adPicUrl;
    }
}
