// Stand-in for the host program's interface (the SDK that loads this plug-in): the host activity
// and the plug-in's controls exchange their lifecycle through it.
package com.qihoo.gamecenter.sdk.common;

import android.content.Intent;
import android.os.Bundle;

public interface ActivityControlInterface {
	void onCreateControl(Bundle savedInstanceState);

	void onActivityResultControl(int requestCode, int resultCode, Intent data);

	void onBackPressedControl();

	void onDestroyControl();

	void onPauseControl();

	void onResumeControl();
}
