// Stand-in for the app-store app's account service, which is not on these machines: a plain
// service whose binder a test hands to Robolectric's bindService, so that the login screen's bound
// path (mode 2) runs. It offers no account methods; the plug-in calls none.
package com.garvotor.insdk.appstore;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class AppStoreAccountService extends Service {
	private final IBinder binder = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
