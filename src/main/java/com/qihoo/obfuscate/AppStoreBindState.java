/*
 * Binds the login layer to an external account service, but only when that service is new enough.
 * isServiceVersionSupported compares the version stored on the layer with a configured minimum.
 * bindService starts the bind and, on success, moves the layer to state 0 to wait for the
 * connection callback.
 */
package com.qihoo.obfuscate;

final class AppStoreBindState extends LoginLayerBindState {
	final LoginLayer layer;
		
	@Override
	public final boolean isServiceVersionSupported() {
		Logger.d("TRACE_ACCOUNT",
				"判断绑定手机助手账号服务版本--AppStoreServiceVer：" + layer.appStoreServiceVersion);
		int nMinVer = ConfigReader.getInt(layer.activity,
				"appstore_service_min_ver");
		Logger.d("TRACE_ACCOUNT", "nMinVer=" + nMinVer);
		// A configured minimum below 70, for example 50, is raised to 70, so a service at version
		// 69 is rejected whatever the configuration says.
		if (nMinVer < 70)
			nMinVer = 70;
		Logger.d("TRACE_ACCOUNT", "nMinVer=" + nMinVer);
		return layer.appStoreServiceVersion >= nMinVer;
	}

	@Override
	public final boolean bindService() {
		boolean bFlag;
		// bindInfo must hold at least three entries, passed in order to bindAccountService.
		String[] bindInfo = AppStoreServiceInfo.bindInfo;
		bFlag = LoginLayer.bindAccountService(layer, bindInfo[0], bindInfo[1],
				bindInfo[2]);
		if (bFlag) {
			Logger.d("TRACE_ACCOUNT",
					"绑定手机助手账号服务成功，等待手机助手账号服务回调");
			layer.changeState(0, null, "LoginLayer,BindAppStoreService");
		}
		return bFlag;
	}

	/* Constructors */
	AppStoreBindState(LoginLayer loginlayer) {
		super(loginlayer);
		layer = loginlayer;
	}
	
}
