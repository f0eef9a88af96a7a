/*
 * Keeps the state of a four-seat game on top of FourGuyGameContext: tribute flags and the user IDs
 * involved, candidate card lists the player chooses from, one replaced-card list per seat, both
 * sides' grades and several phase flags. Each Poker's ranking lives in the low byte of its extra
 * value. setPokersExtra and setSinglePokerExtra write that byte from the trump number, and
 * ExtraPokerComparator sorts by it. setCanBeTributeNum then reads it from a sorted hand to count
 * the top cards and mark them with 0xf000, and getTributeFeedbackPoker looks for that mark.
 * initData must run before the per-seat or choose lists are used.
 */
package com.obreno.wawapak.game.lord.logic.impl;

import android.graphics.Bitmap;
import android.graphics.NinePatch;

import com.obreno.wawapak.game.lord.logic.FourGuyGameContext;
import com.obreno.wawapak.game.lord.model.Player;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.util.LogUitl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GuanDanGameContext extends FourGuyGameContext {
	public static final int TIP_TO_TRIBUTE = 1;// 前台提示进贡
	public static final int AGREE_TO_TRIBUTE = 2;// 同意进贡
	public static final int REFUSE_TRIBUTE = 3;// 拒绝进贡
	public static final int FEEDBACK_TRIBUTE = 5;// 还贡

	private static final int freeExtra = 0x0c;// 自由牌标记，红桃两

	private boolean isFirstJieFenging = false;// 首轮打完后等待发每局第2副牌状态
	private boolean isDirectjieFenging = false;// 第一局，第一次拿到副牌的玩家设此状态
												// 下个动作是不进行进贡判断并且可选出任意牌。
	private boolean isShowingKouResult = false;// 显示扣底后获的牌的类型，主要状态标识

	private boolean needTribute = false;// 收到进贡
	private boolean needFeedBack = false;// 需要还贡
	private boolean tributeResist = false;// 抗贡

	private int fromUserID = 0;// 进贡牌来自。
	private int toUserID = 0;// 进贡牌给谁。
	private List<Poker> receivedReplacedPokers;// 收到的进贡牌;
	private Poker TributeFeedbackPoker;// 可还贡牌。
	private int TributeSite = 0;
	private boolean freeTurn = false;// allow free turn poker.
	private List<Poker> replacedPokers;// replace self pokers
	private NinePatch chooseFrame;
	/**
	 * Holds exactly four lists, indexed by seat 0..3, created in initData, so set and get by seat
	 * never need to grow it.
	 */
	private List<List<Poker>> turnReplaceds;// turn replaced poker list
	/**
	 * -1 means no player has played yet, and getCurrBiggestHandReplaced then returns an empty
	 * list.
	 */
	private int lastTurnedUserID = -1;// last player made a turn of poker.
	private int nextSite = 0;

	private int pokerWidth = 0;// 小牌宽度
	private int pokerHeight = 0;// 小牌高度

	private int selfGrade;// 我方级别
	private int oppGrade;// 敌方级别

	private boolean needChoose = false;// 是否需要选择可进贡牌（大鬼作替换时）
	private List<List<Poker>> chooseList; // 可进贡牌列表
	private int chooseCount = 0;
	private int chooseIndex = 0;

	private int TributeCount = 0; // 可进贡牌数，（抢贡牌用）

	private int TributeState = 0;

	public int getLastTurnedUserID() {
		return lastTurnedUserID;
	}

	public void setLastTurnedUserID(int lastTurnedUserID) {
		this.lastTurnedUserID = lastTurnedUserID;
	}

	public int getChooseCount() {
		return chooseCount;
	}

	public void setChooseCount(int chooseCount) {

		// Clamps into 0..3: for example 5 is stored as 3 and -2 as 0.
		if (chooseCount > 3)
			chooseCount = 3;
		this.chooseCount = chooseCount < 0 ? 0 : chooseCount;
	}

	public int getChooseIndex() {
		return chooseIndex;
	}

	public void setChooseIndex(int chooseIndex) {
		this.chooseIndex = chooseIndex;
	}

	public List<Poker> getChooseList(int index) {
		// An index past the end yields null instead of throwing, but a negative index still throws
		// from List.get.
		return index >= this.chooseList.size() ? null : this.chooseList
				.get(index);
	}

	@Override
	public List<List<Poker>> getChooseLists() {
		return this.chooseList;
	}

	public void setChooseList(List<List<Poker>> chooseList) {
		this.chooseList = chooseList;
	}

	public NinePatch getChooseFrame() {
		return chooseFrame;
	}

	public void setChooseFrame(Bitmap frame) {
		// Reuses the bitmap's own nine-patch chunk, so the bitmap should come from a nine-patch
		// resource for the frame to stretch as one.
		this.chooseFrame = new NinePatch(frame, frame.getNinePatchChunk(), null);
	}

	public int getSmallPokerWidth() {
		return this.pokerWidth;
	}

	public List<Poker> getReceivedReplacedPokers() {
		return receivedReplacedPokers;
	}

	public void setReceivedReplacedPokers(List<Poker> receivedReplacedPokers) {
		this.receivedReplacedPokers = receivedReplacedPokers;
	}

	public int getFromUserID() {
		return fromUserID;
	}

	public void setFromUserID(int fromUserID) {
		this.fromUserID = fromUserID;
	}

	public int getToUserID() {
		return toUserID;
	}

	public void setToUserID(int toUserID) {
		this.toUserID = toUserID;
	}

	public Poker getTributeFeedbackPoker() {
		return TributeFeedbackPoker;
	}

	public void setTributeFeedbackPoker(Poker tributeFeedbackPoker) {
		TributeFeedbackPoker = tributeFeedbackPoker;
	}

	public boolean isNeedTribute() {
		return needTribute;
	}

	public void setNeedTribute(boolean needTribute) {
		this.needTribute = needTribute;
	}

	public boolean isNeedFeedBack() {
		return needFeedBack;
	}

	public void setNeedFeedBack(boolean needFeedBack) {
		this.needFeedBack = needFeedBack;
	}

	public boolean isTributeResist() {
		return tributeResist;
	}

	public void setTributeResist(boolean tributeResist) {
		this.tributeResist = tributeResist;
	}

	public int getTributeState() {
		return TributeState;
	}

	public void setTributeState(int tributeState) {
		TributeState = tributeState;
	}

	/**
	 * With isTribute set, returns the first selected card carrying a 0xf000 mark, else the first
	 * marked card in the hand, else the hand's first card, so the hand must not be empty.
	 * Otherwise returns the last selected card, or the hand's last card when nothing is selected.
	 */
	public Poker getTributeFeedbackPoker(boolean isTribute) {
		Poker mp=null;
		if (isTribute) {
			List<Poker> choosePoker = getSelfChoosedPoker();
			List<Poker> selfPoker = getSelftPokers();
			int i = selfPoker.size();
			int j = choosePoker.size();
			mp=selfPoker.get(0);
			if (j > 0) {
				for (Poker cp : choosePoker) {
					if ((cp.getExtra() & 0xf000) != 0) {
						mp=cp;
						return mp;
					}
				}
			}
			// Reached only when no selected card is marked, and mp keeps selfPoker.get(0) if no
			// card in the hand is marked either.
			for(Poker p:selfPoker){
				if((p.getExtra() & 0xf000) != 0)
				{
					mp=p;
					break;
				}	
			}
			
			
		} else {
			List<Poker> choosePoker = getSelfChoosedPoker();
			List<Poker> selfPoker = getSelftPokers();
			int i = selfPoker.size();
			int j = choosePoker.size();
			if (choosePoker != null && j > 0)
				mp= choosePoker.get(j - 1);
			else
				mp=getSelftPokers().get(i - 1);
		}
		return mp;

	}

	@Override
	public void initData() {
		super.initData();
		setFortuneBase(3);
		chooseList = new ArrayList<List<Poker>>();
		turnReplaceds = new ArrayList<List<Poker>>();
		// One empty list per seat gives getTurnReplaceds and setTurnReplaceds a slot for every
		// seat 0..3.
		for (int i = 0; i < 4; i++)
			turnReplaceds.add(new ArrayList<Poker>());
	}

	/**
	 * Sorts by the low byte of extra in descending order, so the highest-ranked cards come first
	 * as setCanBeTributeNum expects. Equal ranks fall back to descending color.
	 */
	public static class ExtraPokerComparator implements Comparator<Poker> {
		@Override
		public int compare(Poker o1, Poker o2) {
			int o1Power = o1.getExtra() & 0xff;
			int o2Power = o2.getExtra() & 0xff;
			if(o2Power-o1Power==0)
				return o2.getPokerColor()-o1.getPokerColor();

			return  o2Power-o1Power;
		}
	}

	public int getNextSite() {
		return nextSite;
	}

	public void setNextSite(int nextSite) {
		this.nextSite = nextSite;
	}

	public List<Poker> getCurrBiggestHandReplaced() {
		if (lastTurnedUserID <= -1 || turnReplaceds == null
				|| turnReplaceds.size() <= 0)
			return new ArrayList<Poker>();
		int index = getPlayerIndex(lastTurnedUserID);
		// A seat index outside 0..3 gives null here, unlike the empty list returned when no player
		// is recorded.
		if (index <= -1 || index >= 4)
			return null;// if out of range, returns null.
		return turnReplaceds.get(index);
	}

	public List<Poker> getTurnReplaceds(int site) {
		return turnReplaceds.get(site);
	}

	public void setTurnReplaceds(int site, List<Poker> turnReplaceds) {
		this.turnReplaceds.set(site, turnReplaceds);
	}

	public int getSelfGrade() {
		return selfGrade;
	}

	public void setSelfGrade(int selfGrade) {
		this.selfGrade = selfGrade;
	}

	public int getOppGrade() {
		return oppGrade;
	}

	public void setOppGrade(int oppGrade) {
		this.oppGrade = oppGrade;
	}

	public boolean isFreeTurn() {
		return freeTurn;
	}

	public void setFreeTurn(boolean freeTurn) {
		this.freeTurn = freeTurn;
	}

	/**
	 * Reads and writes isFirstJieFenging, not a field with this name.
	 */
	public boolean isJieFenging() {
		return isFirstJieFenging;
	}

	public void setJieFenging(boolean isJieFenging) {
		this.isFirstJieFenging = isJieFenging;
	}

	public boolean isDirectjieFenging() {
		return isDirectjieFenging;
	}

	public void setDirectjieFenging(boolean isDirectjieFenging) {
		this.isDirectjieFenging = isDirectjieFenging;
	}

	public boolean isShowingKouResult() {
		return isShowingKouResult;
	}

	public void setShowingKouResult(boolean isShowingKouResult) {
		this.isShowingKouResult = isShowingKouResult;
	}

	public void setReplacedPokers(List<Poker> replacedPokers) {
		this.replacedPokers = replacedPokers;
	}

	/**
	 * Returns the choose list entry at chooseIndex and does not read the replacedPokers field. It
	 * yields null when the choose list is null or empty.
	 */
	public List<Poker> getReplacedPokers() {
		return this.chooseList != null && this.chooseList.size() > 0 ? this.chooseList
				.get(chooseIndex) : null;
	}

	public int getTributeSite() {
		return TributeSite;
	}

	public void setTributeSite(int tributeSite) {
		TributeSite = tributeSite;
	}

	@Override
	public boolean isSelfFirstTurnPoker() {
		// While isDirectjieFenging is set, the player counts as opening the turn even if the
		// parent says otherwise.
		return super.isSelfFirstTurnPoker() || this.isDirectjieFenging;
	}

	public boolean isNeedChoose() {
		return needChoose;
	}

	public void setNeedChoose(boolean needChoose) {
		this.needChoose = needChoose;
	}

	public boolean hadTwoPlayerTurnOver() {
		int hadTurnOverPlayerCount = 0;
		// Stops as soon as a second player with an empty hand is found, so three or four empty
		// hands also give true.
		for (Player p : this.getPlayers()) {
			if (p.getPokers().size() == 0) {
				hadTurnOverPlayerCount++;
			}
			if (hadTurnOverPlayerCount == 2) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Applies the trump from the game start data to every card, always with trump taken into
	 * account.
	 */
	public void setPokersExtra(List<Poker> poker) {
		int len = poker.size();
		int trump = getGameStartData().trump;
		if (len > 0) {
			for (Poker p : poker) {
				setSinglePokerExtra(p, trump, true);
			}
		}
	}

	/**
	 * Rewrites only the low byte of extra. With trump 5, num 5 becomes 12, nums 0..4 become 1..5,
	 * nums 6..11 keep their value and num 12 becomes 0, so 0..12 still maps one-to-one onto 0..12.
	 * A trump of 0x0c keeps every num unchanged. Without trump, nums below 12 shift up one, 12
	 * becomes 0 and larger nums stay.
	 */
	public void setSinglePokerExtra(Poker p, int trump, boolean considerTrump) {

		int num = p.getPokerNum();
		int e = p.getExtra();
		// Clearing just the low byte keeps higher bits such as the 0xf000 tribute mark.
		e &= 0xffffff00;

		if (!considerTrump) {
			if (num > 12)
				p.setExtra(e | num);
			else if (num == 12)
				p.setExtra(e | 0);
			else
				p.setExtra(e | (num + 1));
		} else {
			if (trump == 0x0c) {
				p.setExtra(e | num);
			} else {
				if (num == trump) {
					p.setExtra(e | 0x0c);
				} else if (num == 12) {
					p.setExtra(e | 0);
				} else if (num > trump)
					p.setExtra(e | num);
				else if (num < trump)
					p.setExtra(e | (num + 1));
			}
		}
	}

	public int getCanBeTributeNum() {
		return TributeCount;
	}

	/**
	 * Expects a list sorted highest rank first and of at least two cards, else it only logs. It
	 * counts the leading cards whose rank byte equals the first card's. For ranks [11, 11, 9] the
	 * count is 2, and both 11s are marked.
	 */
	public void setCanBeTributeNum(List<Poker> poker) {
		if (poker == null || poker.size() <= 1)
			LogUitl.e("gdGAMECONTEXT", "Poker List = null");
		else {
			int len = poker.size();
			int count = 0;
			int ex = poker.get(0).getExtra() & 0x000000ff;
			// 倒牌时已给牌打上最大标记，当前只需判断没有被压标记就可以。
			if (ex != 0x0c) {
				for (int i = 0; i < len; i++) {
					Poker p = poker.get(i);
					if ((p.getExtra() & 0x000000ff) != ex) {
						this.TributeCount = count;
						return;
					} else {
						// Replaces the whole extra value with the rank plus the 0xf000 mark, so
						// other high bits are dropped.
						p.setExtra(ex | 0x0000f000);
					}
					count++;
				}
			} else {
				for (int i = 0; i < len; i++) {
					Poker p = poker.get(i);
					if ((p.getExtra() & 0x000000ff) != ex) {
						this.TributeCount = count;
						return;
					} else {
						// For the 0x0c rank, cards of color 2 are neither marked nor counted, but
						// they do not end the run.
						if(p.getPokerColor()!=2){
							p.setExtra(ex | 0x0000f000);
							count++;
						}
					}
				}
			}
			this.TributeCount = count;
		}
	}

	@Override
	public boolean isPlayPokerOver() {
		// The round ends once both players of seats 0 and 2, or both of seats 1 and 3, have
		// emptied their hands.
		return (this.players[0].getPokers().size() == 0 && this.players[2]
				.getPokers().size() == 0)
				|| (this.players[1].getPokers().size() == 0 && this.players[3]
						.getPokers().size() == 0);

	}
}
