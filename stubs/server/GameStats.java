package server;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import com.obreno.wawapak.util.BytesWriter;

/**
 * 游戏服务器替身（真正的游戏服务器无法取得）的游戏信息：每个用户每种玩法打过的局数、赢的局数、逃跑次数和积分，
 * 牌桌在一局结束（record）和玩家中途离开（escape）时记下。请求信息 11 回复游戏用户信息 0x01010C
 * （牌桌 MessageReceiver 和个人信息的游戏信息都这样读）。
 * 客户端的个人信息只分欢乐（2）和癞子（4）两种玩法，和大厅的两个分页一样：经典、四川和四人斗地主的房间
 * 在欢乐分页里，记在欢乐下。
 */
class GameStats {

	/** 积分达到 LEVEL_POINTS[i] 时的称号为 TITLES[i]，游戏等级为 i + 1 */
	private static final int[] LEVEL_POINTS = { 0, 100, 500, 2000, 10000 };
	private static final String[] TITLES = { "新手", "入门", "熟手", "高手", "大师" };

	/** 一种玩法的数字 */
	private static class Figures {
		int bouts;
		int wins;
		int escapes;
		int points;
	}

	private static final Map<Lobby.User, Map<Integer, Figures>> figures = new WeakHashMap<Lobby.User, Map<Integer, Figures>>();

	private static Figures of(Lobby.User u, int playType) {
		int mode = playType == 4 ? 4 : 2;
		Map<Integer, Figures> modes = figures.get(u);
		if (modes == null) {
			modes = new HashMap<Integer, Figures>();
			figures.put(u, modes);
		}
		Figures f = modes.get(mode);
		if (f == null) {
			f = new Figures();
			modes.put(mode, f);
		}
		return f;
	}

	/** 一局结束：won 为这个人赢了，points 为这一局输赢的积分（积分不低于 0） */
	static synchronized void record(Lobby.User u, int playType, boolean won, int points) {
		Figures f = of(u, playType);
		f.bouts++;
		f.wins += won ? 1 : 0;
		f.points = Math.max(0, f.points + (won ? points : -points));
	}

	/** 一局没打完就离开：算一局，也算一次逃跑 */
	static synchronized void escape(Lobby.User u, int playType) {
		Figures f = of(u, playType);
		f.bouts++;
		f.escapes++;
	}

	/** 游戏用户信息 0x01010C：这个人在这种玩法上的局数、胜率、逃跑率、积分、等级和称号、胜局 */
	static synchronized byte[] memberInfo(Lobby.User u, int playType) {
		Figures f = of(u, playType);
		int level = 0;
		while (level + 1 < LEVEL_POINTS.length && f.points >= LEVEL_POINTS[level + 1]) {
			level++;
		}
		int winRate = f.bouts == 0 ? 0 : f.wins * 100 / f.bouts;
		BytesWriter w = Table.message(Table.MEMBER_INFO).writeInt(u.id).writeUTF(u.nick).writeInt(u.iconId).writeUTF(null);
		w.writeByte(u.vip).writeShort(0).writeInt(u.cash).writeByte(u.gender).writeInt(0).writeInt(level + 1);
		for (int i = 0; i < 5; i++) {
			w.writeUTF(null);
		}
		w.writeInt(0).writeUTF(null).writeUTF(null).writeInt(0).writeInt(0);
		w.writeInt(f.bouts).writeByte(winRate).writeByte(f.bouts == 0 ? 0 : f.escapes * 100 / f.bouts).writeByte(Math.min(f.escapes, 255));
		w.writeInt(f.points).writeShort(level + 1).writeUTF(TITLES[level]).writeInt(f.wins).writeUTF(winRate + "%").writeInt(u.bean);
		return w.toByteArray();
	}
}
