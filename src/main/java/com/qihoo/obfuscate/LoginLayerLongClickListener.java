/*
 * Consumes every long click on its view by returning true, so no further long-click handling
 * happens.
 */
package com.qihoo.obfuscate;

import android.view.View;

final class LoginLayerLongClickListener implements View.OnLongClickListener {
	final LoginLayer loginLayer;

	@Override
	public final boolean onLongClick(View view) {
		return true;
	}

	LoginLayerLongClickListener(LoginLayer loginlayer) {
		loginLayer = loginlayer;
	}
}
