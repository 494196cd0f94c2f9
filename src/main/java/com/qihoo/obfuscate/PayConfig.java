/*
 * Static state shared by the whole SDK. Every getter reads userConfig, or the quit-ad fields, at
 * call time, so callers see the newest settings without caching. The Context parameters are not
 * used.
 */
package com.qihoo.obfuscate;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The SDK's settings as the server last sent them. Until a reply is applied, the defaults of
 * UserConfig hold.
 */
public final class PayConfig {

    /**
     * Public and reassignable; readers always go through this field, so replacing the object takes
     * effect on their next call.
     */
    public static UserConfig userConfig = new UserConfig();

    /**
     * The quit dialog's ad: "pic" (a picture, opening adPicUrl or the default page) or "news" (up
     * to two lines). The pictures are local files, already downloaded by whoever sets them.
     */
    public static boolean quitAd = false;
    public static String quitAdType;
    public static String quitAdPicPath;
    public static String quitNewsPicPath;
    /**
     * Null when no news lines are set.
     */
    public static NewsItem[] quitNewsItems;
    /**
     * Null means the picture opens the default page.
     */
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

    public static String getAdPicUrl() {
        return adPicUrl;
    }

    // The float menu, the message poll and the pay limits, from userConfig.

    /**
     * The menu's item codes (1 forum, 2 service, 3 gift, 4 strategy, 5 message, 6 account) in the
     * order of their positions; equal positions (the parser's zeros) keep the code order.
     */
    public static int[] getFloatMenuOrder(Context context) {
        // The number of positions fixes the number of codes returned.
        final int[] positions = userConfig.floatBoxPositions;
        Integer[] codes = new Integer[positions.length];
        for (int i = 0; i < codes.length; i++) {
            // Code i + 1 belongs to positions[i].
            codes[i] = i + 1;
        }
        // Arrays.sort on objects is stable, so equal positions keep code order. For example,
        // positions [3,0,1,0,0,2] give [2,4,5,3,6,1].
        Arrays.sort(codes, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                // Integer.compare avoids the overflow that subtracting two positions could cause.
                return Integer.compare(positions[a - 1], positions[b - 1]);
            }
        });
        int[] order = new int[codes.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = codes[i];
        }
        return order;
    }

    public static boolean isBbsEnabled(Context context) {
        return userConfig.showBBS;
    }

    public static boolean isServiceEnabled(Context context) {
        return userConfig.showPayService;
    }

    public static boolean isServiceShown(Context context) {
        return userConfig.showFloatService;
    }

    public static String getServiceUrl(Context context) {
        return userConfig.serviceUrl;
    }

    public static boolean isGiftEnabled(Context context) {
        return userConfig.showGift;
    }

    public static String getGiftUrl(Context context) {
        return userConfig.giftUrl;
    }

    public static boolean isStrategyEnabled(Context context) {
        return userConfig.showStrategy;
    }

    public static String getStrategyUrl(Context context) {
        return userConfig.strategyUrl;
    }

    public static boolean isMessageEnabled(Context context) {
        return userConfig.showMessage;
    }

    public static boolean isMessageShown(Context context) {
        return userConfig.showFloatMessage;
    }

    public static boolean isAccountEnabled(Context context) {
        return userConfig.showAccount;
    }

    public static String getAccountUrl(Context context) {
        return userConfig.accountUrl;
    }

    /** The shortest and longest wait between two message polls, in milliseconds. */
    public static int getMessageMinInterval(Context context) {
        // MessageService reads these two fields from userConfig directly, not through these
        // getters.
        return userConfig.messageMinInterval;
    }

    public static int getMessageMaxInterval(Context context) {
        return userConfig.messageMaxInterval;
    }

    public static int getCreditVerifyAmount(Context context) {
        return userConfig.creditVerifyAmount;
    }

    /** The user's bound cards (BankCard), or null when the server sent none. */
    public static ArrayList getBindCards(Context context) {
        // Raw list; callers cast its items to BankCard.
        return userConfig.bindCards;
    }
}
