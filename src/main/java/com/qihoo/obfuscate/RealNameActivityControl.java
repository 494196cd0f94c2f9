/*
 * Drives the real-name registration activity for RealNameRegisterExecutor, which owns the
 * activity, intent and views that this control fills in. onCreateControl builds a centred root
 * layout holding a scroll view with a 320 dp wide RealNameRegisterMainLayout, and stores both on
 * the executor. Back presses go to that layout first. On destroy, the caller's callback runs with
 * null and the activity finishes, unless the intent marks the call as internal.
 */
package com.qihoo.obfuscate;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.BaseActivityControl;
import com.qihoo.gamecenter.sdk.plugin.register.realname.RealNameRegisterMainLayout;

final class RealNameActivityControl extends BaseActivityControl {

	final RealNameRegisterExecutor executor;
	
	public RealNameActivityControl(RealNameRegisterExecutor realnameregisterexecutor, ActivityControlInterface activitycontrolinterface) {
        super(activitycontrolinterface);
        executor = realnameregisterexecutor;
    }
	
	@Override
	public final void onActivityResultControl(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResultControl(requestCode, resultCode, intent);
	}
	
	@Override
	public final void onBackPressedControl()
	{
		// Relies on onCreateControl having set mainLayout. When the layout consumes back, the base
		// class is never told.
		if(executor.mainLayout.handleBack()) return;
		super.onBackPressedControl();
	}
	
	@Override
	public final void onCreateControl(Bundle bundle)
	{
		super.onCreateControl(bundle);
        
		executor.rootLayout = new LinearLayout(executor.activity);
        executor.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        executor.rootLayout.setGravity(Gravity.CENTER);
        
        executor.activity.setContentView(executor.rootLayout);
        
		// dip2px converts 320 dp to pixels for this device, so the form keeps the same physical
		// width on any screen density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtil.dip2px(executor.activity, 
	    		320.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
	    executor.mainLayout = new RealNameRegisterMainLayout(executor.activity, executor.intent);
		executor.mainLayout.setLayoutParams(params);
		ScrollView scrollView = new ScrollView(executor.activity);
		scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		scrollView.addView(executor.mainLayout);
		// The scroll view lets a form taller than the screen scroll, while the root's CENTER
		// gravity centres it when it fits.
		executor.rootLayout.addView(scrollView);
		
	    executor.activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	@Override
	public final void onDestroyControl()
	{
		super.onDestroyControl();

		// The flag defaults to false. An external call therefore gets the null callback and the
		// finish here, while an internal launch from the login flow leaves the activity alone.
		if (!executor.intent.getBooleanExtra("is_internal_invoke", false)) {

			((ActivityInitInterface) executor.activity).execCallback(null);
			executor.activity.finish();
		}

		// -1 is logged when the intent has no function_code.
		Logger.d("TRACE_ACCOUNT",
				"实名注册接口结束<<<FUNCTION_CODE="
						+ executor.intent.getIntExtra(
								"function_code", -1));
	}
	
	@Override
	public final void onPauseControl()
	{
		super.onPauseControl();
	}
}
