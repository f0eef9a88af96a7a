package server;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.obreno.wawapak.util.BytesWriter;

/**
 * 游戏服务器替身（真正的游戏服务器和下载站无法取得）里的“更多游戏”：
 * <ul>
 * <li>请求信息 34（0x010101：int 用户号, byte 34, int OP, int SP）→ 0x01012A（u16 n, n × [int 下载号（也是图标号）, UTF 名称,
 * UTF 包名, int 大厅号, UTF 版本, int 文件大小, byte 提供方, byte 热门, byte 截图数, UTF 下载地址, UTF 简介, UTF 说明,
 * int 下载次数]）：一个可下载的游戏；</li>
 * <li>GET /moregame/...：这个游戏的安装文件（1 MB 固定的伪随机字节，不是真的 apk），挂在 GameServer 的同一端口上，
 * 下载地址用服务器监听的地址（客户端按 serverurls 设置连的就是它）。支持 Range: bytes=N-（206，从 N 续传），
 * 按每秒约 200 KB 限速发送，下载中途可以暂停再续传。</li>
 * </ul>
 */
public class MoreGames {

	static final int REQUEST_INFO = 0x010101;
	static final int INFO_MORE_GAMES = 34;

	private static final String PATH = "/moregame/wawachess.apk";
	private static final int CHUNK = 8 * 1024;
	private static final long CHUNK_DELAY = 40;
	private static final byte[] FILE = new byte[1024 * 1024];
	static {
		new Random(7).nextBytes(FILE);
	}
	/** 每次下载请求开始的位置 */
	private static final List<Integer> starts = new ArrayList<Integer>();

	/** 处理请求信息 34，返回是否处理了 */
	static boolean handle(ClientSession session, int type, byte[] message) {
		if (type != REQUEST_INFO || message.length < 8 || message[7] != INFO_MORE_GAMES) {
			return false;
		}
		BytesWriter w = new BytesWriter(256);
		w.write(new byte[] { 0x01, 0x01, 0x2A });
		w.writeShort(1);
		w.writeInt(5001);
		w.writeUTF("哇哇象棋");
		w.writeUTF("com.obreno.wawachess");
		w.writeInt(1002001);
		w.writeUTF("1.0");
		w.writeInt(FILE.length);
		w.writeByte(0);
		w.writeByte(1);
		w.writeByte(1);
		w.writeUTF("http://" + GameServer.address() + PATH + "?game=5001");
		w.writeUTF("楚河汉界，棋逢对手。");
		w.writeUTF("哇哇象棋：和全国棋友下中国象棋，有快棋、慢棋和残局。");
		w.writeInt(1234);
		session.send(w.toByteArray());
		return true;
	}

	/**
	 * 安装文件的下载请求：写回文件（有 Range 时从那里起）并返回 true；别的请求返回 false。
	 */
	static boolean download(String requestLine, String range, OutputStream out) throws IOException {
		if (requestLine == null || !requestLine.startsWith("GET " + PATH)) {
			return false;
		}
		int from = 0;
		if (range != null && range.startsWith("bytes=")) {
			String start = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-')).trim();
			from = Math.min(start.length() == 0 ? 0 : Integer.parseInt(start), FILE.length);
		}
		synchronized (starts) {
			starts.add(from);
		}
		GameServer.log("download " + requestLine.split(" ")[1] + " from " + from);
		out.write(((range == null ? "HTTP/1.1 200 OK" : "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-"
				+ (FILE.length - 1) + "/" + FILE.length) + "\r\nContent-Type: application/vnd.android.package-archive\r\nContent-Length: "
				+ (FILE.length - from) + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		for (int i = from; i < FILE.length; i += CHUNK) {
			out.write(FILE, i, Math.min(CHUNK, FILE.length - i));
			out.flush();
			try {
				Thread.sleep(CHUNK_DELAY);
			} catch (InterruptedException e) {
				return true;
			}
		}
		return true;
	}

	/** 安装文件的内容 */
	public static byte[] file() {
		return FILE.clone();
	}

	/** 到现在为止每次下载请求开始的位置 */
	public static List<Integer> starts() {
		synchronized (starts) {
			return new ArrayList<Integer>(starts);
		}
	}
}
