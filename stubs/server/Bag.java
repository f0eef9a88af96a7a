package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

/**
 * 游戏服务器替身（真正的游戏服务器无法取得）里的背包：
 * <ul>
 * <li>0x110701 背包物品（short 类型 3 道具 / 5 VIP, short 地区, short, short, int, int）→ 0x110702
 * （u16 类型, byte 0, u16 n, n × [int 用户装备号, int 商品号, u16 装备种类, UTF 名称, byte 状态 1 使用中 / 2 寄存中, byte 0,
 * u16 期限, byte 期限单位, UTF 期限, UTF 到期日, int 数量]）；</li>
 * <li>0x110703 使用（short 类型, int 商品号, short 装备种类, UTF 名称, byte 地区, short, int 用户号, UTF, short,
 * int 用户装备号, UTF, byte 地区）→ 0x110704（u16 结果 0 成功 / 1 失败, UTF 说明）。</li>
 * </ul>
 * 新用户的背包里有新手礼包：3 个记牌器和一张寄存着的 VIP 体验卡。商店买的道具放进背包（同一道具加数量），
 * 买的 VIP 是使用中的。寄存中的 VIP 卡用了就变成使用中，用户成为 VIP；道具只能在牌局里用。
 */
class Bag {

	static final int ITEMS = 0x110701;
	static final int USE = 0x110703;

	static final int TYPE_PROPERTY = 3;
	static final int TYPE_VIP = 5;
	static final int STATUS_USING = 1;
	static final int STATUS_STORING = 2;
	/** 装备种类：游戏内的道具（永久的，客户端显示数量；限时的道具显示到期日） */
	static final int EQUIPTYPE_INNER_GAME = 61;
	/** 限时物品的期限（N小时、N天） */
	private static final Pattern LIMITED = Pattern.compile("(\\d+)(小时|天)");

	/** 背包里的一件物品 */
	static class Item {
		final int userEquipID;
		final int equipID;
		final int type;
		final String name;
		final String time;
		/** 到期日：限时的物品（N小时、N天）从放进背包时算起，永久的没有 */
		final String endTime;
		int status;
		int count = 1;

		Item(int userEquipID, int equipID, int type, String name, String time, int status) {
			this.userEquipID = userEquipID;
			this.equipID = equipID;
			this.type = type;
			this.name = name;
			this.time = time;
			Matcher limit = LIMITED.matcher(time);
			this.endTime = !limit.matches() ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis()
					+ Long.parseLong(limit.group(1)) * (limit.group(2).equals("天") ? 24 : 1) * 3600000L));
			this.status = status;
		}
	}

	private static final Map<Lobby.User, List<Item>> bags = new WeakHashMap<Lobby.User, List<Item>>();
	private static int nextUserEquipID = 1;

	/** 用户的背包，第一次用到时放进新手礼包；调用者持有 bags 的锁 */
	private static List<Item> bag(Lobby.User user) {
		List<Item> bag = bags.get(user);
		if (bag == null) {
			bag = new ArrayList<Item>();
			bags.put(user, bag);
			Item cards = new Item(nextUserEquipID++, 1001, TYPE_PROPERTY, "记牌器", "永久", STATUS_STORING);
			cards.count = 3;
			bag.add(cards);
			bag.add(new Item(nextUserEquipID++, 3002, TYPE_VIP, "VIP体验卡（3天）", "3天", STATUS_STORING));
		}
		return bag;
	}

	/** 商店卖出的东西放进背包：道具（同一道具加数量）或使用中的 VIP */
	static void add(Lobby.User user, int type, int equipID, String name, String time) {
		synchronized (bags) {
			for (Item item : bag(user)) {
				if (type == TYPE_PROPERTY && item.equipID == equipID) {
					item.count++;
					return;
				}
			}
			bag(user).add(new Item(nextUserEquipID++, equipID, type, name, time, type == TYPE_VIP ? STATUS_USING : STATUS_STORING));
		}
	}

	/** 处理背包的消息（message 是整条上行消息），返回是否处理了 */
	static boolean handle(ClientSession session, int type, byte[] message) {
		if (type != ITEMS && type != USE) {
			return false;
		}
		if (!session.loggedOn(type)) {
			return true;
		}
		BytesReader in = new BytesReader(message);
		in.skip(3);
		session.send(type == ITEMS ? items(session.user, in.readShort()) : use(session.user, in));
		return true;
	}

	private static byte[] items(Lobby.User user, int type) {
		BytesWriter w = new BytesWriter(256);
		w.write(new byte[] { 0x11, 0x07, 0x02 });
		w.writeShort(type);
		w.writeByte(0);
		synchronized (bags) {
			List<Item> list = new ArrayList<Item>();
			for (Item item : bag(user)) {
				if (item.type == type) {
					list.add(item);
				}
			}
			w.writeShort(list.size());
			for (Item item : list) {
				w.writeInt(item.userEquipID);
				w.writeInt(item.equipID);
				w.writeShort(item.type == TYPE_PROPERTY && item.endTime.isEmpty() ? EQUIPTYPE_INNER_GAME : 0);
				w.writeUTF(item.name);
				w.writeByte(item.status);
				w.writeByte(0);
				w.writeShort(0);
				w.writeByte(0);
				w.writeUTF(item.time);
				w.writeUTF(item.endTime);
				w.writeInt(item.count);
			}
		}
		return w.toByteArray();
	}

	private static byte[] use(Lobby.User user, BytesReader in) {
		in.readShort();
		in.readInt();
		in.readShort();
		in.readUTF();
		in.read();
		in.readShort();
		in.readInt();
		in.readUTF();
		in.readShort();
		int userEquipID = in.readInt();
		int result = 1;
		String text = "背包里没有这件物品。";
		synchronized (bags) {
			for (Item item : bag(user)) {
				if (item.userEquipID != userEquipID) {
					continue;
				}
				if (item.type != TYPE_VIP) {
					text = item.name + "只能在牌局里使用。";
				} else if (item.status == STATUS_USING) {
					text = item.name + "已在使用中。";
				} else {
					item.status = STATUS_USING;
					result = 0;
					text = "使用成功：" + item.name + "，您已成为VIP会员。";
					GameServer.log("user " + user.id + " used " + item.name);
				}
			}
		}
		if (result == 0) {
			synchronized (GameServer.lobby()) {
				user.vip = 1;
			}
		}
		BytesWriter w = new BytesWriter(64);
		w.write(new byte[] { 0x11, 0x07, 0x04 });
		w.writeShort(result);
		w.writeUTF(text);
		return w.toByteArray();
	}
}
