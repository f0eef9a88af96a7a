/*
 * Integer codes shared by the chat code: three font variants, four position codes, four talk
 * types, ten emotion prop IDs and one chat message code.
 */
package com.obreno.wawapak.game.lord.chat;

public final class ChatConstant {
	public static final int WAFONT_SIMPLE = 1;
	public static final int WAFONT_TRADITIONAL = 2;
	public static final int WAFONT_MARS = 11;

	public static final int LEFT_UP = 1;
	public static final int LEFT_DOWN = 2;
	public static final int RIGHT_UP = 3;
	public static final int LEFT_UP_MID = 4;
	public static final int TALKTYPE_PERSONAL = 1;
	public static final int TALKTYPE_WORLD = 2;
	public static final int TALKTYPE_TONG = 3;
	public static final int TALKTYPE_GROUP = 4;
	/**
	 * The prop IDs run consecutively from 651 to 660, one for each emotion named in the comments.
	 */
	public static final int PROPID_CONTEMPT = 651;//鄙视
	public static final int PROPID_ANGRY = 652;// 愤怒
	public static final int PROPID_DALLIANCE = 653;// 调情
	public static final int PROPID_HAPPY = 654;// 高兴
	public static final int PROPID_PRAISE = 655;// 赞扬
	public static final int PROPID_WULITOU = 656;// 无厘头
	public static final int PROPID_CHUPAI = 657;// 出牌
	public static final int PROPID_DACUOLE = 658;// 打错了
	public static final int PROPID_JINGXIA = 659;// 惊吓
	public static final int PROPID_ZAIJIAN = 660;// 在见

	public static final int CHATMSG = 0x6010E;

}
