/*
 * Supplies ControlExecutor with the control for the pay screens, built around this executor so
 * that the control can read its activity and args.
 */
package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

/**
 * Entry point of the pay centre (function codes 4 and 27): keeps the host activity and the pay
 * intent for PayActivityControl and installs that control in the host.
 */
public class PayActivity extends ControlExecutor {

    @Override
    ActivityControlInterface createControl(ActivityControlInterface activityControlInterface) {
        // The host's own control is passed on, so PayActivityControl wraps it through
        // BaseActivityControl.
        return new PayActivityControl(this, activityControlInterface);
    }
}
