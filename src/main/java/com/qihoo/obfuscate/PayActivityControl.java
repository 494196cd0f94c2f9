/*
 * Builds the PayCenter in onCreateControl from the host's activity and args and makes it the whole
 * content view. Back presses are then routed to that view.
 */
package com.qihoo.obfuscate;

import android.os.Bundle;
import android.view.ViewGroup;

import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.pay.view.PayCenter;
import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

/** Hosts a full-screen PayCenter; the back key is the pay centre's back button. */
final class PayActivityControl extends BaseActivityControl {
    /**
     * Null until onCreateControl runs.
     */
    private PayCenter payCenter;

    final PayActivity host;

    PayActivityControl(PayActivity activity, ActivityControlInterface activityControlInterface) {
        super(activityControlInterface);
        this.host = activity;
    }

    @Override
    public final void onBackPressedControl() {
        // A null view stands for the back key, so the pay centre takes its own back path rather
        // than the activity closing directly.
        new DelegateClickListener(payCenter).onViewClicked(null);
    }

    @Override
    public final void onCreateControl(Bundle savedInstanceState) {
        // The base control is set up before the content view is replaced.
        super.onCreateControl(savedInstanceState);
        // host.activity and host.args must already be set by ControlExecutor when this runs.
        payCenter = new PayCenter(this.host.activity, this.host.args);
        // MATCH_PARENT in both directions makes the pay centre fill the screen.
        payCenter.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.host.activity.setContentView(payCenter);
    }
}
