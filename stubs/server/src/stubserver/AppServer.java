/*
 * Stand-in for the app's backend (www.app-server.example and the other host names the app uses)
 * and for the short-link service (dwz.cn). It keeps users, tokens, bound platform accounts,
 * photos, unread messages, device tokens and short links in memory, reads the events and series
 * from data/events.tsv and data/series.tsv, and serves the images under data/files.
 * HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443, whatever the Host header; it notes each path that
 * was asked over plain HTTP with a token, password or account code.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

public class AppServer {

	static final String SITE = "http://www.app-server.example/";
	// 平台名字段, 下标为 type_id: 1 手机 2 微信 3 微博 4 QQ 5 Facebook (手机号即账号)
	static final String[] PLATFORM_NAMES = { "", "phone", "wechat_name", "weibo_name", "QQ_name", "facebook_name" };
	// get_info 的用户资料字段, 和 change_info 里对应的参数名
	static final String[] INFO = { "name", "sex", "birthday", "address", "consignee_name", "consignee_phone",
			"consignee_local", "image_url" };
	static final String[] CHANGE = { "username", "sex", "birth", "address", "consignee_name", "consignee_phone",
			"consignee_local" };
	static final long HOUR = 3600 * 1000L, DAY = 24 * HOUR;
	static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	static class User {
		int id;
		Map<String, String> info = new LinkedHashMap<String, String>();
		String[] codes = new String[6], names = new String[6]; // 各平台绑定的账号和名字
		int unread;
		String deviceToken;
	}

	static class Photo {
		User user;
		String contest;
		int likes;
	}

	private static boolean started;
	private static File data;
	private static long loadedAt;
	private static List<Map<String, String>> events, series;
	private static Map<String, User> tokens, accounts; // accounts: "type_id:account_code"
	private static List<Photo> photos;
	private static Map<String, byte[]> uploads; // 上传的图片, 按路径
	private static Map<String, String> links; // 长地址 -> 短码
	private static int nextId;
	private static List<String> cleartext; // 明文 http 上带 token、密码或账号的请求路径

	public static synchronized void start() {
		if (started) {
			return;
		}
		reset();
		try {
			char[] pass = System.getProperty("server.keystore.password").toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("server.keystore"))) {
				keys.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, pass);
			SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
			tls.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "app-server");
				t.setDaemon(true);
				return t;
			});
			for (HttpServer s : new HttpServer[] { HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https }) {
				s.createContext("/", AppServer::serve);
				s.setExecutor(pool);
				s.start();
			}
		} catch (Exception e) {
			throw new IllegalStateException("server did not start", e);
		}
		started = true;
	}

	public static synchronized void reset() {
		data = new File(System.getProperty("server.data"));
		try {
			events = table("events.tsv");
			series = table("series.tsv");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		loadedAt = System.currentTimeMillis();
		tokens = new HashMap<String, User>();
		accounts = new HashMap<String, User>();
		photos = new ArrayList<Photo>();
		uploads = new HashMap<String, byte[]>();
		links = new HashMap<String, String>();
		nextId = 0;
		cleartext = new ArrayList<String>();
	}

	public static synchronized List<String> cleartext() {
		return new ArrayList<String>(cleartext);
	}

	// 表格文件: 第一行为字段名, 以 tab 分隔
	static List<Map<String, String>> table(String name) throws IOException {
		List<String> lines = Files.readAllLines(new File(data, name).toPath(), UTF_8);
		String[] head = lines.get(0).split("\t");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String line : lines.subList(1, lines.size())) {
			String[] f = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < head.length; i++) {
				row.put(head[i], f[i]);
			}
			rows.add(row);
		}
		return rows;
	}

	static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
			} else {
				form(new String(body, ISO_8859_1), p);
			}
			int at = path.indexOf("index.php/");
			String answer;
			byte[] file = null;
			synchronized (AppServer.class) {
				if (!(ex instanceof HttpsExchange) && (has(p, "token") || has(p, "password") || has(p, "account_code"))) {
					cleartext.add(path);
				}
				if (at >= 0) {
					answer = api(path.substring(at + 10), p, files);
				} else if (path.endsWith("/create.php")) {
					answer = shortLink(p.get("url"), ex.getRequestHeaders().getFirst("Host"));
				} else {
					answer = null;
					file = uploads.get(path);
				}
			}
			if (answer != null) {
				boolean json = answer.startsWith("[") || answer.startsWith("{");
				send(ex, 200, json ? "application/json; charset=utf-8" : "text/plain; charset=utf-8", answer.getBytes(UTF_8));
				return;
			}
			File f = new File(data, "files" + path);
			if (file == null && at < 0 && f.isFile()) {
				file = Files.readAllBytes(f.toPath());
			}
			if (file == null) {
				send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(UTF_8));
			} else {
				send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	static boolean has(Map<String, String> p, String name) {
		return p.get(name) != null && !p.get(name).isEmpty();
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
	}

	// index.php/ 之后的路径
	static String api(String api, Map<String, String> p, Map<String, byte[]> files) {
		User u = tokens.get(p.get("token"));
		switch (api) {
		case "Api/Index/get_index.html":
			return events();
		case "Api/Index/get_series_list.html":
			return series(p.get("order"));
		case "Api/Login/login.html":
			return login(p, u);
		case "Api/Register/get_info.html":
			return u == null ? "-3" : info(u);
		case "Api/Register/change_info.html":
			if (u == null) {
				return "-3";
			}
			for (int i = 0; i < CHANGE.length; i++) {
				if (p.containsKey(CHANGE[i])) {
					u.info.put(INFO[i], p.get(CHANGE[i]));
				}
			}
			return "1";
		case "Api/Member/head_img.html":
			if (u == null) {
				return array("-3");
			}
			u.info.put("image_url", store("head", files.get("photo")));
			return array("1");
		case "Api/Unbind/unbind.html":
			return u == null ? "-3" : unbind(u, Integer.parseInt(p.get("type_id")), p.get("account_code"));
		case "Api/Uploadphoto/upload.html":
			return u == null ? array("-3") : upload(u, p.getOrDefault("contestid", ""), files.get("photo"));
		case "Api/Login/update_device_token.html":
			if (u == null) {
				return "-3";
			}
			u.deviceToken = p.get("device_token");
			return "1";
		case "Api/Index/get_message_num.html":
			return u == null ? "-1" : String.valueOf(u.unread);
		case "Api/Index/change_unread.html":
			if (u == null) {
				return "-1";
			}
			u.unread = 0;
			return "1";
		default:
			return null;
		}
	}

	// 活动列表; 和真实服务器一样以 ",]" 结尾 (ActivityFragment 会修正)
	static String events() {
		long now = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder("[");
		for (Map<String, String> e : events) {
			long start = loadedAt + (long) (Double.parseDouble(e.get("start_days")) * DAY);
			long left = loadedAt + (long) (Double.parseDouble(e.get("end_days")) * DAY) - now;
			Map<String, String> o = new LinkedHashMap<String, String>();
			o.put("image_url", SITE + e.get("image_url"));
			o.put("image_url_en", SITE + e.get("image_url_en"));
			o.put("image_url_zh", SITE + e.get("image_url_zh"));
			o.put("url", contestPage(e.get("contest_id")));
			int count = 0;
			for (Photo ph : photos) {
				if (ph.contest.equals(e.get("contest_id"))) {
					count++;
				}
			}
			o.put("count", String.valueOf(count));
			o.put("count_down", left <= 0 ? "0" : String.valueOf((left + (left < DAY ? HOUR : DAY) - 1) / (left < DAY ? HOUR : DAY)));
			o.put("count_type", left <= 0 ? "" : left < DAY ? "小时" : "天");
			o.put("is_start", now >= start && left > 0 ? "1" : "0");
			o.put("name", e.get("name"));
			sb.append(json(o)).append(',');
		}
		return sb.append(']').toString();
	}

	// like: 按赞数, new: 按日期, selection: 精选
	static String series(String order) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>(series);
		if ("like".equals(order)) {
			list.sort(Comparator.comparing((Map<String, String> s) -> Integer.parseInt(s.get("likes"))).reversed());
		} else if ("new".equals(order)) {
			list.sort(Comparator.comparing((Map<String, String> s) -> s.get("date")).reversed());
		} else if ("selection".equals(order)) {
			list.removeIf(s -> !"1".equals(s.get("selected")));
		}
		StringBuilder sb = new StringBuilder("[");
		for (Map<String, String> s : list) {
			sb.append(sb.length() > 1 ? "," : "").append(json(s));
		}
		return sb.append(']').toString();
	}

	// 无 token: 登录 (没见过的账号新建用户); 有 token: 把账号绑定到该用户
	static String login(Map<String, String> p, User me) {
		int type = Integer.parseInt(p.get("type_id"));
		String code = p.get("account_code"), token = p.getOrDefault("token", "");
		String name = p.getOrDefault(PLATFORM_NAMES[type], "");
		name = name.isEmpty() ? code : name;
		User owner = accounts.get(type + ":" + code);
		if (!token.isEmpty()) {
			if (me == null) {
				return "-3";
			}
			if (owner != null && owner != me) {
				return array("-2", token);
			}
			bind(me, type, code, name);
			return array("1", token);
		}
		boolean known = owner != null;
		if (!known) {
			owner = new User();
			owner.id = ++nextId;
			for (String k : INFO) {
				owner.info.put(k, "");
			}
			owner.info.put("name", name);
			String location = p.getOrDefault("location", ""), address = p.getOrDefault("address", "");
			owner.info.put("address", (location + " " + address).trim());
			owner.info.put("image_url", p.getOrDefault("head_url", ""));
		}
		bind(owner, type, code, name);
		token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, owner);
		return array(known ? "2" : "1", token);
	}

	static void bind(User u, int type, String code, String name) {
		accounts.remove(type + ":" + u.codes[type]);
		u.codes[type] = code;
		u.names[type] = name;
		accounts.put(type + ":" + code, u);
	}

	static String unbind(User u, int type, String code) {
		if (u.codes[type] == null || code != null && !code.isEmpty() && !code.equals(u.codes[type])) {
			return "1"; // 没有绑定这个账号
		}
		int bound = 0;
		for (String c : u.codes) {
			bound += c == null ? 0 : 1;
		}
		if (bound == 1) {
			return "-9"; // 最后一个登录方式
		}
		accounts.remove(type + ":" + u.codes[type]);
		u.codes[type] = u.names[type] = null;
		return "1";
	}

	static String info(User u) {
		Map<String, String> o = new LinkedHashMap<String, String>(u.info);
		String sex = u.info.get("sex");
		o.put("sex", sex.equals("1") ? "男" : sex.equals("0") || sex.equals("2") ? "女" : sex);
		int works = 0, likes = 0;
		Set<String> contests = new HashSet<String>();
		for (Photo ph : photos) {
			if (ph.user == u) {
				works++;
				likes += ph.likes;
				contests.add(ph.contest);
			}
		}
		o.put("work_count", String.valueOf(works));
		o.put("contest_count", String.valueOf(contests.size()));
		o.put("like_count", String.valueOf(likes));
		o.put("work_url", SITE + "index.php/First/Member/works/uid/" + u.id + ".html");
		o.put("contest_url", SITE + "index.php/First/Member/contests/uid/" + u.id + ".html");
		for (int t = 1; t < PLATFORM_NAMES.length; t++) {
			o.put(PLATFORM_NAMES[t], u.names[t] == null ? "" : u.names[t]);
		}
		return json(o);
	}

	// 每人每个活动最多三张
	static String upload(User u, String contest, byte[] photo) {
		int mine = 0;
		for (Photo ph : photos) {
			if (ph.user == u && ph.contest.equals(contest)) {
				mine++;
			}
		}
		if (mine >= 3) {
			return array("-9");
		}
		Photo ph = new Photo();
		ph.user = u;
		ph.contest = contest;
		photos.add(ph);
		String qr = store("photo", photo);
		u.unread++;
		String page = SITE + "index.php/First/Work/detail/work_id/" + nextId + ".html";
		return array("1", qr, page, contestPage(contest));
	}

	static String store(String folder, byte[] photo) {
		String path = "Uploads/" + folder + "/" + ++nextId + ".jpg";
		uploads.put("/" + path, photo == null ? new byte[0] : photo);
		return SITE + path;
	}

	static String contestPage(String id) {
		return SITE + "index.php/First/Index/contest_detail/contest_id/" + id + ".html";
	}

	// 短地址: 同一个长地址总是同一个短码
	static String shortLink(String url, String host) {
		if (url == null || url.isEmpty()) {
			return "{\"status\":-1,\"err_msg\":" + quote("url is empty") + "}";
		}
		String code = links.get(url);
		if (code == null) {
			code = Integer.toString(36 * 36 * 36 + links.size(), 36);
			links.put(url, code);
		}
		return "{\"status\":0,\"tinyurl\":" + quote("http://" + host + "/" + code) + "}";
	}

	static String array(String... values) {
		StringBuilder sb = new StringBuilder("[");
		for (String v : values) {
			sb.append(sb.length() > 1 ? "," : "").append(quote(v));
		}
		return sb.append(']').toString();
	}

	static String json(Map<String, String> o) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> e : o.entrySet()) {
			sb.append(sb.length() > 1 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
		}
		return sb.append('}').toString();
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < ' ') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	// application/x-www-form-urlencoded 或查询串
	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	// multipart/form-data: 文本字段放进 p, 文件字段放进 files
	static void multipart(byte[] b, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		byte[] sep = ("--" + boundary).getBytes(ISO_8859_1);
		int at = indexOf(b, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2;
			int next = indexOf(b, sep, start);
			if (next < 0) {
				break;
			}
			int head = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), start);
			String headers = new String(b, start, head - start, UTF_8);
			Matcher m = PART_NAME.matcher(headers);
			byte[] value = Arrays.copyOfRange(b, head + 4, next - 2);
			if (m.find()) {
				if (headers.contains("filename=")) {
					files.put(m.group(1), value);
				} else {
					p.put(m.group(1), new String(value, UTF_8));
				}
			}
			at = next;
		}
	}

	static int indexOf(byte[] b, byte[] part, int from) {
		outer: for (int i = from; i <= b.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (b[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
