package server;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 香港运营商门户的替身（真正的门户无法取得），挂在 GameServer 的同一端口上，客户端经设置 portalurl 找到它。
 * 真门户从运营商网络认出手机号；替身把每个请求都当作同一条手机线路 {@link #LINE} 发来的。
 * 应答是 HKAuth / HKFindAccountTask 读的若干行 key=value，以 &lt;br/&gt; 分开：
 * <ul>
 * <li>POST /openportal/checkuser.jsp：accounttype 0（注册 / 立即进入）给这条线路的游戏账号，没有时在 Lobby 建一个
 * （userinf=1）；1（蛙号）和 2（手机号）核对账号和密码，不对时 status=2.1 和说明。已订阅的 status=1.0（登录），
 * 没订阅的 status=2.3 和订阅地址 url（确定后客户端 POST 这个地址订阅）；</li>
 * <li>POST /openportal/order.jsp?uid=N：订阅，status=1（之后客户端登录），没有这个用户时 status=0；</li>
 * <li>POST /openportal/openportal_getmo.jsp：找回账号密码要发的短信内容 mo 和号码 recvmdn。</li>
 * </ul>
 */
class HKPortal {

	/** 替身看到的手机号 */
	static final String LINE = "85261234567";
	/** 找回账号密码的短信发到这个号码 */
	static final String MO_NUMBER = "85250000000";

	/** 这些状态属于哪个 Lobby（GameServer 每次启动一个新的） */
	private static Lobby lobby;
	/** 手机号对应的用户号，已订阅的用户号 */
	private static final Map<String, Integer> lines = new HashMap<String, Integer>();
	private static final Set<Integer> subscribed = new HashSet<Integer>();

	/** 处理门户请求并写回应答，返回 true；不是门户的请求返回 false */
	static boolean answer(String requestLine, byte[] body, OutputStream out) throws IOException {
		String[] request = requestLine == null ? new String[0] : requestLine.split(" ");
		if (request.length < 2 || !request[0].equals("POST") || !request[1].startsWith("/openportal/")) {
			return false;
		}
		String path = request[1];
		int q = path.indexOf('?');
		Map<String, String> form = form(q < 0 ? "" : path.substring(q + 1));
		form.putAll(form(new String(body, "ISO-8859-1")));
		path = q < 0 ? path : path.substring(0, q);
		String reply;
		synchronized (lines) {
			if (lobby != GameServer.lobby()) {
				lobby = GameServer.lobby();
				lines.clear();
				subscribed.clear();
			}
			if (path.endsWith("/checkuser.jsp")) {
				reply = check(form);
			} else if (path.endsWith("/order.jsp")) {
				reply = order(form);
			} else if (path.endsWith("/openportal_getmo.jsp")) {
				reply = "mo=GETPWD<br/>recvmdn=" + MO_NUMBER;
			} else {
				return false;
			}
		}
		GameServer.log("portal " + path + " " + form.get("accounttype") + " -> " + reply);
		byte[] data = reply.getBytes("UTF-8");
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + data.length
				+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		out.write(data);
		out.flush();
		return true;
	}

	private static String check(Map<String, String> form) throws UnsupportedEncodingException {
		String type = form.get("accounttype");
		String account = form.get("account") == null ? "" : form.get("account");
		Lobby.User u;
		int userinf = 0;
		if ("0".equals(type)) {
			Integer id = lines.get(LINE);
			u = id == null ? null : lobby.find(id);
			if (u == null) {
				u = lobby.register(Integer.toHexString(lobby.random().nextInt() | 0x100000), null, 1);
				lines.put(LINE, u.id);
				userinf = 1;
			}
		} else {
			Integer id = null;
			try {
				id = "2".equals(type) ? lines.get(account) : Integer.valueOf(account);
			} catch (NumberFormatException e) {
			}
			u = id == null ? null : lobby.find(id);
			if (u == null || !u.password.equals(form.get("accountpwd"))) {
				return "status=2.1<br/>note=" + encode("帳號或密碼錯誤，請重新輸入。");
			}
		}
		String reply = "mdn=" + LINE + "<br/>uid=" + u.id + "<br/>userpwd=" + u.password + "<br/>userinf=" + userinf;
		if (subscribed.contains(u.id)) {
			return reply + "<br/>status=1.0";
		}
		return reply + "<br/>status=2.3<br/>note=" + encode("遊戲需要先訂閱，按「確定」訂閱。") + "<br/>url="
				+ encode("http://127.0.0.1:" + GameServer.port() + "/openportal/order.jsp?uid=" + u.id);
	}

	private static String order(Map<String, String> form) throws UnsupportedEncodingException {
		Lobby.User u = null;
		try {
			u = lobby.find(Integer.parseInt(form.get("uid")));
		} catch (NumberFormatException e) {
		}
		if (u == null) {
			return "status=0<br/>note=" + encode("訂閱失敗。");
		}
		subscribed.add(u.id);
		return "status=1<br/>note=" + encode("訂閱成功，按「確定」登入遊戲。");
	}

	/** 表单 a=b&c=d，值 URL 编码 */
	private static Map<String, String> form(String text) throws UnsupportedEncodingException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String encode(String text) throws UnsupportedEncodingException {
		return URLEncoder.encode(text, "UTF-8");
	}
}
