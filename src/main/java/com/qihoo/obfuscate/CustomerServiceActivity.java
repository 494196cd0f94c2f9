/*
 * Supplies the control for ControlExecutor. It passes itself, through which the control reaches
 * the saved activity and intent, together with the host interface the control is built on.
 */
package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

/**
 * Entry point of customer service (function code 24): keeps the host activity and its intent for
 * CustomerServiceActivityControl and installs that control in the host.
 */
public class CustomerServiceActivity extends ControlExecutor {

    @Override
    ActivityControlInterface createControl(ActivityControlInterface activityControlInterface) {
        return new CustomerServiceActivityControl(this, activityControlInterface);
    }
}
