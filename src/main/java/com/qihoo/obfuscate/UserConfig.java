/*
 * Per-user settings record filled by UserConfigRequest.parseResponse; the initialisers match that
 * parser's fallback values except floatBoxPositions, which the parser always replaces with its own
 * array that starts as six zeros.
 */
package com.qihoo.obfuscate;

import java.util.ArrayList;

public final class UserConfig {
    int errorCode = -1;
    public boolean needGuide = false;
    public boolean canUseSms = false;
    public boolean creditReloadMulti = true;
    public int creditVerifyAmount = 20000;
    public boolean bindQuerySucc = false;
    public ArrayList bindCards = null;
    public boolean showMessage = true;
    /**
     * Message intervals are in milliseconds: 600000 is 600 seconds and 900000 is 900 seconds.
     */
    public int messageMinInterval = 600000;
    public int messageMaxInterval = 900000;
    public boolean showMemoryClear = true;
    public boolean showFloatBox = true;
    public boolean showPayService = true;
    public String serviceUrl = "";
    public int[] floatBoxPositions = {1, 2, 3, 4, 5, 6};
    public boolean showBBS = true;
    public String bbsUrl = "";
    public boolean showFloatService = true;
    public boolean showGift = false;
    public String giftUrl = "";
    public boolean showStrategy = false;
    public String strategyUrl = "";
    public boolean showFloatMessage = true;
    public boolean showAccount = false;
    public String accountUrl = "";
}
