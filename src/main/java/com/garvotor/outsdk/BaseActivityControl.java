/*
 * Gives the out-SDK screens a control base in their own package; the constructor only passes the
 * host interface on to the plug-in base.
 */
package com.garvotor.outsdk;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

/**
 * The out-SDK screens' name for the plug-in's control base: every default hands the event to the
 * host, whose back closes the screen.
 */
public class BaseActivityControl extends com.qihoo.gamecenter.sdk.plugin.BaseActivityControl {

    public BaseActivityControl(ActivityControlInterface host) {
        super(host);
    }
}
