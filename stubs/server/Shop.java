package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

/**
 * 游戏服务器替身（真正的游戏服务器无法取得）里的商店：
 * <ul>
 * <li>0x110401 商品页（byte 商店类型, byte 子页, short 从第几个起（从 1 起）, short 个数）→ 0x110402
 * （byte 商店类型, byte 子页, u16 n, n × [int 商品号, UTF 名称, UTF 介绍, UTF 期限, int 价格]）；</li>
 * <li>0x110403 购买（byte 商店类型, int 商品号, byte 动作, int 价格, int 用户号, short 数量, UTF 留言）→ 0x110404
 * （byte 0, int 商品号, byte 动作, byte 结果, int 0, int 余额, UTF 说明, int 期限, int 0）。</li>
 * </ul>
 * 商店类型 0 道具、1 头像（子页 0 男、1 女、2 其他）、2 VIP。
 * 购买按这里的价格（VIP 用户打八折，同客户端显示的会员价）扣 Lobby 里用户的哇币并记下拥有的商品，
 * 买 VIP 的用户成为 VIP；道具和 VIP 放进背包（Bag）；哇币不够时结果为 11（客户端显示余额不足），没有这个商品或不是购买动作时结果为 1 并附说明。
 */
public class Shop {

	static final int PAGE = 0x110401;
	static final int BUY = 0x110403;

	static final int STORE_PORTRAIT = 1;
	static final int STORE_VIP = 2;
	/** GameHelp.GETEQUIP_Buy */
	static final int ACTION_BUY = 1;
	static final int RESULT_OK = 0;
	static final int RESULT_FAILED = 1;
	static final int RESULT_NO_MONEY = 11;

	/** 商品：商店类型, 子页, 商品号, 名称, 介绍, 期限, 价格 */
	private static final Object[][] GOODS = {
			{ 0, 0, 1001, "记牌器", "牌局中显示还没出的牌，用一次少一个。", "永久", 100 },
			{ 0, 0, 1002, "双倍经验卡", "一小时内打牌得到的经验翻倍。", "1小时", 200 },
			{ 1, 0, 2001, "书生", "文质彬彬的书生头像。", "永久", 200 },
			{ 1, 0, 2002, "侠客", "仗剑天涯的侠客头像。", "永久", 300 },
			{ 1, 0, 2003, "金龙", "金光闪闪的[金龙]头像，身份的象征。", "永久", 2000 },
			{ 1, 1, 2101, "小家碧玉", "温婉可人的姑娘头像。", "永久", 200 },
			{ 1, 1, 2102, "女侠", "英姿飒爽的女侠头像。", "永久", 300 },
			{ 1, 2, 2201, "熊猫", "憨态可掬的熊猫头像。", "永久", 150 },
			{ 1, 2, 2202, "青蛙", "呱呱叫的青蛙头像。", "永久", 150 },
			{ 2, 0, 3001, "黄金VIP（30天）", "30天黄金会员：购买商品打八折。", "30天", 1500 } };

	/** 用户拥有的商品号（用户对象随 Lobby 重建，旧的记录随之释放） */
	private static final Map<Lobby.User, List<Integer>> owned = new WeakHashMap<Lobby.User, List<Integer>>();

	/** 处理商品页和购买请求，返回回复 */
	static byte[] answer(Lobby lobby, Lobby.User user, int type, BytesReader in) {
		return type == PAGE ? page(in) : buy(lobby, user, in);
	}

	private static byte[] page(BytesReader in) {
		int storeType = in.read();
		int subTab = in.read();
		int from = Math.max(in.readShort(), 1);
		int count = in.readShort();
		List<Object[]> goods = new ArrayList<Object[]>();
		for (Object[] g : GOODS) {
			if ((Integer) g[0] == storeType && (Integer) g[1] == (storeType == STORE_PORTRAIT ? subTab : 0)) {
				goods.add(g);
			}
		}
		List<Object[]> page = goods.subList(Math.min(from - 1, goods.size()), Math.min(from - 1 + Math.max(count, 0), goods.size()));
		BytesWriter w = new BytesWriter(256);
		w.write(new byte[] { 0x11, 0x04, 0x02 });
		w.writeByte(storeType);
		w.writeByte(subTab);
		w.writeShort(page.size());
		for (Object[] g : page) {
			w.writeInt((Integer) g[2]);
			w.writeUTF((String) g[3]);
			w.writeUTF((String) g[4]);
			w.writeUTF((String) g[5]);
			w.writeInt((Integer) g[6]);
		}
		return w.toByteArray();
	}

	private static byte[] buy(Lobby lobby, Lobby.User user, BytesReader in) {
		int storeType = in.read();
		int id = in.readInt();
		int action = in.read();
		Object[] goods = null;
		for (Object[] g : GOODS) {
			if ((Integer) g[0] == storeType && (Integer) g[2] == id) {
				goods = g;
			}
		}
		int result;
		String desc;
		synchronized (lobby) {
			if (action != ACTION_BUY || goods == null) {
				result = RESULT_FAILED;
				desc = goods == null ? "没有这个商品" : "暂不支持这个操作";
			} else {
				int price = user.vip == 1 ? (int) ((Integer) goods[6] * 0.8f) : (Integer) goods[6];
				if (user.cash < price) {
					result = RESULT_NO_MONEY;
					desc = "哇币不足";
				} else {
					user.cash -= price;
					if (storeType == STORE_VIP) {
						user.vip = 1;
					}
					if (storeType != STORE_PORTRAIT) {
						Bag.add(user, storeType == STORE_VIP ? Bag.TYPE_VIP : Bag.TYPE_PROPERTY, id, (String) goods[3], (String) goods[5]);
					}
					synchronized (owned) {
						List<Integer> list = owned.get(user);
						if (list == null) {
							list = new ArrayList<Integer>();
							owned.put(user, list);
						}
						list.add(id);
					}
					result = RESULT_OK;
					desc = "购买成功";
					GameServer.log("user " + user.id + " bought " + id + " for " + price + ", cash " + user.cash);
				}
			}
		}
		BytesWriter w = new BytesWriter(32);
		w.write(new byte[] { 0x11, 0x04, 0x04 });
		w.writeByte(0);
		w.writeInt(id);
		w.writeByte(action);
		w.writeByte(result);
		w.writeInt(0);
		w.writeInt(user.cash);
		w.writeUTF(desc);
		w.writeInt(0); // 期限
		w.writeInt(0);
		return w.toByteArray();
	}

	/** 用户的哇币，没有这个用户时为 -1 */
	public static int cash(int userID) {
		Lobby.User u = GameServer.lobby().find(userID);
		return u == null ? -1 : u.cash;
	}

	/** 用户拥有的商品号 */
	public static List<Integer> owned(int userID) {
		Lobby.User u = GameServer.lobby().find(userID);
		synchronized (owned) {
			List<Integer> list = u == null ? null : owned.get(u);
			return list == null ? new ArrayList<Integer>() : new ArrayList<Integer>(list);
		}
	}
}
