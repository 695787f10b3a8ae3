package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the weather, update and download servers the app names (they cannot be reached
 * here). Written for this project from the app's callers; it is no copy of any real service.
 * Runs and tests point the JVM at it as an HTTP proxy (http.proxyHost/http.proxyPort), so the app's
 * own URLs reach it unchanged.
 * <ul>
 * <li>.../WeatherApi?citykey=K: the weather of that city from its own climate table, today and the
 * next four days, as XML with a tag to a line in the shape WeatherHandler reads; an unknown key
 * gets no city.</li>
 * <li>/api/ckver?pkg=P: the latest version of P from {@link #versions}.</li>
 * <li>any other path: that file under the folder it was given, else 404.</li>
 * </ul>
 * A path in {@link #down} answers 503, so a test can take one server away.
 */
public class StandInServer {

	/** city key → {name, January mean °C, July mean °C}; the cities of the app's city database */
	static final Map<String, Object[]> CITIES = new LinkedHashMap<String, Object[]>();
	static {
		city("101010100", "北京", -3, 27);
		city("101010200", "海淀", -4, 26);
		city("101010300", "朝阳", -3, 27);
		city("101020100", "上海", 5, 29);
		city("101020200", "闵行", 5, 29);
		city("101280101", "广州", 14, 29);
		city("101280102", "番禺", 14, 29);
		city("101280601", "深圳", 15, 29);
	}
	private static final String[] WET = { "晴", "多云", "阴", "阵雨", "小雨", "中雨", "雷阵雨" };
	private static final String[] COLD = { "晴", "多云", "阴", "小雪", "中雪", "雨夹雪" };
	private static final String[] WIND = { "北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风" };
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	/** package → {versioncode, versionname, description, url} */
	public final Map<String, String[]> versions = new HashMap<String, String[]>();
	public final Set<String> down = new HashSet<String>();
	private final File files;
	private final HttpServer server;

	public StandInServer(File files) throws IOException {
		this.files = files;
		versions.put("cn.ralvitor.ecalendarTv", new String[] { "2", "1.1", "农历和天气的改进",
				"http://marketing.calendar.example/apk/ecalendarTv-1.1.apk" });
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Sends this JVM's plain HTTP requests through the server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private static void city(String key, String name, int january, int july) {
		CITIES.put(key, new Object[] { name, january, july });
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		byte[] body;
		int status = 200;
		if (down.contains(path)) {
			status = 503;
			body = "down".getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith("/WeatherApi")) {
			body = weather(query.get("citykey"), !"nozhishu".equals(query.get("type"))).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/api/ckver")) {
			String[] v = versions.get(query.get("pkg"));
			body = (v == null ? "<update></update>" : "<update><vesioncode>" + v[0] + "</vesioncode><versionname>" + v[1]
					+ "</versionname><versiondescription>" + v[2] + "</versiondescription><resoucreurl>" + v[3]
					+ "</resoucreurl></update>").getBytes(StandardCharsets.UTF_8);
		} else {
			File f = new File(files, path);
			if (f.isFile()) {
				body = Files.readAllBytes(f.toPath());
			} else {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
		}
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return map;
	}

	/** The forecast of a city for today and four more days, from its climate and a seed per day. */
	static String weather(String key, boolean zhishu) {
		Object[] c = CITIES.get(key);
		if (c == null) {
			return "<resp><error>no such city</error></resp>";
		}
		Calendar day = Calendar.getInstance();
		StringBuilder xml = new StringBuilder("<resp><city>" + c[0] + "</city><updatetime>"
				+ String.format("%02d:%02d", day.get(Calendar.HOUR_OF_DAY), day.get(Calendar.MINUTE)) + "</updatetime>");
		int[] today = temperatures(key, c, day);
		int now = today[1] + (today[0] - today[1]) * Math.min(day.get(Calendar.HOUR_OF_DAY), 14) / 14;
		int seed = seed(key, day);
		xml.append("<wendu>" + now + "</wendu><fengli>" + (1 + seed % 4) + "级</fengli><shidu>" + (30 + seed % 60)
				+ "%</shidu><fengxiang>" + WIND[seed % 8] + "</fengxiang><forecast>");
		String todayType = "";
		for (int i = 0; i < 5; i++) {
			int[] t = temperatures(key, c, day);
			int s = seed(key, day);
			String[] types = t[0] < 3 ? COLD : WET;
			String dayType = types[s % types.length], nightType = types[(s / 7) % types.length];
			if (i == 0) {
				todayType = dayType;
			}
			xml.append("<weather><date>" + day.get(Calendar.DATE) + "日星期" + WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]
					+ "</date><high>高温 " + t[0] + "℃</high><low>低温 " + t[1] + "℃</low><day><type>" + dayType
					+ "</type><fengxiang>" + WIND[s % 8] + "</fengxiang><fengli>" + (1 + s % 4) + "级</fengli></day>"
					+ "<night><type>" + nightType + "</type><fengxiang>" + WIND[(s / 3) % 8] + "</fengxiang><fengli>"
					+ (1 + (s / 5) % 3) + "级</fengli></night></weather>");
			day.add(Calendar.DATE, 1);
		}
		xml.append("</forecast>");
		if (zhishu) {
			boolean sunny = todayType.equals("晴");
			xml.append("<zhishus>" + index("感冒指数", today[0] - today[1] > 10 ? "易发" : "少发", "注意温差")
					+ index("穿衣指数", today[0] < 10 ? "冷" : today[0] < 25 ? "舒适" : "热", "按气温穿衣")
					+ index("洗车指数", sunny ? "适宜" : "不宜", "看天气洗车")
					+ index("紫外线强度指数", sunny ? "强" : todayType.equals("多云") ? "中等" : "弱", "出门注意防晒")
					+ "</zhishus>");
		}
		return xml.append("</resp>").toString().replace("><", ">\n<");
	}

	private static String index(String name, String value, String detail) {
		return "<zhishu><name>" + name + "</name><value>" + value + "</value><detail>" + detail + "</detail></zhishu>";
	}

	/** {high, low} of a day: the seasonal mean between January's and July's, ±5, and a daily swing */
	private static int[] temperatures(String key, Object[] c, Calendar day) {
		int january = (Integer) c[1], july = (Integer) c[2];
		double season = (1 - Math.cos(2 * Math.PI * (day.get(Calendar.DAY_OF_YEAR) - 15) / 365.0)) / 2;
		int mean = (int) Math.round(january + (july - january) * season) + seed(key, day) % 5 - 2;
		return new int[] { mean + 5, mean - 5 };
	}

	private static int seed(String key, Calendar day) {
		return Math.abs((key + day.get(Calendar.YEAR) + "-" + day.get(Calendar.DAY_OF_YEAR)).hashCode());
	}
}
