/*
 * Receives the connect and disconnect callbacks for the account service bind that the login layer
 * starts. Once markTimedOut has been called, every callback only unbinds. Before that, a
 * connection cancels the bind timeout, stores the service interface in both the layer and its
 * service holder, and switches state and mode to 2. A disconnect before the timeout clears both
 * references.
 */
package com.qihoo.obfuscate;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

final class AppStoreServiceConnection implements ServiceConnection {

	final LoginLayer loginLayer;
	/**
	 * Starts false and only ever goes from false to true, through markTimedOut.
	 */
	private boolean timedOut;

	public AppStoreServiceConnection(LoginLayer loginlayer) {
		loginLayer = loginlayer;
		timedOut = false;
	}

	// Called once the bind attempt has timed out; later callbacks only clean up.
	public final void markTimedOut() {
		timedOut = true;
	}

	@Override
	public final void onServiceConnected(ComponentName componentname,
			IBinder ibinder) {
		if (!timedOut) {
			loginLayer.cancelBindTimeout();
			Logger.d("LoginLayer",
					"Bind cost=" + (System.currentTimeMillis() - loginLayer.bindStartTime));
			loginLayer.accountService = AccountServiceStub
					.asInterface(ibinder);
			// The same interface is kept in two places, and onServiceDisconnected clears both of
			// them.
			loginLayer.serviceHolder.service = loginLayer.accountService;

			Logger.d("LoginLayer", "calling uid: " + Binder.getCallingUid());
			Logger.d("LoginLayer", "calling pid: " + Binder.getCallingPid());

			Logger.d("TRACE_ACCOUNT", "onServiceConnected");
			loginLayer.changeStateAndMode(2, 2, null, "onServiceConnected");
		} else {
			Logger.d("TRACE_ACCOUNT", "onServiceConnected after timeOut");
			// A connection arriving after the timeout is unbound and not used.
			LoginLayer.unbindAccountService(loginLayer);
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentname) {
		if (!timedOut) {
			loginLayer.cancelBindTimeout();
			loginLayer.accountService = null;
			loginLayer.serviceHolder.service = null;
			Logger.d("TRACE_ACCOUNT", "onServiceDisconnected");
		} else {
			Logger.d("TRACE_ACCOUNT", "onServiceDisconnected after timeOut");
		}
		// Every disconnect unbinds, whether timed out or not.
		LoginLayer.unbindAccountService(loginLayer);
	}
}
