/*
 * Receives the unbind answer as a JSONObject and, on success, prunes the matching card from the
 * shared PayConfig.userConfig list before running the owner's follow-up.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;
import android.widget.Toast;

import com.garvotor.outsdk.support.accountsetting.view.BindCardDetailView;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The answer to an unbind: the loading dialog goes; on success the card leaves the user's config
 * (bind_cards) and the owner's clearRunnable runs, otherwise a toast tells why. The app key of the
 * request is not needed for that.
 */
public final class UnbindCardCallback implements RequestCallback {

    private final BindCardDetailView view;

    private final String bindCardId;

    private final Runnable clearRunnable;

    public UnbindCardCallback(BindCardDetailView view, String bindCardId, String appKey, Runnable clearRunnable) {
        this.view = view;
        this.bindCardId = bindCardId;
        this.clearRunnable = clearRunnable;
    }

    @Override
    public void onResult(int statusCode, String errMsg, Object result) {
        // The dialog and the view's pending task are both cleared first, so they go on success and
        // failure alike.
        LoadingDialog.INSTANCE.dismiss();
        BindCardDetailView.clearUnbindCardTask(view);
        JSONObject json = (JSONObject) result;
        // A missing error_code reads as -1 and counts as failure, as does a null result; only 0 is
        // success.
        if (json == null || json.optInt("error_code", -1) != 0) {
            ToastUtil.show(BindCardDetailView.contextOf(view), LimitQueryCallback.errorText(json), Toast.LENGTH_SHORT);
            return;
        }
        if (PayConfig.userConfig.bindCards != null) {
            // Removing through the iterator avoids ConcurrentModificationException; every card
            // with that bind id goes, not just the first, and a null bindCardId matches cards
            // whose id is also null.
            for (Iterator it = PayConfig.userConfig.bindCards.iterator(); it.hasNext();) {
                if (TextUtils.equals(bindCardId, ((BankCard) it.next()).getBindId())) {
                    it.remove();
                }
            }
        }
        if (clearRunnable != null) {
            clearRunnable.run();
        }
    }
}
