// Stand-in for the host program's module layer: the host creates a plug-in executor and runs it.
package com.qihoo.gamecenter.sdk.common;

import android.content.Intent;

public final class ModuleLayer {
	private ModuleLayer() {
	}

	public interface ExecutorByUI {
		void run(ActivityControlInterface host, int executorIndex, Intent intent);
	}
}
