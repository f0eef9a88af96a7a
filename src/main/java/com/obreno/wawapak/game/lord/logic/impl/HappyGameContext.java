/*
 * Extends ThreeGuyGameContext with per-seat calling and grabbing flags, plus the state of the
 * open-hand choice. initData resets all of it each game. The per-seat arrays hold three entries,
 * so site must be 0..2 or access throws.
 */
package com.obreno.wawapak.game.lord.logic.impl;

import com.obreno.wawapak.game.lord.logic.ThreeGuyGameContext;

public class HappyGameContext extends ThreeGuyGameContext {
	public static final int BU_MING_PAI = 0;
	public static final int MING_PAI = 1;
	private boolean[] isJiaoPai = new boolean[3];
	private boolean[] isQiangDiZhu = new boolean[3];
	private boolean isHadJiaoPai = false;
	private boolean isSelfMingPaiChoosing = false;
	/**
	 * -1 means the player has not yet chosen, while BU_MING_PAI and MING_PAI are the two choices.
	 */
	private int selfMingChoose = -1;
	/**
	 * -1 means no player has been recorded.
	 */
	private int mingPaiPlayer = -1;

	@Override
	public void initData() {
		super.initData();
		isJiaoPai = new boolean[3];
		isQiangDiZhu = new boolean[3];
		isHadJiaoPai = false;
		isSelfMingPaiChoosing = false;
		selfMingChoose = -1;
		mingPaiPlayer = -1;
	}

	public boolean isHadJiaoPai() {
		return isHadJiaoPai;
	}

	public void setHadJiaoPai(boolean isHadJiaoPai) {
		this.isHadJiaoPai = isHadJiaoPai;
	}

	public boolean getIsJiaoPai(int site) {
		return isJiaoPai[site];
	}

	public void setIsJiaoPai(int site, boolean isJiaoPai) {
		this.isJiaoPai[site] = isJiaoPai;
	}

	public boolean getIsQiangDiZhu(int site) {
		return isQiangDiZhu[site];
	}

	public void setIsQiangDiZhu(int site, boolean isQiangDiZhu) {
		this.isQiangDiZhu[site] = isQiangDiZhu;
	}

	@Override
	public int getMingPaiPlayer() {
		return mingPaiPlayer;
	}

	public void setMingPaiPlayer(int mingPaiPlayer) {
		this.mingPaiPlayer = mingPaiPlayer;
	}

	public boolean isSelfMingPaiChoosing() {
		return isSelfMingPaiChoosing;
	}

	public void setSelfMingPaiChoosing(boolean isSelfMingPaiChoosing) {
		this.isSelfMingPaiChoosing = isSelfMingPaiChoosing;
	}

	public int getSelfMingChoose() {
		return selfMingChoose;
	}

	public void setSelfMingChoose(int selfMingChoose) {
		this.selfMingChoose = selfMingChoose;
	}

}
