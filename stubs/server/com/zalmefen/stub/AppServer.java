/*
 * Stand-in for the app's own server, which can't be had here. A small working
 * replacement, not the product's server: it keeps sessions, accounts and data in memory and answers
 * the JSON that com.zalmefen.api.request sends. It also takes the daily counters that
 * StepUploadThread posts, and serves the news feed stubs/server/feed.xml to RSSReader. The URLs'
 * host names reach it through stubs/hosts (-Djdk.net.hosts.file). Started in-process by the tests
 * and by the start.
 */
package com.zalmefen.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalmefen.service.security.Crypto;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app server (port 8097, path /api), the stats endpoint (8099, /httpgetdata/now) and the feed
 * (80, /wordpress/rss.xml), all on the loopback address.
 */
public class AppServer {

	public static final int API_PORT = 8097;
	public static final int STATS_PORT = 8099;
	public static final int FEED_PORT = 80;
	static final String FEED_FILE = "stubs/server/feed.xml";

	/**
	 * The listening sockets are kept in the system properties: Robolectric loads this class again
	 * for each sandbox, while com.sun.net.httpserver is loaded once per JVM. A later start in
	 * another sandbox takes the servers over with fresh state instead of binding the ports again.
	 */
	private static final String SERVERS = "com.zalmefen.stub.AppServer.servers";
	private static AppServer running;

	/** Digits 0-9 as seven segments: bits a (top), b, c, d (bottom), e, f, g (middle). */
	private static final int[] SEGMENTS = { 63, 6, 91, 79, 102, 109, 125, 7, 127, 111 };

	static class Session {
		String key;
		long timeKey;
		String code;
		Account account;
	}

	static class Account {
		String passMd5;
		String phone = "";
		String timeZone = "";
		final TreeMap<Integer, String> steps = new TreeMap<Integer, String>();
		String bmiData;
	}

	/** A request refused with ERROR and ERROR_CODE. */
	static class Refused extends Exception {
		final int code;

		Refused(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** Concurrent, as codeOf reads it from the tests' thread. */
	final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	final Map<String, Account> accounts = new HashMap<String, Account>();
	/** Action 2 reports and the posts to the stats endpoint, as received. */
	final List<JSONObject> usage = new ArrayList<JSONObject>();
	final List<JSONObject> dailyCounts = new ArrayList<JSONObject>();
	private final SecureRandom random = new SecureRandom();

	/** Starts the servers, or returns the running one. */
	public static synchronized AppServer start() throws IOException {
		if (running == null)
			running = new AppServer();
		return running;
	}

	public static synchronized void stop() {
		HttpServer[] servers = (HttpServer[]) System.getProperties().remove(SERVERS);
		if (servers != null)
			for (HttpServer server : servers)
				server.stop(0);
		running = null;
	}

	/** The code that the image of this session's ServerInit shows; null for an unknown session. */
	public static synchronized String codeOf(String sessionId) {
		Session s = running == null ? null : running.sessions.get(sessionId);
		return s == null ? null : s.code;
	}

	/** The posts that reached the stats endpoint, oldest first; empty when not running. */
	public static synchronized List<JSONObject> statsPosts() {
		if (running == null)
			return new ArrayList<JSONObject>();
		synchronized (running) {
			return new ArrayList<JSONObject>(running.dailyCounts);
		}
	}

	private AppServer() throws IOException {
		HttpServer[] servers = (HttpServer[]) System.getProperties().get(SERVERS);
		if (servers == null) {
			InetAddress loopback = InetAddress.getLoopbackAddress();
			servers = new HttpServer[] {
					HttpServer.create(new InetSocketAddress(loopback, API_PORT), 0),
					HttpServer.create(new InetSocketAddress(loopback, STATS_PORT), 0),
					HttpServer.create(new InetSocketAddress(loopback, FEED_PORT), 0) };
			for (HttpServer server : servers)
				server.start();
			System.getProperties().put(SERVERS, servers);
		} else {
			servers[0].removeContext("/api");
			servers[1].removeContext("/httpgetdata/now");
			servers[2].removeContext("/wordpress/rss.xml");
		}
		servers[0].createContext("/api", handler(true));
		servers[1].createContext("/httpgetdata/now", handler(false));
		servers[2].createContext("/wordpress/rss.xml", exchange -> reply(exchange,
				Files.readAllBytes(Paths.get(FEED_FILE)), "application/rss+xml"));
	}

	/** Reads the posted JSON and answers it: an API request, or a stats post. */
	private HttpHandler handler(final boolean api) {
		return exchange -> {
			JSONObject answer;
			try {
				JSONObject request = new JSONObject(new String(exchange.getRequestBody()
						.readAllBytes(), StandardCharsets.UTF_8));
				try {
					answer = api ? answer(request) : count(request);
				} catch (Refused r) {
					answer = new JSONObject().put("RESULT", false).put("ERROR", r.getMessage())
							.put("ERROR_CODE", r.code);
				}
			} catch (Exception e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(400, -1);
				exchange.close();
				return;
			}
			reply(exchange, answer.toString().getBytes(StandardCharsets.UTF_8),
					"application/json");
		};
	}

	private static void reply(HttpExchange exchange, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized JSONObject count(JSONObject post) throws Exception {
		dailyCounts.add(post);
		return ok();
	}

	synchronized JSONObject answer(JSONObject request) throws Exception {
		int action = request.getInt("A");
		if (action == 1)
			return init();
		if (action == 2) {
			usage.add(request);
			return ok();
		}
		Session s = sessions.get(request.getString("S"));
		if (s == null)
			throw new Refused(100, "Session Expired");
		Account account;
		switch (action) {
		case 1001: {
			// creates the account
			String email = open(s, request, "EMAIL");
			checkCode(s, open(s, request, "PASS_CODE"));
			if (accounts.containsKey(email))
				throw new Refused(102, "Email already registered");
			account = new Account();
			String password = newPassword();
			account.passMd5 = Crypto.md5Hex(password);
			accounts.put(email, account);
			s.account = account;
			return ok().put("PASS", Crypto.encryptToString(s.timeKey + password, s.key));
		}
		case 1002:
			account = loggedIn(s);
			account.phone = open(s, request, "PHONEID");
			account.timeZone = request.getString("TIMEZONE");
			return ok();
		case 1003: {
			// logs in
			String email = open(s, request, "EMAIL");
			String passMd5 = open(s, request, "PASS");
			String phone = open(s, request, "PHONE");
			checkCode(s, request.getString("PASSCODE"));
			account = accounts.get(email);
			if (account == null || !account.passMd5.equals(passMd5))
				throw new Refused(103, "Wrong email or password");
			if (!account.phone.equals(phone))
				throw new Refused(104, "Wrong phone");
			s.account = account;
			return ok();
		}
		case 7003: {
			account = accounts.get(open(s, request, "EMAIL"));
			String oldMd5 = open(s, request, "OLDPASS");
			String newMd5 = open(s, request, "NEWPASS");
			if (account == null || !account.passMd5.equals(oldMd5))
				throw new Refused(103, "Wrong email or password");
			account.passMd5 = newMd5;
			s.account = account;
			return ok();
		}
		case 7001: {
			// password reset, sent by mail to the account's email
			String email = open(s, request, "EMAIL");
			String phone = open(s, request, "PHONE");
			account = accounts.get(email);
			if (account == null)
				throw new Refused(103, "Unknown email");
			if (!account.phone.equals(phone))
				throw new Refused(104, "Wrong phone");
			String password = newPassword();
			account.passMd5 = Crypto.md5Hex(password);
			System.out.println("Mail to " + email + ": your new password is " + password);
			return ok();
		}
		case 3001: {
			// StepJson entries, each kept under its hour index
			account = loggedIn(s);
			JSONArray data = new JSONArray(request.getString("DATA"));
			for (int i = 0; i < data.length(); i++) {
				String entry = data.getString(i);
				account.steps.put(new JSONObject(entry).getInt("hourIndex"), entry);
			}
			return ok();
		}
		case 3002: {
			// the entries from hour index START to END, both included
			account = loggedIn(s);
			int start = request.getInt("START");
			int end = request.getInt("END");
			NavigableMap<Integer, String> range = start <= end
					? account.steps.subMap(start, true, end, true)
					: new TreeMap<Integer, String>();
			JSONArray data = new JSONArray();
			for (String entry : range.values())
				data.put(entry);
			return ok().put("DATA", data.toString())
					.put("START", range.isEmpty() ? start : range.firstKey())
					.put("END", range.isEmpty() ? end : range.lastKey());
		}
		case 5001:
			loggedIn(s).bmiData = request.getString("BMIDATA");
			return ok();
		case 5002:
			account = loggedIn(s);
			if (account.bmiData == null)
				throw new Refused(106, "No BMI data");
			return ok().put("BMIDATA", account.bmiData);
		default:
			throw new Refused(107, "Unknown action " + action);
		}
	}

	/** Action 1: a new session with its key, time key and code image. */
	private JSONObject init() throws Exception {
		Session s = new Session();
		String id = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
		s.key = String.format("%016x", random.nextLong());
		s.timeKey = System.currentTimeMillis();
		s.code = String.format("%04d", random.nextInt(10000));
		sessions.put(id, s);
		JSONArray image = new JSONArray();
		for (byte b : codeImage(s.code))
			image.put(b);
		return new JSONObject().put("S", id).put("INIT_KEY", s.key).put("TIME_KEY", s.timeKey)
				.put("IMAGE", image.toString());
	}

	/** A PNG of the digits drawn as seven-segment bars. */
	static byte[] codeImage(String code) throws IOException {
		final int w = 20, h = 36, t = 4, pitch = 30, margin = 10;
		BufferedImage image = new BufferedImage(2 * margin + code.length() * pitch - (pitch - w),
				h + 2 * margin, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.DARK_GRAY);
		for (int i = 0; i < code.length(); i++) {
			int bits = SEGMENTS[code.charAt(i) - '0'];
			int x = margin + i * pitch, y = margin;
			int[][] bars = { { x, y, w, t }, { x + w - t, y, t, h / 2 },
					{ x + w - t, y + h / 2, t, h / 2 }, { x, y + h - t, w, t },
					{ x, y + h / 2, t, h / 2 }, { x, y, t, h / 2 }, { x, y + (h - t) / 2, w, t } };
			for (int b = 0; b < 7; b++)
				if ((bits & (1 << b)) != 0)
					g.fillRect(bars[b][0], bars[b][1], bars[b][2], bars[b][3]);
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/** Decrypts a field with the session key; it must start with the session's time key. */
	private static String open(Session s, JSONObject request, String field) throws Exception {
		String text = request.getString(field);
		String prefix = String.valueOf(s.timeKey);
		try {
			text = Crypto.decryptToString(text, s.key);
		} catch (Exception e) {
			throw new Refused(100, "Session Expired");
		}
		if (!text.startsWith(prefix))
			throw new Refused(100, "Session Expired");
		return text.substring(prefix.length());
	}

	private static void checkCode(Session s, String code) throws Refused {
		if (!s.code.equals(code))
			throw new Refused(101, "Wrong code");
	}

	private static Account loggedIn(Session s) throws Refused {
		if (s.account == null)
			throw new Refused(105, "Not logged in");
		return s.account;
	}

	private String newPassword() {
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < 8; i++)
			password.append(Character.forDigit(random.nextInt(36), 36));
		return password.toString();
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("RESULT", true);
	}
}
