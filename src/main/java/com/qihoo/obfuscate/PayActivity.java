package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

import java.lang.reflect.InvocationTargetException;

/**
 * Entry point of the pay centre (function codes 4 and 27): keeps the host activity and the pay
 * intent for PayActivityControl and installs that control in the host.
 */
public class PayActivity implements com.qihoo.gamecenter.sdk.common.ModuleLayer.ExecutorByUI {

    Activity activity;

    Intent args;

    @Override
    public void run(ActivityControlInterface activityControlInterface, int executorIndex, Intent intent) {
        activity = (Activity) activityControlInterface;
        args = intent;
        ViewUtil.setScreenOrientation(intent.getBooleanExtra("screen_orientation", true), activity);
        try {
            activity.getClass()
                    .getDeclaredMethod("setActivityControl", new Class[] { ActivityControlInterface.class })
                    .invoke(activity, new Object[] { new PayActivityControl(this, activityControlInterface) });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
