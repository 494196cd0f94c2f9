/*
 * Implements ActivityControlInterface purely by delegation. Each of the six control methods passes
 * its arguments unchanged to the host given at construction, and none adds work before or after
 * the call.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

/**
 * Base of the plug-in's screen controls. Each default hands the event to the host's own
 * behaviour, so a control that calls super gets what the host would have done without it.
 */
public class BaseActivityControl implements ActivityControlInterface {

	/**
	 * Must not be null, because every default method calls it without a check.
	 */
	protected final ActivityControlInterface host;

	public BaseActivityControl(ActivityControlInterface host) {
		this.host = host;
	}

	@Override
	public void onCreateControl(Bundle savedInstanceState) {
		host.onCreateControl(savedInstanceState);
	}

	@Override
	public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
		host.onActivityResultControl(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressedControl() {
		host.onBackPressedControl();
	}

	@Override
	public void onDestroyControl() {
		host.onDestroyControl();
	}

	@Override
	public void onPauseControl() {
		host.onPauseControl();
	}

	@Override
	public void onResumeControl() {
		host.onResumeControl();
	}
}
