/*
 * Submits a mobile payment order in the background: performRequest reads the order fields from the
 * launching intent, adds app and device values plus the CryptoManager output for the two session
 * cookies, and posts every map entry as a form pair. The TreeMap keeps keys sorted, so
 * buildSignedQuery and the posted list both see the keys in the same order.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;

public final class PayOrderTask extends BaseIntentTask {

    private HttpClient httpHelper;

    public PayOrderTask(Context ctx, Intent dataIntent) {
        super(ctx, dataIntent);
        this.httpHelper = HttpClient.getInstance(ctx);
    }

    @Override
    protected final String performRequest(String... args) {
        // Indexes 0 and 1 are read below, so the returned array must hold at least two entries.
        String[] cookies = Session.getCookies();
        HashMap map = new HashMap();
        if (!TextUtils.isEmpty(cookies[0])) {
            // substring(2) drops the first two characters of each non-empty cookie, so "xyabc" is
            // sent as "abc"; a one-character cookie would throw StringIndexOutOfBoundsException.
            map.put("Q", cookies[0].substring(2));
        }
        if (!TextUtils.isEmpty(cookies[1])) {
            map.put("T", cookies[1].substring(2));
        }
        String cookieStr = QueryBuilder.build(map);
        // The cookie pairs leave this method only in this encrypted form, as pay_info1.
        String encryptedCookie = CryptoManager.getInstance().encrypt(cookieStr);
        TreeMap treeMap = new TreeMap();
        // getStringExtra returns null for any extra the intent lacks; TreeMap accepts null values,
        // so such keys are still posted, with a null value.
        treeMap.put("access_token", intent.getStringExtra("access_token"));
        treeMap.put("amount", intent.getStringExtra("pay_amount"));
        treeMap.put("app_ext1", intent.getStringExtra("app_ext_1"));
        treeMap.put("app_ext2", intent.getStringExtra("app_ext_2"));
        treeMap.put("app_key", DisplayUtils.getAppKey(this.context));
        treeMap.put("app_order_id", intent.getStringExtra("app_order_id"));
        treeMap.put("app_uid", intent.getStringExtra("app_user_id"));
        treeMap.put("app_uname", intent.getStringExtra("app_user_name"));
        treeMap.put("bank_code", "MOBILE_QCOIN");
        treeMap.put("notify_uri", intent.getStringExtra("notify_uri"));
        treeMap.put("platform_id", "2");
        treeMap.put("pay_mode", "21");
        treeMap.put("product_id", intent.getStringExtra("product_id"));
        treeMap.put("product_name", intent.getStringExtra("product_name"));
        treeMap.put("sign_type", "md5");
        treeMap.put("user_id", intent.getStringExtra("qihoo_user_id"));
        treeMap.put("src", DisplayUtils.getSource(this.context));
        treeMap.put("sign_attr", "1");
        treeMap.put("pay_info1", encryptedCookie);
        // Device fields are added only when non-empty, unlike the intent fields above.
        String quickInfo = DeviceUtil.getQuickInfo(this.context);
        if (!TextUtils.isEmpty(quickInfo)) {
            treeMap.put("quick_info", quickInfo);
        }
        String riskControl = DeviceUtil.getRiskControl(this.context);
        if (!TextUtils.isEmpty(riskControl)) {
            treeMap.put("risk_control", riskControl);
        }
        treeMap.put("st", StringEncoder.encode("1"));
        DisplayUtils.buildSignedQuery(treeMap, DisplayUtils.getAppSecret(this.context));
        ArrayList arrayList = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) treeMap.entrySet()) {
            if (entry != null) {
                arrayList.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
            }
        }
        return this.httpHelper.post("https://openapi.360.cn/internal/mobile_pay.json?", arrayList, null);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return performRequest((String[]) params);
    }
}
