// Stand-in for the game centre's web services that the plug-in calls: one HTTP server on
// 127.0.0.1 (port 0, so the system picks a free one), one handler per path the code calls. Each
// answer is computed from the request and from what the server holds: the games (app key and
// secret) and, per game, the notices and the current activity. The plug-in reaches it when the
// system property plugin.server holds base() (see HttpClient).
// Paths: /mobile/get_app_notice.json (notice), /msdk/gethd/... (activity popup),
// /internal/mobile_pay.json and /internal/mobile_pay_status.json (billing: orders stay unpaid).
package com.garvotor.insdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class StandInServer {
	/** error_code of the notice answer: unknown app key, wrong signature. */
	public static final int ERROR_UNKNOWN_APP = 1;
	public static final int ERROR_BAD_SIGN = 2;

	/** The private half of the key pair whose public half CryptoManager holds. */
	private static final String PRIVATE_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBANx5rhnrwJhnU/S9udJ4eiXRRqdhLhkdKqoBZJoNTaK6rQvgj27+NAX2F4rezshHZ/ZjQvjqHfXvFPiomKjIaB1aa23gI4qSmexfLA2bWJk8AjEd2dy7hOSF8tzOIEmiUuKLv/ytS5IK9T803pG6nJhSmydS4X/3CCX9O83cYW+JAgMBAAECgYBJGyPqvmx/XIvPNHYAXyiJj6ow6B1kAHLcKlgUaOLcWa/1p0GIWUwgyegmiRjh+iNz5JgZd2/105ANn8H2/XTf4SSqTXfh583z3LKLezd8ouoZikXgAv3+ewicghhV2mR/bk6Usroavrgpj/H2aVHSibjFtFM4Cnwf0/jfqaakPQJBAPc7qYxm0zr4p1D/xSjc/VbWo87UzJc80GIqPfIdaWrWZSGohWsj+glVoxENzuUH5KcrJZwNwnyFBUjf4Ye1OW8CQQDkSx2h/gK0iy93S+lJsw+iCWUuIsITFQROfI9TE+AmNkrj+78afgtryiJFNOz4MF6q6mBkY4QEaWVJ9kM3gzqHAkEAhUDP+o+1S/SXYc3pe0PY/AQGGEWT2/P4MOCpsKRvnBjgO0r0VjH24y8YC+oQWFtvvzY/OCQmbizYE1Yv3ZAs2wJBAOGJvErP0ghgAZLQMjeXaXhh484ClM2ZU9negRJIbogR10cI7THVGJ9y4QySTxKbZstgJb7H+iMJpQG/A4USZn0CQQCzaBW6VgJYK1BtKMPHNfLuW9EMs7KQcx3K+Ma24w/tvwR/BRHuB3+6w3Mdv8UepMlfZMntVo7sL7m+9cs2lS/J";

	private final HttpServer server;
	/** app key → app secret */
	private final Map<String, String> apps = Collections.synchronizedMap(new HashMap<String, String>());
	/** app key → notices; a notice with a null user is for every user of the game */
	private final Map<String, List<String[]>> notices = Collections.synchronizedMap(new HashMap<String, List<String[]>>());
	/** app key → the current activity: title, description, direct_url, display_perday */
	private final Map<String, Object[]> activities = Collections.synchronizedMap(new HashMap<String, Object[]>());
	/** The sign-in service's accounts: login name → password. */
	private final Map<String, String> accounts = Collections.synchronizedMap(new HashMap<String, String>());
	/** The path and query of every request, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/mobile/get_app_notice.json", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange, notice(query(exchange)));
				} catch (JSONException e) {
					throw new IOException(e);
				}
			}
		});
		server.createContext("/msdk/gethd/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange, activity(pathPairs(exchange.getRequestURI().getRawPath(), "/msdk/gethd/")));
				} catch (JSONException e) {
					throw new IOException(e);
				}
			}
		});
		server.createContext("/internal/mobile_pay.json", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange, payOrder(params(exchange)));
				} catch (JSONException e) {
					throw new IOException(e);
				}
			}
		});
		server.createContext("/internal/mobile_pay_status.json", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange, payStatus(params(exchange)));
				} catch (JSONException e) {
					throw new IOException(e);
				}
			}
		});
	}

	public static StandInServer start() throws IOException {
		StandInServer standIn = new StandInServer();
		standIn.server.start();
		return standIn;
	}

	/** The base for the plugin.server property, e.g. http://127.0.0.1:PORT */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void addApp(String appKey, String appSecret) {
		apps.put(appKey, appSecret);
	}

	/** An account of the sign-in service, as if it had been registered. */
	public void addAccount(String name, String password) {
		accounts.put(name, password);
	}

	/** A notice of the game for one user, or for every user when user is null or empty. */
	public void addNotice(String appKey, String user, String title, String content) {
		synchronized (notices) {
			if (!notices.containsKey(appKey)) {
				notices.put(appKey, new ArrayList<String[]>());
			}
			notices.get(appKey).add(new String[] { user == null || user.isEmpty() ? null : user, title, content });
		}
	}

	/** Makes this the game's current activity. */
	public void setActivity(String appKey, String title, String description, String directUrl, int displayPerDay) {
		activities.put(appKey, new Object[] { title, description, directUrl, displayPerDay });
	}

	/** error_code, and the user's own notice or else the game's notice for everyone, if any. */
	private JSONObject notice(Map<String, String> query) throws JSONException {
		JSONObject result = new JSONObject();
		String appKey = query.get("app_key");
		String secret = apps.get(appKey);
		if (secret == null) {
			return result.put("error_code", ERROR_UNKNOWN_APP).put("error", "unknown app_key");
		}
		if (!sign(query, secret).equals(query.get("sign"))) {
			return result.put("error_code", ERROR_BAD_SIGN).put("error", "bad sign");
		}
		result.put("error_code", 0);
		String[] found = null;
		synchronized (notices) {
			List<String[]> list = notices.get(appKey);
			for (String[] notice : list == null ? new ArrayList<String[]>() : list) {
				if (notice[0] != null && notice[0].equals(query.get("user_id"))) {
					found = notice;
				} else if (notice[0] == null && found == null) {
					found = notice;
				}
			}
		}
		if (found != null) {
			result.put("notice", new JSONObject().put("title", found[1]).put("content", found[2]));
		}
		return result;
	}

	/** data{has_hd, hd{...}} for a known game; no data for an unknown one. */
	private JSONObject activity(Map<String, String> path) throws JSONException {
		JSONObject result = new JSONObject();
		if (!apps.containsKey(path.get("app_key"))) {
			return result.put("errno", ERROR_UNKNOWN_APP).put("errmsg", "unknown app_key");
		}
		Object[] hd = activities.get(path.get("app_key"));
		JSONObject data = new JSONObject().put("has_hd", hd != null);
		if (hd != null) {
			data.put("hd", new JSONObject().put("title", hd[0]).put("description", hd[1])
					.put("direct_url", hd[2]).put("display_perday", hd[3]));
		}
		return result.put("errno", 0).put("data", data);
	}

	// The billing stand-in (mobile_pay, mobile_pay_status). Every order it takes stays unpaid;
	// only a test's own call of markPaid marks one paid.
	/** error_code of the pay answers: not signed in, bad amount, unknown order. */
	public static final int ERROR_NOT_SIGNED_IN = 3;
	public static final int ERROR_BAD_AMOUNT = 4;
	public static final int ERROR_UNKNOWN_ORDER = 5;

	/** order id → app key, user id, amount in fen, product id, Q cookie, paid */
	private final Map<String, Object[]> orders = Collections.synchronizedMap(new HashMap<String, Object[]>());

	/** The ids of the orders taken, in order. */
	public final List<String> orderIds = Collections.synchronizedList(new ArrayList<String>());

	/** Marks the order paid, as the billing service would once the money came in. */
	public void markPaid(String orderId) {
		orders.get(orderId)[5] = Boolean.TRUE;
	}

	/** error_code, or null when the app is known and the sign right (empty values signed or not). */
	private JSONObject payCheck(Map<String, String> params) throws JSONException {
		String secret = apps.get(params.get("app_key"));
		if (secret == null) {
			return new JSONObject().put("error_code", ERROR_UNKNOWN_APP).put("error_msg", "unknown app_key");
		}
		Map<String, String> filled = new HashMap<String, String>(params);
		filled.values().removeAll(Collections.singleton(""));
		if (!sign(params, secret).equals(params.get("sign")) && !sign(filled, secret).equals(params.get("sign"))) {
			return new JSONObject().put("error_code", ERROR_BAD_SIGN).put("error_msg", "bad sign");
		}
		return null;
	}

	/** A new unpaid order from a signed form whose pay_info1 carries the user's Q cookie. */
	private JSONObject payOrder(Map<String, String> params) throws JSONException, IOException {
		JSONObject error = payCheck(params);
		if (error != null) {
			return error;
		}
		Map<String, String> cookies = form(params.get("pay_info1") == null ? "" : decrypt(params.get("pay_info1")));
		if (cookies.get("Q") == null || cookies.get("Q").isEmpty()) {
			return new JSONObject().put("error_code", ERROR_NOT_SIGNED_IN).put("error_msg", "not signed in");
		}
		String amount = params.get("amount");
		if (amount == null || !amount.matches("[1-9]\\d{0,8}")) {
			return new JSONObject().put("error_code", ERROR_BAD_AMOUNT).put("error_msg", "bad amount");
		}
		String orderId;
		synchronized (orderIds) {
			orderId = params.get("app_key") + "-" + (orderIds.size() + 1);
			orderIds.add(orderId);
		}
		orders.put(orderId, new Object[] { params.get("app_key"), params.get("user_id"), Integer.valueOf(amount),
				params.get("product_id"), cookies.get("Q"), Boolean.FALSE });
		return new JSONObject().put("error_code", 0).put("order_id", orderId).put("amount", Integer.valueOf(amount));
	}

	/** The order's status: status_code 1 paid, 0 unpaid. */
	private JSONObject payStatus(Map<String, String> params) throws JSONException {
		JSONObject error = payCheck(params);
		if (error != null) {
			return error;
		}
		Object[] order = orders.get(params.get("order_id"));
		if (order == null || !order[0].equals(params.get("app_key")) || !String.valueOf(order[1]).equals(params.get("user_id"))) {
			return new JSONObject().put("error_code", ERROR_UNKNOWN_ORDER).put("error_msg", "unknown order");
		}
		boolean paid = Boolean.TRUE.equals(order[5]);
		return new JSONObject().put("error_code", 0).put("status_code", paid ? 1 : 0)
				.put("status_text", paid ? "paid" : "unpaid").put("is_bind", 0).put("amount", order[2]);
	}

	/** The plain text of what the plug-in's CryptoManager encrypted with the public key. */
	static String decrypt(String base64) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
			byte[] cipherText = Base64.getDecoder().decode(base64);
			ByteArrayOutputStream plain = new ByteArrayOutputStream();
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			for (int i = 0; i < cipherText.length; i += 128) {
				cipher.init(Cipher.DECRYPT_MODE, key);
				plain.writeBytes(cipher.doFinal(cipherText, i, 128));
			}
			return plain.toString(StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** MD5 in hex of the sorted k=v&... of every parameter but sign, followed by the secret. */
	static String sign(Map<String, String> query, String secret) {
		StringBuilder plain = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(query).entrySet()) {
			if (!entry.getKey().equals("sign")) {
				plain.append(plain.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest((plain + secret).getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The query's parameters and, for a POST, the form body's. */
	private Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange);
		params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		return params;
	}

	private Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
		return form(exchange.getRequestURI().getRawQuery());
	}

	private static Map<String, String> form(String raw) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			if (!pair.isEmpty()) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return query;
	}

	/** name/value/name/value/... after the prefix; an empty segment is an empty value. */
	private static Map<String, String> pathPairs(String path, String prefix) throws UnsupportedEncodingException {
		Map<String, String> pairs = new HashMap<String, String>();
		String[] parts = path.substring(prefix.length()).split("/", -1);
		for (int i = 0; i + 1 < parts.length; i += 2) {
			pairs.put(parts[i], URLDecoder.decode(parts[i + 1], "UTF-8"));
		}
		return pairs;
	}

	private void answer(HttpExchange exchange, JSONObject json) throws IOException {
		requests.add(exchange.getRequestURI().toString());
		byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
