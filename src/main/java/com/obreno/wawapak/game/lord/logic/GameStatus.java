package com.obreno.wawapak.game.lord.logic;

/**
 * 斗地主游戏状态
 * 
 */
public enum GameStatus {
	/** 未开始 */
	NOT_START,
	/** 发牌 */
	SEND_POKER,
	/** 叫分 */
	CALL_SCORE,
	/** 叫地主 */
	JIAO_DI_ZHU,
	/** 抢地主 */
	QIANG_DI_ZHU,
	/** 欢乐斗地主明牌*/
	HAPPY_MING_PAI,
	/**
	 * Declared between HAPPY_MING_PAI and JIN_GONG; values() and ordinal() follow this order.
	 */
	DLWL,
	/** 进贡 */
	JIN_GONG,
	/** 出牌过程 */
	PLAYING_POKER,
	/** 显示剩余的牌 */
	SHOW_REMAIN_POKER,
	/** 游戏结束 */
	GAME_OVER,
	/** 显示提示弹窗 */
	SHOW_PROMPT_DIALOG;
	
}
