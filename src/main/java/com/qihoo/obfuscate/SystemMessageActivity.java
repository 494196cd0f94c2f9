/*
 * Supplies the control for a ControlExecutor; the returned SystemMessageActivityControl later
 * reads this executor's activity and args fields, so both must be set before its onCreateControl
 * runs.
 */
package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

/**
 * Entry point of the system-message list (function code 41): keeps the host activity and its
 * intent for SystemMessageActivityControl and installs that control in the host.
 */
public class SystemMessageActivity extends ControlExecutor {

    @Override
    ActivityControlInterface createControl(ActivityControlInterface activityControlInterface) {
        return new SystemMessageActivityControl(this, activityControlInterface);
    }
}
