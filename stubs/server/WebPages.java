package server;

import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网页门户和地址查询服务的替身（真正的 wap 站和定位服务无法取得），挂在 GameServer 的同一端口上：
 * <ul>
 * <li>GET /wap?page=N&amp;userid=ID：客户端内的网页（WaWaSystem.getUserPageURL）。page 1 是用户的个人主页，
 * page 10 是游戏页（大厅各玩法的房间，标出用户的钱够不够进）；别的页或不认识的用户 404；</li>
 * <li>POST /loc/json：AddressTask 的 JSON 请求。带坐标（location.latitude/longitude）的请求取城市表里最近的城市作为地址，
 * 离所有城市都太远时只回坐标不带地址；只有 Wi-Fi 接入点的请求没法定位（替身没有接入点数据），回 404。</li>
 * </ul>
 */
class WebPages {

	/** 游戏页列出的大厅分页：游戏号、玩法、名字（同客户端 game_id / playtype_id / game_name_ch） */
	private static final Object[][] GAMES = { { 1001, 4, "癞子斗地主" }, { 1001, 2, "欢乐斗地主" } };

	/** 城市表：省、市（直辖市的市为空）、纬度、经度 */
	private static final Object[][] CITIES = {
			{ "北京市", "", 39.90, 116.41 }, { "天津市", "", 39.13, 117.20 }, { "上海市", "", 31.23, 121.47 },
			{ "重庆市", "", 29.56, 106.55 }, { "广东省", "广州市", 23.13, 113.26 }, { "广东省", "深圳市", 22.54, 114.06 },
			{ "四川省", "成都市", 30.57, 104.07 }, { "湖北省", "武汉市", 30.59, 114.31 }, { "浙江省", "杭州市", 30.27, 120.16 },
			{ "江苏省", "南京市", 32.06, 118.80 }, { "陕西省", "西安市", 34.34, 108.94 }, { "湖南省", "长沙市", 28.23, 112.94 },
			{ "福建省", "福州市", 26.07, 119.30 }, { "辽宁省", "沈阳市", 41.80, 123.43 }, { "黑龙江省", "哈尔滨市", 45.80, 126.53 },
			{ "云南省", "昆明市", 25.04, 102.71 }, { "新疆维吾尔自治区", "乌鲁木齐市", 43.83, 87.62 },
			{ "西藏自治区", "拉萨市", 29.65, 91.13 } };
	/** 离最近的城市超过这么远（公里）就不给地址 */
	private static final double MAX_KM = 800;

	private static final Pattern LOCATION = Pattern.compile("\"location\"\\s*:\\s*\\{([^}]*)\\}");

	/**
	 * 处理网页和定位请求并写回应答，返回 true；其余的（客户端 HTTP 通讯的 POST）返回 false，由 GameServer 处理。
	 */
	static boolean answer(String requestLine, byte[] body, OutputStream out) throws IOException {
		String[] request = requestLine == null ? new String[0] : requestLine.split(" ");
		if (request.length < 2) {
			return false;
		}
		String path = request[1];
		String query = "";
		int q = path.indexOf('?');
		if (q >= 0) {
			query = path.substring(q + 1);
			path = path.substring(0, q);
		}
		if (request[0].equals("GET")) {
			String page = path.equals("/wap") ? page(query) : null;
			reply(out, page == null ? "404 Not Found" : "200 OK", "text/html; charset=utf-8",
					page == null ? "<html><body>404</body></html>" : page);
			return true;
		}
		if (request[0].equals("POST") && path.startsWith("/loc")) {
			String location = locate(new String(body, "UTF-8"));
			reply(out, location == null ? "404 Not Found" : "200 OK", "application/json; charset=utf-8",
					location == null ? "{}" : location);
			return true;
		}
		return false;
	}

	private static void reply(OutputStream out, String status, String type, String text) throws IOException {
		byte[] data = text.getBytes("UTF-8");
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + data.length
				+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		out.write(data);
		out.flush();
	}

	// ------------------------------------------------------------------ 网页

	/** page=N&userid=ID 对应的网页，没有这一页或这个用户时为 null */
	private static String page(String query) {
		int page = intParam(query, "page");
		Lobby.User u = GameServer.lobby().find(intParam(query, "userid"));
		if (u == null || (page != 1 && page != 10)) {
			return null;
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
		if (page == 1) {
			html.append(escape(u.nick)).append("的主页</title></head><body><h3>").append(escape(u.nick)).append("</h3>");
			html.append("<p>用户号：").append(u.id).append("</p><p>哇币：").append(u.cash).append("</p><p>哇豆：")
					.append(u.bean).append("</p>");
		} else {
			html.append("游戏</title></head><body><h3>游戏</h3><p>").append(escape(u.nick)).append("：哇币 ")
					.append(u.cash).append("，哇豆 ").append(u.bean).append("</p>");
			for (Object[] game : GAMES) {
				html.append("<h4>").append(game[2]).append("</h4><ul>");
				for (Lobby.Room r : GameServer.lobby().rooms((Integer) game[0], (Integer) game[1])) {
					boolean cash = r.zoneWinType == Lobby.WIN_CASH;
					html.append("<li>").append(r.name).append("：底注").append(r.fortuneBase).append(cash ? "哇币" : "哇豆");
					if (r.fortuneMin > 0) {
						html.append("，至少").append(r.fortuneMin);
					}
					html.append((cash ? u.cash : u.bean) >= r.fortuneMin ? "（可进入）" : "（不够进入）").append("</li>");
				}
				html.append("</ul>");
			}
		}
		return html.append("</body></html>").toString();
	}

	private static int intParam(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				try {
					return Integer.parseInt(pair.substring(name.length() + 1));
				} catch (NumberFormatException e) {
					return -1;
				}
			}
		}
		return -1;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ------------------------------------------------------------------ 定位

	/** 请求的应答 JSON；请求里没有坐标时为 null */
	private static String locate(String request) {
		Matcher m = LOCATION.matcher(request);
		String location = m.find() ? m.group(1) : "";
		double lat = number(location, "latitude");
		double lon = number(location, "longitude");
		if (Double.isNaN(lat) || Double.isNaN(lon)) {
			GameServer.log("location: nothing to locate in " + request);
			return null;
		}
		Object[] nearest = null;
		double best = MAX_KM;
		for (Object[] city : CITIES) {
			double km = distance(lat, lon, (Double) city[2], (Double) city[3]);
			if (km < best) {
				best = km;
				nearest = city;
			}
		}
		String json = "{\"location\":{\"latitude\":" + lat + ",\"longitude\":" + lon;
		if (nearest != null) {
			json += ",\"address\":{\"region\":\"" + nearest[0] + "\",\"city\":\"" + nearest[1] + "\",\"street\":\"\"}";
		}
		GameServer.log("location " + lat + "," + lon + " -> " + (nearest == null ? "none" : nearest[0] + "" + nearest[1]));
		return json + "}}";
	}

	private static double number(String object, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(-?[0-9.]+(?:[eE][-+]?[0-9]+)?)").matcher(object);
		return m.find() ? Double.parseDouble(m.group(1)) : Double.NaN;
	}

	/** 两点间的大圆距离（公里） */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(Math.min(1, a)));
	}
}
