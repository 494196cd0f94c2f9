/*
 * Handles a menu choice in a PayCenter: the "service" entry, in any letter case, opens customer
 * service, and any other entry relaunches the pay intent with function code 27 and the chosen menu
 * name.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvotor.outsdk.pay.view.PayCenter;

public final class MenuSelectListener implements MenuSelectCallback {
    final PayCenter center;

    public MenuSelectListener(PayCenter payCenter) {
        center = payCenter;
    }

    @Override
    public final void onMenuSelected(String menu, int count) {
        if ("service".equalsIgnoreCase(menu)) {
            // A positive count passes "2"; zero or a negative count passes "0".
            CustomerService.open(PayCenter.getActivity(this.center), PayCenter.getPayIntent(this.center), count > 0 ? "2" : "0");
            return;
        }
        Activity activity = PayCenter.getActivity(this.center);
        Intent sourceIntent = PayCenter.getPayIntent(this.center);
        Bundle bundle = new Bundle();
        bundle.putInt("function_code", 27);
        bundle.putString("checked_menu", menu);
        // The intent is cloned so the added extras do not change the PayCenter's own pay intent.
        Intent intent = (Intent) sourceIntent.clone();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
