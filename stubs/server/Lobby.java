package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

/**
 * 游戏服务器替身（真正的游戏服务器无法取得）的内存数据：用户、各游戏玩法的房间、规则说明、
 * 排行、意见反馈和广播新闻，以及由这些数据组成的下行消息；还有牌桌用的设置：洗牌的随机数
 * （setSeed 固定）和机器人每个动作前等的时间（setRobotDelay）。
 */
public class Lobby {

	/** 一个用户 */
	static class User {
		final int id;
		/** 密码、昵称和性别可以在个人资料里修改（PersonInfo） */
		String password;
		String nick;
		int gender;
		/** 注册时间 */
		final long regTime = System.currentTimeMillis();
		int vip;
		int iconId;
		/**
		 * Every registered user starts with the same fixed 1000 cash and 5000 beans here.
		 */
		int cash = 1000;
		int bean = 5000;
		/** 积分场的积分 */
		int points;
		/** 掼蛋：上一局各座位的名次（没打过时为 null）、两家的级数（牌面）、上一局头游的一家（本局打这一家的级） */
		int[] guanDanRanks;
		final int[] guanDanLevels = { 2, 2 };
		int guanDanTeam;
		int power = 100;
		int exp;
		int charm;
		/** 打过的盘数、赢的盘数 */
		int games;
		int wins;
		/** 每个房间（gameZoneID）打过的盘数，大厅的宝箱进度 */
		final Map<Integer, Integer> bouts = new HashMap<Integer, Integer>();

		User(int id, String password, String nick, int gender) {
			this.id = id;
			this.password = password;
			this.nick = nick;
			this.gender = gender;
			this.iconId = gender == 2 ? 2 : 1;
		}
	}

	/** 一个房间（场次） */
	static class Room {
		final int zoneID;
		final String name;
		final int zoneWinType;
		final int playType;
		final int multiple;
		final int fortuneBase;
		final int pointBase;
		final int fortuneMin;
		final int playerCount;
		final boolean presentBean;
		final boolean moneyBox;
		int online;

		Room(int zoneID, String name, int zoneWinType, int playType, int multiple, int fortuneBase, int pointBase,
				int fortuneMin, int playerCount, boolean presentBean, boolean moneyBox) {
			this.zoneID = zoneID;
			this.name = name;
			this.zoneWinType = zoneWinType;
			this.playType = playType;
			this.multiple = multiple;
			this.fortuneBase = fortuneBase;
			this.pointBase = pointBase;
			this.fortuneMin = fortuneMin;
			this.playerCount = playerCount;
			this.presentBean = presentBean;
			this.moneyBox = moneyBox;
		}
	}

	/** 房间的输赢方式：蛙豆 / 蛙币 / 积分 */
	static final int WIN_BEAN = 5;
	static final int WIN_POINT = 1;
	static final int WIN_CASH = 2;

	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	/** 中途离开的牌局，按用户 */
	private final Map<Integer, Table> parked = new HashMap<Integer, Table>();
	private final Map<String, List<Room>> rooms = new LinkedHashMap<String, List<Room>>();
	private final List<String> feedbacks = new ArrayList<String>();
	private final List<String[]> news = new ArrayList<String[]>();
	/** 移动游戏大厅带来的用户信息（登录类型 21）对应的用户 */
	private final Map<String, User> hallUsers = new HashMap<String, User>();
	/**
	 * User ids count up from a fixed 100001 and are not reused.
	 */
	private int nextUserID = 100001;
	private int nextZoneID = 1;
	private int nextLoginID = 1;
	private int nextEventID = 1;
	private int nextGamePlayID = 1;
	/** 洗牌、癞子和机器人用的随机数 */
	private volatile Random random = new Random();
	/** 机器人每个动作前等的毫秒数 */
	private volatile long robotDelay = 1200;
	/** 客户端版本更新：0 不更新，1 可选，2 强制；以及下载地址、说明、新版本号 */
	private int updateState;
	private String updateURL;
	private String updateDesc;
	private String updateVersion;

	// ------------------------------------------------------------------ 用户

	synchronized User register(String password, String nick, int gender) {
		int id = nextUserID++;
		User u = new User(id, password, nick == null || nick.length() == 0 ? "蛙友" + id : nick, gender == 2 ? 2 : 1);
		users.put(id, u);
		return u;
	}

	/** 测试和命令行可以直接建用户，返回用户号 */
	public int addUser(String password, String nick) {
		return register(password, nick, 1).id;
	}

	/** 移动游戏大厅的用户信息对应的用户，第一次见到时建一个（大厅已经认证过这个用户） */
	synchronized User hallUser(String info) {
		User u = hallUsers.get(info);
		if (u == null) {
			u = register(Integer.toHexString(random.nextInt()), null, 1);
			hallUsers.put(info, u);
		}
		return u;
	}

	/** 用户现在的昵称，没有这个用户时为 null */
	public synchronized String nick(int id) {
		User u = users.get(id);
		return u == null ? null : u.nick;
	}

	/** 用户现在的密码，没有这个用户时为 null */
	public synchronized String password(int id) {
		User u = users.get(id);
		return u == null ? null : u.password;
	}

	synchronized User find(int id) {
		return users.get(id);
	}

	synchronized int nextLoginID() {
		return nextLoginID++;
	}

	synchronized int nextGamePlayID() {
		return nextGamePlayID++;
	}

	/** 固定洗牌的随机数种子，测试用 */
	public void setSeed(long seed) {
		random = new Random(seed);
	}

	Random random() {
		return random;
	}

	/** 设用户的蛙币、蛙豆，测试用 */
	public synchronized void setBalance(int id, int cash, int bean) {
		users.get(id).cash = cash;
		users.get(id).bean = bean;
	}

	/** 机器人每个动作前等的毫秒数 */
	public void setRobotDelay(long millis) {
		robotDelay = millis;
	}

	long robotDelay() {
		return robotDelay;
	}

	/** 用户在一个房间打完一盘 */
	synchronized void addBout(User u, Room r) {
		Integer n = u.bouts.get(r.zoneID);
		u.bouts.put(r.zoneID, n == null ? 1 : n + 1);
	}

	/** 用户在每个房间打过的盘数都设为 n（命令 played，好在短时间里试到宝箱） */
	public synchronized void setBouts(int id, int n) {
		User u = users.get(id);
		for (List<Room> list : rooms.values()) {
			for (Room r : list) {
				u.bouts.put(r.zoneID, n);
			}
		}
	}

	synchronized int bouts(User u, Room r) {
		Integer n = u.bouts.get(r.zoneID);
		return n == null ? 0 : n;
	}

	synchronized void feedback(User u, int msgType, String text) {
		feedbacks.add(u.id + ":" + msgType + ":" + text);
		GameServer.log("feedback from " + u.id + ": " + text);
	}

	/** 收到的意见反馈，每条 用户号:类型:内容 */
	public synchronized List<String> feedbacks() {
		return new ArrayList<String>(feedbacks);
	}

	/** 设置登录时告诉客户端的版本更新 */
	public synchronized void setClientUpdate(int state, String url, String desc, String version) {
		updateState = state;
		updateURL = url;
		updateDesc = desc;
		updateVersion = version;
	}

	/**
	 * 登录成功的个人资料 0x020102；最后是 WaWaSystem.handleGameMenuInfo 读的用户信息
	 */
	synchronized byte[] profile(User u) {
		BytesWriter w = new BytesWriter(64);
		w.write(new byte[] { 0x02, 0x01, 0x02 });
		w.writeByte(updateState);
		w.writeUTF(updateURL);
		w.writeUTF(updateDesc);
		w.writeInt(u.id);
		w.writeUTF(u.nick);
		w.writeByte(u.gender);
		w.writeByte(u.vip);
		w.writeInt(0); // nextMsg
		w.writeShort(0); // refreshGuaGuaTime
		w.writeShort(0); // discount
		w.writeUTF(null);
		w.writeUTF(null);
		w.writeUTF(null);
		w.writeUTF(null);
		w.writeUTF(null); // 不改密码
		w.writeUTF(updateVersion);
		w.writeByte(1); // 显示更多游戏（MoreGames）
		writeUserInfo(w, u);
		return w.toByteArray();
	}

	/** 用户信息（主菜单信息 0x02010C 等）：用户号、头像、蛙币、蛙豆 */
	static byte[] userInfo(int type, User u) {
		BytesWriter w = new BytesWriter(19);
		w.write(new byte[] { (byte) (type >>> 16), (byte) (type >>> 8), (byte) type });
		writeUserInfo(w, u);
		return w.toByteArray();
	}

	private static void writeUserInfo(BytesWriter w, User u) {
		w.writeInt(u.id);
		w.writeInt(u.iconId);
		w.writeInt(u.cash);
		w.writeInt(u.bean);
	}

	// ------------------------------------------------------------------ 房间和规则

	/**
	 * 大厅一个分页（游戏，玩法）的房间，第一次用到时建立。客户端只有癞子和欢乐两个分页，
	 * 经典、四川和四人斗地主的房间放在欢乐分页里，每个房间带自己的玩法。
	 */
	synchronized List<Room> rooms(int gameID, int playType) {
		String key = gameID + ":" + playType;
		List<Room> list = rooms.get(key);
		if (list == null) {
			// Every tab gets the same fixed rooms here: three per game and play type, plus five
			// more for game 1001 play type 2. Play type 41 and games 1010 and 1017 seat four
			// players.
			int players = playType == 41 || gameID == 1010 || gameID == 1017 ? 4 : 3;
			list = new ArrayList<Room>();
			list.add(new Room(nextZoneID++, "新手场", WIN_BEAN, playType, 1, 100, 1, 0, players, true, true));
			list.add(new Room(nextZoneID++, "初级场", WIN_BEAN, playType, 2, 200, 2, 2000, players, false, true));
			list.add(new Room(nextZoneID++, "哇币场", WIN_CASH, playType, 1, 10, 1, 100, players, false, false));
			if (gameID == 1001 && playType == 2) {
				list.add(new Room(nextZoneID++, "经典场", WIN_BEAN, 1, 1, 100, 1, 0, 3, false, true));
				list.add(new Room(nextZoneID++, "四川场", WIN_BEAN, 7, 1, 100, 1, 0, 3, false, true));
				list.add(new Room(nextZoneID++, "四人场", WIN_BEAN, 41, 1, 100, 1, 0, 4, false, true));
				list.add(new Room(nextZoneID++, "经典积分场", WIN_POINT, 1, 1, 0, 10, 0, 3, false, false));
				list.add(new Room(nextZoneID++, "四人积分场", WIN_POINT, 41, 1, 100, 10, 0, 4, false, false));
			}
			rooms.put(key, list);
		}
		return list;
	}

	synchronized void park(User u, Table t) {
		Table old = parked.put(u.id, t);
		if (old != null) {
			old.close();
		}
	}

	/** 取回用户中途离开的牌局，没有时为 null */
	synchronized Table unpark(User u) {
		return parked.remove(u.id);
	}

	/** 按 gameZoneID 找房间，没有时为 null */
	synchronized Room room(int zoneID) {
		for (List<Room> list : rooms.values()) {
			for (Room r : list) {
				if (r.zoneID == zoneID) {
					return r;
				}
			}
		}
		return null;
	}

	/**
	 * 房间数据 0x060124：请求里每个（游戏，玩法）一组，顺序不变；第二部分带这个用户在各房间打过的盘数。
	 * 客户端按组带的游戏号开牌桌：系统属性 standin.games（如 "1010,1017"）依次把各组换成这个游戏（玩法 1）
	 * 的房间，双扣（1010）、掼蛋（1017）就这样出现在大厅的分页上；没有或为 0 时按客户端问的。
	 */
	byte[] roomDatas(User u, BytesReader in) {
		in.readShort();
		String[] games = System.getProperty("standin.games", "").split(",");
		List<int[]> asked = new ArrayList<int[]>();
		while (in.available() >= 9) {
			int gameID = in.readInt();
			int playType = in.readShort();
			in.skip(3);
			String game = asked.size() < games.length ? games[asked.size()].trim() : "";
			if (game.length() > 0 && Integer.parseInt(game) > 0) {
				gameID = Integer.parseInt(game);
				playType = 1;
			}
			asked.add(new int[] { gameID, playType });
		}
		BytesWriter w = new BytesWriter(256);
		w.write(new byte[] { 0x06, 0x01, 0x24 });
		w.writeShort(asked.size());
		for (int[] game : asked) {
			List<Room> list = rooms(game[0], game[1]);
			int online = 0;
			for (Room r : list) {
				online += r.online;
			}
			w.writeInt(game[0]);
			w.writeInt(online);
			w.writeShort(list.size());
			for (Room r : list) {
				w.writeInt(r.zoneID);
				w.writeUTF(r.name);
				w.writeByte(r.zoneWinType);
				w.writeByte(0); // 状态
				w.writeUTF((r.zoneWinType == WIN_POINT ? "底分" + r.pointBase + "积分" : "底注" + r.fortuneBase
						+ (r.zoneWinType == WIN_CASH ? "哇币" : "哇豆")) + "，" + r.multiple + "倍，"
						+ (r.fortuneMin > 0 ? "至少" + r.fortuneMin + "才能进入" : "不限"));
				w.writeShort(r.online);
				w.writeShort(r.playerCount);
				w.writeShort(r.playType);
				w.writeShort(r.multiple);
				w.writeShort(0); // zoneType
				w.writeByte(0); // mask
				w.writeByte(0); // 不是比赛
				w.writeInt(r.fortuneBase);
				w.writeInt(r.pointBase);
			}
		}
		w.writeShort(asked.size());
		for (int[] game : asked) {
			List<Room> list = rooms(game[0], game[1]);
			w.writeShort(list.size());
			for (Room r : list) {
				w.writeInt(r.fortuneMin);
				w.writeByte(r.presentBean ? 1 : 0);
				w.writeByte(r.moneyBox ? 1 : 0);
				w.writeShort(bouts(u, r)); // 今天打过的盘数
			}
		}
		return w.toByteArray();
	}

	/** 规则说明 0x060113 */
	byte[] rule(int gameID, int playType) {
		String[][] items;
		String description;
		if (gameID == 1010) {
			description = "双扣：四人两副牌，对家为一队，先出完牌的一队获胜。";
			items = new String[][] { { "牌型：", "单张、对子、三张、连对、顺子和炸弹，炸弹张数越多越大。" },
					{ "胜负：", "本队两人先后出完牌得分最多。" } };
		} else if (gameID == 1017) {
			description = "掼蛋：四人两副牌，对家为一队，按级数从2打到A。";
			items = new String[][] { { "牌型：", "单张、对子、三张、三带二、顺子、钢板、炸弹和同花顺。" },
					{ "进贡：", "上一局的末游向头游进贡最大的一张牌，头游还一张牌。" } };
		} else if (playType == 2) {
			description = "欢乐斗地主：一副54张牌，三人各17张，留3张底牌；叫地主后其他玩家可以抢地主，每抢一次倍数翻倍。";
			items = new String[][] { { "明牌：", "发牌前或叫地主后可以明牌，倍数加倍。" }, { "胜负：", "地主先出完牌则地主胜，否则农民胜。" } };
		} else if (playType == 4) {
			description = "癞子斗地主：发牌后随机选出一个点数作为癞子，癞子可以当作任意点数（大小王除外）。";
			items = new String[][] { { "软炸：", "用癞子组成的炸弹为软炸，小于同点数的硬炸。" }, { "胜负：", "地主先出完牌则地主胜，否则农民胜。" } };
		} else if (playType == 7) {
			description = "四川斗地主：三人各17张牌，抓到特定牌的玩家先叫，可以闷抓、倒和拉。";
			items = new String[][] { { "胜负：", "地主先出完牌则地主胜，否则农民胜。" } };
		} else if (playType == 41) {
			description = "四人斗地主：两副108张牌，四人各25张，留8张底牌，一个地主对三个农民。";
			items = new String[][] { { "炸弹：", "四张及以上同点数的牌为炸弹，张数多的大。" }, { "胜负：", "地主先出完牌则地主胜，否则农民胜。" } };
		} else {
			description = "经典斗地主：一副54张牌，三人各17张，留3张底牌，叫到地主的玩家拿底牌先出。";
			items = new String[][] {
					{ "牌型：", "单张、对子、三张、三带一、三带二、顺子（至少5张）、连对（至少3对）、飞机、四带二、炸弹和王炸。" },
					{ "大小：", "大王>小王>2>A>K>…>3；炸弹大于其他牌型，王炸最大。" },
					{ "倍数：", "每出一个炸弹或王炸倍数翻倍，春天和反春再翻倍。" },
					{ "胜负：", "地主先出完牌则地主胜，否则农民胜。" } };
		}
		BytesWriter w = new BytesWriter(512);
		w.write(new byte[] { 0x06, 0x01, 0x13 });
		w.writeInt(gameID);
		w.writeShort(playType);
		w.writeUTF(description);
		w.writeShort(items.length);
		for (int i = 0; i < items.length; i++) {
			w.writeUTF(items[i][0]);
			w.writeUTF(items[i][1]);
		}
		return w.toByteArray();
	}

	// ------------------------------------------------------------------ 排行

	/**
	 * 排行 0x030102（按蛙币）：第一条是请求者自己，然后是从 start（从 1 起）开始的 count 条
	 */
	byte[] rank(User self, BytesReader in) {
		in.readInt(); // 用户号
		in.readInt(); // 排行榜号
		in.read();
		int start = in.readShort();
		int count = in.readShort();
		List<User> sorted;
		synchronized (this) {
			sorted = new ArrayList<User>(users.values());
		}
		Collections.sort(sorted, new Comparator<User>() {
			public int compare(User a, User b) {
				return a.cash != b.cash ? b.cash - a.cash : a.id - b.id;
			}
		});
		// Example: start 1 and count 10 with 3 users give from 0 and to 3, so the reply has the
		// self entry plus 3 rows; a rank past 100 is sent as 0.
		int from = Math.max(start, 1) - 1;
		int to = Math.min(sorted.size(), from + Math.max(count, 0));
		int myRank = sorted.indexOf(self) + 1;
		BytesWriter w = new BytesWriter(512);
		w.write(new byte[] { 0x03, 0x01, 0x02 });
		w.writeByte(0x17);
		w.writeShort(1 + Math.max(to - from, 0));
		writeRank(w, self, myRank <= 100 ? myRank : 0);
		for (int i = from; i < to; i++) {
			writeRank(w, sorted.get(i), i + 1);
		}
		w.writeShort(0); // 奖励说明
		w.writeShort(1 + Math.max(to - from, 0));
		for (int i = 0; i < 1 + Math.max(to - from, 0); i++) {
			w.writeUTF(null); // 地区
		}
		return w.toByteArray();
	}

	private void writeRank(BytesWriter w, User u, int rank) {
		w.writeInt(u.id);
		w.writeUTF(u.nick);
		w.writeInt(u.iconId);
		w.writeUTF(null);
		w.writeByte(u.vip);
		w.writeByte(u.gender);
		w.writeByte(isOnline(u) ? 1 : 0);
		w.writeInt(0);
		w.writeInt(rank);
		w.writeInt(u.cash);
		w.writeUTF(null);
		w.writeUTF(null);
		w.writeByte(0);
	}

	private boolean isOnline(User u) {
		for (ClientSession session : GameServer.loggedOn()) {
			if (session.user == u) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ 公告和广播

	/** 控制消息 0x000001（公告） */
	static byte[] placard(String subject, String content) {
		BytesWriter w = new BytesWriter(128);
		w.write(new byte[] { 0x00, 0x00, 0x01 });
		w.writeByte(1); // 普通公告
		w.writeUTF(subject);
		w.writeUTF(content);
		w.writeByte(0);
		w.writeUTF(null); // 开始时间
		w.writeUTF(null); // 结束时间
		w.writeBytes(null);
		w.writeInt(0);
		w.writeUTF(null);
		w.writeBytes(null);
		return w.toByteArray();
	}

	synchronized void addNews(String text) {
		news.add(new String[] { "" + nextEventID++, "系统", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), text });
		// Only the latest 10 news items are kept.
		if (news.size() > 10) {
			news.remove(0);
		}
	}

	synchronized boolean hasNews() {
		return !news.isEmpty();
	}

	/** 广播新闻 0x010109：当前的新闻列表（宝箱新闻类型，客户端只显示这一类） */
	synchronized byte[] news() {
		BytesWriter w = new BytesWriter(256);
		w.write(new byte[] { 0x01, 0x01, 0x09 });
		w.writeInt(5); // 轮换间隔秒数
		w.writeShort(news.size());
		for (String[] item : news) {
			w.writeInt(Integer.parseInt(item[0]));
			w.writeByte(5);
			w.writeInt(0);
			w.writeUTF(item[1]);
			w.writeUTF(item[2]);
			w.writeUTF(item[3]);
			w.writeByte(0); // 所有语言
		}
		return w.toByteArray();
	}
}
