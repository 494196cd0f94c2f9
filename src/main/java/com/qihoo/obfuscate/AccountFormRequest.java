/*
 * Posts a map the caller builds to a URL the caller gives, through BaseRequest. BaseRequest sends
 * only when both are non-null and hands the parsed JSON object, unchanged, to the callback.
 */
package com.qihoo.obfuscate;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * A form posted to the sign-in service by the registration screens; the callback gets the
 * service's JSON answer (errno, errmsg and the rest), or null when it gave none.
 */
public final class AccountFormRequest extends BaseRequest {

	private final String url;

	private final Map<String, String> params;

	public AccountFormRequest(Context context, RequestCallback callback, String url, Map<String, String> params) {
		super(context, callback, true);
		this.url = url;
		this.params = params;
	}

	@Override
	protected String getUrl() {
		return url;
	}

	@Override
	protected Map buildParams(Context context, String... args) {
		// The args are ignored and the same map is sent every time, so callers must fill it before
		// execute.
		return params;
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		return json;
	}
}
