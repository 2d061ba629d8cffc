/*
 * Stand-in for the app's server, which can't be had here: a small working replacement on the JDK's
 * com.sun.net.httpserver at 127.0.0.1:18080, its state in memory. It answers the ten URLs of
 * src/main/res/values/strings.xml in the JSON shapes that the app reads, each answer computed from
 * what was posted to it or published through its back office (the public methods below).
 * main starts it alone; the tests and the launcher start it in-process.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Server {
	public static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT;
	private static Server running;

	/** A message published to a number, or a question asked from one, with its answer. */
	private static class Item {
		String id, number, productCode, text, time, answer, answerTime;
		boolean delivered;
	}

	private final HttpServer http;
	private final Random random = new Random();
	private int nextId = 100001; // every id has six digits, so the app's text order is their order
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, JSONObject> members = new HashMap<String, JSONObject>();
	private final Map<String, Integer> statuses = new HashMap<String, Integer>();
	private final List<Item> messages = new ArrayList<Item>();
	private final List<Item> questions = new ArrayList<Item>();
	private final List<JSONObject> addresses = new ArrayList<JSONObject>();
	private JSONObject version = new JSONObject();
	private byte[] apk = new byte[0];

	private Server() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		http.createContext("/", this::handle);
	}

	/** Starts a new stand-in with empty state, in place of the one this process started before. */
	public static synchronized Server start() throws IOException {
		if (running != null) {
			running.http.stop(0);
		}
		running = new Server();
		running.http.start();
		return running;
	}

	/** Stops listening, as a server that is down. */
	public synchronized void stop() {
		http.stop(0);
	}

	/** Starts one unless a server already listens on the port; null when one does. */
	public static Server startUnlessListening() throws IOException {
		try (Socket socket = new Socket("127.0.0.1", PORT)) {
			return null;
		} catch (IOException notListening) {
			return start();
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("server stand-in listening on " + BASE);
	}

	// ---- back office ----

	/** Publishes a message to a number; returns its ID. */
	public synchronized String publish(String number, String productCode, String title) {
		Item message = new Item();
		message.id = String.valueOf(nextId++);
		message.number = number;
		message.productCode = productCode;
		message.text = title;
		message.time = now();
		messages.add(message);
		return message.id;
	}

	/** Answers a question and tells the asker through a P00135 message. */
	public synchronized void answer(String questionId, String text) {
		for (Item question : questions) {
			if (question.id.equals(questionId)) {
				question.answer = text;
				question.answerTime = now();
				publish(question.number, "P00135", text);
			}
		}
	}

	/** 1 enables the member with that number, 0 disables it. */
	public synchronized void setMemberStatus(String number, int status) {
		statuses.put(number, status);
	}

	/** Releases a version; its package is then served at the download URL. */
	public synchronized void release(String name, String remark, byte[] apk) throws JSONException {
		version = new JSONObject().put("VersionName", name).put("Remark", remark)
				.put("DownloadUrl", BASE + "/Download/app-" + name + ".apk");
		this.apk = apk;
	}

	/** The code last sent to a number by SMS, or null. */
	public synchronized String lastCode(String number) {
		return codes.get(number);
	}

	/** Adds one of the company's addresses. */
	public synchronized void addAddress(String name, String lat, String lng, String contact) throws JSONException {
		addresses.add(new JSONObject().put("ID", String.valueOf(addresses.size() + 1)).put("AddressName", name)
				.put("Lat", lat).put("Long", lng).put("ContactUs", contact));
	}

	// ---- the app's URLs ----

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		form.putAll(parse(exchange.getRequestURI().getRawQuery()));
		try {
			if (path.startsWith("/Download/")) {
				reply(exchange, "application/vnd.android.package-archive", apk);
			} else if (path.endsWith(".html") || path.equals("/Message/Show")) {
				reply(exchange, "text/html; charset=utf-8", page(path, form).getBytes(StandardCharsets.UTF_8));
			} else {
				reply(exchange, "application/json; charset=utf-8", json(path, form).toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (JSONException e) {
			exchange.sendResponseHeaders(400, -1);
		}
		exchange.close();
	}

	private JSONObject json(String path, Map<String, String> form) throws JSONException {
		String number = form.get("MobilePhone");
		JSONObject reply = new JSONObject();
		switch (path) {
		case "/Member/PhoneVerificationCode":
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(number, code);
			System.out.println("SMS to " + number + ": verification code " + code);
			return reply.put("Result", "true");
		case "/Member/BindMobile":
			JSONObject member = new JSONObject(form.get("MemberInfo"));
			number = member.getString("MobilePhone");
			String issued = codes.get(number);
			if (issued == null || !issued.equals(form.get("VerificationCode"))) {
				return reply.put("Msg", "验证码错误");
			}
			members.put(number, member);
			statuses.put(number, 1);
			return reply.put("Msg", "");
		case "/Member/GetMemberStatus":
			Integer status = statuses.get(number);
			return reply.put("Status", status != null && status == 1 ? "1" : "0");
		case "/Member/ModifyMember":
			JSONObject info = new JSONObject(form.get("MemberInfo"));
			for (JSONObject known : members.values()) {
				if (known.optString("UniqueFlag").equals(info.optString("UniqueFlag"))) {
					known.put("MobilePhoneInfo", info.get("MobilePhoneInfo"));
					return reply.put("Msg", "");
				}
			}
			return reply.put("Msg", "会员不存在");
		case "/Message/MsgList":
			JSONArray list = new JSONArray();
			for (Item message : undelivered(messages, number, false)) {
				list.put(new JSONObject().put("ID", message.id).put("Title", message.text)
						.put("PageUrl", BASE + "/Message/Show?ID=" + message.id)
						.put("ProductCode", message.productCode).put("CreateTime", message.time));
			}
			return reply.put("Result", "true").put("List", list);
		case "/Message/MemberMessage":
			JSONObject asked = new JSONObject(form.get("Message"));
			Item question = new Item();
			question.id = String.valueOf(nextId++);
			question.number = asked.getString("MobilePhone");
			question.text = asked.getString("QuestionContent");
			question.time = now();
			questions.add(question);
			return reply.put("Result", "true").put("MessageID", question.id).put("CreateTime", question.time);
		case "/Message/MemberMessageList":
			JSONArray answers = new JSONArray();
			for (Item answered : undelivered(questions, number, true)) {
				answers.put(new JSONObject().put("ID", answered.id).put("AnswerContent", answered.answer)
						.put("AnswerCreateTime", answered.answerTime));
			}
			return reply.put("Result", "true").put("MessageList", answers);
		case "/Version/Latest":
			return new JSONObject().put("VersionName", version.optString("VersionName"))
					.put("DownloadUrl", version.optString("DownloadUrl")).put("Remark", version.optString("Remark"));
		case "/Company/MapInfo":
			return reply.put("Result", "true").put("List", new JSONArray(addresses));
		default:
			return reply.put("Result", "false");
		}
	}

	/** The items for a number not yet delivered (questions: answered ones only), now marked delivered. */
	private static List<Item> undelivered(List<Item> items, String number, boolean answered) {
		List<Item> found = new ArrayList<Item>();
		for (Item item : items) {
			if (item.number.equals(number) && !item.delivered && (!answered || item.answer != null)) {
				item.delivered = true;
				found.add(item);
			}
		}
		return found;
	}

	private String page(String path, Map<String, String> form) {
		String body;
		if (path.equals("/Message/Show")) {
			body = "<h3>消息不存在</h3>";
			for (Item message : messages) {
				if (message.id.equals(form.get("ID"))) {
					body = "<h3>" + message.text + "</h3><p>" + message.time + "</p>";
				}
			}
		} else if (path.endsWith("/NewsIndex.html")) {
			body = "<h3>公司介绍</h3><p>会员: " + form.get("Mobile") + "</p><a href=\"About.html\">公司简介</a>";
		} else {
			body = "<h3>" + path.substring(path.lastIndexOf('/') + 1) + "</h3><p>会员: " + form.get("Mobile") + "</p>";
		}
		return "<html><body>" + body + "</body></html>";
	}

	private static Map<String, String> parse(String encoded) {
		Map<String, String> form = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
