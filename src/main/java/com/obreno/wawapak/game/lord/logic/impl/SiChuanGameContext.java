/*
 * Holds the per-game state for 四川 on top of the three-player context. It defines the numeric
 * action codes that the manager sends and receives while bidding, plus the flags and counters for
 * the bidding and 倒/拉/我/遛 phase, and the totals and scroll widgets for multiples. Each refusal
 * code is one less than the matching accept code (10/11, 20/21, 30/31, 40/41), and the manager
 * builds a refusal by subtracting 1 from an accept code. initData resets the phase flags for a new
 * hand.
 */
package com.obreno.wawapak.game.lord.logic.impl;

import com.obreno.wawapak.game.lord.logic.GameContext;
import com.obreno.wawapak.game.lord.logic.ThreeGuyGameContext;
import com.obreno.wawapak.game.lord.util.MainScrollNumberUtil;

import java.util.Vector;

/**
 * 四川游戏的GameContext
 */

public class SiChuanGameContext extends ThreeGuyGameContext {

	// --------------------------【玩法类型参数】--------------------------

	/**
	 * 不叫
	 */
	public final static int ACTION_BUJIAO = 0;
	/**
	 * 叫牌
	 */
	public final static int ACTION_JIAOPAI = 1;
	/**
	 * 闷抓
	 */
	public final static int ACTION_MENZHUA = 2;
	/**
	 * 看牌
	 */
	public final static int ACTION_KANPAI = -999;

	/**
	 * 不倒
	 */
	public final static int ACTION_BUDAO = 10;
	/**
	 * 倒
	 */
	public final static int ACTION_DAO = 11;
	/**
	 * 不拉
	 */
	public final static int ACTION_BULA = 20;
	/**
	 * 拉
	 */
	public final static int ACTION_LA = 21;
	/**
	 * 不遛
	 */
	public final static int ACTION_BULEI = 40;
	/**
	 * 遛
	 */
	public final static int ACTION_LEI = 41;
	/**
	 * 不我
	 */
	public final static int ACTION_BUWO = 30;
	/**
	 * 我
	 */
	public final static int ACTION_WO = 31;

	// --------------------------【四川游戏参数】--------------------------
	public final static Vector<Integer> daoPlayers = new Vector<Integer>();
	/**
	 * Static and shared by every context instance. The manager adds a seat index each time that
	 * seat chooses WO, and daoPlayers likewise for DAO. initData does not touch either list.
	 */
	public final static Vector<Integer> woPlayers = new Vector<Integer>();

	/**
	 * Last action code passed to the manager's handleJiaoPai; -1 means none yet.
	 */
	private int currAction = -1;
	/**
	 * Number of BUDAO or BUWO actions so far; the manager ends the phase when this reaches 2.
	 */
	private int buDaoWoTimes = 0;
	/**
	 * Accept code the local player may send next, such as 21 for LA. The manager sends this value
	 * on accept and value - 1 on refuse, so 21 becomes 20 (BULA). -1 means there is nothing to
	 * offer.
	 */
	private int selfNextDLWLAction = -1;
	/**
	 * While false, the local player's choice maps to MENZHUA or KANPAI. KANPAI, or any player
	 * taking the lord, sets it to true.
	 */
	private boolean isHadSeenPoker = false;
	/**
	 * Set once the phase is over, so the manager stops opening the local choice list.
	 */
	private boolean isOverDLWL = false;
	// 闷抓 标志位
	private boolean isMenZhua = false;
	/**
	 * 1 when the lord was taken by MENZHUA, 0 when taken by JIAOPAI.
	 */
	private int menZhuaNumber = 0;

	// 左滚分最终乘积
	private int leftTotalMultiple;

	// 右滚分最终乘积
	private int rightTotalMultiple;

	// 地主在左边时，显示左边滚分的倍数
	private final MainScrollNumberUtil leftScrollNumberUtil = MainScrollNumberUtil
			.getInstance2();
	// 地主在右边时，显示右边滚分的倍数
	private final MainScrollNumberUtil rightScrollNumberUtil = MainScrollNumberUtil
			.getInstance2();

	@Override
	public void initData() {
		// The base state is reset first; then the phase fields return to their starting values.
		// isMenZhua, menZhuaNumber and the left and right totals are not reset here.
		super.initData();
		currAction = -1;
		buDaoWoTimes = 0;
		selfNextDLWLAction = -1;
		isHadSeenPoker = false;
		isOverDLWL = false;
	}

	@Override
	public void initGameStartData(GameContext.GameStartData data) {
		// Adds no state of its own for game start.
		super.initGameStartData(data);
	}

	public int getMenZhuaNumber() {
		return menZhuaNumber;
	}

	public void setMenZhuaNumber(int menZhuaNumber) {
		this.menZhuaNumber = menZhuaNumber;
	}

	public int getLeftTotalMultiple() {
		return leftTotalMultiple;
	}

	public void setLeftTotalMultiple(int leftTotalMultiple) {
		this.leftTotalMultiple = leftTotalMultiple;
	}

	public int getRightTotalMultiple() {
		return rightTotalMultiple;
	}

	public void setRightTotalMultiple(int rightTotalMultiple) {
		this.rightTotalMultiple = rightTotalMultiple;
	}

	public MainScrollNumberUtil getLeftScrollNumberUtil() {
		return leftScrollNumberUtil;
	}

	public MainScrollNumberUtil getRightScrollNumberUtil() {
		return rightScrollNumberUtil;
	}

	public int getCurrAction() {
		return currAction;
	}

	public void setCurrAction(int currAction) {
		this.currAction = currAction;
	}

	public int getBuDaoWoTimes() {
		return buDaoWoTimes;
	}

	public void setBuDaoWoTimes(int buDaoWoTimes) {
		this.buDaoWoTimes = buDaoWoTimes;
	}

	public int getSelfNextDLWLAction() {
		return selfNextDLWLAction;
	}

	public void setSelfNextDLWLAction(int selfNextDLWLAction) {
		this.selfNextDLWLAction = selfNextDLWLAction;
	}

	public boolean isHadSeenPoker() {
		return isHadSeenPoker;
	}

	public void setHadSeenPoker(boolean isHadSeenPoker) {
		this.isHadSeenPoker = isHadSeenPoker;
	}

	public boolean isOverDLWL() {
		return isOverDLWL;
	}

	public void setOverDLWL(boolean isOverDLWL) {
		this.isOverDLWL = isOverDLWL;
	}

	public boolean isMenZhua() {
		return isMenZhua;
	}

	public void setMenZhua(boolean isMenZhua) {
		this.isMenZhua = isMenZhua;
	}

}
