/*
 * Opens the forum post screen. The ControlExecutor host asks createControl for its control, and
 * this returns a PostTopicActivityControl built on this executor and the host's interface.
 */
package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

/**
 * Entry point of the forum post screen (function code 5): keeps the host activity and its intent
 * for PostTopicActivityControl and installs that control in the host.
 */
public class PostTopicActivity extends ControlExecutor {

    @Override
    ActivityControlInterface createControl(ActivityControlInterface activityControlInterface) {
        // A new control is made on each call, so any state from an earlier control is not carried
        // over.
        return new PostTopicActivityControl(this, activityControlInterface);
    }
}
