/*
 * Base for the ways a login layer can obtain its account service.
 */
package com.qihoo.obfuscate;

abstract class LoginLayerBindState {
	final LoginLayer loginLayer;
	
	LoginLayerBindState(LoginLayer loginlayer) {
		loginLayer = loginlayer;
	}

	public abstract boolean isServiceVersionSupported();

	public abstract boolean bindService();
}
