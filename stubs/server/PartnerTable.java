package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.obreno.wawapak.game.lord.ai.bean.PokerList;
import com.obreno.wawapak.game.lord.ai.common.GuandanPokerSearch;
import com.obreno.wawapak.game.lord.ai.common.PokerTable;
import com.obreno.wawapak.game.lord.ai.common.PokerTableUtil;
import com.obreno.wawapak.game.lord.ai.prompt.FourGuyPokerTypeUnit;
import com.obreno.wawapak.game.lord.ai.prompt.PokerListAdapter;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.rule.GuanDanPokerAnalyze;
import com.obreno.wawapak.game.lord.rule.PokerAnalyze;
import com.obreno.wawapak.game.lord.rule.ShuangKouPokerAnalyze;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

/**
 * 游戏服务器替身（真正的游戏服务器无法取得）里双扣（gameId 1010）和掼蛋（gameId 1017）的牌桌：
 * 玩家和三个机器人，两副 108 张牌每人 27 张，座位 0、2 一家，1、3 一家，按客户端自己解析的消息打。
 * <ul>
 * <li>发牌：双扣 0x290101、掼蛋 0x280101（带本局打的级牌，红桃级牌是百变牌）。</li>
 * <li>出牌：双扣 0x290102，按 ShuangKouPokerAnalyze 和 GameManager.checkSelfCanTurnPoker 的大小规则校验；
 * 掼蛋 0x280103 带替换后的牌，按 GuanDanPokerAnalyze 读、用 PokerTableUtil.getGuandanAcceptTable
 * （GuandanPokerSearch / GuandanPokerCompare）判断能否压过。出完牌的人这一轮没人要时由对家接着出（接风）。</li>
 * <li>机器人和托管的玩家：双扣用 FourGuyPokerTypeUnit（客户端四人游戏的提示），掼蛋用 GuandanPokerSearch 找牌，
 * 不压对家的牌。</li>
 * <li>一家两人都出完时结束：其余的人按剩牌多少排名次。先 0x060117 结算（底注 × 房间倍数 × 名次倍数，
 * 双扣再乘炸弹倍数），再发双扣 0x290103 / 掼蛋 0x280104（头游一家升级：一二名 3 级，一三名 2 级，一四名 1 级）。</li>
 * <li>掼蛋进贡 0x280102：上一局头游不在的那一家里名次最后的人向头游进贡（类型 1 请他进贡，手里有两个大王可以抗贡 3），
 * 进贡 2 之后头游还贡 5（最小的一张），还贡后由进贡的人先出。玩家收到进贡时客户端没有还贡的按钮，服务器替他还最小的牌。</li>
 * </ul>
 */
class PartnerTable extends Table {

	static final int SK_START = 0x290101;
	static final int SK_PLAY = 0x290102;
	static final int SK_OVER = 0x290103;
	static final int GD_START = 0x280101;
	static final int GD_TRIBUTE = 0x280102;
	static final int GD_PLAY = 0x280103;
	static final int GD_OVER = 0x280104;

	private static final int PLAY_TIMEOUT = 20;
	private static final int BOX_BOUTS = 10;

	private static final int NONE = 0;
	private static final int TRIBUTE = 1;
	private static final int PLAY = 2;

	private final boolean guanDan;
	private boolean done;
	private int phase = NONE;
	private int turn;
	private int hands;
	private long startTime;
	/** 本轮最大的一手和出它的座位；连续不要的人数 */
	private Play last;
	private int lastSeat;
	private int passes;
	/** 出完牌的座位，按先后 */
	private final List<Integer> out = new ArrayList<Integer>();
	private int bombs;
	/**
	 * 掼蛋：两家的级数（牌面 2..14）、本局打哪一家的级、上一局每个座位的名次（第一局为 null）。
	 * 客户端打完一局掼蛋不开结算窗口、没有"继续"，玩家离桌再进房开下一局，所以这些记在玩家身上。
	 */
	private final int[] level;
	private int[] ranks;
	/** 掼蛋进贡：进贡的人、受贡的人 */
	private int payer = -1;
	private int receiver = -1;

	PartnerTable(ClientSession session, Lobby lobby, Lobby.Room room, int gameId) {
		super(session, lobby, room, gameId);
		guanDan = gameId == 1017;
		level = session.user.guanDanLevels;
		ranks = guanDan ? session.user.guanDanRanks : null;
	}

	@Override
	synchronized void close() {
		done = true;
		super.close();
	}

	@Override
	synchronized boolean deal() {
		if (cap(seats[0].user) < room.fortuneMin) {
			session.send(ClientSession.generic(ENTER, 3, "余额不足" + room.fortuneMin + "，不能进入" + room.name + "。", 0));
			return false;
		}
		for (int i = 1; i < seats.length; i++) {
			if (balance(seats[i].user) < room.fortuneMin + room.fortuneBase * room.multiple * 32) {
				seats[i].user.cash = 1000 + room.fortuneMin;
				seats[i].user.bean = 5000 + room.fortuneMin;
			}
		}
		List<Poker> deck = new ArrayList<Poker>();
		for (int d = 0; d < 2; d++) {
			for (int suit = 0; suit < 4; suit++) {
				for (int num = 0; num < 13; num++) {
					deck.add(new Poker(num, suit));
				}
			}
			deck.add(new Poker(13, 4));
			deck.add(new Poker(14, 4));
		}
		Collections.shuffle(deck, lobby.random());
		for (int i = 0; i < seats.length; i++) {
			seats[i].hand.clear();
			seats[i].hand.addAll(deck.subList(i * 27, (i + 1) * 27));
		}
		seats[0].trustee = false;
		hands++;
		gamePlayId = lobby.nextGamePlayID();
		startTime = System.currentTimeMillis();
		out.clear();
		bombs = 0;
		last = null;
		passes = 0;
		moves++;
		payer = receiver = -1;
		if (guanDan && ranks != null) {
			receiver = rank(1);
			for (int i = 0; i < seats.length; i++) {
				if (i % 2 != receiver % 2 && (payer < 0 || ranks[i] > ranks[payer])) {
					payer = i;
				}
			}
		}
		phase = payer >= 0 ? TRIBUTE : PLAY;
		// With no tribute, Shuang Kou and a first Guan Dan hand rotate the first player by hand
		// count, so hand 1 starts at seat 0. Later Guan Dan hands start with the previous hand's
		// first place.
		turn = payer >= 0 ? payer : ranks == null ? (hands - 1) % seats.length : rank(1);
		session.send(guanDan ? guanDanStart() : shuangKouStart());
		GameServer.log("table " + room.zoneID + " hand " + gamePlayId + (guanDan ? " level " + level[seats[0].user.guanDanTeam] : ""));
		if (payer >= 0) {
			boolean resist = count(seats[payer].hand, 14) == 2;
			session.send(tribute(1, receiver, payer, null, resist, false, 0));
		}
		schedule();
		return true;
	}

	@Override
	synchronized boolean handle(int type, BytesReader in) {
		// 托管、牌桌成员的信息照 Table；客户端打完双扣、掼蛋没有"继续"
		switch (type) {
		case SK_PLAY:
		case GD_PLAY:
		case GD_TRIBUTE:
			break;
		default:
			return super.handle(type, in);
		}
		if (in.readInt() != gamePlayId) {
			return true;
		}
		if (type == GD_TRIBUTE) {
			int kind = in.read();
			if (in.readInt() == seats[0].user.id && phase == TRIBUTE && payer == 0) {
				payTribute(kind == 2);
			}
			return true;
		}
		if (in.readInt() != seats[0].user.id || turn != 0 || phase != PLAY) {
			return true;
		}
		byte[] cards = in.readBytes();
		byte[] replaced = guanDan ? in.readBytes() : null;
		List<Poker> played = null;
		List<Poker> replacedCards = null;
		boolean readable = true;
		try {
			played = cards == null || cards[0] == 0 ? null : pokers(cards);
			replacedCards = replaced == null ? played : pokers(replaced);
		} catch (RuntimeException e) {
			readable = false;
		}
		if (!readable || !play(0, played, replacedCards)) {
			GameServer.log("refused play from " + seats[0].user.id + ", the server plays for him");
			robotMove();
		}
		return true;
	}

	// ------------------------------------------------------------------ 进贡

	/**
	 * 进贡：客户端进贡列表的第二个按钮（总能按）发类型 3、不带牌，由服务器取最大的牌；第一个按钮只在能抗贡时能按，
	 * 发类型 2，是抗贡。受贡的人还最小的一张，然后进贡的人先出；抗贡时头游先出。
	 */
	private void payTribute(boolean resist) {
		moves++;
		if (resist && count(seats[payer].hand, 14) == 2) {
			phase = PLAY;
			turn = receiver;
			session.send(tribute(3, payer, receiver, null, false, true, receiver));
			schedule();
			return;
		}
		Poker card = biggest(seats[payer].hand);
		seats[payer].hand.remove(card);
		seats[receiver].hand.add(card);
		session.send(tribute(2, payer, receiver, card, false, false, 0));
		Poker back = Collections.min(seats[receiver].hand, levelOrder());
		seats[receiver].hand.remove(back);
		seats[payer].hand.add(back);
		phase = PLAY;
		turn = payer;
		session.send(tribute(5, receiver, payer, back, false, true, payer));
		schedule();
	}

	/** 进贡的牌：除红桃级牌外最大的一张 */
	private Poker biggest(List<Poker> hand) {
		List<Poker> rest = new ArrayList<Poker>();
		for (Poker p : hand) {
			if (!isWild(p)) {
				rest.add(p);
			}
		}
		return Collections.max(rest, levelOrder());
	}

	/** 掼蛋的大小：级牌在 A 之上、王之下 */
	private java.util.Comparator<Poker> levelOrder() {
		final int trump = trumpNum();
		return new java.util.Comparator<Poker>() {
			public int compare(Poker a, Poker b) {
				return power(a, trump) - power(b, trump);
			}
		};
	}

	private static int power(Poker p, int trump) {
		int n = p.getPokerNum();
		return n >= 13 ? n + 2 : n == trump ? 13 : n;
	}

	private boolean isWild(Poker p) {
		return p.getPokerNum() == trumpNum() && p.getPokerColor() == 2;
	}

	/** 本局级牌的牌面序号（客户端的 pokerNumTrans：牌面 2 是 12，其余减 3） */
	private int trumpNum() {
		int face = level[seats[0].user.guanDanTeam];
		return face == 2 ? 12 : face - 3;
	}

	// ------------------------------------------------------------------ 出牌

	/** cards 为 null 是不要；replaced 是掼蛋替换后的牌。不合规矩时返回 false */
	private boolean play(int seat, List<Poker> cards, List<Poker> replaced) {
		List<Poker> hand = seats[seat].hand;
		boolean lead = last == null;
		Play p = null;
		if (cards != null) {
			p = read(cards, replaced);
			if (p == null || !contains(hand, cards) || (!lead && !(guanDan ? beatsGuanDan(p) : beats(p, last)))) {
				return false;
			}
		} else if (lead) {
			return false;
		}
		moves++;
		int jieFeng = 0;
		if (p != null) {
			for (Poker c : cards) {
				hand.remove(c);
			}
			last = p;
			lastSeat = seat;
			passes = 0;
			if (p.type == PokerAnalyze.T_BOMB || p.type == PokerAnalyze.ROCKET) {
				bombs++;
			}
			if (hand.isEmpty()) {
				out.add(seat);
			}
			turn = nextIn(seat);
		} else {
			passes++;
			turn = nextIn(seat);
			// 没人要：出牌的人接着出，他已出完时由对家接风
			int others = seats.length - out.size() - (seats[lastSeat].hand.isEmpty() ? 0 : 1);
			if (passes >= others) {
				last = null;
				passes = 0;
				if (!seats[lastSeat].hand.isEmpty()) {
					turn = lastSeat;
				} else {
					int partner = (lastSeat + 2) % seats.length;
					turn = seats[partner].hand.isEmpty() ? nextIn(lastSeat) : partner;
					jieFeng = 1;
				}
			}
		}
		session.send(playCard(seat, p, turn, jieFeng));
		if (teamOut()) {
			gameOver();
		} else {
			schedule();
		}
		return true;
	}

	private Play read(List<Poker> cards, List<Poker> replaced) {
		if (!guanDan) {
			ShuangKouPokerAnalyze pa = new ShuangKouPokerAnalyze(cards);
			return pa.isRightful() ? new Play(cards, cards, pa.getType(), pa.getBigPoker()) : null;
		}
		if (replaced == null || replaced.size() != cards.size()) {
			return null;
		}
		GuanDanPokerAnalyze pa = new GuanDanPokerAnalyze(new ArrayList<Poker>(replaced));
		return pa.isRightful() ? new Play(cards, replaced, pa.getType(), pa.getBigPoker()) : null;
	}

	/** 掼蛋：项目的接牌搜索在这手牌里找得到压过上一手的同样张数的牌 */
	private boolean beatsGuanDan(Play p) {
		PokerTable answer = PokerTableUtil.getGuandanAcceptTable(new ArrayList<Poker>(p.replaced),
				new ArrayList<Poker>(last.replaced));
		return answer != null && answer.getList().size() == p.cards.size();
	}

	/** seat 之后下一个还有牌的人 */
	private int nextIn(int seat) {
		for (int i = 1; i <= seats.length; i++) {
			int s = (seat + i) % seats.length;
			if (!seats[s].hand.isEmpty()) {
				return s;
			}
		}
		return seat;
	}

	private boolean teamOut() {
		return (seats[0].hand.isEmpty() && seats[2].hand.isEmpty()) || (seats[1].hand.isEmpty() && seats[3].hand.isEmpty());
	}

	// ------------------------------------------------------------------ 机器人和托管

	@Override
	void schedule() {
		if (done || phase == NONE) {
			return;
		}
		final boolean tribute = phase == TRIBUTE;
		if (tribute ? payer == 0 && !seats[0].trustee : !seats[turn].robot && !seats[turn].trustee) {
			return;
		}
		later(new Runnable() {
			public void run() {
				if (tribute && !done) {
					payTribute(true);
				} else if (!done) {
					robotMove();
				}
			}
		});
	}

	/** 先出时按提示出，接牌时用提示的接法，不压对家 */
	private void robotMove() {
		int seat = turn;
		List<Poker> hand = seats[seat].hand;
		boolean lead = last == null;
		List<Poker> cards = null;
		if (lead || lastSeat % 2 != seat % 2) {
			if (guanDan) {
				PokerTable answer = lead ? guanDanLead(hand) : PokerTableUtil.getGuandanAcceptTable(new ArrayList<Poker>(hand),
						new ArrayList<Poker>(last.replaced));
				cards = answer == null ? null : take(hand, answer.getList());
			} else {
				PokerList mine = PokerListAdapter.transIntformToChar(hand);
				PokerList pick = lead ? FourGuyPokerTypeUnit.findSendPokers(mine)
						: FourGuyPokerTypeUnit.getTurnPoker(mine, PokerListAdapter.transIntformToChar(last.cards));
				cards = pick == null ? null : take(hand, PokerListAdapter.transCharformToInt(pick));
			}
		}
		if (cards == null || !play(seat, cards, cards)) {
			List<Poker> smallest = new ArrayList<Poker>();
			smallest.add(Collections.min(hand, levelOrder()));
			play(seat, lead ? smallest : null, lead ? smallest : null);
		}
	}

	/** 掼蛋先出：对子、三带二、三张、顺子里先找到的，没有时单张 */
	private static PokerTable guanDanLead(List<Poker> hand) {
		GuandanPokerSearch search = new GuandanPokerSearch();
		List<PokerTable> found = search.find_1x3_1x2(new PokerTable(hand));
		if (found == null) {
			found = search.findSingleLink(new PokerTable(hand), 5);
		}
		if (found == null) {
			found = search.find_1x2(new PokerTable(hand));
		}
		return found == null ? null : found.get(0);
	}

	// ------------------------------------------------------------------ 结束

	/** 名次：出完的按先后，其余按剩牌少的在前 */
	private void gameOver() {
		phase = NONE;
		List<Integer> order = new ArrayList<Integer>(out);
		List<Integer> rest = new ArrayList<Integer>();
		for (int i = 0; i < seats.length; i++) {
			if (!out.contains(i)) {
				rest.add(i);
			}
		}
		Collections.sort(rest, new java.util.Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return seats[a].hand.size() - seats[b].hand.size();
			}
		});
		order.addAll(rest);
		ranks = new int[seats.length];
		for (int i = 0; i < order.size(); i++) {
			ranks[order.get(i)] = i + 1;
		}
		int first = order.get(0);
		int partnerRank = ranks[(first + 2) % seats.length];
		// 名次倍数：双扣 4/2/0（一四名平局），掼蛋 2/1/0.5（以 2 为分母）；掼蛋升级 3/2/1
		int half = guanDan ? (partnerRank == 2 ? 4 : partnerRank == 3 ? 2 : 1) : (partnerRank == 2 ? 8 : partnerRank == 3 ? 4 : 0);
		int bombMultiple = 1 << Math.min(bombs, 4);
		// Example: base 100 and multiple 1 in Guan Dan with the partner second give half 4, so the
		// amount is 100×1×4/2 = 200. In Shuang Kou with the partner third and 2 bombs, the amount
		// is 100×1×4×4/2 = 800.
		int amount = room.fortuneBase * room.multiple * half * (guanDan ? 1 : bombMultiple) / 2;
		int[] delta = new int[seats.length];
		for (int i = 0; i < seats.length; i++) {
			if (i % 2 != first % 2) {
				delta[i] = -Math.min(amount, cap(seats[i].user));
				// Each losing seat pays the next seat, which is on the winning team. With first at
				// seat 0, seat 1 pays seat 2 and seat 3 pays seat 0.
				delta[(i + 1) % seats.length] -= delta[i];
			}
		}
		int upgrade = 5 - partnerRank;
		if (guanDan) {
			seats[0].user.guanDanRanks = ranks;
			seats[0].user.guanDanTeam = first % 2;
			// Levels stop at 14; only the winning team's level moves.
			level[first % 2] = Math.min(14, level[first % 2] + upgrade);
		}
		for (int i = 0; i < seats.length; i++) {
			Lobby.User u = seats[i].user;
			if (room.zoneWinType == Lobby.WIN_CASH) {
				u.cash += delta[i];
			} else if (room.zoneWinType == Lobby.WIN_POINT) {
				u.points += delta[i];
			} else {
				u.bean += delta[i];
			}
			u.games++;
			if (i % 2 == first % 2) {
				u.wins++;
			}
		}
		lobby.addBout(seats[0].user, room);
		GameServer.log("table " + room.zoneID + " hand " + gamePlayId + " over, first " + seats[first].user.id + " partner rank " + partnerRank);

		BytesWriter w = message(COMMON_GAMEOVER).writeInt(gameId).writeInt(room.zoneID).writeShort(seats.length);
		for (int i = 0; i < seats.length; i++) {
			w.writeInt(seats[i].user.id).writeInt(delta[i]).writeInt(balance(seats[i].user));
			w.writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeShort(0).writeUTF(null);
			w.writeShort(half == 0 ? 3 : i % 2 == first % 2 ? 1 : 2);
		}
		session.send(w.writeInt(0).toByteArray());

		int bouts = lobby.bouts(seats[0].user, room);
		if (guanDan) {
			w = message(GD_OVER).writeShort(seats.length);
			for (int i = 0; i < seats.length; i++) {
				w.writeInt(seats[i].user.id).writeByte(ranks[i]).writeShort(0).writeUTF(null);
				w.writeBytes(bytes(seats[i].hand));
			}
			w.writeInt(gamePlayId).writeByte(upgrade).writeUTF(unit()).writeUTF(null);
		} else {
			long seconds = (System.currentTimeMillis() - startTime) / 1000;
			w = message(SK_OVER).writeInt(gamePlayId).writeUTF(seconds / 60 + "分" + seconds % 60 + "秒").writeUTF(null)
					.writeByte(bombMultiple).writeShort(seats.length);
			for (int i = 0; i < seats.length; i++) {
				w.writeInt(seats[i].user.id).writeByte(ranks[i]).writeShort(0).writeUTF(null);
				w.writeBytes(bytes(seats[i].hand));
				w.writeShort(i == 0 ? bouts : 0).writeShort(i == 0 && room.moneyBox ? BOX_BOUTS - bouts % BOX_BOUTS : 0);
			}
		}
		if (guanDan) {
			for (int i = 0; i < seats.length; i++) {
				w.writeShort(i == 0 ? bouts : 0).writeShort(i == 0 && room.moneyBox ? BOX_BOUTS - bouts % BOX_BOUTS : 0);
			}
		}
		session.send(w.toByteArray());
		if (room.zoneWinType != Lobby.WIN_POINT) {
			session.send(message(RESULT_INFO).writeInt(seats[0].user.id).writeByte(room.zoneWinType == Lobby.WIN_CASH ? 4 : 8)
					.writeByte(1).writeUTF(null).writeInt(balance(seats[0].user)).toByteArray());
		}
	}

	// ------------------------------------------------------------------ 下行消息

	/** 双扣开局 0x290101（MessageReceiver.startShuangKouGame） */
	private byte[] shuangKouStart() {
		BytesWriter w = message(SK_START).writeInt(gameId).writeInt(gamePlayId).writeShort(PLAY_TIMEOUT).writeInt(room.fortuneBase)
				.writeInt(seats[turn].user.id).writeShort(room.moneyBox ? BOX_BOUTS : 0).writeShort(lobby.bouts(seats[0].user, room))
				.writeByte(seats.length);
		for (Seat s : seats) {
			w.writeInt(s.user.id).writeUTF(s.user.nick).writeInt(s.user.iconId).writeShort(0).writeByte(s.user.vip);
			w.writeBytes(bytes(s.hand));
			w.writeInt(balance(s.user)).writeInt(0).writeShort(1).writeUTF(null);
		}
		return w.toByteArray();
	}

	/** 掼蛋开局 0x280101（MessageReceiver.startGuanDanGame）：各人的级数是牌面序号加一，级牌按牌面 */
	private byte[] guanDanStart() {
		BytesWriter w = message(GD_START).writeShort(seats.length);
		for (int i = 0; i < seats.length; i++) {
			Seat s = seats[i];
			int face = level[i % 2];
			w.writeInt(s.user.id);
			w.writeBytes(bytes(s.hand));
			w.writeByte((face == 2 ? 12 : face - 3) + 1).writeUTF(s.user.nick)
					.writeInt(s.user.iconId).writeShort(s.user.vip).writeInt(balance(s.user)).writeShort(1).writeInt(0)
					.writeUTF(null).writeShort(0);
		}
		// 进贡的局：受贡的头游先亮出来，进贡结束时告诉客户端谁先出
		w.writeInt(gameId).writeInt(gamePlayId).writeInt(PLAY_TIMEOUT).writeByte(level[seats[0].user.guanDanTeam])
				.writeInt(seats[payer >= 0 ? receiver : turn].user.id)
				.writeByte(payer >= 0 ? 1 : 0).writeShort(room.moneyBox ? BOX_BOUTS : 0).writeShort(lobby.bouts(seats[0].user, room));
		return w.toByteArray();
	}

	/** 进贡 0x280102：类型、从谁、给谁、牌、能否抗贡、是否结束、结束后先出的人 */
	private byte[] tribute(int kind, int from, int to, Poker card, boolean resist, boolean finish, int next) {
		return message(GD_TRIBUTE).writeInt(gamePlayId).writeByte(kind).writeInt(seats[from].user.id).writeInt(seats[to].user.id)
				.writeByte(card == null ? 0 : card(card)).writeByte(resist ? 1 : 0).writeByte(finish ? 1 : 0)
				.writeInt(seats[next].user.id).toByteArray();
	}

	/** 出牌：双扣 0x290102（不要为 {0}）；掼蛋 0x280103 带替换后的牌和接风标志（不要为空） */
	private byte[] playCard(int seat, Play p, int next, int jieFeng) {
		BytesWriter w = message(guanDan ? GD_PLAY : SK_PLAY).writeInt(gamePlayId).writeInt(seats[seat].user.id);
		if (!guanDan) {
			w.writeBytes(p == null ? new byte[] { 0 } : bytes(p.cards));
			return w.writeInt(seats[next].user.id).toByteArray();
		}
		w.writeBytes(p == null ? null : bytes(p.cards));
		w.writeBytes(p == null ? null : bytes(p.replaced));
		return w.writeInt(seats[next].user.id).writeByte(jieFeng).toByteArray();
	}

	// ------------------------------------------------------------------ 工具

	private int rank(int r) {
		for (int i = 0; i < ranks.length; i++) {
			if (ranks[i] == r) {
				return i;
			}
		}
		return 0;
	}

	private static int count(List<Poker> hand, int num) {
		int n = 0;
		for (Poker p : hand) {
			n += p.getPokerNum() == num ? 1 : 0;
		}
		return n;
	}
}
