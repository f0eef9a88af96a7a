package server;

import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

/**
 * 游戏服务器替身（真正的游戏服务器无法取得）的充值中心。这个版本里计费一律不付款，哪个渠道都不加蛙币、蛙豆：
 * <ul>
 * <li>0x640101 充值信息请求（int 用户号, byte 类型, int 菜单项号, ...）：类型 0 回复充值菜单 0x640115
 * （int 上级项号, u16 n, n × [int 项号, UTF 名称, bytes 图标, byte 热门, byte 货币类型, byte 充值类型, byte 给谁,
 * UTF 指令, UTF 菜单数据, int 菜单标志, int 金额（分）, int sp, int spServiceId, int 得到的数量, int 赠送, UTF key,
 * UTF 说明1, UTF 说明2, UTF 说明3]）；上级 12 是蛙币、13 是蛙豆的一级菜单，一级菜单项的下一级是具体的充值项。
 * 只有在这里（cn）能走完的充值卡渠道（充值类型 3）。类型 2 回复充值记录 0x640104（int 用户号, u16 0）：没有付过款，
 * 所以没有记录。类型 3（补满资金，项号 12 蛙币、13 蛙豆、0 按所带房间）和类型 4（牌桌上的充值图标）是牌桌上的
 * 快速充值，和其他充值一样回复不付款的充值结果。</li>
 * <li>0x640105 充值卡充值、0x640112 下单扣点、0x640107 短信充值请求：一律回复充值结果 0x640103
 * （int 用户号, byte 0 失败, int 0, int 余额, UTF 说明, byte 货币类型 0 蛙币 1 蛙豆, UTF 代码, byte 标志, UTF null, UTF null），
 * 余额不变。</li>
 * </ul>
 */
class Charge {

	/** 上行：充值信息请求、充值卡充值、短信充值请求、下单扣点 */
	static final int MONEY_INFO = 0x640101;
	static final int CARD = 0x640105;
	static final int SMS = 0x640107;
	static final int ORDER = 0x640112;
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
	 * 处理充值的消息（message 是整条上行消息），返回是否处理了；不是这里的消息时不读别的东西
	 */
	static boolean handle(ClientSession session, int type, byte[] message) {
		if (type != MONEY_INFO && type != CARD && type != SMS && type != ORDER) {
			return false;
		}
		if (session.user == null) {
			session.send(ClientSession.generic(type, 1, "请先登录", 0));
			return true;
		}
		BytesReader in = new BytesReader(message);
		in.skip(3);
		if (type == MONEY_INFO) {
			in.readInt();
			int request = in.read();
			int itemID = in.readInt();
			if (request == TYPE_MENU) {
				session.send(menu(itemID));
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
		}
		session.send(unpaid(session.user, moneyType));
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
	private static byte[] menu(int parent) {
		BytesWriter w = new BytesWriter(512);
		w.write(new byte[] { 0x64, 0x01, 0x15 });
		w.writeInt(parent);
		int n = 0;
		for (Object[] item : ITEMS) {
			if ((Integer) item[0] == parent) {
				n++;
			}
		}
		w.writeShort(n);
		for (Object[] item : ITEMS) {
			if ((Integer) item[0] != parent) {
				continue;
			}
			w.writeInt((Integer) item[1]);
			w.writeUTF((String) item[2]);
			w.writeBytes(null); // 图标：客户端用默认图
			w.writeByte(0); // 热门
			w.writeByte((Integer) item[3]);
			w.writeByte(CHANNEL_CARD);
			w.writeByte(0); // 给自己充值
			w.writeUTF(null); // 充值卡没有指令
			w.writeUTF(null);
			w.writeInt(0);
			w.writeInt((Integer) item[4]);
			w.writeInt(0); // sp
			w.writeInt(0); // spServiceId
			w.writeInt((Integer) item[5]);
			w.writeInt(0); // 赠送
			w.writeUTF(null);
			w.writeUTF((String) item[6] + "，确认充值吗？");
			w.writeUTF((String) item[6]);
			w.writeUTF(null);
		}
		return w.toByteArray();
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
