// Stand-in for the host program's activity (the SDK that loads this plug-in). It picks the
// plug-in's executor for the int extra function_code, runs it before any content is set, then
// forwards its lifecycle, back key and activity results to the control the executor installs.
// execCallback prints the result for the game and keeps it.
package com.garvotor.insdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.common.ModuleLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContainerActivity extends Activity implements ActivityControlInterface, ActivityInitInterface {
	/** function_code → executor class; the README lists them. */
	public static final Map<Integer, String> EXECUTORS = new HashMap<Integer, String>();

	static {
		EXECUTORS.put(3, "com.qihoo.obfuscate.QuitActivity");
		EXECUTORS.put(40, "com.qihoo.obfuscate.WebLayerExecutor");
		EXECUTORS.put(6, "com.qihoo.obfuscate.RegisterExecutor");
		EXECUTORS.put(10, "com.qihoo.obfuscate.RealNameRegisterExecutor");
		EXECUTORS.put(4, "com.qihoo.obfuscate.PayActivity");
		EXECUTORS.put(27, "com.qihoo.obfuscate.PayActivity");
		EXECUTORS.put(41, "com.qihoo.obfuscate.SystemMessageActivity");
		EXECUTORS.put(5, "com.qihoo.obfuscate.PostTopicActivity");
		EXECUTORS.put(24, "com.qihoo.obfuscate.CustomerServiceActivity");
		EXECUTORS.put(1, "com.qihoo.obfuscate.LoginLayer");
		EXECUTORS.put(14, "com.qihoo.obfuscate.LoginLayer");
	}

	/** Every result handed to the game, in order. */
	public final List<String> callbacks = new ArrayList<String>();

	private ActivityControlInterface control;

	public void setActivityControl(ActivityControlInterface control) {
		this.control = control;
	}

	private ActivityControlInterface target() {
		return control != null ? control : this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String name = EXECUTORS.get(intent.getIntExtra("function_code", -1));
		try {
			ModuleLayer.ExecutorByUI executor = (ModuleLayer.ExecutorByUI) Class.forName(name)
					.getConstructor().newInstance();
			executor.run(this, 0, intent);
		} catch (Exception e) {
			System.out.println("ContainerActivity: no executor for " + intent.getExtras() + ": " + e);
			finish();
			return;
		}
		target().onCreateControl(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		target().onResumeControl();
	}

	@Override
	protected void onPause() {
		super.onPause();
		target().onPauseControl();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		target().onDestroyControl();
	}

	@Override
	public void onBackPressed() {
		target().onBackPressedControl();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		target().onActivityResultControl(requestCode, resultCode, data);
	}

	// The host's own behaviour, which the plug-in's controls fall back to.
	@Override
	public void onCreateControl(Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBackPressedControl() {
		finish();
	}

	@Override
	public void onDestroyControl() {
	}

	@Override
	public void onPauseControl() {
	}

	@Override
	public void onResumeControl() {
	}

	@Override
	public void execCallback(String json) {
		System.out.println("execCallback: " + json);
		callbacks.add(json);
	}
}
