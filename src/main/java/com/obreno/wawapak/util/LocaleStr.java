/*
 * Holds only int constants that callers pass to Locale.get as string IDs, mixing decimal and hex
 * literals. No value here repeats, and 24 is the only number from 0 to 71 left unassigned, so
 * compare in decimal before adding one.
 */
package com.obreno.wawapak.util;

/**
 * 字符串资源ID
 *
 */
public class LocaleStr {	
	
	//==================================================
	//ID对应某一处字符串
	//==================================================
	
	public static final int ID_GameMenu_46 = 20;

	/**
	 * These IDs use decimal literals; 33 sits between label values written in hex, such as 0x20
	 * (32) and 0x25 (37).
	 */
	public static final int ID_GameMenu_47 = 33;
	
	public static final int ID_TeaseScene_8 = 44;
	
	public static final int ID_MainMenu_28 = 30;
	
	public static final int ID_MainMenu_22 = 34;
	
	public static final int ID_MainMenu_26 = 26;
	
	public static final int ID_HallScene_0 = 18;
	
	public static final int ID_ChessLayout_5 = 17;
	
	public static final int ID_World_18 = 22;
	
	//==========类似标签===
	public static final int label_leavegame_1 = 0x15;
	
	/**
	 * 0x13 is 19, so this ID sits just below ID_GameMenu_46 at 20 and label_leavegame_1 at 0x15,
	 * which is 21.
	 */
	public static final int label_game_gOver_Tips3_1 = 0x13;
	
	public static final int label_friend_cantDateUser_1 = 0x10;
	
	
	/**
	 * 0x20 is 32, one above content_about2 at 0x1F (31).
	 */
	public static final int feecenter_fullfee_tip3_1 = 0x20;
	
	public static final int feecenter_fee_query_tip3 = 0x17;  
	 
	public static final int superMatch_introduction = 0x25;
	
	public static final int feecenter_fullfee_message_sendfinish1 = 0x24;
	
	/**
	 * Written in decimal although its neighbours are hex: 43 falls between
	 * feecenter_fullfee_message_sendfinish1 at 0x24 (36) and ID_TeaseScene_8 at 44.
	 */
	public static final int feecenter_fullfee_message_sendfinish2 = 43;
	
	public static final int feecenter_fullfee_message2_success = 0x28;
	
	/**
	 * 0x19 is 25; label_game_gOver_Tips2 on the next constant is 27, and 26 belongs to
	 * ID_MainMenu_26.
	 */
	public static final int label_game_gOver_Tips1_1 = 0x19;  
	
	public static final int label_game_gOver_Tips2 = 27;
	
	/**
	 * 0x1C is 28 and 0x1D on the next constant is 29, filling the gap up to content_about2 at 31.
	 */
	public static final int label_prop_des_lord_LookBack_1 = 0x1C;  
	
	public static final int label_prop_des_NoSpeak_1 = 0x1D;  
	
	public static final int content_about2 = 0x1F; 

	//=============================================
	//============ 以下为内容类字符串
	//============ 例如：Locale.get(this, LocaleStr.content_about1)
	//=============================================
	
	public static final int contend_expgame_lord = 56;
	
	/**
	 * The content group from here on uses decimal only, so 38 must not be confused with a hex
	 * literal.
	 */
	public static final int feecenter_fullfee_message_AllFail = 38;
	
	public static final int feecenter_fullfee_message1_success = 48;
	public static final int feecenter_fullfee_tip_flag6 = 46;
	public static final int feecenter_fullfee_tip_flag21 = 39;
	public static final int feecenter_fullfee_tip_flag3 = 45;
	public static final int feecenter_fullfee_tip_flag1 = 47;
	
	public static final int content_newPlayer_Help_10_content = 57;
	
	
	
	public static final int content_newPlayer_Help_3_content = 41;
	public static final int content_about1 = 13;
	
	public static final int content_newPlayer_Help_1 = 8;
	/**
	 * 0 is the lowest ID in the class; the Help titles below take 1 to 14 in an order unrelated to
	 * their numbering.
	 */
	public static final int content_newPlayer_firstLoging_Title = 0;
	public static final int content_newPlayer_firstLoging_Content1 = 5;
	public static final int content_newPlayer_Help_2 = 3;
	public static final int content_newPlayer_Help_3 = 10;
	public static final int content_newPlayer_Help_4 = 2;
	public static final int content_newPlayer_Help_5 = 1;
	public static final int content_newPlayer_Help_6 = 7;
	public static final int content_newPlayer_Help_7 = 4;
	public static final int content_newPlayer_Help_8 = 6;
	public static final int content_newPlayer_Help_9 = 9;
	public static final int content_newPlayer_Help_10 = 14;
	public static final int content_newPlayer_Help_11 = 12;
	public static final int content_newPlayer_Help_12 = 11;
	public static final int content_newPlayer_Help_11_content = 42;
	public static final int content_newPlayer_Help_12_content = 52;
	/**
	 * The _content IDs are scattered from 35 to 60 rather than following the Help number, so look
	 * each one up by name.
	 */
	public static final int content_newPlayer_Help_1_content = 58;
	public static final int content_newPlayer_Help_9_content = 59;
	public static final int content_newPlayer_Help_7_content = 60;
	public static final int content_newPlayer_Help_6_content = 54;
	public static final int content_newPlayer_Help_5_content = 51;
	public static final int content_newPlayer_Help_8_content = 50;
	public static final int content_newPlayer_Help_4_content = 49;
	public static final int content_newPlayer_Help_2_content = 35;
	/**
	 * 64 sits between content_help_game_chess at 63 and content_keySet_Help at 65.
	 */
	public static final int content_newPlayer_firstLoging_Content2 = 64;
	
	
	public static final int content_agree_Help = 55;
	public static final int content_tel_Help = 61;
	public static final int content_help_getPassword = 62;
	public static final int content_help_game_chess = 63;
	public static final int content_help_game_pong = 67;
	public static final int content_help_game_findSame = 68;
	public static final int content_help_game_threeCards = 69;
	public static final int content_help_game_mj = 70;
	/**
	 * 71 is the highest ID in the class.
	 */
	public static final int content_help_game_lord = 71;
	public static final int content_intro_Help = 66;
	public static final int content_keySet_Help = 65;
	
	
	/**
	 * 15 falls inside the low block otherwise used by the newPlayer titles and content_about1.
	 */
	public static final int content_wap_Help= 15;
	
	public static final int content_help_httpHint = 53;
	
	
	
}
