/*
 * Connects the host activity's lifecycle to the message window: onCreateControl builds and fills
 * the window, and onAction and onDestroyControl close and tidy it. The window field is set only in
 * onCreateControl, so onDestroyControl relies on that having run first.
 */
package com.qihoo.obfuscate;

import android.os.Bundle;
import android.view.ViewGroup;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageWindow;

/**
 * Hosts a full-screen SystemMessageWindow: expands the message named by sysmsg_list_expand_msg,
 * loads the first page, and saves the read marks when the screen is destroyed. The window's back
 * button closes the screen, as the back key does.
 */
final class SystemMessageActivityControl extends BaseActivityControl implements ActionCallback {
    private SystemMessageWindow window;

    final SystemMessageActivity host;

    public SystemMessageActivityControl(SystemMessageActivity activity,
            ActivityControlInterface activityControlInterface) {
        super(activityControlInterface);
        this.host = activity;
    }

    @Override
    public final void onCreateControl(Bundle savedInstanceState) {
        super.onCreateControl(savedInstanceState);
        window = new SystemMessageWindow(this.host.activity, this);
        window.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.host.activity.setContentView(window);
        // Set before refresh so that the first page load already sees it; when the intent lacks
        // the extra, the value passed is null.
        window.setExpandMsg(this.host.args.getStringExtra("sysmsg_list_expand_msg"));
        window.refresh();
    }

    @Override
    public final void onAction() {
        this.host.activity.finish();
    }

    @Override
    public final void onDestroyControl() {
        // Read marks are saved before super tears the control down, while the window still exists.
        window.markAllAsRead();
        super.onDestroyControl();
    }
}
