package com.qihoo.gamecenter.sdk.launch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvotor.insdk.activity.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** Runs the launcher's arguments in the host stand-in; not a test of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LaunchRun {

	@Test
	public void run() {
		String[] args = System.getProperty("launcher.args").split("\n");
		Intent intent = new Intent();
		intent.putExtra("function_code", Integer.parseInt(args[0]));
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			if (pair[1].equals("true") || pair[1].equals("false")) {
				intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
			} else {
				intent.putExtra(pair[0], pair[1]);
			}
		}
		ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		print(activity.findViewById(android.R.id.content), "");
		System.out.println("execCallback results: " + activity.callbacks);
	}

	static void print(View view, String indent) {
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			line.append(" #").append(view.getId());
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			line.append(" text=\"").append(text.getText()).append('"');
			if (text.getHint() != null) {
				line.append(" hint=\"").append(text.getHint()).append('"');
			}
		}
		if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			line.append(" url=").append(web.getLastLoadedUrl());
			if (web.getLastLoadDataWithBaseURL() != null) {
				line.append(" data=\"").append(web.getLastLoadDataWithBaseURL().data).append('"');
			}
		}
		line.append(view.getVisibility() == View.VISIBLE ? " visible" : view.getVisibility() == View.GONE ? " gone" : " invisible");
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
