/*
 * Mutable record of a player: statistics, flags, profile and display values, and the hand as a
 * list of Poker, each exposed through a plain getter and setter with no checks. Only getVipColor
 * derives anything, turning the vip level into a color constant through a fixed switch. Every int
 * field starts at 0 and every boolean at false, while nickName, pokers and onlineType stay null
 * until their setters run.
 */
package com.obreno.wawapak.game.lord.model;

import com.galvavio.game.util.LogWawa;

import java.util.List;

public class Player {
	private int playCount;
	private int offRate;
	private int gamePoints;
	private int winCount;
	private int gender;
	private int winPercent;
	/**
	 * Set to false explicitly, which is the same value every other boolean field here gets by
	 * default.
	 */
	private boolean isSubstituted = false;
	private boolean mingpai;
	private boolean qiangdizhu;
	private int escape;
	private int currGameScoring;
	private int grade;
	private int id;
	private String nickName;
	/**
	 * Held by reference: getPokers returns this same list and setPokers stores the caller's list,
	 * so edits made through either side change the player's hand.
	 */
	private List<Poker> pokers;
	private int isVip;
	private int headImgId;
	private int cash;
	private int teamLevel;
	private int isTeamLeader;
	private int isTongLeader;
	private int isPropDoublePower;
	private int isRegion;
	private int jiFenLevel;
	private int magicStartShow; 
	private String onlineType;
	/**
	 * Separate from isVip; getVipColor reads only this field and never isVip.
	 */
	private int vip;

	/**
	 * Getters and setters for the four counters above use lowercase names after get and set,
	 * unlike the rest of the class, so calls must match that exact spelling.
	 */
	public int getplayCount() {
		return playCount;
	}

	public int getoffRate() {
		return offRate;
	}

	public int getgamePoints() {
		return gamePoints;
	}

	public int getwinCount() {
		return winCount;
	}

	public void setplayCount(int playCount) {
		this.playCount = playCount;
	}

	public void setoffRate(int offRate) {
		this.offRate = offRate;
	}

	public void setgamePoints(int gamePoints) {
		this.gamePoints = gamePoints;
	}

	public void setwinCount(int winCount) {
		this.winCount = winCount;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getWinPercent() {
		return winPercent;
	}

	public void setWinPercent(int winPercent) {
		this.winPercent = winPercent;
	}

	public int getEscape() {
		return escape;
	}

	public void setEscape(int escape) {
		this.escape = escape;
	}

	public boolean isSubstituted() {
		return isSubstituted;
	}

	public void setSubstituted(boolean isSubstituted) {
		this.isSubstituted = isSubstituted;
	}

	public int getCurrGameScoring() {
		return currGameScoring;
	}

	public void setCurrGameScoring(int currGameScoring) {
		this.currGameScoring = currGameScoring;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public List<Poker> getPokers() {
		return pokers;
	}

	public void setPokers(List<Poker> pokers) {
		this.pokers = pokers;
	}

	public int getIsVip() {
		return isVip;
	}

	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}

	public int getHeadImgId() {
		return headImgId;
	}

	public void setHeadImgId(int headImgId) {
		this.headImgId = headImgId;
	}

	public int getCash() {
		return cash;
	}

	public void setCash(int cash) {
		this.cash = cash;
	}

	public int getTeamLevel() {
		return teamLevel;
	}

	public void setTeamLevel(int teamLevel) {
		this.teamLevel = teamLevel;
	}

	public int getIsTeamLeader() {
		return isTeamLeader;
	}

	public void setIsTeamLeader(int isTeamLeader) {
		this.isTeamLeader = isTeamLeader;
	}

	
	public int getIsTongLeader() {
		return isTongLeader;
	}

	public void setIsTongLeader(int isTongLeader) {
		this.isTongLeader = isTongLeader;
	}

	public int getIsPropDoublePower() {
		return isPropDoublePower;
	}

	public void setIsPropDoublePower(int isPropDoublePower) {
		this.isPropDoublePower = isPropDoublePower;
	}

	public int getIsRegion() {
		return isRegion;
	}

	public void setIsRegion(int isRegion) {
		this.isRegion = isRegion;
	}

	public int getJiFenLevel() {
		return jiFenLevel;
	}

	public void setJiFenLevel(int jiFenLevel) {
		this.jiFenLevel = jiFenLevel;
	}

	public int getMagicStartShow() {
		return magicStartShow;
	}

	public void setMagicStartShow(int magicStartShow) {
		this.magicStartShow = magicStartShow;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	/**
	 * Instance form of the static lookup below, applied to this player's vip value.
	 */
	public int getVipColor() {
		return getVipColor(getVip());
	}

	/**
	 * Levels 1, 2 and 3 each map to their own constant; every other value, including 0 and
	 * negatives, takes the default branch, so level 7 yields the same color as level 0. Each call
	 * also logs the level through LogWawa first.
	 */
	public static int getVipColor(int viplevel) {
		LogWawa.i(viplevel);
		int color = 0;
		switch (viplevel) {
			case 1:
				color = 0xffec00ac;
				break;
			case 2:
				color = 0xff336c00;
				break;
			case 3:
				color = 0xff7f3000;
				break;
			default:
				color = 0xff5d3057;
				break;
		}
		return color;
	}

	/**
	 * Stored as given, so passing null returns the field to its starting state.
	 */
	public void setOnlineType(String ol) {
		this.onlineType = ol;
	}
	
	public String getOnlineType(){
		return onlineType;
	}

	public void setQiangdizhu(boolean qiangdizhu) {
		this.qiangdizhu = qiangdizhu;
	}

	public boolean isQiangdizhu() {
		return qiangdizhu;
	}
	public boolean isMingpai() {
		return mingpai;
	}

	public void setMingpai(boolean mingpai) {
		this.mingpai = mingpai;
	}
}
