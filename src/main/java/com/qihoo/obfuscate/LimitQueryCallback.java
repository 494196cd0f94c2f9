/*
 * Handles the answer of LimitQueryTask for one BindCardDetailView. It first clears the page's
 * pending task, then sets the credit panel's current amount and tips label from the JSON. All
 * state lives in the page and is reached through its static accessors.
 */
package com.qihoo.obfuscate;

import android.util.Pair;
import android.widget.Toast;

import com.garvotor.outsdk.pay.component.PayPopupCreditInfo;
import com.garvotor.outsdk.support.accountsetting.view.BindCardDetailView;

import org.json.JSONObject;

/**
 * The answer to a new SMS-check amount. The server's amount in force (verify_amount, fen) is
 * shown in yuan and recorded as the page's last amount; a refusal also shows its reason in the
 * tips label and a toast. With no answer the last amount is forgotten (-1), so the same amount
 * may be sent again.
 */
public final class LimitQueryCallback implements RequestCallback {

    private final BindCardDetailView view;

    public LimitQueryCallback(BindCardDetailView view) {
        this.view = view;
    }

    /** The server's reason, or the no-network text when there was no answer. */
    static String errorText(JSONObject json) {
        return json == null ? ResourceUtil.getString(StringRes.network_not_connected) : json.optString("error");
    }

    @Override
    public void onResult(int statusCode, String errMsg, Object result) {
        // Cleared first, so the page no longer holds this finished task, whatever the answer turns
        // out to be.
        BindCardDetailView.clearLimitQueryTask(view);
        PayPopupCreditInfo creditInfo = BindCardDetailView.getCreditInfoView(view);
        JSONObject json = (JSONObject) result;
        if (json == null || !json.has("verify_amount")) {
            BindCardDetailView.setLastAmount(view, -1);
        } else {
            // Fen become yuan by integer division, so 12345 fen gives 123. The panel shows the
            // value setLastAmount returns, not the raw server number.
            long amount = BindCardDetailView.setLastAmount(view, json.optLong("verify_amount") / 100);
            creditInfo.setCurrentInfo(new Pair<Integer, String>(0, String.valueOf(amount)));
        }
        // A missing error_code counts as -1, so only an explicit 0 clears the tips. No answer, or
        // any other code, puts errorText in the label and shows it again as a short toast.
        if (json != null && json.optInt("error_code", -1) == 0) {
            creditInfo.setTipsLabel("");
        } else {
            creditInfo.setTipsLabel(errorText(json));
            ToastUtil.show(BindCardDetailView.contextOf(view), errorText(json), Toast.LENGTH_SHORT);
        }
    }
}
