/*
 * Holds the state of one hand of the card game on the client: the server's start data, a players
 * array turned so that index 0 is the local user, the first-caller, turn and lord seats,
 * multiples, card selection and the cards played so far. The constructor calls initData, which
 * resets the per-hand fields; initGameStartData must run before the accessors that read
 * gameStartData or players. The turnedPoker, hadReportRemainPoker and forbidSpeadMark arrays are
 * not allocated here, so the accessors that index them need those arrays set first. Subclasses
 * supply isPlayPokerOver and may override getMingPaiPlayer and getChooseLists.
 */
package com.obreno.wawapak.game.lord.logic;

import android.graphics.Bitmap;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.gameover.GameOverCommonData;
import com.obreno.wawapak.game.lord.gameover.GuanDanGameOverCommonData;
import com.obreno.wawapak.game.lord.gameover.ShuangKouGameOverCommonData;
import com.obreno.wawapak.game.lord.model.Player;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.model.PokerHand;
import com.obreno.wawapak.game.lord.rule.LordKnowledge;
import com.obreno.wawapak.game.lord.util.LogUitl;
import com.obreno.wawapak.game.lord.util.MainScrollNumberUtil;
import com.obreno.wawapak.game.lord.util.PokerUtil;
import com.obreno.wawapak.game.lord.window.WindowObservable;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.MobileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 游戏信息类
 * 
 */
public abstract class GameContext {

	/**
	 * 本局游戏服务器发送过来的基本信息
	 */
	public class GameStartData {
		/** 本局游戏牌桌id */
		public int gamePlayId;
		/** 超时时间 */
		public int playTimeOut;
		/** 三方游戏完成任务，可提现的任务额 */
		public int taskNum4Award;
		/** 三方游戏，每完成多少任务，可以提现一次*/
		public int taskEachNumAward;
		/** 三方游戏，完成的任务数 */
		public int playedNum4Award;
		
		/** 本局参与玩家数 */
		public int playerCount;
		/**
		 * These per-player arrays follow the server's seat order, the same order as playerIds;
		 * initGameStartData reads them at the rotated server index, so each needs at least
		 * playerCount entries.
		 */
		public int[] playerIcons;
		public int[] playerIds;
		public int[] playerCashs;
		public int[] playerGrades;
		public int[] playerVips;
		/** 每个玩家抓的牌 */
		public byte[][] playerPokers;
		public String[] playerNickNames;
		/** 由哪个玩家先开始叫地主 */
		public int firstPlayer;
		/** 看牌翻倍*/
		public int fortuneBase;
		/** 玩家等级*/
		public byte[] playLevels;
		public String[] onlineTypes;
		
		/** 斗地主团队等级*/
		public int[] teamLevels;
		/** 斗地主是否有团队队长*/
		public int[] isTeamLeader;
		/** 是否为部落长*/
		public int[] isTongLeader;
		/** 斗地主玩家双倍卡功能*/
		public int[] isPropDoublePower;
		public int[] isRegion;
		/** 斗地主，玩家积分最高级别*/
		public int[] jiFenLevel;
		public String[] shuangKouMagicShow;
		/** 斗地主 魔术表演动画 开始*/
		public int[] magicStartShow;
		/** 斗地主 抢地主*/
		public boolean[] qiangdizhus;
		/** 三方传过来的附加信息*/
		public String attachData;
		public byte jingGong;
		/** 癞子 */
		public int laizi = 0;
		/** 玩家的性别*/
		public int[] genders;
		public String[] kongs;
		/** 本局游戏id*/
		public int gameId;
		public int trump;
	}
	/**
	 * Returns null until initGameStartData has stored the server data.
	 */
	public GameStartData getGameStartData() {
		return gameStartData;
	}

	/**
	 * While null, getPlayerCount falls back to 3, but getGamePlayId, getPlayTimeOut and the task
	 * getters dereference it directly.
	 */
	private GameStartData gameStartData = null;

	/**
	 * Sentinel for an unset seat: initData puts firstPlayer, turnOrder, lordSite and siteTransfer
	 * back to it, and SysMessageHandler passes it to showAnim when no seat applies.
	 */
	public static final int NULL = -1;

	/** 本局游戏状态 */
	private GameStatus gameStatus;

	/**
	 * Null until initGameStartData runs; index 0 is always the local user.
	 */
	public Player[] getPlayers() {
		return players;
	}

	/** 本局参与的玩家 */
	protected Player[] players;

	/** 服务器返回的玩家游戏结束消息. 包含赢输信息、奖励信息 */
	private GameOverCommonData gameOverCommonData;

	/** 叫地主的次数 */
	private int callScoreTimes = 0;
	
	/** 若当前玩家为托管状态，下次来牌时需请求服务器改变托管状态 */
	private boolean subsStatusWait = false;

	/** 本地存储的是哪种玩法 */
	private int lordType = 0;

	/** 由哪个玩家先开始叫地主 */
	private int firstPlayer = NULL;

	/** 出牌顺序 */
	private int turnOrder = NULL;

	/** 叫完分后，记录地主的位置 */
	private int lordSite = NULL;

	/** 记录最新的位置 */
	private int siteTransfer = NULL;
	
	/** 当前的底分总倍数 */
	private volatile int totalMultiple;
	/**
	 * The field is volatile so a write is seen by other threads; initData resets it to 1 and
	 * initGameStartData replaces it with MainActivity.zoneMulti.
	 */
	public void setTotalMultiple(int totalMultiple) {
		this.totalMultiple = totalMultiple;
	}
	public int getTotalMultiple() {
		return totalMultiple;
	}

	/** 底牌 */
	protected List<Poker> bottomPokers = new ArrayList<Poker>(3);

	/** 自己选的牌 */
	protected boolean[] pokerPop;

	/** 三个玩家出的牌 index的值 0-自己 2-上家 1-下家 */
	protected List<Poker>[] turnedPoker;

	/** 是不是自己选牌的状态 */
	private boolean isSelfChoosing = false;

	/** 自己选牌过程中，自己是不是能出牌 */
	private boolean selfCanTurnPoker = false;

	// 倒计时时间
	private long enableClockTime = 0;

	/**
	 * Indexed by seat; both methods below throw if the array was never allocated or the seat is
	 * out of range.
	 */
	protected boolean[] hadReportRemainPoker = null;
	public boolean hadReportRemainPoker(int site) {
		return hadReportRemainPoker[site];
	}
	public void markHadReportRemainPoker(int site) {
		hadReportRemainPoker[site] = true;
	}

	/** 是否已经领取宝箱的标记 */
	protected boolean haveGotTreasureBox = false;
	
	/** 是否已经显示过本局游戏结束面板*/
	protected boolean haveShowGameOver = false;
	
	public void setGetTreasureBox(boolean _haveGot) {
		haveGotTreasureBox = _haveGot;
	}

	public boolean isHaveGotTreasureBox() {
		return haveGotTreasureBox;
	}


	
	

	public void setHaveShowGameOver(boolean _haveShow) {
		haveShowGameOver = _haveShow;
	}
	public boolean haveShowGameOver() {
		return haveShowGameOver;
	}
	/**
	 * Field initializers of this class have already run when initData is called here, so it only
	 * overwrites them with the per-hand defaults.
	 */
	public GameContext() {
		initData();
	}
	
	/** 是否为炸了*/
	private boolean isFortune = false;
	/** 是否为叫地主时炸了*/
	private boolean isFortuneLie = false;
	
	public boolean isFortune() {
		return isFortune;
	}
	public void setFortune(boolean flag) {
		isFortune = flag;
	}
	public boolean isFortuneLie() {
		return isFortuneLie;
	}
	public void setFortuneLie(boolean flag) {
		isFortuneLie = flag;
	}
	
	/** 是否点击过提示按钮*/
	private boolean isCanclePrompt = false;
	public boolean isCanclePrompt() {
		return isCanclePrompt;
	}
	public void setCanclePrompt(boolean flag) {
		isCanclePrompt = flag;
	}
	
	private Bitmap userLevelImg; //玩家头像里面的称号图片
	public Bitmap getUserLevelImg() {
		return userLevelImg;
	}
	public void setUserLevelImg(Bitmap userLevelImg) {
		this.userLevelImg = userLevelImg;
	}
	
	/** 管理界面中的各种提示*/
	private WindowObservable windowObservable = new WindowObservable();
	public WindowObservable getWindowObservable() {
		return windowObservable;
	}
	
	/** 记录第一次地主打牌操作所出牌的张数*/
	private int firstLordPlayCardNum;
	public int getFirstLordPlayCardNum() {
		return firstLordPlayCardNum;
	}
	public void setFirstLordPlayCardNum(int firstLordPlayCardNum) {
		this.firstLordPlayCardNum = firstLordPlayCardNum;
	}
	
	/** 给玩家加减分数的，动画*/
	private MainScrollNumberUtil mainScrollNumberUtil;
	public MainScrollNumberUtil getScrollNumberUtil() {
		// Fetches the singleton on every call and keeps it, so that initData can later call
		// destory on it; if this was never called, initData skips the destroy.
		mainScrollNumberUtil = MainScrollNumberUtil.getInstance();
		return mainScrollNumberUtil;
	}
	
	
	/** 记录准备要出的牌型*/
	PokerHand prepareToTurn;
	public void setPrepareToTurnOut(PokerHand pokerHand) {
		this.prepareToTurn = pokerHand;
	}
	public PokerHand getPrepareToTurnOut() {
		return this.prepareToTurn;
	}

	/**
	 * Resets per-hand fields only; players, gameStartData, bottomPokers, turnedPoker, pokerPop,
	 * lordType, laizi, prepareToTurn, the treasure-box, game-over and prompt flags and the
	 * treasure amount keep their values.
	 */
	public void initData() {
		LogWawa.i();
		gameStatus = GameStatus.NOT_START;
		gameOverCommonData = null;
		callScoreTimes = 0;
		subsStatusWait = false;
		firstPlayer = NULL;
		turnOrder = NULL;
		lordSite = NULL;
		siteTransfer = NULL;
		firstLordPlayCardNum = 0;
		
		/** 每局把翻倍重置为默认*/
		fortuneBase = 1;
		// Clearing the cache makes getFortuneBases rebuild its digits from the reset base.
		fortuneBases = null;
		
		isSelfChoosing = false;
		selfCanTurnPoker = false;
		enableClockTime = 0;
		totalMultiple = 1;
		if(mainScrollNumberUtil != null) {
			mainScrollNumberUtil.destory();
		}
		
		isFortune = false;
		isFortuneLie = false;
		
		// A new list per hand, so addHadTurnedPoker starts from empty and getHadTurnedPokers never
		// sees the previous hand.
		hadTurnedPokers = new ArrayList<Poker>();
		isNoPokerCanTurnOut = false;
		
		userLevelImg = null;
	}

	public GameStatus getGameStatus() {
		return gameStatus;
	}

	public void setGameStatus(GameStatus gameStatus) {
		this.gameStatus = gameStatus;
	}

	/**
	 * Stores the server data and builds players so that slot 0 is the local user's server index,
	 * and each later slot takes the index LordKnowledge.getNextPlayerIndex returns from the
	 * previous one, with the four-player flag set when playerCount is 4.
	 */
	public void initGameStartData(GameStartData gameStartData) {
		this.gameStartData = gameStartData;
		
		// Only zone types 2 and 5 switch isFortune on; otherwise it keeps the false that initData
		// set.
		if (MainActivity.zoneWinType == 2 || MainActivity.zoneWinType == 5)
			isFortune = true;
		
		// A zero or negative base from the server is ignored, leaving the default of 1 from
		// initData; fortuneBases is not cleared here, so an up-to-date digit cache depends on
		// initData having nulled it.
		if(gameStartData.fortuneBase > 0){
			fortuneBase = gameStartData.fortuneBase;
		}
		int selfIndex = MobileUtil.findIndexInArray(WaWaSystem.sysUser.getIntValue(0), gameStartData.playerIds);

		int index = selfIndex;
		
		// Every array read in this loop is dereferenced without a null check, except qiangdizhus,
		// which may be absent.
		this.players = new Player[gameStartData.playerCount];
		for (int i = 0; i < gameStartData.playerCount; i++) {
			players[i] = new Player();
			players[i].setId(gameStartData.playerIds[index]);
			players[i].setNickName(gameStartData.playerNickNames[index]);
			players[i].setPokers(PokerUtil.transformByteToPoker(gameStartData.playerPokers[index]));
			players[i].setVip(gameStartData.playerVips[index]);
			players[i].setGrade(gameStartData.playerGrades[index]);
			players[i].setHeadImgId(gameStartData.playerIcons[index]);
			
			players[i].setCash(gameStartData.playerCashs[index]);
			players[i].setTeamLevel(gameStartData.teamLevels[index]);
			players[i].setIsTeamLeader(gameStartData.isTeamLeader[index]);
			players[i].setIsTongLeader(gameStartData.isTongLeader[index]);
			players[i].setIsPropDoublePower(gameStartData.isPropDoublePower[index]);
			players[i].setIsRegion(gameStartData.isRegion[index]);
			players[i].setJiFenLevel(gameStartData.jiFenLevel[index]);
			players[i].setMagicStartShow(gameStartData.magicStartShow[index]);
			
			players[i].setOnlineType(gameStartData.onlineTypes[index]);
			
			if (gameStartData.qiangdizhus != null) {
				players[i].setQiangdizhu(gameStartData.qiangdizhus[index]);
			}
			
			index = LordKnowledge.getNextPlayerIndex(index, gameStartData.playerCount == 4);
		}
		
		 // 癞子数量
		setLaizi(gameStartData.laizi);
		// Overrides the 1 that initData set with the zone's multiple for this hand.
		totalMultiple = MainActivity.zoneMulti;
		
		// 本局游戏的宝箱金额
		setTreasureAccount(0);
	}

	/**
	 * Splits the decimal digits of fortuneBase into an int array and caches it; for example a base
	 * of 12 gives [1, 2] and the default 1 gives [1].
	 */
	private int[] fortuneBases;
	public int[] getFortuneBases() {
		if(fortuneBases == null) {
			char[] ats = (""+fortuneBase).trim().toCharArray();
			fortuneBases = new int[ats.length];
			for (int i = 0; i < ats.length; i++) {
				fortuneBases[i] = Integer.parseInt(""+ats[i]);
			}
		}
		return fortuneBases;
	}
	private int fortuneBase;
	/**
	 * Clearing the cache forces the next getFortuneBases call to split the new value.
	 */
	public void setFortuneBase(int fortuneBase) {
		this.fortuneBase = fortuneBase;
		this.fortuneBases = null;
	}
	public int getFortuneBase() {
		return fortuneBase;
	}

	public String getPlayerName(int site) {
		return players[site].getNickName();
	}

	public int getPlayerVip(int site) {
		return players[site].getVip();
	}

	public int getSiteTransfer() {
		return siteTransfer;
	}

	public void setSiteTransfer(int siteTransfer) {
		this.siteTransfer = siteTransfer;
	}

	public int getCallScoreTimes() {
		return callScoreTimes;
	}

	public void setCallScoreTimes(int callScoreTimes) {
		this.callScoreTimes = callScoreTimes;
	}

	public boolean isSelfFirstTurnPoker() {
		// True when seats 1 and 2 both have no recorded cards, null or empty; only those two seats
		// are checked, whatever the player count.
		return (turnedPoker[2] == null || turnedPoker[2].size() == 0) && (turnedPoker[1] == null || turnedPoker[1].size() == 0);
	}

	public boolean isSelfCanTurnPoker() {
		return selfCanTurnPoker;
	}

	public void setSelfCanTurnPoker(boolean selfCanTurnPoker) {
		this.selfCanTurnPoker = selfCanTurnPoker;
	}

	/**
	 * Returns the local (rotated) index of the user, or -1 when players is null or no player has
	 * that id.
	 */
	public int getPlayerIndex(int UserId) {
		if (this.players != null) {
			for (int i = 0; i < this.players.length; i++) {
				if (this.players[i] != null && this.players[i].getId() == UserId) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 判断是否是某玩家的顶头牌：其他玩家在本轮都还没有出牌
	 */
	public boolean isPlayerFirstTurnPoker(int site) {
		// The four-player flag comes from the lord type of the GameManager singleton's context,
		// not from this instance's player count.
		int selfIdx = site;
		boolean isFourGuy = LordKnowledge.isFourGuyPoker(GameManager.getInstance().getGameContext().getLordType());
		// Walks backwards playerCount-1 seats from site, returning false at the first seat that
		// has recorded cards; with three players and site 0 it checks the previous seat of 0, then
		// the seat before that.
		for (int i = 0; i < getPlayerCount() - 1; i++) {
			int lastIdx = LordKnowledge.getLastPlayerIndex(selfIdx, isFourGuy);
			if (turnedPoker[lastIdx] != null && turnedPoker[lastIdx].size() > 0) {
				return false;
			}
			selfIdx = lastIdx;
		}
		return true;
	}

	/**
	 * 
	 * 取得自己的牌
	 */
	public List<Poker> getSelftPokers() {
		// Index 0 is the local user because initGameStartData rotates the players that way.
		return players[0].getPokers();
	}

	public List<Poker> getSelfNext2Pokers() {
		return players[2].getPokers();
	}

	public List<Poker> getSelfNext1Pokers() {
		return players[1].getPokers();
	}

	public List<Poker> getPlayerPoker(int playerIndex) {
		return players[playerIndex].getPokers();
	}

	public int getLordType() {
		return lordType;
	}

	public void setLordType(int lordType) {
		this.lordType = lordType;
	}

	public int getLordSite() {
		return lordSite;
	}

	public void setLordSite(int lordSite) {
		this.lordSite = lordSite;
	}

	public int getFirstPlayer() {
		return firstPlayer;
	}

	public void setFirstPlayer(int firstPlayer) {
		this.firstPlayer = firstPlayer;
	}

	public Player getPlayerById(int userId) {
		if (this.players != null) {
			for (Player p: this.players) {
				// Unlike getPlayerIndex, a null element here would throw.
				if (p.getId() == userId) {
					return p;
				}
			}
			return null;
		}
		return null;
	}

	public boolean isSelfChoosing() {
		return isSelfChoosing;
	}

	public void setIsSelfChoosing(boolean isSelfChoosing) {
		this.isSelfChoosing = isSelfChoosing;
		// Any change of choosing state clears selfCanTurnPoker, so callers must set that flag
		// after this call.
		selfCanTurnPoker = false;
	}

	/**
	 * pokerPop runs parallel to the local hand; for example pokerPop [false, true, true] returns
	 * cards 1 and 2, and a pokerPop longer than the hand makes get throw, so resetPokerPop must
	 * follow any change to the hand.
	 */
	public ArrayList<Poker> getSelfChoosedPoker() {
		ArrayList<Poker> tempList = new ArrayList<Poker>();
		LogWawa.i("pokerPop size:" + pokerPop.length);
		LogWawa.i("getSelftPokers().size()" + getSelftPokers().size());
		for (int i = 0; i < pokerPop.length; i++) {
			if (pokerPop[i]) {
				tempList.add(getSelftPokers().get(i));
			}
		}
		return tempList;
	}

	public int getTurnOrder() {
		return turnOrder;
	}
	
	/** 返回某个玩家是否正处于托管状态 */
	public boolean isSubstituted(int playerIdx) {
		// Any exception, such as an out-of-range seat, is printed and treated as not substituted.
		try {
			if (players == null || players[playerIdx] == null) {
				return false;
			}
			return players[playerIdx].isSubstituted();
		} catch (Exception e) {
			e.printStackTrace();
		}return false;
	}
	
	/** 设置某玩家 是否托管中 */
	public void setSubstituted(int playerIdx, boolean isSubstituted) {
		players[playerIdx].setSubstituted(isSubstituted);
	}
	
	/** 若当前玩家为托管状态，下次来牌时需请求服务器改变托管状态 */ 
	public boolean isSubsStatusWait() {
		return subsStatusWait;
	}

	public void setSubsStatusWait(boolean subsStatusWait) {
		this.subsStatusWait = subsStatusWait;
	}

	public void setTurnOrder(int turnOrder) {
		this.turnOrder = turnOrder;
	}

	public List<Poker> getBottomPokers() {
		return bottomPokers;
	}

	public void setBottomPokers(List<Poker> bottomPokers) {
		this.bottomPokers = bottomPokers;
	}

	// 存所有自己的牌的popup状态
	public boolean[] getPokerPop() {
		return pokerPop;
	}

	public void resetPokerPop() {
		// Sizes the selection to the current hand with every card unselected.
		pokerPop = new boolean[getSelftPokers().size()];
	}

	/** 给定座位号 返回其上次出牌 */
	public List<Poker> getTurnedPoker(int site) {
		return turnedPoker[site];
	}

	/** 这个方法确定上家的大小 返回上轮最大那个人的出牌 */
	public List<Poker> getCurrBiggestHand() {
		// Walks backwards from seat 0 for up to playerCount-1 seats and stops at the first
		// non-empty play; with three players it checks the previous seat of 0 and then the seat
		// before that, and if all are empty it returns the last entry checked, null or empty.
		int tempOrder = 0;
		boolean isFourGuy = getPlayerCount() == 4;
		List<Poker> lastBiggest = null;
		for (int i = 0; i < getPlayerCount() - 1; i++) {
			int lastPlayer = LordKnowledge.getLastPlayerIndex(tempOrder, isFourGuy);
			lastBiggest = turnedPoker[lastPlayer];
			if (lastBiggest != null && lastBiggest.size() > 0) {
				break;
			}
			tempOrder = lastPlayer;
		}
		return lastBiggest;
	}

	public void setTurnedPoker(int playerIdx, List<Poker> turnedPoker) {
		try {
			// An out-of-range seat is logged with its index and rethrown, so the caller still sees
			// the failure.
			this.turnedPoker[playerIdx] = turnedPoker;
		} catch (ArrayIndexOutOfBoundsException e) {
			LogUitl.e("setTurnedPoker", ""+playerIdx);
			throw e;
		}
	}
	
	public int getGamePlayId() {
		return gameStartData.gamePlayId;
	}
	
	public int getGameId() {
		return MainActivity.gameId;
	}

	public int getSelfUserId() {
		return WaWaSystem.sysUser.getIntValue(0);
	}

	public int getPlayerCount() {
		// Before start data exists the count defaults to 3.
		return gameStartData == null ? 3 : gameStartData.playerCount;
	}

	public int getPlayTimeOut() {
		// Any timeout of 50 or more is replaced by 35 and written back into the start data; for
		// example 60 becomes 35, while 49 is returned as is.
		if(gameStartData.playTimeOut >= 50){
			gameStartData.playTimeOut = 35;
		}
		return gameStartData.playTimeOut;
	}

	private boolean isNoPokerCanTurnOut = false;

	public boolean isNoPokerCanTurnOut() {
		return isNoPokerCanTurnOut;
	}

	public void setIsNoPokerCanTurnOut(boolean isNoPokerCanTurnOut) {
		this.isNoPokerCanTurnOut = isNoPokerCanTurnOut;
	}
	




	public long getEnableClockTime() {
		return enableClockTime;
	}

	public void setEnableClockTime(long enableClockTime) {
		this.enableClockTime = enableClockTime;
	}




	/**
	 * 取得任务可领取奖励的总数
	 */
	
	public int getTaskNum4Award() {
		return gameStartData.taskNum4Award;
	}

	public int getTaskEachNumAward() {
		return 	gameStartData.taskEachNumAward;
	}

	public int getPlayedNum4Award() {
		return 	gameStartData.playedNum4Award;
	}

	public GameOverCommonData getGameOverCommonData() {
		// Built lazily from the current MainActivity.lordType: 99 and 98 get their own subclasses
		// and any other type gets the base class; initData nulls it so the next hand builds a
		// fresh one.
		if(gameOverCommonData == null){
			if (MainActivity.lordType == 99) {
				gameOverCommonData = new ShuangKouGameOverCommonData();
			} else if (MainActivity.lordType == 98) {
				gameOverCommonData = new GuanDanGameOverCommonData();
			} else {
				gameOverCommonData = new GameOverCommonData();
			}
		}
		return gameOverCommonData;
	}
	
	//存储出过的牌
	protected List<Poker> hadTurnedPokers;
	/**
	 * 记录出过的牌
	 * @param pokers
	 */
	public void addHadTurnedPoker(List<Poker> pokers){
		hadTurnedPokers.addAll(pokers);
	}
	
	public List<Poker> getHadTurnedPokers(){
		// Sorts the stored list in place with DescPokerComparator and then reverses it, so the
		// caller gets, and the field keeps, the reverse of that comparator's order.
		Collections.sort(hadTurnedPokers, new Poker.DescPokerComparator());
		Collections.reverse(hadTurnedPokers);
		return hadTurnedPokers;
	}
	
	abstract public boolean isPlayPokerOver();
	
	/**
	 * Indexed by seat and not allocated here; both accessors below throw if it was never set.
	 */
	protected boolean [] forbidSpeadMark;
	
	/**
	 * @param site
	 * @return
	 */
	public boolean getForbidSpeadMark(int site) {
		return forbidSpeadMark[site];
	}
	public void setForbidSpeadMark(int site, boolean forbidSpeadMark) {
		this.forbidSpeadMark[site] = forbidSpeadMark;
	}
	/**
	 * 表示明牌玩家
	 * @return
	 */
	public int getMingPaiPlayer () {
		// The base class always returns seat 0, and getChooseLists below returns null.
		return 0;
	}
	public List<List<Poker>> getChooseLists () {
		return null;
	}
	
	
	private int laizi;

	public int getLaizi() {
		return laizi;
	}

	public void setLaizi(int laizi) {
		this.laizi = laizi;
	}
	
	/*得到快速开始时提示信息的String*/
	public String getTaskString(){
		// Builds the quick-start hint from the game name, the room item name and resource strings;
		// zone type 5 picks task_string_1 and task_string_3, any other type picks the _1_1 and
		// _3_1 variants.
		MainActivity a = GameManager.mainActivity;
		int kousuiNum = getTaskEachNumAward();
		if(MainActivity.zoneWinType == 5)
			return getGameTypeName(MainActivity.lordType)+ WaWaSystem.gameRoomInfo.getItemName()+a.getString(R.string.task_string_0)
				+kousuiNum+a.getString(R.string.task_string_1)+getPlayedNum4Award()
				+a.getString(R.string.task_string_2)+(getTaskNum4Award()-getPlayedNum4Award()) + a.getString(R.string.task_string_3);
		else
			return getGameTypeName(MainActivity.lordType)+ WaWaSystem.gameRoomInfo.getItemName()+a.getString(R.string.task_string_0)
				+kousuiNum+a.getString(R.string.task_string_1_1)+getPlayedNum4Award()
				+a.getString(R.string.task_string_2)+(getTaskNum4Award()-getPlayedNum4Award()) + a.getString(R.string.task_string_3_1);
	}
	/*得到游戏名称*/
	public static String getGameTypeName(int lordType){
		MainActivity a = GameManager.mainActivity;
		String str = "蛙蛙游戏";
		// Only lord types 1, 2, 4, 41 and 7 map to a resource string; any other type keeps the
		// default literal.
		switch (lordType) {
			case 1 :
				str = a.getString(R.string.lord_name_classic_string);
				break;
			case 2 :
				str = a.getString(R.string.lord_name_happy_string);
				break;
			case 4 :
				str = a.getString(R.string.lord_name_laizi_string);
				break;
			case 41 :
				str = a.getString(R.string.lord_name_fourguy_string);
				break;
			case 7 :
				str = a.getString(R.string.lord_name_sichuan_string);
				break;
		};
		return str;
	}
	
	/** 本局游戏的宝箱金额*/
	private int treasure_account;
	/**
	 * initGameStartData sets this back to 0 for each hand; initData does not touch it.
	 */
	public void setTreasureAccount (int account) {
		this.treasure_account = account;
	}
	public int getTreasureAccount  () {
		return this.treasure_account ;
	}
}
