/*
 * Retry callback for an APayContainer. checkNetworkAndLoad loads only when a network connection is
 * reported and otherwise shows a short toast, while reload calls the container's reload without
 * checking the network.
 */
package com.qihoo.obfuscate;

import android.widget.Toast;

import com.garvotor.outsdk.pay.view.APayContainer;

public final class NetworkRetryListener implements RetryCallback {
    final APayContainer container;

    public NetworkRetryListener(APayContainer payContainer) {
        container = payContainer;
    }

    @Override
    public final void checkNetworkAndLoad() {
        if (NetworkUtils.isNetworkConnected(this.container.context)) {
            APayContainer.load(this.container);
        } else {
            ToastUtil.show(this.container.context, ResourceUtil.getString(StringRes.network_not_connected), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public final void reload() {
        APayContainer.reload(this.container);
    }
}
