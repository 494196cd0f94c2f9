/*
 * Receives a BindCardTask result on the UI thread and updates a BindCardDetailView through its
 * static accessors. It clears the view's task, then either toasts the error text from
 * LimitQueryCallback or stores the amount and enables the credit-info field.
 */
package com.qihoo.obfuscate;

import android.util.Pair;
import android.widget.Toast;

import com.garvotor.outsdk.pay.component.PayPopupCreditInfo;
import com.garvotor.outsdk.support.accountsetting.view.BindCardDetailView;

import org.json.JSONObject;

/**
 * The bind data of the card page's card: the SMS-check amount (verify_amount, fen) is shown in
 * yuan and becomes the page's last amount, and from then on the player may change it. A refusal
 * or no answer is told in a toast, and the amount stays read-only.
 */
public final class BindCardTaskCallback implements RequestCallback {

    private final BindCardDetailView view;

    public BindCardTaskCallback(BindCardDetailView view) {
        this.view = view;
    }

    @Override
    public void onResult(int statusCode, String errMsg, Object result) {
        // Runs before any check, so the task reference is cleared whatever the outcome.
        BindCardDetailView.clearBindCardTask(view);
        JSONObject json = (JSONObject) result;
        // A null result and a missing error_code both count as failure, through the -1 default.
        if (json == null || json.optInt("error_code", -1) != 0) {
            ToastUtil.show(BindCardDetailView.contextOf(view), LimitQueryCallback.errorText(json), Toast.LENGTH_SHORT);
            return;
        }
        // Integer division drops fractions of a yuan: 20050 fen gives 200. The field shows the
        // value setLastAmount returns.
        long amount = BindCardDetailView.setLastAmount(view, json.optLong("verify_amount") / 100);
        PayPopupCreditInfo creditInfo = BindCardDetailView.getCreditInfoView(view);
        creditInfo.setCurrentInfo(new Pair<Integer, String>(0, String.valueOf(amount)));
        creditInfo.setEnabled(true);
    }
}
