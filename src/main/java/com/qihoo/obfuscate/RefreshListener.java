/*
 * Refresh callback that asks the PayCenter's content view to refresh, fetching that view on each
 * call.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.pay.view.PayCenter;

public final class RefreshListener implements RefreshCallback {
    final PayCenter center;

    public RefreshListener(PayCenter payCenter) {
        center = payCenter;
    }

    @Override
    public final void onRefresh() {
        PayCenter.getContentView(this.center).refresh();
    }
}
