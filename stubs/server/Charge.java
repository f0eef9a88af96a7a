package server;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

/**
 * 游戏服务器替身（真正的游戏服务器无法取得）的充值中心。这个版本里计费一律不付款，哪个渠道都不加蛙币、蛙豆：
 * <ul>
 * <li>0x640101 充值信息请求（int 用户号, byte 类型, int 菜单项号, ...）：类型 0 回复充值菜单 0x640115
 * （int 上级项号, u16 n, n × [int 项号, UTF 名称, bytes 图标, byte 热门, byte 货币类型, byte 充值类型, byte 给谁,
 * UTF 指令, UTF 菜单数据, int 菜单标志, int 金额（分）, int sp, int spServiceId, int 得到的数量, int 赠送, UTF key,
 * UTF 说明1, UTF 说明2, UTF 说明3]）；上级 12 是蛙币、13 是蛙豆的一级菜单，一级菜单项的下一级是具体的充值项：
 * 充值卡，以及 CHANNELS 里每个渠道的一项。类型 2 回复充值记录 0x640104（int 用户号, u16 0）：没有付过款，所以没有记录。
 * 类型 3（补满资金，项号 12 蛙币、13 蛙豆、0 按所带房间）和类型 4（牌桌上的充值图标）是牌桌上的快速充值，和其他充值
 * 一样回复不付款的充值结果。</li>
 * <li>0x640105 充值卡充值、0x640112 下单扣点、0x640107 短信充值请求：一律回复充值结果 0x640103
 * （int 用户号, byte 0 失败, int 0, int 余额, UTF 说明, byte 货币类型 0 蛙币 1 蛙豆, UTF 代码, byte 标志, UTF null, UTF null），
 * 余额不变。只有支付宝的下单（类型 2）回复通用消息 {0x640112, 0, 订单}，由客户端交给支付宝安全支付。</li>
 * <li>0x640116 给好友充值（int 好友号, int 充值项号）：回复通用消息 {0x640116, 0, 给好友充值的去处}，没有这个用户时 {0x640116, 1, 说明}。</li>
 * <li>短信网关 sms：短信充值的短信（替身看不到手机网络，由启动命令和测试从 Robolectric 记下的短信转来）同样只回充值失败。</li>
 * </ul>
 */
public class Charge {

	/** 上行：充值信息请求、充值卡充值、短信充值请求、下单扣点 */
	static final int MONEY_INFO = 0x640101;
	static final int CARD = 0x640105;
	static final int SMS = 0x640107;
	static final int ORDER = 0x640112;
	static final int TO_OTHER = 0x640116;
	/** 下行：充值结果、充值记录、充值菜单 */
	static final int RESULT = 0x640103;
	static final int RECORDS = 0x640104;
	static final int MENU = 0x640115;

	static final int TYPE_MENU = 0;
	static final int TYPE_RECORDS = 2;
	/** 牌桌上的快速充值：补满资金（底栏、进房资金不足）、充值图标 */
	static final int TYPE_FULL = 3;
	static final int TYPE_QUICK = 4;
	/** 一级菜单的上级：蛙币、蛙豆 */
	static final int CASH = 12;
	static final int BEAN = 13;
	/** 充值类型：充值卡 */
	static final int CHANNEL_CARD = 3;
	/** 下单类型：支付宝 */
	static final int ORDER_ALIPAY = 2;

	static final String UNPAID = "充值失败：本服务器不受理付款，蛙币、蛙豆没有变化。";

	/** 菜单项：上级项号, 项号, 名称, 货币类型（0 蛙币、1 蛙豆）, 金额（分）, 得到的数量, 说明 */
	private static final Object[][] ITEMS = {
			{ CASH, 1201, "充值卡充值", 0, 0, 0, "用手机充值卡充值蛙币" },
			{ 1201, 120101, "10元充值卡", 0, 1000, 100, "10元充值卡充值100蛙币" },
			{ 1201, 120102, "30元充值卡", 0, 3000, 300, "30元充值卡充值300蛙币" },
			{ BEAN, 1301, "充值卡充值", 1, 0, 0, "用手机充值卡充值蛙豆" },
			{ 1301, 130101, "10元充值卡", 1, 1000, 10000, "10元充值卡充值10000蛙豆" },
			{ 1301, 130102, "30元充值卡", 1, 3000, 30000, "30元充值卡充值30000蛙豆" } };

	/**
	 * 其余渠道：充值类型, 给谁（2 给别人）, 名称。每个标签页一级菜单的第 k 项（项号 上级×100+k，充值卡是第 1 项）
	 * 下有一个 10 元的充值项（项号 一级项号×100+1），指令见 command。
	 */
	private static final Object[][] CHANNELS = {
			{ 11, 0, "短信充值" }, { 21, 0, "短信充值II" }, { 15, 0, "电信短信充值" }, { 9, 0, "移动点数充值" },
			{ 5, 0, "网页充值" }, { 12, 0, "商店购买" }, { 13, 0, "支付宝充值" }, { 14, 0, "移动MM购买" },
			{ 8, 0, "给好友充值" }, { 4, 2, "三网合一代充" } };

	/** 短信充值的 SP 号码；发到这里的短信由 sms 收下 */
	static final String SMS_NUMBER = "10660000";
	/** 短信指令：前缀、充值项号、U、用户号 */
	private static final Pattern SMS_COMMAND = Pattern.compile("WWCZ(\\d+)U(\\d+)");
	private static int orderNo;

	/**
	 * 处理充值的消息（message 是整条上行消息），返回是否处理了；不是这里的消息时不读别的东西
	 */
	static boolean handle(ClientSession session, int type, byte[] message) {
		if (type != MONEY_INFO && type != CARD && type != SMS && type != ORDER && type != TO_OTHER) {
			return false;
		}
		if (!session.loggedOn(type)) {
			return true;
		}
		BytesReader in = new BytesReader(message);
		in.skip(3);
		if (type == MONEY_INFO) {
			in.readInt();
			int request = in.read();
			int itemID = in.readInt();
			if (request == TYPE_MENU) {
				session.send(menu(session.user, itemID));
			} else if (request == TYPE_RECORDS) {
				session.send(new BytesWriter(9).write(new byte[] { 0x64, 0x01, 0x04 }).writeInt(session.user.id)
						.writeShort(0).toByteArray());
			} else if (request == TYPE_FULL || request == TYPE_QUICK) {
				session.send(unpaid(session.user, itemID == CASH ? 0 : itemID == BEAN ? 1 : fullMoneyType(in)));
			} else {
				return false;
			}
			return true;
		}
		if (type == TO_OTHER) {
			int toUser = in.readInt();
			int itemID = in.readInt();
			if (GameServer.lobby().find(toUser) == null) {
				session.send(ClientSession.generic(TO_OTHER, 1, "蛙号UserId=" + toUser + "不存在", 0));
			} else {
				session.send(ClientSession.generic(TO_OTHER, 0, "WWDC" + itemID + "U" + toUser, 0));
			}
			return true;
		}
		int moneyType = 1;
		if (type == CARD) {
			in.readInt();
			moneyType = in.read();
		} else if (type == ORDER) {
			in.readInt();
			in.readInt();
			in.readUTF();
			in.readUTF();
			in.readInt();
			in.readInt();
			in.readUTF();
			moneyType = in.read();
			if (in.read() == ORDER_ALIPAY) {
				session.send(ClientSession.generic(ORDER, 0, alipayOrder(session.user), 0));
				return true;
			}
		}
		session.send(unpaid(session.user, moneyType));
		return true;
	}

	/**
	 * 支付宝订单：签名, 订单部分。支付宝的商户私钥无法取得，签名是订单部分的 SHA-1（支付宝安全支付替身不验签）。
	 */
	private static String alipayOrder(Lobby.User user) {
		String order = "partner=\"2088000000000000\"&seller=\"wawa\"&out_trade_no=\"WW" + user.id + "-"
				+ (++orderNo) + "\"&notify_url=\"http://127.0.0.1:" + GameServer.port() + "/alipay\"";
		try {
			StringBuilder sign = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(order.getBytes("UTF-8"))) {
				sign.append(String.format("%02x", b));
			}
			return sign + "," + order;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 短信网关：收到发往 to 的短信 text。短信充值的指令带着充值项和用户，这里一律不付款：
	 * 给在线的这个用户回充值结果 0x640103（失败），返回是否认得这条短信。
	 */
	public static boolean sms(String to, String text) {
		Matcher m = SMS_COMMAND.matcher(text == null ? "" : text);
		if (!SMS_NUMBER.equals(to) || !m.matches()) {
			GameServer.log("sms to " + to + " ignored: " + text);
			return false;
		}
		int moneyType = Integer.parseInt(m.group(1)) / 10000 == CASH ? 0 : 1;
		int userID = Integer.parseInt(m.group(2));
		for (ClientSession session : GameServer.loggedOn()) {
			if (session.user.id == userID) {
				session.send(unpaid(session.user, moneyType));
			}
		}
		return true;
	}

	/** 补满资金的请求没说蛙币还是蛙豆（项号 0）时按它带的房间：蛙币场是蛙币，其余是蛙豆 */
	private static int fullMoneyType(BytesReader in) {
		in.readShort();
		in.readInt();
		in.readUTF();
		in.readUTF();
		in.read();
		in.readUTF();
		in.readInt();
		Lobby.Room room = GameServer.lobby().room(in.readInt());
		return room != null && room.zoneWinType == Lobby.WIN_CASH ? 0 : 1;
	}

	/** 上级项号 parent 的充值菜单 */
	private static byte[] menu(Lobby.User user, int parent) {
		// 项号, 名称, 货币类型, 金额, 得到的数量, 说明, 充值类型, 给谁, 指令
		List<Object[]> items = new ArrayList<Object[]>();
		for (Object[] item : ITEMS) {
			if ((Integer) item[0] == parent) {
				items.add(new Object[] { item[1], item[2], item[3], item[4], item[5], item[6], CHANNEL_CARD, 0, null });
			}
		}
		for (int k = 0; k < CHANNELS.length; k++) {
			Object[] c = CHANNELS[k];
			for (int tab = CASH; tab <= BEAN; tab++) {
				int first = tab * 100 + k + 2;
				int moneyType = tab == CASH ? 0 : 1;
				int amount = tab == CASH ? 100 : 10000;
				String unit = tab == CASH ? "蛙币" : "蛙豆";
				if (parent == tab) {
					items.add(new Object[] { first, c[2], moneyType, 0, 0, c[2] + unit, c[0], c[1], null });
				} else if (parent == first) {
					int id = first * 100 + 1;
					items.add(new Object[] { id, "10元" + c[2], moneyType, 1000, amount, "10元" + c[2] + amount + unit,
							c[0], c[1], command((Integer) c[0], id, user) });
				}
			}
		}
		BytesWriter w = new BytesWriter(2048);
		w.write(new byte[] { 0x64, 0x01, 0x15 });
		w.writeInt(parent);
		w.writeShort(items.size());
		for (Object[] item : items) {
			w.writeInt((Integer) item[0]);
			w.writeUTF((String) item[1]);
			w.writeBytes(null); // 图标：客户端用默认图
			w.writeByte(0); // 热门
			w.writeByte((Integer) item[2]);
			w.writeByte((Integer) item[6]);
			w.writeByte((Integer) item[7]);
			w.writeUTF((String) item[8]);
			w.writeUTF(null);
			w.writeInt(0);
			w.writeInt((Integer) item[3]);
			w.writeInt(0); // sp
			w.writeInt(0); // spServiceId
			w.writeInt((Integer) item[4]);
			w.writeInt(0); // 赠送
			w.writeUTF(null);
			// 短信（11）和移动点数（9）的确认由客户端在说明后面接上 charge_tips 的问句
			w.writeUTF((Integer) item[6] == 11 || (Integer) item[6] == 9 ? (String) item[5] : item[5] + "，确认充值吗？");
			w.writeUTF((String) item[5]);
			w.writeUTF(null);
		}
		return w.toByteArray();
	}

	/** 充值项 id 给 user 的指令（客户端按充值类型拆开）；商店、支付宝和给好友充值没有指令 */
	private static String command(int flag, int id, Lobby.User user) {
		String sms = "WWCZ" + id + "U" + user.id;
		switch (flag) {
		case 11:
		case 21:
			return SMS_NUMBER + "," + sms;
		case 15: // 电信：前两位是金额（元），后九位是用户
			return String.format("10%09d", user.id);
		case 9:
		case 5: // 网页：替身的用户页
			return "http://127.0.0.1:" + GameServer.port() + "/wap?page=1&userid=" + user.id + "," + sms;
		case 14: // 移动 MM：appID, appKey, payCode
			return "300008000001,WAWA0001," + id;
		case 4: // 三网合一：整个指令是充值的去处
			return "WWDC" + id;
		default:
			return null;
		}
	}

	/** 充值失败的结果，余额不变 */
	private static byte[] unpaid(Lobby.User user, int moneyType) {
		GameServer.log("charge by user " + user.id + " refused: unpaid");
		BytesWriter w = new BytesWriter(128);
		w.write(new byte[] { 0x64, 0x01, 0x03 });
		w.writeInt(user.id);
		w.writeByte(0);
		w.writeInt(0);
		w.writeInt(moneyType == 0 ? user.cash : user.bean);
		w.writeUTF(UNPAID);
		w.writeByte(moneyType);
		w.writeUTF(null);
		w.writeByte(0);
		w.writeUTF(null); // feeID
		w.writeUTF(null); // billTime
		return w.toByteArray();
	}
}
