/*
 * Activity control that hosts a full-screen PostTopicView in the given activity and forwards
 * events to it. The view is built in onCreateControl from the host's activity and args. Results
 * for request code 1000 go to the view, and a back press reaches the base handling only when the
 * view's handleBackPressed returns true.
 */
package com.qihoo.obfuscate;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.support.bbs.view.PostTopicView;

final class PostTopicActivityControl extends BaseActivityControl {
    private PostTopicView postTopicView;

    final PostTopicActivity host;

    public PostTopicActivityControl(PostTopicActivity activity,
            ActivityControlInterface activityControlInterface) {
        super(activityControlInterface);
        this.host = activity;
    }

    @Override
    public final void onActivityResultControl(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored here and not passed on to the base class.
        if (requestCode == 1000) {
            postTopicView.handleActivityResult(resultCode, data);
        }
    }

    @Override
    public final void onBackPressedControl() {
        // When handleBackPressed returns false, the press stays with the view and the base back
        // handling does not run.
        if (postTopicView.handleBackPressed()) {
            super.onBackPressedControl();
        }
    }

    @Override
    public final void onCreateControl(Bundle savedInstanceState) {
        super.onCreateControl(savedInstanceState);
        postTopicView = new PostTopicView(this.host.activity, this.host.args);
        // The view fills the activity.
        postTopicView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.host.activity.setContentView(postTopicView);
    }

    @Override
    public final void onDestroyControl() {
        super.onDestroyControl();
    }

    @Override
    public final void onPauseControl() {
        super.onPauseControl();
    }

    @Override
    public final void onResumeControl() {
        super.onResumeControl();
    }
}
