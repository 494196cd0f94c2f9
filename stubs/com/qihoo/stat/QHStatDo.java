// Stand-in for the statistics library (outside code, served by no registry): it records the
// events it is given, so that a run or a test can read them.
package com.qihoo.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class QHStatDo {
	public static final List<String> events = new ArrayList<String>();

	private QHStatDo() {
	}

	public static void init(Context context) {
	}

	public static void setDebug(boolean debug) {
	}

	public static synchronized void event(String id, Map<String, String> params) {
		events.add(params == null ? id : id + params);
	}

	public static synchronized void OnExit() {
		events.add("OnExit");
	}
}
