/*
 * Declares int keys for player values, the suffix _Int or _Obj in a name marking the kind of
 * value. Both kinds share one numbering: 1 to 16 are _Obj keys, 0 and 30 to 58 are _Int keys, and
 * the higher values mix the two kinds.
 */
package com.obreno.wawapak.util;

public class XPlayer {	   

		/**
		 * int付勖常量索引（0開始）
		 */
		public static final int KEY_UserID_Int = 0; 
		/**
		 * The _Int run starts at 30; nothing in this class takes 17 to 29.
		 */
		public static final int KEY_Sex_Int = 30;
		public static final int KEY_HeadID_Int = 31;
		public static final int KEY_Level_Int = 32;
		public static final int KEY_Vip_Int = 33;
		public static final int KEY_OnLineState_Int = 34;//在线状态
		public static final int KEY_TeamLevel_Int = 35;
		public static final int KEY_CoupleID_Int = 36;//缘分id
		public static final int KEY_PetID_Int = 37;
		public static final int KEY_ModuleID_Int = 38;
		public static final int KEY_NEXTGradePower_Int = 39;
		public static final int KEY_NEXTGradeEXP_Int = 40;
		public static final int KEY_TongLeaderFlag_Int = 41; //是否家族盟主
		public static final int KEY_TeamLeaderFlag_Int = 42;
		public static final int KEY_GameNoSpeak_Int = 43;//游戏禁言 
		public static final int KEY_WorldNoSpeak_Int = 44;//世界禁言
		public static final int KEY_City_Int = 45; 
		public static final int KEY_Province_Int = 46;
		public static final int KEY_FightPower_Int = 47;//战斗力
		public static final int KEY_Exp_Int = 48;//经验
		public static final int KEY_Cash_Int = 49;//现金 
		public static final int KEY_Charm_Int = 50;//魅力值
		public static final int KEY_TeamID_Int = 51;
		public static final int KEY_TongID_Int = 52;
		public static final int KEY_LoverID_Int = 53;
		public static final int KEY_GroupID_Int = 54;
		public static final int KEY_WorldID_Int = 55;
		public static final int KEY_ExpGame_lord_Int = 56;
		/**
		 * 57 is skipped, so KEY_Bean_Int follows KEY_ExpGame_lord_Int at 56 with a gap.
		 */
		public static final int KEY_Bean_Int = 58;
		/**
		 * An _Obj key placed at 59, inside the range otherwise used for _Int keys.
		 */
		public static final int KEY_HK_OP_Obj=59;
		public static final int KEY_BIND_PHONE = 60;

		/**
		 * 62 to 66 form one more run of int keys, named in upper case.
		 */
		public static final int KEY_ALLGAME_INT = 62;
		
		public static final int KEY_WINGAME_INT =63 ;

		public static final int KEY_WINPERCENT_INT =64 ;
		
		public static final int KEY_ESCAPE_INT = 65;
		
		public static final int KEY_TERMINATE_INT = 66;
		
		public static final int KEY_LOVERNAME_OBJ = 67;
		public static final int KEY_GAMEPOINT_INT = 60;
		/**
		 * Differs from KEY_TongName_Obj only in letter case but has the value 68, not 4, so pick
		 * by exact name.
		 */
		public static final int KEY_TONGNAME_OBJ = 68;

		/**
		 * 61 is declared after 68 although it falls between 60 and 62.
		 */
		public static final int KEY_GAMELEVELNAME_OBJ = 61;
		/**
		 * 系统使用int个数
		 */
		public static final int SystemUserIntSize = 28;

		/**
		 * String付勖常量索引（0開始）
		 */
		public static final int KEY_NickName_Obj = 1; 
		/**
		 * The _Obj keys 1 to 16 are contiguous, starting right after KEY_UserID_Int at 0.
		 */
		public static final int KEY_Sign_Obj = 2;
		public static final int KEY_TeamName_Obj = 3;
		public static final int KEY_TongName_Obj = 4;
		public static final int KEY_ImgFile_Obj = 5;
		public static final int KEY_ModuleName_Obj = 6;
		public static final int KEY_Password_Obj = 7;
		public static final int KEY_PetName_Obj = 8;
		public static final int KEY_MobileNumber_Obj = 9;
		public static final int KEY_HK_MDN_Obj = 10;
		public static final int KEY_WorldName_Obj = 11;
		public static final int KEY_Birthday_Obj = 12;
		public static final int KEY_City_Obj = 13;
		public static final int KEY_Province_Obj = 14;
		public static final int KEY_BindPhone_Obj=15;
		public static final int KEY_IMEI_Obj=16;
		
		/**
		 * 69 is the highest key in the class and carries neither suffix.
		 */
		public static final int KEY_MORE_GAME_CLIENT_DOWNLOAD=69;

		/**
		 * 系统使用String個數
		 */
		private static final int USER_DEFINE_SIZE = 30;
	

}
