/*
 * Mutable record of one hall entry. The constructor sets the identity, gift, order and treasure
 * flags and starts the title equal to the name; every other field is filled through setters. Most
 * fields are plain storage, except that boutsNumber starts at -1.
 */
package com.obreno.wawapak.item;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obreno.wawapak.util.BytesReader;

/**
 * 大厅里的一个游戏或房间节点：编号、名称、游戏与赛区、玩法、底分、进入限制、今日盘数等。
 */
public class Node {
	private int id;
	private String itemName;
	private boolean hasGift;
	private int order;
	private boolean treasureBox;

	private String title;
	private int mode;
	private int gameID;
	private int gameZoneID;
	private int gamePosition;
	private int playType;
	private int zoneWinType;
	private int zoneMulti;
	private int superMatch;
	private int limination;
	private String liminationText;
	private String peopleNumber;
	private String roomDesc;
	/**
	 * Starts at -1 so that a node never given a count can be told apart from one with zero rounds.
	 */
	private int boutsNumber = -1;
	private boolean resume;
	private Drawable gameIcon;

	/**
	 * These two public fields are not set by the constructor, so they stay zero until a caller
	 * assigns them.
	 */
	public int fortuneBase;
	public int pointBase;
	/** 断线重连时服务器发来的牌局数据 */
	public BytesReader resumeData;

	public Node(int id, String itemName) {
		// The defaults are no gift, order 0 and no treasure box.
		this(id, itemName, false, 0, false);
	}

	public Node(int id, String itemName, boolean hasGift, int order, boolean treasureBox) {
		this.id = id;
		this.itemName = itemName;
		// The title starts as the name and can change later through setTitle, while itemName has
		// no setter and stays as given.
		this.title = itemName;
		this.hasGift = hasGift;
		this.order = order;
		this.treasureBox = treasureBox;
	}

	/**
	 * Returns the int boxed as an Integer, so callers comparing ids must unbox it or use equals.
	 */
	public Object getId() {
		return id;
	}

	public String getItemName() {
		return itemName;
	}

	public int getOrder() {
		return order;
	}

	public boolean hasGift() {
		return hasGift;
	}

	public void setHasGift(boolean hasGift) {
		this.hasGift = hasGift;
	}

	public boolean hasTreasureBox() {
		return treasureBox;
	}

	public void setTreasureBox(boolean treasureBox) {
		this.treasureBox = treasureBox;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getGameID() {
		return gameID;
	}

	public void setGameID(int gameID) {
		this.gameID = gameID;
	}

	public int getGameZoneID() {
		return gameZoneID;
	}

	public void setGameZoneID(int gameZoneID) {
		this.gameZoneID = gameZoneID;
	}

	public void setGamePosition(int gamePosition) {
		this.gamePosition = gamePosition;
	}

	public int getPlayType() {
		return playType;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public int getZoneWinType() {
		return zoneWinType;
	}

	public void setZoneWinType(int zoneWinType) {
		this.zoneWinType = zoneWinType;
	}

	public int getZoneMulti() {
		return zoneMulti;
	}

	public void setZoneMulti(int zoneMulti) {
		this.zoneMulti = zoneMulti;
	}

	public int getSuperMatch() {
		return superMatch;
	}

	public void setSuperMatch(int superMatch) {
		this.superMatch = superMatch;
	}

	public int getLimination() {
		return limination;
	}

	public void setLimination(int limination) {
		this.limination = limination;
	}

	public String getLiminationText() {
		return liminationText;
	}

	public void setLiminationText(String liminationText) {
		this.liminationText = liminationText;
	}

	public String getPeopleNumber() {
		return peopleNumber;
	}

	public void setPeopleNumber(String peopleNumber) {
		this.peopleNumber = peopleNumber;
	}

	public String getRoomDesc() {
		return roomDesc;
	}

	public void setRoomDesc(String roomDesc) {
		this.roomDesc = roomDesc;
	}

	/** -1 表示没有盘数记录 */
	public int getBoutsNumber() {
		return boutsNumber;
	}

	public void setBoutsNumber(int boutsNumber) {
		this.boutsNumber = boutsNumber;
	}

	public boolean isResume() {
		return resume;
	}

	public void setResume(boolean resume) {
		this.resume = resume;
	}

	public Drawable getGameIcon() {
		return gameIcon;
	}

	/**
	 * Accepts only a BitmapDrawable but stores and returns it as a plain Drawable.
	 */
	public void setGameIcon(BitmapDrawable gameIcon) {
		this.gameIcon = gameIcon;
	}
}
