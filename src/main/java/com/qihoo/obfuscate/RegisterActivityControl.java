/*
 * Drives the rapid registration activity for RegisterExecutor. onCreateControl creates a
 * RegisterMainLayout, stores it on the executor, and sets it as the content inside a scroll view
 * that is 320 dp wide and centred. Back presses go to that layout first and reach the base class
 * only if it declines. Destroy only logs the function code.
 */
package com.qihoo.obfuscate;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.plugin.BaseActivityControl;
import com.qihoo.gamecenter.sdk.plugin.register.rapid.RegisterMainLayout;

final class RegisterActivityControl extends BaseActivityControl {

	final RegisterExecutor executor;
	
	public RegisterActivityControl(RegisterExecutor registerexecutor, ActivityControlInterface activitycontrolinterface) {
        super(activitycontrolinterface);
        executor = registerexecutor;
    }
	
	@Override
	public final void onBackPressedControl()
	{
		// Relies on onCreateControl having set mainLayout.
		if(executor.mainLayout.handleBack()) return;
		super.onBackPressedControl();
	}
	
	@Override
	public final void onCreateControl(Bundle bundle)
	{
		super.onCreateControl(bundle);
		executor.mainLayout = new RegisterMainLayout(executor.activity,
				executor.intent);
		ScrollView scrollView = new ScrollView(executor.activity);
		scrollView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		scrollView.addView(executor.mainLayout);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewUtil.dip2px(executor.activity, 320.0F),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		// The params passed here replace the WRAP_CONTENT params set on the scroll view above, so
		// the 320 dp width and CENTER gravity are the ones applied.
		executor.activity.setContentView(scrollView, params);
	}
	
	@Override
	public final void onDestroyControl()
	{
		super.onDestroyControl();
		// -1 is logged when the intent has no function_code.
		Logger.d("TRACE_ACCOUNT",
				"注册接口结束<<<FUNCTION_CODE="
						+ executor.intent.getIntExtra(
								"function_code", -1));
	}
	
	@Override
	public final void onPauseControl()
	{
		super.onPauseControl();
	}
}
