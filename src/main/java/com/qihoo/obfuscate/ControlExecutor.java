/*
 * Run by the module layer for a screen. It saves the activity and intent in package fields,
 * applies the requested orientation, then builds the subclass's control and installs it in the
 * host by reflection. createControl runs only after both fields are set, so a control may read
 * them in its constructor.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

import java.lang.reflect.InvocationTargetException;

/**
 * Entry point of a screen that one control runs: keeps the host activity and its intent for the
 * control and installs it in the host.
 */
public abstract class ControlExecutor implements com.qihoo.gamecenter.sdk.common.ModuleLayer.ExecutorByUI {

    Activity activity;

    Intent args;

    /** The screen's control; it reads activity and args. */
    abstract ActivityControlInterface createControl(ActivityControlInterface activityControlInterface);

    @Override
    public void run(ActivityControlInterface activityControlInterface, int executorIndex, Intent intent) {
        // The interface passed in must be an Activity, or this cast throws.
        activity = (Activity) activityControlInterface;
        args = intent;
        // screen_orientation defaults to true, as in the other executors.
        ViewUtil.setScreenOrientation(intent.getBooleanExtra("screen_orientation", true), activity);

        // createControl is called while the invoke arguments are built, so it runs only after the
        // method lookup succeeds; if the lookup fails, no control is created.
        try {
            // The host class itself must declare setActivityControl. Failures are only printed.
            activity.getClass()
                    .getDeclaredMethod("setActivityControl",
                            new Class[] { ActivityControlInterface.class })
                    .invoke(activity,
                            new Object[] { createControl(activityControlInterface) });
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
