/*
 * Entry point for rapid registration. run stores the activity and intent and applies the
 * orientation from the screen_orientation extra, which defaults to true. It then installs a
 * RegisterActivityControl through the activity's setActivityControl method, found by reflection.
 * The control fills mainLayout during its create step.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.plugin.register.rapid.RegisterMainLayout;

import java.lang.reflect.InvocationTargetException;

public class RegisterExecutor implements com.qihoo.gamecenter.sdk.common.ModuleLayer.ExecutorByUI {

	Activity activity;
	
	Intent intent;

	@Override
	public void run(ActivityControlInterface activityControlInterface, int executorIndex, Intent intent)
	{
		Logger.d("TRACE_ACCOUNT",
				"注册接口开始>>>FUNCTION_CODE="
						+ intent.getIntExtra("function_code", -1));
		activity = (Activity) activityControlInterface;
		this.intent = intent;
		Bundle extras = this.intent.getExtras();
		boolean flag = extras.getBoolean("screen_orientation", true);

		ViewUtil.setScreenOrientation(flag, activity);

		// getDeclaredMethod finds only a method declared on the activity's own class. Any
		// reflection failure is printed, and run returns with no control installed.
		try {
			activity.getClass()
					.getDeclaredMethod("setActivityControl",
							new Class[] { ActivityControlInterface.class })
					.invoke(activity,
							new Object[] { new RegisterActivityControl(this, activityControlInterface) });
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

	RegisterMainLayout mainLayout;

}
