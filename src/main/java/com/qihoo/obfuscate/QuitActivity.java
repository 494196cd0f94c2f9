/*
 * Opens the quit dialog. createControl gives the ControlExecutor host a new QuitActivityControl
 * built on this executor and the host's interface.
 */
package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

/**
 * Entry point of the quit dialog: keeps the host activity and its intent for QuitActivityControl
 * and installs that control in the host.
 */
public class QuitActivity extends ControlExecutor {

    @Override
    ActivityControlInterface createControl(ActivityControlInterface activityControlInterface) {
        return new QuitActivityControl(this, activityControlInterface);
    }
}
