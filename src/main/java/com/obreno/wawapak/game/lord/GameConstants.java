/*
 * Holds the int codes shared by the lord game for VIP levels, button states, award types and menu
 * entries, grouped by name prefix.
 */
package com.obreno.wawapak.game.lord;

public class GameConstants {
    public static final int VIP_NONE = 0;
    public static final int VIP_GOLD = 1;
    public static final int VIP_SILVER = 2;
    public static final int VIP_COPPER = 3;
    /**
     * The VIP codes are 0 to 3 and then 5, so no VIP code 4 is defined here.
     */
    public static final int VIP_PLATINA = 5;
    /**点击事件的按钮状态*/
    public static final int BTN_NORMAL = 0;
    public static final int BTN_PRESS  = 1;
    public static final int BTN_DISABLE = 2;

    /**宝箱类型选择*/
    public static final int AWARDTYPE_TREASURE_MONEY = 101; //金币宝箱
    public static final int AWARDTYPE_TREASURE_PROP = 102;  //道具宝箱
    /**
     * This award code lies outside the 101 to 102 and 201 to 202 ranges used by the other award
     * types.
     */
    public static final int AwardType_Bean_Give = 2501;
    /**
     * 抽奖界面 2级抽奖机会界面奖品类型
     */
    public static final int AWARDTYPE_CHANCE_CHARGE = 201;  //充值领取2级抽奖机会
    public static final int AWARDTYPE_CHANCE_BUY = 202;

    /**
     * Menu codes run from 0 to 5 with no gaps.
     */
    public static final int MENU_PROP = 0;
    public static final int MENU_SUBSTITUTE = 1;
    public static final int MENU_MAGICFACE = 2;
    public static final int MENU_MESSAGE = 3;
    public static final int MENU_SETTING = 4;
    public static final int MENU_EXIT = 5;
}
