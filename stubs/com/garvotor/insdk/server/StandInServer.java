// Stand-in for the game centre's web services that the plug-in calls: one HTTP server on
// 127.0.0.1 (port 0, so the system picks a free one), one handler per path the code calls. Each
// answer is computed from the request and from what the server holds: the games (app key and
// secret) and, per game or user, the notices, the activity, the sign-in accounts, the users'
// configs, bound cards, orders, system messages, customer-service questions and forum topics.
// Sign-in and billing are plain stand-ins: every order stays unpaid unless a test marks it paid.
// The plug-in reaches it when the system property plugin.server holds base() (see HttpClient);
// the README lists the paths.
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

	/** The answer of one path, computed from its request. */
	private interface Route {
		JSONObject answer(HttpExchange exchange) throws IOException, JSONException;
	}

	private void route(String path, final Route route) {
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange, route.answer(exchange));
				} catch (JSONException e) {
					throw new IOException(e);
				}
			}
		});
	}

	private StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		route("/mobile/get_app_notice.json", exchange -> notice(query(exchange)));
		route("/msdk/gethd/", exchange -> activity(pathPairs(exchange.getRequestURI().getRawPath(), "/msdk/gethd/")));
		for (String path : new String[] { CARD_INFO, CARD_LIMIT, CARD_UNBIND }) {
			route(path, exchange -> card(exchange.getRequestURI().getPath(), params(exchange)));
		}
		route("/user/register", exchange -> register(params(exchange)));
		route("/user/realname", exchange -> registerRealName(params(exchange)));
		route("/mobile/user_config_v2", exchange -> userConfig(params(exchange)));
		route("/internal/mobile_pay.json", exchange -> payOrder(params(exchange)));
		route("/internal/mobile_pay_status.json", exchange -> payStatus(params(exchange)));
		route("/msg/list.json", exchange -> messageList(params(exchange)));
		route("/msg/mark.json", exchange -> markRead(params(exchange)));
		route("/feedback/my_list.json", exchange -> myList(exchange, query(exchange)));
		route("/forum/post.json", exchange -> postTopic(exchange, params(exchange)));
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
		server.createContext("/feedback/attachment", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				attachment(exchange);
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

	/** The bound-card paths: bind data, SMS-check amount, unbind (signed form posts). */
	public static final String CARD_INFO = "/internal/mobile_bind_card.json";
	public static final String CARD_LIMIT = "/internal/mobile_bind_limit.json";
	public static final String CARD_UNBIND = "/internal/mobile_unbind_card.json";
	/** error_code of the card paths: no such card of the user, amount refused, card details differ. */
	public static final int ERROR_NO_CARD = 3;
	public static final int ERROR_BAD_AMOUNT = 4;
	public static final int ERROR_CARD_MISMATCH = 5;
	/** user id → bind id → the bound card: bind_id, card_no, bank_name, single_limit, month_limit, verify_amount (fen) */
	private final Map<String, Map<String, JSONObject>> cards = new HashMap<String, Map<String, JSONObject>>();

	/** A card bound by the user, as if the bank had confirmed it; amounts in fen. */
	public void addCard(String userId, String bindId, String cardNo, String bankName, long singleLimit, long monthLimit,
			long verifyAmount) throws JSONException {
		synchronized (cards) {
			if (!cards.containsKey(userId)) {
				cards.put(userId, new HashMap<String, JSONObject>());
			}
			cards.get(userId).put(bindId, new JSONObject().put("bind_id", bindId).put("card_no", cardNo)
					.put("bank_name", bankName).put("single_limit", singleLimit).put("month_limit", monthLimit)
					.put("verify_amount", verifyAmount));
		}
	}

	/** The user's bound card as the server now holds it, or null. */
	public JSONObject card(String userId, String bindId) {
		synchronized (cards) {
			Map<String, JSONObject> userCards = cards.get(userId);
			return userCards == null ? null : userCards.get(bindId);
		}
	}

	/**
	 * For a known game and a good sign, the user's card (user_id, bind_id): its bind data; a new
	 * SMS-check amount (whole yuan, above 0, at most the single limit), answered with the amount
	 * in force; or its unbinding, when card_no and bank_name match the card.
	 */
	private JSONObject card(String path, Map<String, String> params) throws JSONException {
		JSONObject result = new JSONObject();
		String secret = apps.get(params.get("app_key"));
		if (secret == null) {
			return result.put("error_code", ERROR_UNKNOWN_APP).put("error", "unknown app_key");
		}
		if (!sign(params, secret).equals(params.get("sign"))) {
			return result.put("error_code", ERROR_BAD_SIGN).put("error", "bad sign");
		}
		synchronized (cards) {
			Map<String, JSONObject> userCards = cards.get(params.get("user_id"));
			JSONObject card = userCards == null ? null : userCards.get(params.get("bind_id"));
			if (card == null) {
				return result.put("error_code", ERROR_NO_CARD).put("error", "no such card");
			}
			if (path.equals(CARD_LIMIT)) {
				long amount;
				try {
					amount = Long.parseLong(params.get("amount"));
				} catch (NumberFormatException e) {
					amount = -1;
				}
				if (amount <= 0 || amount % 100 != 0 || amount > card.getLong("single_limit")) {
					return result.put("error_code", ERROR_BAD_AMOUNT).put("error", "amount out of range")
							.put("verify_amount", card.getLong("verify_amount"));
				}
				card.put("verify_amount", amount);
				return result.put("error_code", 0).put("verify_amount", amount);
			}
			if (path.equals(CARD_UNBIND)) {
				if (!card.getString("card_no").equals(params.get("card_no"))
						|| !card.getString("bank_name").equals(params.get("bank_name"))) {
					return result.put("error_code", ERROR_CARD_MISMATCH).put("error", "card details differ");
				}
				userCards.remove(params.get("bind_id"));
				return result.put("error_code", 0);
			}
			return new JSONObject(card.toString()).put("error_code", 0);
		}
	}

	/** error_code of the user config answer: k or d missing or not readable. */
	public static final int ERROR_BAD_REQUEST = 3;
	/** user id → that user's config: the answer's fields but error_code (module_config, ...). */
	private final Map<String, JSONObject> userConfigs = Collections.synchronizedMap(new HashMap<String, JSONObject>());

	/** The config that user_config_v2 answers for the user. */
	public void setUserConfig(String userId, JSONObject config) {
		userConfigs.put(userId, config);
	}

	/**
	 * k is the session key encrypted with the public key, d the signed query encrypted with the
	 * session key (HashUtil: AES/CBC, the IV before the cipher text, Base64). A known game and a
	 * good sign get error_code 0 and the config held for user_id (none: error_code alone).
	 */
	private JSONObject userConfig(Map<String, String> params) throws JSONException, IOException {
		JSONObject result = new JSONObject();
		Map<String, String> query;
		try {
			String key = decrypt(params.get("k"));
			byte[] data = Base64.getDecoder().decode(params.get("d"));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
					new javax.crypto.spec.IvParameterSpec(data, 0, 16));
			query = form(new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8));
		} catch (GeneralSecurityException | RuntimeException e) {
			return result.put("error_code", ERROR_BAD_REQUEST).put("error", "bad k or d");
		}
		String secret = apps.get(query.get("app_key"));
		if (secret == null) {
			return result.put("error_code", ERROR_UNKNOWN_APP).put("error", "unknown app_key");
		}
		if (!sign(query, secret).equals(query.get("sign"))) {
			return result.put("error_code", ERROR_BAD_SIGN).put("error", "bad sign");
		}
		JSONObject config = userConfigs.get(query.get("user_id"));
		if (config != null) {
			result = new JSONObject(config.toString());
		}
		return result.put("error_code", 0);
	}

	// The billing stand-in (mobile_pay, mobile_pay_status). Every order it takes stays unpaid;
	// only a test's own call of markPaid marks one paid.
	/** error_code of the pay answers: not signed in, bad amount (ERROR_BAD_AMOUNT), unknown order. */
	public static final int ERROR_NOT_SIGNED_IN = 3;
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

	// The message service: each user's system messages, oldest first, and their read marks.
	/** Messages in one page of /msg/list.json. */
	public static final int MESSAGE_PAGE = 10;
	/** user id → messages: id, title, content, time, detail_url, read */
	private final Map<String, List<JSONObject>> messages = Collections.synchronizedMap(new HashMap<String, List<JSONObject>>());
	private int messageCount;

	/** A new system message for the user, unread; its id is m1, m2, ... in the order of adding. */
	public String addMessage(String user, String title, String content, String detailUrl) throws JSONException {
		synchronized (messages) {
			if (!messages.containsKey(user)) {
				messages.put(user, new ArrayList<JSONObject>());
			}
			String id = "m" + (++messageCount);
			messages.get(user).add(new JSONObject().put("id", id).put("title", title).put("content", content)
					.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()))
					.put("detail_url", detailUrl == null ? "" : detailUrl).put("read", false));
			return id;
		}
	}

	/** How many of the user's messages are unread. */
	public int unreadMessages(String user) {
		int count = 0;
		synchronized (messages) {
			for (JSONObject message : messages.containsKey(user) ? messages.get(user) : new ArrayList<JSONObject>()) {
				count += message.optBoolean("read") ? 0 : 1;
			}
		}
		return count;
	}

	/** error_code 0 with the known game and a right signature, else the notice's error codes. */
	private JSONObject checkApp(Map<String, String> query) throws JSONException {
		JSONObject result = new JSONObject();
		String secret = apps.get(query.get("app_key"));
		if (secret == null) {
			return result.put("error_code", ERROR_UNKNOWN_APP).put("error", "unknown app_key");
		}
		if (!sign(query, secret).equals(query.get("sign"))) {
			return result.put("error_code", ERROR_BAD_SIGN).put("error", "bad sign");
		}
		return result.put("error_code", 0);
	}

	/**
	 * The page of the user's messages (type 0, system) that follows last_id, newest first, or the
	 * newest page without it; unread_count counts the page's unread ones.
	 */
	private JSONObject messageList(Map<String, String> query) throws JSONException {
		JSONObject result = checkApp(query);
		if (result.getInt("error_code") != 0) {
			return result;
		}
		JSONArray page = new JSONArray();
		int unread = 0;
		boolean more = false;
		String lastId = query.get("last_id");
		synchronized (messages) {
			List<JSONObject> all = messages.get(query.get("user_id"));
			boolean started = lastId == null;
			for (int i = all == null || !"0".equals(query.get("type")) ? -1 : all.size() - 1; i >= 0; i--) {
				JSONObject message = all.get(i);
				if (!started) {
					started = message.getString("id").equals(lastId);
				} else if (page.length() == MESSAGE_PAGE) {
					more = true;
					break;
				} else {
					page.put(new JSONObject(message.toString()));
					unread += message.getBoolean("read") ? 0 : 1;
				}
			}
		}
		return result.put("messages", page).put("unread_count", unread).put("has_more", more);
	}

	/** Marks the user's messages named in msg_ids (comma-separated) read; marked counts them. */
	private JSONObject markRead(Map<String, String> query) throws JSONException {
		JSONObject result = checkApp(query);
		if (result.getInt("error_code") != 0) {
			return result;
		}
		List<String> ids = java.util.Arrays.asList(String.valueOf(query.get("msg_ids")).split(","));
		int marked = 0;
		synchronized (messages) {
			List<JSONObject> all = messages.get(query.get("user_id"));
			for (JSONObject message : all == null ? new ArrayList<JSONObject>() : all) {
				if (ids.contains(message.getString("id")) && !message.getBoolean("read")) {
					message.put("read", true);
					marked++;
				}
			}
		}
		return result.put("marked", marked);
	}

	/** error_code of customer service and the forum: no signed-in user (ERROR_NOT_SIGNED_IN), a topic without text. */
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

	// Registration (/user/register) and real-name registration (/user/realname): form posts that
	// answer errno (0 = done), errmsg and, for a new account, need_realname.
	/** errno of the registration answers. */
	public static final int REG_NAME_EMPTY = 1001;
	public static final int REG_NAME_SPECIAL = 1002;
	public static final int REG_PWD_LENGTH = 1003;
	public static final int REG_NAME_TAKEN = 1004;
	public static final int REG_UNKNOWN_ACCOUNT = 1005;
	public static final int REG_REAL_NAME_EMPTY = 1006;
	public static final int REG_ID_NUMBER_BAD = 1007;

	/** The games whose new accounts go on to real-name registration. */
	private final java.util.Set<String> realNameGames = Collections.synchronizedSet(new java.util.HashSet<String>());
	/** login name → {real name, identity number}, as given at real-name registration. */
	private final Map<String, String[]> realNames = Collections.synchronizedMap(new HashMap<String, String[]>());

	/** New accounts of the game are asked for their real name before they play. */
	public void requireRealName(String appKey) {
		realNameGames.add(appKey);
	}

	/** Whether the sign-in service holds this account with this password. */
	public boolean hasAccount(String name, String password) {
		return password != null && password.equals(accounts.get(name));
	}

	/** {real name, identity number} given for the account, or null. */
	public String[] realName(String account) {
		return realNames.get(account);
	}

	/**
	 * A new account: app_key, account (letters, digits, _), password (6 to 20 characters,
	 * encrypted with the plug-in's public key).
	 */
	private JSONObject register(Map<String, String> params) throws JSONException {
		JSONObject result = new JSONObject();
		String appKey = params.get("app_key");
		if (!apps.containsKey(appKey)) {
			return result.put("errno", ERROR_UNKNOWN_APP).put("errmsg", "unknown app_key");
		}
		String name = params.get("account");
		if (name == null || name.isEmpty()) {
			return result.put("errno", REG_NAME_EMPTY).put("errmsg", "account is empty");
		}
		if (!name.matches("[A-Za-z0-9_]+")) {
			return result.put("errno", REG_NAME_SPECIAL).put("errmsg", "account has special characters");
		}
		String password;
		try {
			password = decrypt(params.get("password"));
		} catch (RuntimeException e) {
			password = "";
		}
		if (password.length() < 6 || password.length() > 20) {
			return result.put("errno", REG_PWD_LENGTH).put("errmsg", "password needs 6 to 20 characters");
		}
		synchronized (accounts) {
			if (accounts.containsKey(name)) {
				return result.put("errno", REG_NAME_TAKEN).put("errmsg", "account exists");
			}
			accounts.put(name, password);
		}
		return result.put("errno", 0).put("need_realname", realNameGames.contains(appKey));
	}

	/** The real name of an account: app_key, account, real_name, id_number (17 digits, then a digit or X). */
	private JSONObject registerRealName(Map<String, String> params) throws JSONException {
		JSONObject result = new JSONObject();
		if (!apps.containsKey(params.get("app_key"))) {
			return result.put("errno", ERROR_UNKNOWN_APP).put("errmsg", "unknown app_key");
		}
		String account = params.get("account");
		if (account == null || !accounts.containsKey(account)) {
			return result.put("errno", REG_UNKNOWN_ACCOUNT).put("errmsg", "unknown account");
		}
		String realName = params.get("real_name");
		if (realName == null || realName.isEmpty()) {
			return result.put("errno", REG_REAL_NAME_EMPTY).put("errmsg", "real name is empty");
		}
		String idNumber = params.get("id_number");
		if (idNumber == null || !idNumber.matches("[0-9]{17}[0-9Xx]")) {
			return result.put("errno", REG_ID_NUMBER_BAD).put("errmsg", "identity number is not valid");
		}
		realNames.put(account, new String[] { realName, idNumber });
		return result.put("errno", 0);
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
