/*
 * Entry point for real-name registration. run keeps the activity and intent, applies orientation
 * and window features, and then installs a RealNameActivityControl on the activity by reflection.
 * The control later builds the views and writes mainLayout and rootLayout back into this executor,
 * so those fields stay null until the activity's create step runs.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.plugin.register.realname.RealNameRegisterMainLayout;

import java.lang.reflect.InvocationTargetException;

public class RealNameRegisterExecutor implements com.qihoo.gamecenter.sdk.common.ModuleLayer.ExecutorByUI {

	Activity activity;
	
	private boolean landscape;
	
	RealNameRegisterMainLayout mainLayout;
	
	Intent intent;
	
	LinearLayout rootLayout;
	
	@SuppressWarnings("unused")
	private ThemeHelper themeHelper;
	
	@Override
	public void run(ActivityControlInterface activityControlInterface, int executorIndex, Intent intent) {
		Logger.d("TRACE_ACCOUNT", "实名注册接口开始>>>FUNCTION_CODE=" + intent.getIntExtra("function_code", -1));
		
		activity = (Activity) activityControlInterface;
		themeHelper = ThemeHelper.getInstance(activity);
		this.intent = intent;
		extras = this.intent.getExtras();
		sdkVersion = extras.getString("insdk_version");
		// Orientation defaults to true when the extra is absent.
		landscape = extras.getBoolean("screen_orientation", true);
		
		ViewUtil.setScreenOrientation(landscape, activity);
		
		// Android requires window features to be requested before content is set; here the content
		// is set later, in the control's onCreateControl.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().requestFeature(Window.FEATURE_PROGRESS);
	
		WindowHelper.setup(activity);
		
		try {
			// getDeclaredMethod finds only a method declared on the activity's own class, not one
			// it inherits. Any reflection failure is only printed, and run returns with no control
			// installed.
			activity.getClass().getDeclaredMethod("setActivityControl", new Class[]{ActivityControlInterface.class})
				.invoke(activity, new Object[]{new RealNameActivityControl(this, activityControlInterface)});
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

	private String sdkVersion;
	private Bundle extras;
	
}
