package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.obreno.wawapak.game.lord.ai.bean.PokerList;
import com.obreno.wawapak.game.lord.ai.common.PokerTable;
import com.obreno.wawapak.game.lord.ai.common.PokerTableUtil;
import com.obreno.wawapak.game.lord.ai.prompt.FourGuyPokerTypeUnit;
import com.obreno.wawapak.game.lord.ai.prompt.PokerListAdapter;
import com.obreno.wawapak.game.lord.ai.prompt.PokerTypeUnit;
import com.obreno.wawapak.game.lord.logic.impl.SiChuanGameContext;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.model.PokerHand;
import com.obreno.wawapak.game.lord.rule.FourGuyPokerAnalyze;
import com.obreno.wawapak.game.lord.rule.LaiziPokerAnalyze;
import com.obreno.wawapak.game.lord.rule.PokerAnalyze;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

/**
 * 游戏服务器替身（真正的游戏服务器无法取得）里的一张牌桌：一个玩家和机器人同桌（三人，四人场四人），
 * 按客户端自己解析的消息打斗地主。
 * <ul>
 * <li>发牌 0x070101：一副（四人场两副）洗好的牌，玩家在列表第一位，第一局由玩家先叫；
 * 欢乐、癞子场以后每局轮流先叫，经典、四川、四人场的客户端只有先叫的人才有叫地主按钮，所以总是玩家先叫。</li>
 * <li>叫地主 0x07010D：第一个叫的人当地主（最后一个人必须叫，客户端这时不发"不叫"）；
 * 欢乐、癞子场叫过之后后面的人可以抢地主 0x07010E，有人抢过叫的人还能再抢一次，每抢一次翻倍；
 * 地主可以明牌 0x07010F，翻倍。四川场玩家可以闷抓，定了地主后农民倒或不倒（siChuanLord）。</li>
 * <li>出牌 0x070103：按项目的规则类（PokerAnalyze、四人场 FourGuyPokerAnalyze）和
 * GameManager.checkSelfCanTurnPoker 的大小规则校验，癞子场按客户端带来的替换牌判断读法，
 * 大小按 LaiziPokerAnalyze 的炸弹等级；每一手（包括玩家自己的）都发给玩家，带下一个出牌的人。
 * 不合规矩的出牌由服务器代出。</li>
 * <li>机器人和托管（0x06010F）中的玩家用项目的提示算法 PokerTypeUnit 出牌（癞子场接牌用 PokerTableUtil 的癞子提示，
 * 按 LaiziPokerAnalyze 最大的读法出），不压同伴的牌。</li>
 * <li>有人出完牌：0x060117、0x070104 结算（底注 × 房间倍数，炸弹、王炸、春天、抢地主、明牌各翻一倍），
 * 改 Lobby 里的哇豆 / 哇币、记房间盘数，再用 0x010108 告诉客户端新的余额。</li>
 * </ul>
 */
class Table {

	/** 上行 */
	static final int ENTER_GAME = 0x060101;
	static final int ENTER = 0x060104;
	static final int LEAVE = 0x060102;
	static final int CONTINUE = 0x070105;
	static final int QUICK_START = 0x070106;
	static final int REQUEST_INFO = 0x010101;
	/** 上下行相同 */
	static final int JIAO_PAI = 0x07010D;
	static final int CALL_SCORE = 0x070102;
	static final int QIANG_DI_ZHU = 0x07010E;
	static final int MING_PAI = 0x07010F;
	static final int PLAY_CARD = 0x070103;
	static final int SUBSTITUTE = 0x06010F;
	static final int CHAT = 0x06010E;
	/** 上行：买道具、开宝箱 */
	static final int PROP_BUY = 0x110301;
	static final int OPEN_BOX = 0x060115;
	/** 下行 */
	static final int START_GAME = 0x070101;
	static final int COMMON_GAMEOVER = 0x060117;
	static final int GAMEOVER = 0x070104;
	static final int RESULT_INFO = 0x010108;
	static final int MEMBER_INFO = 0x01010C;
	static final int PROP_BUY_RES = 0x110302;
	static final int PROP_USE = 0x110305;
	static final int PRICES = 0x110204;
	static final int TREASURE_BOX = 0x060114;
	static final int RESUME_NOTICE = 0x06013A;
	static final int RESUME = 0x070117;

	/** 出牌限时（秒） */
	private static final int PLAY_TIMEOUT = 20;
	/** 每打这么多盘有一个宝箱（有宝箱的房间；客户端结算窗口的“还差”按 20 盘一轮算） */
	private static final int BOX_BOUTS = 20;
	/** 宝箱里的哇豆 */
	private static final int BOX_REWARD = 500;
	/** 牌桌上的道具（PropsWindow）：查牌器、戒言符、经典场的消除负面状态，id 和价格（哇币）；魔法表情不要钱 */
	private static final int[][] PROPS = { { 605, 20 }, { 606, 30 }, { 62100101, 50 } };
	/** 机器人回玩家的话 */
	private static final String[] ROBOT_LINES = { "牌不错嘛！", "别急，看我的。", "这把我们赢定了。" };
	/** 机器人叫地主、抢地主、明牌要的牌力 */
	private static final int CALL_STRENGTH = 7;
	private static final int GRAB_STRENGTH = 9;
	private static final int MING_STRENGTH = 12;
	/** 积分场叫地主叫的分（客户端的叫地主按钮叫 3 分） */
	private static final int CALL_POINTS = 3;

	private static final int NONE = 0;
	private static final int CALL = 1;
	private static final int GRAB = 2;
	private static final int PLAY = 3;

	/** 一个座位 */
	static class Seat {
		final Lobby.User user;
		final boolean robot;
		final List<Poker> hand = new ArrayList<Poker>();
		/** 托管中 */
		boolean trustee;
		/** 本局出牌的手数（春天） */
		int plays;

		Seat(Lobby.User user, boolean robot) {
			this.user = user;
			this.robot = robot;
		}
	}

	/** 一手牌的读法：所出的牌、替换后的牌（癞子场）、牌型、最大牌 */
	static class Play {
		final List<Poker> cards;
		final List<Poker> replaced;
		final int type;
		final Poker big;

		Play(List<Poker> cards, List<Poker> replaced, int type, Poker big) {
			this.cards = cards;
			this.replaced = replaced;
			this.type = type;
			this.big = big;
		}
	}

	volatile ClientSession session;
	final Lobby lobby;
	final Lobby.Room room;
	final int gameId;
	final Seat[] seats;
	/** 欢乐、癞子场：叫过地主后可以抢，地主可以明牌 */
	private final boolean happy;
	private final boolean fourGuy;
	/** 积分场（经典、四人）：叫分 0x070102 代替叫地主，积分结算乘叫的分 */
	private final boolean points;
	final Timer timer = new Timer("GameServer-table", true);
	private boolean closed;
	/** 玩家中途离开、牌局停着等他回来（Lobby.park） */
	private boolean away;
	/** 开过的宝箱 id，还没开的宝箱（没有时为 0） */
	private int boxes;
	private int box;
	private int hands;
	int gamePlayId;
	private long startTime;
	private int phase = NONE;
	/** 等谁的动作 */
	private int turn;
	/** 每个动作加一，过时的机器人任务据此作废（PartnerTable 也用它） */
	int moves;
	private int first;
	private int calls;
	private int caller;
	private int lastGrabber;
	private boolean callerAgain;
	private final LinkedList<Integer> grabQueue = new LinkedList<Integer>();
	private int lord;
	private int grabs;
	private boolean mingPai;
	/** 四川场：玩家闷抓 */
	private boolean menZhua;
	private int bombs;
	private int rockets;
	private List<Poker> bottom;
	/** 癞子点数（牌面序号），不是癞子场时为 -1 */
	private int laizi = -1;
	/** 本轮最大的一手和出它的座位 */
	private Play last;
	private int lastSeat;

	Table(ClientSession session, Lobby lobby, Lobby.Room room, int gameId) {
		this.session = session;
		this.lobby = lobby;
		this.room = room;
		this.gameId = gameId;
		happy = room.playType == 2 || room.playType == 4;
		fourGuy = room.playType == 41;
		points = room.zoneWinType == Lobby.WIN_POINT && !happy;
		seats = new Seat[room.playerCount];
		seats[0] = new Seat(session.user, false);
		for (int i = 1; i < seats.length; i++) {
			// Every seat after the first gets a robot user built here, numbered 900000 plus the
			// seat index. Seat 2 of a four-seat table is 900002, and even seats get gender 2.
			// These users are never looked up in the Lobby.
			seats[i] = new Seat(new Lobby.User(900000 + i, "", "机器人" + i, i % 2 == 0 ? 2 : 1), true);
		}
		synchronized (lobby) {
			room.online++;
		}
	}

	synchronized void close() {
		if (!closed) {
			closed = true;
			if (phase != NONE) {
				GameStats.escape(seats[0].user, room.playType);
			}
			timer.cancel();
			synchronized (lobby) {
				room.online--;
			}
		}
	}

	/**
	 * 开一局：玩家的余额不够房间的下限时回复通用消息 {0x060104, 2, 说明}（客户端请求补满资金的快速充值）并返回 false
	 */
	synchronized boolean deal() {
		if (balance(seats[0].user) < room.fortuneMin) {
			session.send(ClientSession.generic(ENTER, 2, "您的" + unit() + "不足" + room.fortuneMin + "，不能进入" + room.name + "。", 0));
			return false;
		}
		for (int i = 1; i < seats.length; i++) {
			Lobby.User robot = seats[i].user;
			if (balance(robot) < room.fortuneMin + room.fortuneBase * room.multiple * 16) {
				// A robot whose balance is below the room minimum plus 16 times base times
				// multiple is topped up. This keeps the stub's robots from running out of money
				// between hands.
				robot.cash = 1000 + room.fortuneMin;
				robot.bean = 5000 + room.fortuneMin;
			}
		}
		List<Poker> deck = new ArrayList<Poker>();
		for (int d = 0; d < (fourGuy ? 2 : 1); d++) {
			for (int suit = 0; suit < 4; suit++) {
				for (int num = 0; num < 13; num++) {
					deck.add(new Poker(num, suit));
				}
			}
			deck.add(new Poker(13, 4));
			deck.add(new Poker(14, 4));
		}
		Collections.shuffle(deck, lobby.random());
		int size = fourGuy ? 25 : 17;
		for (int i = 0; i < seats.length; i++) {
			seats[i].hand.clear();
			seats[i].hand.addAll(deck.subList(i * size, (i + 1) * size));
			seats[i].plays = 0;
		}
		seats[0].trustee = false;
		bottom = new ArrayList<Poker>(deck.subList(seats.length * size, deck.size()));
		laizi = room.playType == 4 ? lobby.random().nextInt(13) : -1;
		first = happy ? hands % seats.length : lobby.random().nextInt(seats.length);
		hands++;
		gamePlayId = lobby.nextGamePlayID();
		startTime = System.currentTimeMillis();
		phase = CALL;
		turn = first;
		calls = 0;
		caller = lastGrabber = lord = -1;
		callerAgain = false;
		grabQueue.clear();
		grabs = bombs = rockets = 0;
		mingPai = menZhua = false;
		last = null;
		moves++;
		if (hands == 1) {
			session.send(prices());
		}
		session.send(startGame());
		GameServer.log("table " + room.zoneID + " hand " + gamePlayId + (laizi >= 0 ? " laizi " + laizi : ""));
		schedule();
		return true;
	}

	/** 牌桌上的消息；返回是否处理了 */
	synchronized boolean handle(int type, BytesReader in) {
		switch (type) {
		case CONTINUE:
			if (phase == NONE) {
				deal();
			}
			return true;
		case REQUEST_INFO:
			return memberInfo(in);
		case CHAT:
			in.skip(9);
			chat(seats[0], in.readUTF());
			// 一个机器人过一会儿回一句
			final Seat robot = seats[1 + lobby.random().nextInt(seats.length - 1)];
			final String line = ROBOT_LINES[lobby.random().nextInt(ROBOT_LINES.length)];
			timer.schedule(new TimerTask() {
				public void run() {
					synchronized (Table.this) {
						if (!closed && !away) {
							chat(robot, line);
						}
					}
				}
			}, lobby.robotDelay());
			return true;
		case PROP_BUY:
			buyProp(in.readInt(), in.readInt(), in.readShort(), in.readInt());
			return true;
		case OPEN_BOX:
			if (box != 0 && in.readInt() == box) {
				box = 0;
				seats[0].user.bean += BOX_REWARD;
				session.send(message(RESULT_INFO).writeInt(seats[0].user.id).writeByte(8).writeByte(1).writeUTF(null)
						.writeInt(seats[0].user.bean).toByteArray());
			}
			return true;
		case SUBSTITUTE:
			in.skip(12);
			int userId = in.readInt();
			int flag = in.read();
			if (userId == seats[0].user.id) {
				seats[0].trustee = flag == 0;
				session.send(message(SUBSTITUTE).writeInt(gameId).writeInt(room.zoneID).writeInt(gamePlayId).writeInt(userId)
						.writeByte(flag).toByteArray());
				schedule();
			}
			return true;
		case JIAO_PAI:
		case CALL_SCORE:
		case QIANG_DI_ZHU:
		case MING_PAI:
		case PLAY_CARD:
			break;
		default:
			return false;
		}
		// 这几条带 gamePlayId、userId；不是本局或还没轮到玩家时不理
		if (in.readInt() != gamePlayId || in.readInt() != seats[0].user.id) {
			return true;
		}
		if (type == MING_PAI) {
			int n = in.available() >= 2 ? in.readUnsignedShort() : 0;
			// 明牌带着手牌；不明牌（sendSelfNoMingPai）是空的牌表
			if (n > 0 && happy && phase == PLAY && lord == 0 && seats[0].plays == 0 && !mingPai) {
				mingPai = true;
				session.send(mingPaiMessage(0));
			}
		} else if (turn != 0) {
			GameServer.log("not the player's turn: " + Integer.toHexString(type));
		} else if ((type == JIAO_PAI || type == CALL_SCORE) && phase == CALL) {
			int bid = in.read();
			menZhua = type == JIAO_PAI && bid == SiChuanGameContext.ACTION_MENZHUA;
			call(0, type == CALL_SCORE ? bid > 0 : bid == 1 || menZhua);
		} else if (type == QIANG_DI_ZHU && phase == GRAB) {
			grab(0, in.read() == 1);
		} else if (type == PLAY_CARD && phase == PLAY) {
			byte[] cards = in.readBytes();
			in.readInt();
			byte[] replaced = in.available() >= 2 ? in.readBytes() : null;
			boolean pass = cards == null || cards[0] == 0;
			List<Poker> played = null;
			List<Poker> replacedCards = null;
			boolean readable = true;
			try {
				played = pass ? null : pokers(cards);
				replacedCards = replaced == null || replaced[0] == 0 ? null : pokers(replaced);
			} catch (RuntimeException e) {
				readable = false;
			}
			if (!readable || !play(0, played, replacedCards)) {
				GameServer.log("refused play from " + seats[0].user.id + ", the server plays for him");
				robotMove();
			}
		}
		return true;
	}

	// ------------------------------------------------------------------ 叫地主、抢地主

	private void call(int seat, boolean yes) {
		moves++;
		calls++;
		if (!yes && calls < seats.length) {
			turn = next(seat);
			session.send(jiaoPai(seat, 0, turn, null));
			schedule();
			return;
		}
		caller = lastGrabber = seat;
		if (room.playType == 7) {
			siChuanLord(seat);
			return;
		}
		if (happy) {
			for (int i = next(seat); i != first; i = next(i)) {
				grabQueue.add(i);
			}
		}
		if (grabQueue.isEmpty()) {
			session.send(jiaoPai(seat, 1, seat, bottom));
			setLord(seat);
		} else {
			phase = GRAB;
			turn = grabQueue.poll();
			session.send(jiaoPai(seat, 1, turn, null));
			schedule();
		}
	}

	private void grab(int seat, boolean yes) {
		moves++;
		if (yes) {
			grabs++;
			lastGrabber = seat;
		}
		// 有人抢过时，叫地主的人最后还能抢一次
		if (grabQueue.isEmpty() && !callerAgain && lastGrabber != caller) {
			callerAgain = true;
			grabQueue.add(caller);
		}
		if (grabQueue.isEmpty()) {
			session.send(qiangDiZhu(seat, yes, lastGrabber, bottom));
			setLord(lastGrabber);
		} else {
			turn = grabQueue.poll();
			session.send(qiangDiZhu(seat, yes, turn, null));
			schedule();
		}
	}

	/**
	 * 四川场（动作号见 SiChuanGameContext）：叫牌或闷抓的人当地主，两个农民依次倒（机器人牌力够抢地主时）或不倒，
	 * 有人倒时地主不拉；客户端没有倒、拉的按钮，玩家算不倒、不拉。闷抓、倒各翻一倍
	 */
	private void siChuanLord(int seat) {
		session.send(jiaoPai(seat, menZhua ? SiChuanGameContext.ACTION_MENZHUA : SiChuanGameContext.ACTION_JIAOPAI, next(seat), bottom));
		int daos = 0;
		for (int i = next(seat); i != seat; i = next(i)) {
			boolean dao = seats[i].robot && strength(seats[i].hand) >= GRAB_STRENGTH;
			daos += dao ? 1 : 0;
			session.send(jiaoPai(i, dao ? SiChuanGameContext.ACTION_DAO : SiChuanGameContext.ACTION_BUDAO, next(i), null));
		}
		grabs = daos + (menZhua ? 1 : 0);
		if (daos > 0) {
			session.send(jiaoPai(seat, SiChuanGameContext.ACTION_BULA, seat, null));
		}
		setLord(seat);
	}

	/** 地主拿底牌先出；欢乐、癞子场牌好的机器人地主明牌 */
	private void setLord(int seat) {
		lord = seat;
		seats[seat].hand.addAll(bottom);
		phase = PLAY;
		turn = seat;
		last = null;
		if (happy && seats[seat].robot && strength(seats[seat].hand) >= MING_STRENGTH) {
			mingPai = true;
			session.send(mingPaiMessage(seat));
		}
		schedule();
	}

	// ------------------------------------------------------------------ 出牌

	/**
	 * 出牌，cards 为 null 是不出；replaced 是癞子场替换后的牌（null 按原牌）。不合规矩时返回 false
	 */
	private boolean play(int seat, List<Poker> cards, List<Poker> replaced) {
		Seat s = seats[seat];
		boolean lead = last == null || lastSeat == seat;
		Play p = null;
		if (cards != null) {
			p = read(cards, replaced);
			if (p == null || !contains(s.hand, cards) || (!lead && !beats(p, last))) {
				return false;
			}
		} else if (lead) {
			return false;
		}
		moves++;
		if (p != null) {
			for (Poker c : cards) {
				s.hand.remove(c);
			}
			last = p;
			lastSeat = seat;
			s.plays++;
			if (p.type == PokerAnalyze.ROCKET || p.type == PokerAnalyze.T_ROCKET_2) {
				rockets++;
			} else if (p.type == PokerAnalyze.T_BOMB || p.type == PokerAnalyze.T_BOMB_SOFT || p.type == PokerAnalyze.T_BOMB_LAIZI) {
				bombs++;
			}
		}
		turn = next(seat);
		session.send(playCard(seat, p, turn));
		if (s.hand.isEmpty()) {
			gameOver(seat);
		} else {
			schedule();
		}
		return true;
	}

	/** 一手牌的读法，不成牌型时为 null。癞子场：非癞子的牌原样留着，癞子换成 3 到 2 的点数（全是癞子时只当本身） */
	private Play read(List<Poker> cards, List<Poker> replaced) {
		if (laizi < 0) {
			PokerAnalyze pa = fourGuy ? new FourGuyPokerAnalyze(cards) : new PokerAnalyze(cards);
			return pa.isRightful() ? new Play(cards, cards, pa.getType(), pa.getBigPoker()) : null;
		}
		if (replaced == null) {
			replaced = cards;
		}
		if (replaced.size() != cards.size()) {
			return null;
		}
		List<Integer> rest = new ArrayList<Integer>();
		int[] count = new int[15];
		for (Poker p : replaced) {
			rest.add(p.getPokerNum());
			if (++count[p.getPokerNum()] > 4) {
				return null;
			}
		}
		int frees = 0;
		for (Poker p : cards) {
			if (p.getPokerNum() == laizi) {
				frees++;
			} else if (!rest.remove(Integer.valueOf(p.getPokerNum()))) {
				return null;
			}
		}
		for (int r : rest) {
			if (r > 12 || (frees == cards.size() && r != laizi)) {
				return null;
			}
		}
		PokerAnalyze pa = new PokerAnalyze(new ArrayList<Poker>(replaced));
		if (!pa.isRightful()) {
			return null;
		}
		int type;
		switch (pa.getType()) {
		case PokerAnalyze.THREE_ONE:
			type = PokerAnalyze.T_THREE_1;
			break;
		case PokerAnalyze.THREE_TWO:
			type = PokerAnalyze.T_THREE_2;
			break;
		case PokerAnalyze.PLANE_WING:
			type = pa.getLength() == pa.getNumSpan() * 4 ? PokerAnalyze.T_THREE_1 : PokerAnalyze.T_THREE_2;
			break;
		case PokerAnalyze.FOUR_TWO:
			type = pa.getLength() == 6 ? PokerAnalyze.T_FOUR_2 : PokerAnalyze.T_FOUR_4;
			break;
		case PokerAnalyze.ROCKET:
			type = PokerAnalyze.T_ROCKET_2;
			break;
		case PokerAnalyze.T_BOMB:
			type = frees == 0 ? PokerAnalyze.T_BOMB : frees == 4 ? PokerAnalyze.T_BOMB_LAIZI : PokerAnalyze.T_BOMB_SOFT;
			break;
		default:
			type = pa.getType();
			break;
		}
		return new Play(cards, replaced, type, pa.getBigPoker());
	}

	/**
	 * 能否压过 last：GameManager.checkSelfCanTurnPoker 的规则；癞子场是 LaiziGameManager 的规则
	 * （王炸 > 癞子炸弹 > 硬炸弹 > 软炸弹 > 其他，同级比最大牌，其他牌型须牌型、张数相同）
	 */
	boolean beats(Play p, Play last) {
		int length = p.cards.size();
		int lastLength = last.cards.size();
		int big = p.big.getPokerNum();
		int lastBig = last.big.getPokerNum();
		if (laizi >= 0) {
			int rank = LaiziPokerAnalyze.getBombRank(p.type);
			int lastRank = LaiziPokerAnalyze.getBombRank(last.type);
			if (last.type == PokerAnalyze.T_ROCKET_2 || rank != lastRank) {
				return rank > lastRank;
			}
			return (rank > 0 || (p.type == last.type && length == lastLength)) && big > lastBig;
		}
		if (p.type == PokerAnalyze.ROCKET) {
			return true;
		}
		if (p.type == PokerAnalyze.T_BOMB && (last.type != PokerAnalyze.T_BOMB || length > lastLength)) {
			return true;
		}
		return length == lastLength && p.type == last.type && big > lastBig;
	}

	// ------------------------------------------------------------------ 机器人和托管

	/** 轮到机器人或托管中的玩家时，等一会儿替他动作 */
	void schedule() {
		if (closed || away || phase == NONE || (!seats[turn].robot && !seats[turn].trustee)) {
			return;
		}
		later(new Runnable() {
			public void run() {
				if (!closed && !away && phase != NONE && (seats[turn].robot || seats[turn].trustee)) {
					robotMove();
				}
			}
		});
	}

	/** 等一会儿做 move；其间桌上已有人动作时作罢 */
	void later(final Runnable move) {
		final int at = moves;
		timer.schedule(new TimerTask() {
			public void run() {
				synchronized (Table.this) {
					try {
						if (moves == at) {
							move.run();
						}
					} catch (RuntimeException e) {
						// 提示算法要用客户端的 GameManager；它不在时（牌桌界面已关）这一步作罢
						GameServer.log("table " + room.zoneID + ": robot move failed: " + e);
					}
				}
			}
		}, lobby.robotDelay());
	}

	/** 按牌力叫、抢地主；出牌用项目的提示算法：先出时 findSendPokers，接牌时 getTurnPoker，不压同伴的牌 */
	private void robotMove() {
		int seat = turn;
		Seat s = seats[seat];
		if (phase == CALL) {
			call(seat, strength(s.hand) >= CALL_STRENGTH);
			return;
		}
		if (phase == GRAB) {
			grab(seat, strength(s.hand) >= GRAB_STRENGTH);
			return;
		}
		boolean lead = last == null || lastSeat == seat;
		PokerList mine = PokerListAdapter.transIntformToChar(s.hand);
		PokerList pick = null;
		List<Poker> cards = null;
		if (lead) {
			pick = fourGuy ? FourGuyPokerTypeUnit.findSendPokers(mine) : PokerTypeUnit.findSendPokers(mine);
		} else if (laizi >= 0 && (seat == lord || lastSeat == lord)) {
			// 癞子场接牌用癞子的提示（LaiziPokerSearch、LaiziPokerCompare），同 LaiziGameManager.handlePrompt
			PokerTable table = PokerTableUtil.getAcceptTable(new ArrayList<Poker>(s.hand), last.replaced, last.type);
			cards = table == null ? null : take(s.hand, table.getList());
		} else if (seat == lord || lastSeat == lord) {
			PokerList lastList = PokerListAdapter.transIntformToChar(last.replaced);
			pick = fourGuy ? FourGuyPokerTypeUnit.getTurnPoker(mine, lastList) : PokerTypeUnit.getTurnPoker(mine, lastList);
		}
		if (pick != null) {
			cards = take(s.hand, PokerListAdapter.transCharformToInt(pick));
		}
		if (cards == null || !play(seat, cards, reading(cards, lead))) {
			// 提示的牌不能出时：先出就出最小的一张，否则不出
			List<Poker> smallest = new ArrayList<Poker>();
			smallest.add(Collections.min(s.hand));
			play(seat, lead ? smallest : null, null);
		}
	}

	/** 癞子场：所出的牌能出的读法里最大的一种（LaiziPokerAnalyze）替换后的牌；不是癞子场或没有时为 null，按原牌 */
	private List<Poker> reading(List<Poker> cards, boolean lead) {
		if (laizi >= 0 && cards != null) {
			for (PokerHand hand : new LaiziPokerAnalyze(cards).getHands()) {
				Play p = read(cards, hand.replace);
				if (p != null && (lead || beats(p, last))) {
					return hand.replace;
				}
			}
		}
		return null;
	}

	/** 牌力：大王 4，小王 3，每张 2 两分，每张 A 一分，每个炸弹四分 */
	private static int strength(List<Poker> hand) {
		int[] count = new int[15];
		for (Poker p : hand) {
			count[p.getPokerNum()]++;
		}
		int s = count[14] * 4 + count[13] * 3 + count[12] * 2 + count[11];
		for (int r = 0; r < 13; r++) {
			if (count[r] >= 4) {
				s += 4;
			}
		}
		return s;
	}

	/** 从手牌里按点数取出提示的牌，取不到时为 null */
	static List<Poker> take(List<Poker> hand, List<Poker> wanted) {
		List<Poker> rest = new ArrayList<Poker>(hand);
		List<Poker> cards = new ArrayList<Poker>();
		for (Poker w : wanted) {
			Poker found = null;
			for (Poker p : rest) {
				if (p.getPokerNum() == w.getPokerNum()) {
					found = p;
					break;
				}
			}
			if (found == null) {
				return null;
			}
			rest.remove(found);
			cards.add(found);
		}
		return cards;
	}

	static boolean contains(List<Poker> hand, List<Poker> cards) {
		List<Poker> rest = new ArrayList<Poker>(hand);
		for (Poker c : cards) {
			if (!rest.remove(c)) {
				return false;
			}
		}
		return true;
	}

	// ------------------------------------------------------------------ 结束和结算

	/**
	 * 结算：每个农民输赢 底注 × 房间倍数 × 2^(炸弹 + 王炸 + 抢地主 + 明牌 + 春天)，地主对所有农民；
	 * 积分场的底注是底分 × 叫的分。输的人最多输掉自己的余额（积分不限）
	 */
	private void gameOver(int winner) {
		phase = NONE;
		boolean lordWins = winner == lord;
		boolean spring = true;
		for (int i = 0; i < seats.length; i++) {
			if (lordWins ? i != lord && seats[i].plays > 0 : i == lord && seats[i].plays > 1) {
				spring = false;
			}
		}
		int multiple = 1 << (bombs + rockets + grabs + (mingPai ? 1 : 0) + (spring ? 1 : 0));
		int amount = (points ? room.pointBase * CALL_POINTS : room.fortuneBase) * room.multiple * multiple;
		int farmers = seats.length - 1;
		int[] delta = new int[seats.length];
		if (lordWins) {
			for (int i = 0; i < seats.length; i++) {
				if (i != lord) {
					delta[i] = -Math.min(amount, cap(seats[i].user));
					delta[lord] -= delta[i];
				}
			}
		} else {
			int each = Math.min(amount * farmers, cap(seats[lord].user)) / farmers;
			for (int i = 0; i < seats.length; i++) {
				delta[i] = i == lord ? -each * farmers : each;
			}
		}
		for (int i = 0; i < seats.length; i++) {
			Lobby.User u = seats[i].user;
			if (room.zoneWinType == Lobby.WIN_CASH) {
				u.cash += delta[i];
			} else if (points) {
				u.points += delta[i];
			} else {
				u.bean += delta[i];
			}
			u.games++;
			if ((i == lord) == lordWins) {
				u.wins++;
			}
			GameStats.record(u, room.playType, (i == lord) == lordWins, room.pointBase * multiple);
		}
		lobby.addBout(seats[0].user, room);
		GameServer.log("table " + room.zoneID + " hand " + gamePlayId + " over, lord " + seats[lord].user.id
				+ (lordWins ? " wins" : " loses") + " x" + multiple + (spring ? " spring" : ""));

		BytesWriter w = message(COMMON_GAMEOVER).writeInt(gameId).writeInt(room.zoneID).writeShort(seats.length);
		for (int i = 0; i < seats.length; i++) {
			w.writeInt(seats[i].user.id);
			int fortune = points ? 0 : delta[i];
			w.writeInt(fortune).writeInt(points ? 0 : balance(seats[i].user)); // 财富
			w.writeInt(delta[i] - fortune).writeInt(points ? balance(seats[i].user) : 0); // 积分
			w.writeInt(0).writeInt(0); // 筹码
			w.writeInt(0).writeInt(0); // 点数
			w.writeShort(0);
			w.writeUTF(null);
			w.writeShort(((i == lord) == lordWins) ? 1 : 2);
		}
		w.writeInt(0); // 蛙豆消耗
		session.send(w.toByteArray());

		int bouts = lobby.bouts(seats[0].user, room);
		if (room.moneyBox && bouts % BOX_BOUTS == 0) {
			box = ++boxes;
		}
		long seconds = (System.currentTimeMillis() - startTime) / 1000;
		w = message(GAMEOVER).writeInt(gamePlayId).writeInt(0);
		for (int i = 0; i < seats.length; i++) {
			w.writeInt(seats[i].user.id).writeInt(seats[i].user.id).writeInt(delta[i]).writeShort(0);
			w.writeBytes(bytes(seats[i].hand));
			w.writeByte(0).writeByte(0).writeShort(multiple).writeInt(0).writeInt(0).writeUTF(null);
		}
		w.writeShort(0).writeShort(0); // 炸弹形式、表情
		w.writeByte(room.zoneWinType).writeShort(room.multiple).writeUTF(seconds / 60 + "分" + seconds % 60 + "秒");
		w.writeInt(seats[lord].user.id).writeByte(1).writeByte(bombs).writeShort(multiple).writeInt(room.fortuneBase)
				.writeByte(rockets);
		for (int i = 0; i < seats.length; i++) {
			boolean self = i == 0;
			w.writeShort(self ? bouts : 0).writeShort(self && room.moneyBox ? (BOX_BOUTS - bouts % BOX_BOUTS) % BOX_BOUTS : 0);
			w.writeInt(0).writeInt(0);
		}
		session.send(w.toByteArray());

		// 宝箱 0x060114：101 宝箱奖励、宝箱 id、奖励的哇豆、幸运点、打过的盘数、显示秒数
		if (box != 0) {
			session.send(message(TREASURE_BOX).writeShort(101).writeInt(box).writeUTF(String.valueOf(BOX_REWARD)).writeUTF(null)
					.writeUTF(null).writeInt(BOX_REWARD).writeShort(bouts).writeShort(10).toByteArray());
		}

		// 客户端的余额（大厅显示的）：0x010108 资金处理结果，4 哇币，8 哇豆（积分场没有）
		if (!points) {
			session.send(message(RESULT_INFO).writeInt(seats[0].user.id).writeByte(room.zoneWinType == Lobby.WIN_CASH ? 4 : 8)
					.writeByte(1).writeUTF(null).writeInt(balance(seats[0].user)).toByteArray());
		}
	}

	// ------------------------------------------------------------------ 聊天、道具

	/** 聊天 0x06010E（ChatMessage 的格式），发给玩家，玩家自己的话也回给他 */
	private void chat(Seat from, String text) {
		Lobby.User u = from.user;
		BytesWriter w = message(CHAT).writeInt(u.id).writeUTF(u.nick).writeInt(u.iconId).writeInt(u.vip).writeUTF(null)
				.writeShort(1).writeUTF(null).writeInt(0).writeByte(0).writeByte(1).writeUTF(text).writeByte(0).writeUTF(null);
		w.writeBytes(null);
		session.send(w.toByteArray());
	}

	/** 道具价格表 0x110204：个数，每个 id、类型、价格、说明 */
	private byte[] prices() {
		BytesWriter w = message(PRICES).writeShort(PROPS.length);
		for (int[] p : PROPS) {
			w.writeInt(p[0]).writeShort(3).writeInt(p[1]).writeUTF(null);
		}
		return w.toByteArray();
	}

	/**
	 * 买道具并对 target 使用：价格按价格表（不在表里的魔法表情不要钱），哇币够时扣钱，回复 0x110302
	 * （0 成功，11 哇币不够），成功时把使用 0x110305 发给同桌
	 */
	private void buyProp(int propId, int price, int count, int target) {
		Lobby.User u = seats[0].user;
		// The price sent by the client is discarded. The price comes from PROPS, and any prop not
		// in that table costs 0.
		price = 0;
		for (int[] p : PROPS) {
			if (p[0] == propId) {
				price = p[1];
			}
		}
		int result = u.cash >= price ? 0 : 11;
		if (result == 0) {
			u.cash -= price;
		}
		session.send(message(PROP_BUY_RES).writeInt(propId).writeInt(0).writeInt(0).writeByte(result).writeInt(u.bean)
				.writeInt(u.cash).writeUTF(null).toByteArray());
		if (result == 0) {
			session.send(message(PROP_USE).writeInt(gamePlayId).writeInt(propId).writeInt(u.id).writeInt(target).toByteArray());
		}
	}

	// ------------------------------------------------------------------ 中途离开和恢复

	/** 一局是否打到一半 */
	synchronized boolean inHand() {
		return !closed && phase != NONE;
	}

	/** 玩家中途离开：牌局停下等他回来 */
	synchronized void park() {
		away = true;
		moves++;
	}

	/**
	 * 玩家回到大厅后接着打：恢复通知 0x06013A（大厅据此打开牌桌）和牌局数据 0x070117
	 * （MessageReceiver.resumeGameStart 读的格式），然后牌局接着走
	 */
	synchronized void resume(ClientSession s) {
		session = s;
		away = false;
		s.send(message(RESUME_NOTICE).writeInt(gameId).writeInt(room.zoneID).writeInt(gameId).writeShort(room.playType)
				.writeByte(room.zoneWinType).writeInt(room.fortuneBase).writeInt(room.pointBase).writeShort(room.multiple)
				.writeByte(room.moneyBox ? 1 : 0).writeInt(room.fortuneMin).toByteArray());
		BytesWriter w = message(RESUME).writeInt(gamePlayId).writeShort(PLAY_TIMEOUT).writeInt(seats[turn].user.id)
				.writeInt(lord < 0 ? 0 : seats[lord].user.id);
		w.writeBytes(bytes(bottom));
		w.writeByte(lord < 0 ? 0 : 1 + grabs).writeByte(phase == CALL ? 0 : phase == GRAB ? 1 : 3);
		w.writeInt(seats[last == null ? turn : lastSeat].user.id);
		w.writeBytes(last == null ? null : bytes(last.cards));
		w.writeByte(bombs + rockets).writeByte(laizi + 1).writeShort(room.moneyBox ? BOX_BOUTS : 0)
				.writeShort(lobby.bouts(seats[0].user, room) + 1).writeByte(mingPai ? 1 : 0).writeByte(seats.length);
		for (Seat st : seats) {
			w.writeInt(st.user.id).writeUTF(st.user.nick);
			w.writeBytes(bytes(st.hand));
			w.writeInt(st.user.iconId).writeByte(st.user.vip).writeShort(0).writeByte(st.user.gender).writeUTF(null)
					.writeByte(0);
		}
		s.send(w.toByteArray());
		GameServer.log("table " + room.zoneID + " hand " + gamePlayId + " resumed");
		schedule();
	}

	// ------------------------------------------------------------------ 下行消息

	/** 开局 0x070101（MessageReceiver.startLordGame） */
	private byte[] startGame() {
		BytesWriter w = message(START_GAME).writeInt(gameId).writeInt(gamePlayId).writeShort(PLAY_TIMEOUT).writeByte(seats.length);
		for (Seat s : seats) {
			w.writeInt(s.user.id).writeUTF(s.user.nick).writeInt(s.user.iconId).writeShort(0).writeByte(s.user.vip).writeShort(0);
			w.writeBytes(bytes(s.hand));
			w.writeInt(balance(s.user)).writeByte(0).writeByte(0).writeByte(0).writeInt(0).writeShort(1);
		}
		w.writeInt(seats[first].user.id).writeUTF(null);
		// 已打盘数算上这一盘（结算窗口的还差 20 - 已打 % 20 盘）
		w.writeShort(room.moneyBox ? BOX_BOUTS : 0).writeShort(lobby.bouts(seats[0].user, room) + 1);
		for (int i = 0; i < seats.length; i++) {
			w.writeByte(0);
		}
		w.writeInt(room.fortuneBase).writeByte(laizi + 1);
		w.writeByte(seats.length);
		for (int i = 0; i < seats.length; i++) {
			w.writeUTF(null);
		}
		w.writeByte(seats.length);
		for (Seat s : seats) {
			w.writeByte(s.user.gender);
		}
		w.writeByte(seats.length);
		for (int i = 0; i < seats.length; i++) {
			w.writeUTF(null);
		}
		return w.toByteArray();
	}

	/**
	 * 叫地主 0x07010D：谁、叫没叫、下一个（带底牌时是地主）、底牌（没有时 {0}）；
	 * 积分场是叫分 0x070102：谁、叫的分、叫分是否结束，其余相同
	 */
	private byte[] jiaoPai(int seat, int flag, int next, List<Poker> cards) {
		BytesWriter w = message(points ? CALL_SCORE : JIAO_PAI).writeInt(gamePlayId).writeInt(seats[seat].user.id);
		if (points) {
			w.writeByte(flag * CALL_POINTS).writeByte(cards == null ? 0 : 1);
		} else {
			w.writeByte(flag);
		}
		w.writeInt(seats[next].user.id);
		w.writeBytes(cards == null ? new byte[] { 0 } : bytes(cards));
		return w.toByteArray();
	}

	/** 抢地主 0x07010E：谁、抢没抢、是否结束、下一个（结束时是地主）、底牌（没有时 {0}） */
	private byte[] qiangDiZhu(int seat, boolean grab, int next, List<Poker> cards) {
		BytesWriter w = message(QIANG_DI_ZHU).writeInt(gamePlayId).writeInt(seats[seat].user.id).writeByte(grab ? 1 : 0)
				.writeByte(cards == null ? 0 : 1).writeInt(seats[next].user.id);
		w.writeBytes(cards == null ? new byte[] { 0 } : bytes(cards));
		return w.toByteArray();
	}

	/** 明牌 0x07010F */
	private byte[] mingPaiMessage(int seat) {
		return message(MING_PAI).writeInt(gamePlayId).writeInt(seats[seat].user.id).toByteArray();
	}

	/** 出牌 0x070103：谁、牌（不出为 {0}）、下一个；癞子场出了牌时加上替换后的牌、牌型、最大牌 */
	private byte[] playCard(int seat, Play p, int next) {
		BytesWriter w = message(PLAY_CARD).writeInt(gamePlayId).writeInt(seats[seat].user.id);
		w.writeBytes(p == null ? new byte[] { 0 } : bytes(p.cards));
		w.writeInt(seats[next].user.id);
		if (p != null && laizi >= 0) {
			w.writeBytes(bytes(p.replaced));
			w.writeByte(p.type).writeByte(card(p.big));
		}
		return w.toByteArray();
	}

	/** 请求信息 11（牌桌成员的信息）→ 0x01010C（MessageReceiver 读的格式）；不是同桌的人时不处理 */
	private boolean memberInfo(BytesReader in) {
		int userId = in.readInt();
		if (in.read() != 11) {
			return false;
		}
		for (Seat s : seats) {
			if (s.user.id == userId) {
				session.send(GameStats.memberInfo(s.user, room.playType));
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ 工具

	private int next(int seat) {
		return (seat + 1) % seats.length;
	}

	int balance(Lobby.User u) {
		return room.zoneWinType == Lobby.WIN_CASH ? u.cash : points ? u.points : u.bean;
	}

	/** 输的人最多输掉的数目：财富场是余额，积分场不限 */
	int cap(Lobby.User u) {
		return room.zoneWinType == Lobby.WIN_POINT ? Integer.MAX_VALUE / 4 : balance(u);
	}

	String unit() {
		return room.zoneWinType == Lobby.WIN_CASH ? "哇币" : points ? "积分" : "哇豆";
	}

	static BytesWriter message(int type) {
		return new BytesWriter(128).write(new byte[] { (byte) (type >>> 16), (byte) (type >>> 8), (byte) type });
	}

	/** 牌字节（protocol 1.7）：花色 << 4 | 点数，大小王 0x51、0x52 */
	static byte card(Poker p) {
		int num = p.getPokerNum();
		return (byte) (num >= 13 ? 0x50 | (num - 12) : ((p.getPokerColor() + 1) << 4) | (num + 1));
	}

	static Poker poker(byte b) {
		int suit = (b >> 4) & 0xF;
		int rank = b & 0xF;
		return suit == 5 ? new Poker(12 + rank, 4) : new Poker(rank - 1, suit - 1);
	}

	static byte[] bytes(List<Poker> cards) {
		byte[] b = new byte[cards.size()];
		for (int i = 0; i < b.length; i++) {
			b[i] = card(cards.get(i));
		}
		return b;
	}

	static List<Poker> pokers(byte[] b) {
		List<Poker> cards = new ArrayList<Poker>();
		for (byte c : b) {
			cards.add(poker(c));
		}
		return cards;
	}
}
