// Stand-in for the game centre's web services that the plug-in calls: one HTTP server on
// 127.0.0.1 (port 0, so the system picks a free one), one handler per path the code calls. Each
// answer is computed from the request and from what the server holds: the games (app key and
// secret) and, per game, the notices and the current activity. The plug-in reaches it when the
// system property plugin.server holds base() (see HttpClient).
// Paths: /mobile/get_app_notice.json (notice), /msdk/gethd/... (activity popup), /sdk/... (sign-in:
// login, names, remove_name, captcha, findpwd, check_phone, onekey, set_password).
package com.garvotor.insdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;

import org.json.JSONArray;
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
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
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
		server.createContext("/sdk/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath().substring("/sdk/".length());
				try {
					Map<String, String> params = params(exchange);
					if (path.equals("findpwd")) {
						page(exchange, findPasswordPage(params.get("account")));
					} else {
						answer(exchange, signIn(path, params));
					}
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

	// ---- The sign-in service (/sdk/...). The accounts are the map above. ----

	/** Wrong passwords in a row after which a name needs a captcha. */
	public static final int CAPTCHA_AFTER_FAILURES = 2;
	/** app key → the names that logged in to the game, newest first */
	private final Map<String, List<String>> loginNames = Collections.synchronizedMap(new HashMap<String, List<String>>());
	/** login name → wrong passwords in a row */
	private final Map<String, Integer> failures = Collections.synchronizedMap(new HashMap<String, Integer>());
	/** captcha id → its code, until a login uses it */
	private final Map<String, String> captchas = Collections.synchronizedMap(new HashMap<String, String>());
	/** qt → login name, for the automatic login */
	private final Map<String, String> qts = Collections.synchronizedMap(new HashMap<String, String>());
	/** login name → user id */
	private final Map<String, String> userIds = Collections.synchronizedMap(new HashMap<String, String>());

	/** phone account → its token for the token login; a new account's token is its password */
	private final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * A phone number: none → 9997; not a mobile number → 1034; unknown → registered with a
	 * temporary password, errno 0; known → 1037. Both with mobile, tmptoken (the token login's; the
	 * password while it is still the temporary one) and password_set.
	 */
	private JSONObject phone(String mobile) throws JSONException {
		if (mobile == null || mobile.isEmpty()) {
			return error(9997, "no phone number");
		}
		if (!mobile.matches("1[3-9][0-9]{9}")) {
			return error(1034, "not a mobile number");
		}
		boolean known = accounts.containsKey(mobile);
		if (!known) {
			String temporary = String.format("%08d", Math.abs(UUID.randomUUID().hashCode()) % 100000000);
			accounts.put(mobile, temporary);
			tokens.put(mobile, temporary);
		}
		String token = tokens.computeIfAbsent(mobile, m -> UUID.randomUUID().toString());
		return error(known ? 1037 : 0, "").put("mobile", mobile).put("tmptoken", token)
				.put("password_set", !token.equals(accounts.get(mobile)));
	}

	/** The code of a captcha handed out, for a test that reads its image. */
	public String captchaCode(String id) {
		return captchas.get(id);
	}

	/** The names the game's sign-in list holds, newest first. */
	public List<String> loginNames(String appKey) {
		synchronized (loginNames) {
			List<String> names = loginNames.get(appKey);
			return names == null ? new ArrayList<String>() : new ArrayList<String>(names);
		}
	}

	private JSONObject signIn(String path, Map<String, String> p) throws JSONException {
		JSONObject result = new JSONObject();
		String appKey = p.get("app_key");
		if (path.equals("login")) {
			return login(p);
		} else if (path.equals("names")) {
			return result.put("errno", 0).put("names", new JSONArray(loginNames(appKey)));
		} else if (path.equals("remove_name")) {
			synchronized (loginNames) {
				List<String> names = loginNames.get(appKey);
				boolean removed = names != null && names.remove(p.get("name"));
				return result.put("errno", removed ? 0 : 1).put("errmsg", removed ? "" : "no such name");
			}
		} else if (path.equals("onekey") || path.equals("check_phone")) {
			return phone(p.get("mobile"));
		} else if (path.equals("set_password")) {
			String name = p.get("name");
			String old = p.get("old") == null || p.get("old").isEmpty() ? "" : decrypt(p.get("old"));
			if (name == null || !accounts.containsKey(name) || !accounts.get(name).equals(old)) {
				return error(5009, "wrong password");
			}
			accounts.put(name, decrypt(p.get("new")));
			tokens.put(name, UUID.randomUUID().toString());
			return result.put("errno", 0).put("errmsg", "");
		} else if (path.equals("captcha")) {
			String id = UUID.randomUUID().toString();
			String code = String.format("%04d", Math.abs(id.hashCode()) % 10000);
			captchas.put(id, code);
			return result.put("errno", 0).put("id", id).put("image", Base64.getEncoder().encodeToString(png(code.hashCode())));
		}
		return result.put("errno", 404).put("errmsg", "unknown path " + path);
	}

	/** A login by password (encrypted), by qt or by phone token; see the README for the errnos. */
	private JSONObject login(Map<String, String> p) throws JSONException {
		String name = p.get("name");
		String password = p.get("password");
		String qt = p.get("qt");
		if (name == null || name.isEmpty()) {
			return error(5006, "empty name");
		}
		if (!accounts.containsKey(name)) {
			return error(5008, "no such account");
		}
		String token = p.get("token");
		if (token != null && !token.isEmpty()) {
			return token.equals(tokens.get(name)) ? loggedIn(name, p.get("app_key")) : error(1042, "token invalid");
		}
		String plain;
		try {
			plain = password == null || password.isEmpty() ? "" : decrypt(password);
		} catch (RuntimeException e) {
			plain = null;
		}
		if (plain != null && plain.isEmpty()) {
			if (qt != null && name.equals(qts.get(qt))) {
				return loggedIn(name, p.get("app_key"));
			}
			return qt == null || qt.isEmpty() ? error(5009, "no password") : error(1042, "qt invalid");
		}
		boolean captchaPassed = failures.getOrDefault(name, 0) >= CAPTCHA_AFTER_FAILURES;
		if (captchaPassed) {
			String id = p.get("captcha_id");
			String code = id == null ? null : captchas.remove(id);
			if (id == null || id.isEmpty()) {
				return error(5010, "captcha needed");
			}
			if (code == null || !code.equalsIgnoreCase(p.get("captcha_code"))) {
				return error(5011, "wrong captcha");
			}
		}
		if (!accounts.get(name).equals(plain)) {
			int count = failures.getOrDefault(name, 0) + 1;
			failures.put(name, count);
			return error(captchaPassed ? 5007 : 5009, "wrong password");
		}
		failures.remove(name);
		return loggedIn(name, p.get("app_key"));
	}

	/** errno 0, user_id, and user: id, name, a new qt and the cookie values q and t. */
	private JSONObject loggedIn(String name, String appKey) throws JSONException {
		String qt = UUID.randomUUID().toString();
		qts.put(qt, name);
		String id;
		synchronized (userIds) {
			id = userIds.computeIfAbsent(name, n -> String.valueOf(1000 + userIds.size()));
		}
		synchronized (loginNames) {
			List<String> names = loginNames.computeIfAbsent(appKey, k -> new ArrayList<String>());
			names.remove(name);
			names.add(0, name);
		}
		JSONObject user = new JSONObject().put("id", id).put("name", name).put("qt", qt)
				.put("q", "q" + qt.substring(0, 8)).put("t", "t" + qt.substring(9, 13));
		return new JSONObject().put("errno", 0).put("errmsg", "").put("user_id", id).put("user", user);
	}

	private static JSONObject error(int errno, String errmsg) throws JSONException {
		return new JSONObject().put("errno", errno).put("errmsg", errmsg);
	}

	private String findPasswordPage(String account) {
		boolean known = account != null && accounts.containsKey(account);
		String shown = account == null ? "" : account.replace("&", "&amp;").replace("<", "&lt;");
		return "<html><body><p>account: " + shown + "</p><p>" + (known ? "reset link sent" : "no such account")
				+ "</p></body></html>";
	}

	private void page(HttpExchange exchange, String html) throws IOException {
		requests.add(exchange.getRequestURI().toString());
		byte[] body = html.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** An 8x8 PNG of one colour (RGB of rgb). */
	static byte[] png(int rgb) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < 8; y++) {
			raw.write(0);
			for (int x = 0; x < 8; x++) {
				raw.write(rgb >> 16 & 0xff);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		byte[] buffer = new byte[512];
		int length = deflater.deflate(buffer);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", java.util.Arrays.copyOf(buffer, length));
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		out.writeBytes(typeBytes);
		out.writeBytes(data);
		out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
