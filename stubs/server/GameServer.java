package server;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

/**
 * 游戏服务器的替身（真正的游戏服务器无法取得）。
 *
 * 只监听 127.0.0.1，说客户端自己的帧格式：
 * <ul>
 * <li>socket：两个方向上每条消息都是 length:2 + messageID:3 + 消息体；</li>
 * <li>HTTP（同一端口，POST）：请求体和应答体是若干条
 * length:2 channelID:4 reSendMsgID:1 messageSendID:1 + 消息，下行的 reSendMsgID 是等待的下一个上行序号。</li>
 * </ul>
 * socket 连接上每 20 秒发一个 length 为 0 的空帧（客户端只用来判断连接还在）。
 * 用户、房间放在内存里（Lobby），每个连接一个 ClientSession 处理消息。
 * 进房后玩家和机器人同桌（Table）：发洗好的真牌，叫地主、抢地主、出牌按项目自己的规则类校验，机器人用项目的提示算法出牌，
 * 打完结算并改 Lobby 里的余额；lobby().setSeed 固定洗牌，setRobotDelay 设机器人每个动作前等的时间。
 * 牌桌用到的项目类（PokerList 等）要用 GameManager，所以牌桌要在带 Android 类的环境里跑（测试和启动命令就是）。
 * 作为程序运行：java server.GameServer [端口]，0 为任意空闲端口，启动后打印监听的端口；
 * 标准输入每行一条命令：placard 标题|内容、broadcast 内容、update 状态|下载地址|说明|版本、
 * drop [秒]（断开所有连接，给了秒数时这段时间里新连接不处理）、played 用户id 盘数（各房间打过的盘数）、quit。
 * 测试里用 start(port) / stop()，pushPlacard / pushBroadcast / drop 按需推送。
 */
public class GameServer {

	/** 客户端默认服务器地址 socket://127.0.0.1:17001 对应的端口 */
	public static final int DEFAULT_PORT = 17001;
	/** socket 连接上每隔这么久发一个 length 为 0 的帧，客户端据此知道连接还在 */
	private static final long KEEP_ALIVE = 20000;

	private static volatile ServerSocket serverSocket;
	private static Lobby lobby;
	private static final List<ClientSession> sessions = new ArrayList<ClientSession>();
	/** HTTP 连接按 channelID 找会话 */
	private static final Map<Integer, ClientSession> channels = new HashMap<Integer, ClientSession>();
	private static int nextChannel;
	/** 断线时还在牌桌上的 socket 会话，按 channelID 等客户端断线重连 */
	private static final Map<Integer, ClientSession> dropped = new HashMap<Integer, ClientSession>();
	/** drop 命令给的时刻之前新连接先不处理（连上了但服务器不作声） */
	private static volatile long holdUntil;

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("GameServer listening on 127.0.0.1:" + port);
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = console.readLine()) != null && command(line)) {
		}
		stop();
	}

	/**
	 * 标准输入的一行命令（启动命令的 server TEXT 也交到这里）；quit 返回 false。
	 */
	public static boolean command(String line) {
		line = line.trim();
		if (line.startsWith("placard ")) {
			String[] s = line.substring(8).split("\\|", 2);
			pushPlacard(s[0], s.length > 1 ? s[1] : "");
		} else if (line.startsWith("broadcast ")) {
			pushBroadcast(line.substring(10));
		} else if (line.startsWith("update ")) {
			String[] s = (line.substring(7) + "|||").split("\\|", -1);
			lobby.setClientUpdate(Integer.parseInt(s[0].trim()), s[1], s[2], s[3]);
		} else if (line.equals("drop") || line.startsWith("drop ")) {
			drop(line.length() > 5 ? Integer.parseInt(line.substring(5).trim()) : 0);
		} else if (line.startsWith("played ")) {
			String[] s = line.substring(7).trim().split("\\s+");
			lobby.setBouts(Integer.parseInt(s[0]), Integer.parseInt(s[1]));
		} else if (line.equals("quit")) {
			return false;
		} else if (line.length() > 0) {
			System.out.println("commands: placard <subject>|<content>, broadcast <text>, update <state>|<url>|<desc>|<version>, drop [seconds], played <user id> <hands>, quit");
		}
		return true;
	}

	/**
	 * 在 127.0.0.1 的给定端口（0 为任意空闲端口）上启动，返回实际端口。内存数据每次启动重新开始。
	 */
	public static synchronized int start(int port) throws IOException {
		if (serverSocket != null) {
			return serverSocket.getLocalPort();
		}
		lobby = new Lobby();
		nextChannel = 1000;
		final ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		serverSocket = ss;
		Thread accept = new Thread("GameServer-accept") {
			public void run() {
				while (true) {
					final Socket s;
					try {
						s = ss.accept();
					} catch (IOException e) {
						return;
					}
					new Thread("GameServer-client") {
						public void run() {
							serve(s);
						}
					}.start();
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		Thread keepAlive = new Thread("GameServer-keepalive") {
			public void run() {
				while (serverSocket == ss) {
					try {
						Thread.sleep(KEEP_ALIVE);
					} catch (InterruptedException e) {
						return;
					}
					List<ClientSession> list;
					synchronized (sessions) {
						list = new ArrayList<ClientSession>(sessions);
					}
					for (ClientSession session : list) {
						session.keepAlive();
					}
				}
			}
		};
		keepAlive.setDaemon(true);
		keepAlive.start();
		log("started on port " + ss.getLocalPort());
		return ss.getLocalPort();
	}

	public static synchronized void stop() {
		if (serverSocket == null) {
			return;
		}
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		serverSocket = null;
		synchronized (sessions) {
			for (ClientSession session : sessions) {
				session.close();
			}
			sessions.clear();
			channels.clear();
			for (ClientSession session : dropped.values()) {
				session.leaveTable();
			}
			dropped.clear();
		}
		holdUntil = 0;
		log("stopped");
	}

	/** 监听的地址 主机:端口 */
	static String address() {
		ServerSocket ss = serverSocket;
		return ss.getInetAddress().getHostAddress() + ":" + ss.getLocalPort();
	}

	/** 监听的端口 */
	static int port() {
		return serverSocket.getLocalPort();
	}

	public static Lobby lobby() {
		return lobby;
	}

	/** 向所有已登录的用户推送一条公告（控制消息 0x000001） */
	public static void pushPlacard(String subject, String content) {
		byte[] message = Lobby.placard(subject, content);
		for (ClientSession session : loggedOn()) {
			session.send(message);
		}
	}

	/** 加一条广播新闻，并把当前的新闻列表（0x010109）推给所有已登录的用户 */
	public static void pushBroadcast(String text) {
		lobby.addNews(text);
		byte[] message = lobby.news();
		for (ClientSession session : loggedOn()) {
			session.send(message);
		}
	}

	/**
	 * 断开每个客户端的连接（客户端走自己的断线重连）；seconds 秒内新连上的连接先不处理，
	 * 让客户端这段时间里收不到任何东西。
	 */
	public static void drop(int seconds) {
		holdUntil = System.currentTimeMillis() + seconds * 1000L;
		List<ClientSession> list;
		synchronized (sessions) {
			list = new ArrayList<ClientSession>(sessions);
		}
		for (ClientSession session : list) {
			session.close();
		}
		log("dropped " + list.size() + " connections" + (seconds > 0 ? ", holding new ones " + seconds + " s" : ""));
	}

	/** 断线重连：取出这个 channelID 断线时留下的会话，没有时为 null */
	static ClientSession dropped(int channel) {
		synchronized (sessions) {
			return dropped.remove(channel);
		}
	}

	static List<ClientSession> loggedOn() {
		List<ClientSession> list = new ArrayList<ClientSession>();
		synchronized (sessions) {
			for (ClientSession session : sessions) {
				if (session.user != null) {
					list.add(session);
				}
			}
		}
		return list;
	}

	static int newChannel() {
		synchronized (sessions) {
			return ++nextChannel;
		}
	}

	static void log(String text) {
		System.out.println("[GameServer] " + text);
	}

	private static void serve(Socket s) {
		try {
			while (System.currentTimeMillis() < holdUntil) {
				Thread.sleep(100);
			}
			if (serverSocket == null) {
				throw new IOException("stopped");
			}
			InputStream in = new BufferedInputStream(s.getInputStream());
			in.mark(4);
			byte[] head = new byte[4];
			readFully(in, head);
			in.reset();
			String start = new String(head, "ISO-8859-1");
			if (start.equals("POST") || start.equals("GET ")) {
				serveHttp(s, in);
			} else {
				serveSocket(s, in);
			}
		} catch (Exception e) {
			try {
				s.close();
			} catch (IOException e2) {
			}
		}
	}

	/** socket 连接：一直读 length:2 + 消息，交给会话处理 */
	private static void serveSocket(Socket s, InputStream in) throws IOException {
		ClientSession session = new ClientSession(s.getOutputStream());
		synchronized (sessions) {
			sessions.add(session);
		}
		try {
			byte[] head = new byte[2];
			while (true) {
				readFully(in, head);
				byte[] message = new byte[((head[0] & 0xFF) << 8) | (head[1] & 0xFF)];
				readFully(in, message);
				session.handle(message);
			}
		} finally {
			boolean kept = session.closed();
			synchronized (sessions) {
				sessions.remove(session);
				if (kept) {
					dropped.put(session.channelID, session);
				}
			}
			s.close();
		}
	}

	/** HTTP 连接：更多游戏的下载交给 MoreGames，网页和定位请求交给 WebPages，运营商门户的请求交给 HKPortal，其余的 POST 是通讯，应答体带回该会话待发的消息 */
	private static void serveHttp(Socket s, InputStream in) throws IOException {
		int length = 0;
		String range = null;
		String line = readLine(in);
		String requestLine = line;
		while ((line = readLine(in)) != null && line.length() > 0) {
			if (line.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(line.substring(15).trim());
			} else if (line.toLowerCase().startsWith("range:")) {
				range = line.substring(6).trim();
			}
		}
		byte[] body = new byte[length];
		readFully(in, body);
		if (MoreGames.download(requestLine, range, s.getOutputStream()) || WebPages.answer(requestLine, body, s.getOutputStream())
				|| HKPortal.answer(requestLine, body, s.getOutputStream())) {
			s.close();
			return;
		}
		byte[] reply = requestLine != null && requestLine.startsWith("POST") ? exchange(body) : null;
		OutputStream out = s.getOutputStream();
		String head = reply == null ? "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
				: "HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + reply.length
						+ "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes("ISO-8859-1"));
		if (reply != null) {
			out.write(reply);
		}
		out.flush();
		s.close();
	}

	/** 拆开请求体里的各条消息交给会话，返回应答体；不认识的 channelID 返回 null */
	private static byte[] exchange(byte[] body) {
		BytesReader reader = new BytesReader(body);
		ClientSession session = null;
		while (reader.available() >= 8) {
			int length = reader.readUnsignedShort();
			int channel = reader.readInt();
			reader.read(); // 客户端最后收到的序号
			int sendID = reader.read();
			byte[] message = new byte[length];
			System.arraycopy(body, reader.position(), message, 0, length);
			reader.skip(length);
			boolean confer = length >= 3 && message[0] == 0x12 && message[1] == 0 && message[2] == 0;
			synchronized (sessions) {
				session = channels.get(channel);
				if (session == null && confer) {
					session = new ClientSession(null);
					sessions.add(session);
				}
			}
			if (session == null) {
				return null;
			}
			if (confer) {
				session.expected = (sendID + 1) & 0xFF;
				session.handle(message);
				synchronized (sessions) {
					channels.put(session.channelID, session);
				}
			} else if (length > 0 && sendID == session.expected) {
				session.expected = (sendID + 1) & 0xFF;
				session.handle(message);
			}
		}
		return session == null ? null : session.takePending();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		return c == -1 && line.size() == 0 ? null : line.toString("ISO-8859-1");
	}

	private static void readFully(InputStream in, byte[] b) throws IOException {
		int n = 0;
		while (n < b.length) {
			int count = in.read(b, n, b.length - n);
			if (count < 0) {
				throw new IOException("closed");
			}
			n += count;
		}
	}

	/** 给一条消息加上 socket 帧头 length:2 */
	static byte[] frame(byte[] message) {
		BytesWriter w = new BytesWriter(message.length + 2);
		w.writeBytes(message);
		return w.toByteArray();
	}
}
