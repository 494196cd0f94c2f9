package com.qihoo.obfuscate;

abstract class LoginLayerBindState {
	final LoginLayer loginLayer;
	
	private LoginLayerBindState(LoginLayer loginlayer) {
		loginLayer = loginlayer;
	}

	/**
	 * The byte argument is ignored. It only gives subclasses a constructor they can reach while
	 * the one-argument form stays private.
	 */
	LoginLayerBindState(LoginLayer loginlayer, byte byte0) {
		this(loginlayer);
	}

	public abstract boolean isServiceVersionSupported();

	public abstract boolean bindService();
}
