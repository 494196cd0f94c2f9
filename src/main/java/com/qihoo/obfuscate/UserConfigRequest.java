/*
 * Loads per-user configuration: buildParams builds a sorted, signed parameter map, passes it with
 * a fresh random key to HashUtil.encrypt, passes that key to CryptoManager's encrypt, and returns
 * only the two results as k and d. The random key is kept in the inherited sessionKey field.
 * parseResponse starts from fallback values and overrides them only for the sections the reply
 * contains, so a partial reply still yields a complete UserConfig.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserConfigRequest extends BaseRequest {

    public UserConfigRequest(Context context, RequestCallback callback) {
        super(context, callback, true);
    }

    @Override
    protected final String getBody(Context ctx, String... args) {
        return null;
    }

    @Override
    protected final String getUrl() {
        return "https://msdk.mobilem.360.cn/mobile/user_config_v2";
    }

    @Override
    protected final Object parseResponse(JSONObject result) {
        // A null reply gives null, but any non-null reply yields a UserConfig, even one carrying
        // an error code.
        if (result == null) {
            return null;
        }
        int messageMinInterval = 600000;
        boolean showMemoryClear = true;
        boolean showFloatBox = true;
        // The slots hold the pos of forum, customer service, gift bag, strategy, message and
        // account, in that order; an entry that is absent or skipped keeps 0.
        int[] floatBoxPositions = {0, 0, 0, 0, 0, 0};
        boolean showBBS = true;
        String bbsUrl = "";
        boolean showFloatService = true;
        boolean showGift = false;
        String giftUrl = "";
        boolean showStrategy = false;
        String strategyUrl = "";
        boolean showFloatMessage = true;
        boolean showAccount = false;
        String accountUrl = "";
        boolean bindQuerySucc = false;
        // A missing error_code becomes -1, which, like any non-zero code, takes the all-fallback
        // branch at the end.
        int errorCode = result.optInt("error_code", -1);
        boolean needGuide;
        ArrayList<BankCard> bankCards;
        boolean showMessage;
        int messageMaxInterval;
        String serviceUrl;
        boolean creditReloadMulti;
        int creditVerifyAmount;
        boolean showPayService;
        boolean canUseSms;
        // Every path below assigns each local declared without a value above, as Java's
        // definite-assignment rule requires before they are copied into the UserConfig; a new path
        // must do the same.
        if (errorCode == 0) {
            needGuide = result.optInt("need_guide", 0) == 1;
            canUseSms = result.optInt("can_use_sms", 0) == 1;
            JSONObject moduleConfig = result.optJSONObject("module_config");
            // The labelled block lets a fully parsed float_box jump past the reset lines below
            // with break parseModules.
            parseModules: {
                if (moduleConfig != null) {
                    JSONObject switches = moduleConfig.optJSONObject("switch");
                    if (switches != null) {
                        JSONObject messageSwitch = switches.optJSONObject("message");
                        if (messageSwitch != null) {
                            showMessage = messageSwitch.optInt("is_on") == 1;
                            // Intervals arrive in seconds and are stored in milliseconds, so 30
                            // becomes 30000. A message object without an interval key gives 0 ms,
                            // not the 600000 fallback.
                            messageMinInterval = messageSwitch.optInt("min_interval") * 1000;
                            messageMaxInterval = messageSwitch.optInt("max_interval") * 1000;
                        } else {
                            // Without a message switch, the minimum interval keeps its 600000
                            // initial value and only the maximum is set here.
                            showMessage = true;
                            messageMaxInterval = 900000;
                        }
                        JSONObject floatBoxSwitch = switches.optJSONObject("float_box");
                        // A missing float_box switch leaves showFloatBox at its initial true, so
                        // the float-box items are still read.
                        if (floatBoxSwitch != null) {
                            showFloatBox = floatBoxSwitch.optInt("is_on") == 1;
                        }
                        JSONObject memoryClearSwitch = switches.optJSONObject("memory_clear");
                        if (memoryClearSwitch != null) {
                            showMemoryClear = memoryClearSwitch.optInt("is_on") == 1;
                        }
                        JSONObject serviceSwitch = switches.optJSONObject("customer_service");
                        if (serviceSwitch != null) {
                            showPayService = serviceSwitch.optInt("is_on") == 1;
                            serviceUrl = serviceSwitch.optString("url");
                        } else {
                            showPayService = true;
                            serviceUrl = "";
                        }
                        JSONObject forumSwitch = switches.optJSONObject("forum");
                        if (forumSwitch != null) {
                            showBBS = forumSwitch.optInt("is_on") == 1;
                            bbsUrl = forumSwitch.optString("url");
                            // A forum that is on but has no URL is forced off: is_on 1 with url ""
                            // gives showBBS false.
                            if (showBBS && TextUtils.isEmpty(bbsUrl)) {
                                showBBS = false;
                            }
                        }
                    } else {
                        showMessage = true;
                        bbsUrl = "";
                        messageMaxInterval = 900000;
                        serviceUrl = "";
                        showPayService = true;
                        showMemoryClear = true;
                        showBBS = true;
                        messageMinInterval = 600000;
                    }
                    // The float_box items are read only while showFloatBox is true; when it is
                    // false, every position stays 0 and the resets below apply.
                    if (showFloatBox) {
                        JSONObject floatBox = moduleConfig.optJSONObject("float_box");
                        for (int i = 0; i < 6; i++) {
                            floatBoxPositions[i] = 0;
                        }
                        if (floatBox != null) {
                            // The forum item is consulted only while showBBS is still true after
                            // the switch check, and its is_on can turn it off again; its pos fills
                            // slot 0.
                            if (showBBS) {
                                JSONObject forumItem = floatBox.optJSONObject("forum");
                                if (forumItem != null) {
                                    showBBS = forumItem.optInt("is_on") == 1;
                                    floatBoxPositions[0] = forumItem.optInt("pos");
                                }
                            }
                            // The customer-service item sets showFloatService rather than
                            // showPayService, and it is read only when the switch left
                            // showPayService on.
                            if (showPayService) {
                                JSONObject serviceItem = floatBox.optJSONObject("customer_service");
                                if (serviceItem != null) {
                                    showFloatService = serviceItem.optInt("is_on") == 1;
                                    floatBoxPositions[1] = serviceItem.optInt("pos");
                                }
                            }
                            JSONObject giftItem = floatBox.optJSONObject("gift_bag");
                            if (giftItem != null) {
                                showGift = giftItem.optInt("is_on") == 1;
                                giftUrl = giftItem.optString("url");
                                // Gift, strategy and account entries follow the forum rule: on
                                // with an empty URL becomes off, yet their pos is still recorded.
                                if (showGift && TextUtils.isEmpty(giftUrl)) {
                                    showGift = false;
                                }
                                floatBoxPositions[2] = giftItem.optInt("pos");
                            }
                            JSONObject strategyItem = floatBox.optJSONObject("strategy");
                            if (strategyItem != null) {
                                showStrategy = strategyItem.optInt("is_on") == 1;
                                strategyUrl = strategyItem.optString("url");
                                if (showStrategy && TextUtils.isEmpty(strategyUrl)) {
                                    showStrategy = false;
                                }
                                floatBoxPositions[3] = strategyItem.optInt("pos");
                            }
                            // The float message entry is read only while showMessage is true, so a
                            // message switch with is_on 0 leaves slot 4 at 0 and showFloatMessage
                            // true.
                            if (showMessage) {
                                JSONObject messageItem = floatBox.optJSONObject("message");
                                if (messageItem != null) {
                                    showFloatMessage = messageItem.optInt("is_on") == 1;
                                    floatBoxPositions[4] = messageItem.optInt("pos");
                                }
                            }
                            JSONObject accountItem = floatBox.optJSONObject("account");
                            if (accountItem != null) {
                                showAccount = accountItem.optInt("is_on") == 1;
                                accountUrl = accountItem.optString("url");
                                if (showAccount && TextUtils.isEmpty(accountUrl)) {
                                    showAccount = false;
                                }
                                floatBoxPositions[5] = accountItem.optInt("pos");
                            }
                            break parseModules;
                        }
                    }
                    // No float box config was read: float box entries keep their defaults
                    accountUrl = "";
                    giftUrl = "";
                    strategyUrl = "";
                    showAccount = false;
                    showFloatService = true;
                    showStrategy = false;
                    showFloatMessage = true;
                    showGift = false;
                } else {
                    // With no module_config, every module setting takes its fallback and
                    // floatBoxPositions stays all zeros.
                    showMessage = true;
                    accountUrl = "";
                    messageMaxInterval = 900000;
                    showFloatMessage = true;
                    showFloatBox = true;
                    showStrategy = false;
                    serviceUrl = "";
                    showGift = false;
                    showFloatService = true;
                    showBBS = true;
                    giftUrl = "";
                    showPayService = true;
                    strategyUrl = "";
                    showMemoryClear = true;
                    showAccount = false;
                    messageMinInterval = 600000;
                }
            }
            // When their keys are missing, credit settings fall back to 20000 and to multi-reload
            // on.
            creditVerifyAmount = result.optInt("credit_verify_amount", 20000);
            creditReloadMulti = result.optInt("credit_reload_multi", 1) == 1;
            JSONObject bindCards = result.optJSONObject("bind_cards");
            if (bindCards != null) {
                bindQuerySucc = bindCards.optInt("succ", 0) == 1;
                JSONArray cards = bindCards.optJSONArray("cards");
                // A cards array that is present but empty gives an empty list, while a missing
                // array or a missing bind_cards gives null.
                if (cards != null) {
                    int length = cards.length();
                    bankCards = new ArrayList<>(length);
                    for (int i = 0; i < length; i++) {
                        BankCard bankCard = BankCard.fromJson(cards.optJSONObject(i));
                        // Entries that BankCard.fromJson turns into null are skipped, so the list
                        // can be shorter than the JSON array.
                        if (bankCard != null) {
                            bankCards.add(bankCard);
                        }
                    }
                } else {
                    bankCards = null;
                }
            } else {
                bankCards = null;
            }
        } else {
            // Any non-zero error code discards the whole reply except errorCode and returns the
            // fallback values with zero positions.
            needGuide = false;
            bankCards = null;
            showMessage = true;
            creditReloadMulti = true;
            messageMaxInterval = 900000;
            accountUrl = "";
            showFloatBox = true;
            showFloatMessage = true;
            serviceUrl = "";
            showStrategy = false;
            bbsUrl = "";
            showGift = false;
            giftUrl = "";
            showBBS = true;
            strategyUrl = "";
            showPayService = true;
            showAccount = false;
            showMemoryClear = true;
            creditVerifyAmount = 20000;
            messageMinInterval = 600000;
            bindQuerySucc = false;
            canUseSms = false;
        }
        // Every field is copied from the locals above, so a new field needs a value on each branch
        // and a copy here.
        UserConfig userConfig = new UserConfig();
        userConfig.errorCode = errorCode;
        userConfig.needGuide = needGuide;
        userConfig.canUseSms = canUseSms;
        userConfig.creditReloadMulti = creditReloadMulti;
        userConfig.creditVerifyAmount = creditVerifyAmount;
        userConfig.bindQuerySucc = bindQuerySucc;
        userConfig.bindCards = bankCards;
        userConfig.showMessage = showMessage;
        userConfig.messageMinInterval = messageMinInterval;
        userConfig.messageMaxInterval = messageMaxInterval;
        userConfig.floatBoxPositions = floatBoxPositions;
        userConfig.showMemoryClear = showMemoryClear;
        userConfig.showFloatBox = showFloatBox;
        userConfig.showPayService = showPayService;
        userConfig.serviceUrl = serviceUrl;
        userConfig.showFloatService = showFloatService;
        userConfig.showBBS = showBBS;
        userConfig.bbsUrl = bbsUrl;
        userConfig.showGift = showGift;
        userConfig.giftUrl = giftUrl;
        userConfig.showFloatMessage = showFloatMessage;
        userConfig.showStrategy = showStrategy;
        userConfig.strategyUrl = strategyUrl;
        userConfig.showAccount = showAccount;
        userConfig.accountUrl = accountUrl;
        return userConfig;
    }

    @Override
    protected final Map buildParams(Context context, String... args) {
        String userId = getArg(0, args);
        // user_id is required; when it is null or empty, no parameters are built and null is
        // returned.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        TreeMap treeMap = new TreeMap();
        treeMap.put("user_id", userId);
        treeMap.put("app_key", DisplayUtils.getAppKey(context));
        // t is the current time in milliseconds, so each call produces a different signed query.
        treeMap.put("t", String.valueOf(System.currentTimeMillis()));
        String quickInfo = DeviceUtil.getQuickInfo(context);
        if (!TextUtils.isEmpty(quickInfo)) {
            treeMap.put("quick_info", quickInfo);
        }
        String riskControl = DeviceUtil.getRiskControl(context);
        if (!TextUtils.isEmpty(riskControl)) {
            treeMap.put("risk_control", riskControl);
        }
        String signedQuery = DisplayUtils.buildSignedQuery(treeMap, DisplayUtils.getAppSecret(context));
        // A new random key is drawn on every call and replaces the previous sessionKey value.
        sessionKey = DisplayUtils.randomKey();
        // The signed query goes out only in this encrypted form, as d, and the random key only as
        // the CryptoManager output, as k.
        String encryptedData = HashUtil.encrypt(signedQuery, sessionKey);
        String encryptedKey = CryptoManager.getInstance().encrypt(sessionKey);
        TreeMap encryptedParams = new TreeMap();
        encryptedParams.put("k", encryptedKey);
        encryptedParams.put("d", encryptedData);
        return encryptedParams;
    }

}
