// Stand-in for the game centre's web services that the plug-in calls: one HTTP server on
// 127.0.0.1 (port 0, so the system picks a free one), one handler per path the code calls. Each
// answer is computed from the request and from what the server holds: the games (app key and
// secret) and, per game, the notices and the current activity. The plug-in reaches it when the
// system property plugin.server holds base() (see HttpClient).
// Paths: /mobile/get_app_notice.json (notice), /msdk/gethd/... (activity popup).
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
		server.createContext("/feedback/my_list.json", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange, myList(exchange, query(exchange)));
				} catch (JSONException e) {
					throw new IOException(e);
				}
			}
		});
		server.createContext("/feedback/attachment", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				attachment(exchange);
			}
		});
		server.createContext("/forum/post.json", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange, postTopic(exchange, params(exchange)));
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

	/** error_code of customer service and the forum: no signed-in user, a topic without text. */
	public static final int ERROR_NOT_SIGNED_IN = 3;
	public static final int ERROR_EMPTY_TOPIC = 4;

	/** user id → the user's customer-service questions, in the order they were asked. */
	private final Map<String, List<Question>> questions = Collections.synchronizedMap(new HashMap<String, List<Question>>());
	/** The pictures of replies, by attachment id. */
	private final List<byte[]> attachments = Collections.synchronizedList(new ArrayList<byte[]>());
	/** The forum's topics: app key, user id, title, content. */
	private final List<String[]> topics = Collections.synchronizedList(new ArrayList<String[]>());

	/** A question and its messages: the player's follow-ups (status 1) and the service's replies (2). */
	private static final class Question {
		final String content;
		String time;
		final List<Object[]> replies = new ArrayList<Object[]>();
		/** How many replies the user's list has shown; more than that makes a new reply. */
		int seen;

		Question(String content) {
			this.content = content;
			this.time = now();
		}
	}

	private static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
	}

	/** A question the user asked; returns its index in the user's list. */
	public int addQuestion(String user, String content) {
		synchronized (questions) {
			if (!questions.containsKey(user)) {
				questions.put(user, new ArrayList<Question>());
			}
			questions.get(user).add(new Question(content));
			return questions.get(user).size() - 1;
		}
	}

	/** A message on the user's question: status 1 from the user, 2 from the service; picture may be null. */
	public void addReply(String user, int question, int status, String content, byte[] picture) {
		int id = -1;
		if (picture != null) {
			synchronized (attachments) {
				attachments.add(picture);
				id = attachments.size() - 1;
			}
		}
		synchronized (questions) {
			Question q = questions.get(user).get(question);
			q.time = now();
			q.replies.add(new Object[] { status, content, q.time, id });
		}
	}

	/** The forum's topics as app key, user id, title, content. */
	public List<String[]> topics() {
		return new ArrayList<String[]>(topics);
	}

	/** A user is signed in when the request names one and carries the sign-in cookie Q. */
	private static boolean signedIn(HttpExchange exchange, String user) {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		return user != null && !user.isEmpty() && cookie != null
				&& java.util.regex.Pattern.compile("(^|;\\s*)Q=[^;\\s]").matcher(cookie).find();
	}

	/** error_code 0 and null when the app is known, the sign right and a user signed in; else the error. */
	private JSONObject refused(HttpExchange exchange, Map<String, String> params) throws JSONException {
		String secret = apps.get(params.get("app_key"));
		if (secret == null) {
			return new JSONObject().put("error_code", ERROR_UNKNOWN_APP).put("error", "unknown app_key");
		}
		if (!sign(params, secret).equals(params.get("sign"))) {
			return new JSONObject().put("error_code", ERROR_BAD_SIGN).put("error", "bad sign");
		}
		if (!signedIn(exchange, params.get("user_id"))) {
			return new JSONObject().put("error_code", ERROR_NOT_SIGNED_IN).put("error", "not signed in");
		}
		return null;
	}

	/**
	 * The user's questions, newest first, each with its replies. type: 1 no reply yet, 2 a reply
	 * this list has not shown before, 3 replied; the list marks every reply shown.
	 */
	private JSONObject myList(HttpExchange exchange, Map<String, String> query) throws JSONException {
		JSONObject refused = refused(exchange, query);
		if (refused != null) {
			return refused;
		}
		org.json.JSONArray data = new org.json.JSONArray();
		synchronized (questions) {
			List<Question> list = new ArrayList<Question>();
			if (questions.containsKey(query.get("user_id"))) {
				list.addAll(questions.get(query.get("user_id")));
			}
			Collections.reverse(list);
			for (Question q : list) {
				org.json.JSONArray replies = new org.json.JSONArray();
				int fromService = 0;
				for (Object[] reply : q.replies) {
					JSONObject json = new JSONObject().put("status", reply[0]).put("content", reply[1]).put("update_time", reply[2]);
					if ((Integer) reply[3] >= 0) {
						json.put("attachment", base() + "/feedback/attachment?id=" + reply[3]);
					}
					replies.put(json);
					fromService += (Integer) reply[0] == 2 ? 1 : 0;
				}
				int type = fromService == 0 ? 1 : fromService > q.seen ? 2 : 3;
				q.seen = fromService;
				data.put(new JSONObject().put("content", q.content).put("update_time", q.time).put("type", type).put("replies", replies));
			}
		}
		return new JSONObject().put("error_code", 0).put("data", data);
	}

	/** The picture of a reply, by its id; 404 for an unknown one. */
	private void attachment(HttpExchange exchange) throws IOException {
		requests.add(exchange.getRequestURI().toString());
		String id = query(exchange).get("id");
		byte[] picture = null;
		synchronized (attachments) {
			if (id != null && id.matches("\\d{1,9}") && Integer.parseInt(id) < attachments.size()) {
				picture = attachments.get(Integer.parseInt(id));
			}
		}
		if (picture == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, picture.length);
		OutputStream out = exchange.getResponseBody();
		out.write(picture);
		out.close();
	}

	/** Keeps the signed-in user's topic; answers its id and title. */
	private JSONObject postTopic(HttpExchange exchange, Map<String, String> params) throws JSONException {
		JSONObject refused = refused(exchange, params);
		if (refused != null) {
			return refused;
		}
		String title = params.get("title");
		String content = params.get("content");
		if (title == null || title.trim().isEmpty() || content == null || content.trim().isEmpty()) {
			return new JSONObject().put("error_code", ERROR_EMPTY_TOPIC).put("error", "title and content are needed");
		}
		int id;
		synchronized (topics) {
			topics.add(new String[] { params.get("app_key"), params.get("user_id"), title, content });
			id = topics.size();
		}
		return new JSONObject().put("error_code", 0).put("topic", new JSONObject().put("id", id).put("title", title));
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
