package server;

import java.util.ArrayList;
import java.util.List;

import com.obreno.wawapak.util.BytesWriter;

/**
 * 游戏服务器替身（真正的游戏服务器无法取得）的成就：几项按用户打过的局数、赢的局数和哇豆算出的成就，
 * 数字达到目标就算得到。请求信息 27 回复成就列表 0x010127（得到的排在前面，PersonInfoActivity 和
 * AchievementInfo 读的格式）；请求信息 31 回复通用消息 {0x010101, 0, 当前数字, 31}（成就详情的进度）。
 */
class Honours {

	static final int LIST = 0x010127;

	private static final String[] NAMES = { "初来乍到", "初出茅庐", "旗开得胜", "身经百战", "常胜将军", "家财万贯" };
	private static final String[] DESCRIPTIONS = { "注册成为哇哇斗地主的玩家", "打完1局斗地主", "赢得1局斗地主",
			"打完100局斗地主", "赢得50局斗地主", "拥有100000哇豆" };
	private static final int[] GOALS = { 1, 1, 1, 100, 50, 100000 };

	/** 成就 id（1 起）的当前数字 */
	private static int figure(Lobby.User u, int id) {
		synchronized (GameServer.lobby()) {
			switch (id) {
			case 2:
			case 4:
				return u.games;
			case 3:
			case 5:
				return u.wins;
			case 6:
				return u.bean;
			default:
				return 1;
			}
		}
	}

	/** 成就列表：用户号, 模块号, 得到的个数, 全部个数, [id, 得到, 名称, 说明]*, 个数, [目标]* */
	static byte[] list(Lobby.User u, int moduleID) {
		List<Integer> order = new ArrayList<Integer>();
		int owned = 0;
		for (int id = 1; id <= NAMES.length; id++) {
			if (figure(u, id) >= GOALS[id - 1]) {
				order.add(owned++, id);
			} else {
				order.add(id);
			}
		}
		BytesWriter w = Table.message(LIST).writeInt(u.id).writeInt(moduleID).writeShort(owned).writeShort(order.size());
		for (int id : order) {
			w.writeInt(id).writeByte(figure(u, id) >= GOALS[id - 1] ? 1 : 0).writeUTF(NAMES[id - 1]).writeUTF(DESCRIPTIONS[id - 1]);
		}
		w.writeShort(order.size());
		for (int id : order) {
			w.writeInt(GOALS[id - 1]);
		}
		return w.toByteArray();
	}

	/** 一项成就的进度：当前数字 */
	static byte[] progress(Lobby.User u, int id) {
		return ClientSession.generic(PersonInfo.REQUEST_INFO, 0, String.valueOf(figure(u, id)), PersonInfo.INFO_HONOUR);
	}
}
