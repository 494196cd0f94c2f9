/*
 * Fallback bind state that accepts any service version. Instead of binding, it moves the layer to
 * state 2 and mode 1, and it always returns true.
 */
package com.qihoo.obfuscate;

final class SkipBindState extends LoginLayerBindState {
	final LoginLayer layer;
		
	@Override
	public final boolean isServiceVersionSupported() {
		return true;
	}

	@Override
	public final boolean bindService() {
		Logger.d("TRACE_ACCOUNT",
				"无法绑定任何服务，将使用SDK登录注册。");
		layer.changeStateAndMode(2, 1, null, "GiveUpBind");
		return true;
	}

	/* Constructors */
	SkipBindState(LoginLayer loginlayer) {
		super(loginlayer);
		layer = loginlayer;
	}
	
}
