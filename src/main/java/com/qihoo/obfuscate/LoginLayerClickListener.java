package com.qihoo.obfuscate;

import android.view.View;

final class LoginLayerClickListener implements View.OnClickListener {
	final LoginLayer loginLayer;

	LoginLayerClickListener(LoginLayer loginlayer) {
		loginLayer = loginlayer;
	}

	@Override
	public final void onClick(View view) {
		// In state 4 the click goes back to state 2 and then runs cancelLogin, without asking the
		// login view.
		if (loginLayer.getState() == 4) {
			loginLayer.changeState(2, null, "LoginLayer,initParentGuardianshipLayout");
			LoginLayer.cancelLogin(loginLayer);
			return;
		}
		// In any other state the login view gets the first chance; cancelLogin runs only if it
		// does not consume the click.
		if (loginLayer.loginView.handleBack())
			return;
		LoginLayer.cancelLogin(loginLayer);
	}
}
