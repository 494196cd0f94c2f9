/*
 * Forwards each connectivity broadcast to the NetStateController as a single connected-or-not
 * flag.
 */
package com.garvotor.outsdk.utils.web.control;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.obfuscate.NetStateController;
import com.qihoo.obfuscate.NetworkUtils;

/**
 * Tells the controller whether the network is connected each time connectivity changes.
 */
public class NetApnChangeReceiver extends BroadcastReceiver
{

    private final Activity mActivity;
    private final NetStateController mController;

    public NetApnChangeReceiver(Activity activity, NetStateController controller)
    {
        mActivity = activity;
        mController = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The intent's contents are ignored and the state is read afresh through the stored
        // activity, so every broadcast, even a repeated one, reports the current state.
        mController.onNetStateChanged(NetworkUtils.isNetworkConnected(mActivity));
    }
}
