/*
 * Builds the game-wide set of skin bitmaps as a single shared object and lists which images it
 * needs. The constructor first runs prepare, which collects whole-image paths and sprite-sheet
 * descriptions and passes them to the inherited setters, and only then calls the inherited init.
 * Because of that order, both lists are already set when init is invoked. The lists mix plain
 * asset path strings with BitmapPaths constants. Sheet entries pair a source with two grid counts
 * and a scale factor.
 */
package com.galvavio.game.data.skin;

import android.content.Context;

import com.galvavio.game.BaseGameActivity;

public class GlobalSkins extends BaseGlobalSkins{
	/**
	 * Holds the one shared object; stays null until the first getInstance call.
	 */
	protected static GlobalSkins instance;
	static
	{
		instance = null;
	}
	/**
	 * Private, so getInstance is the only way to obtain an object. prepare must come before init
	 * so that init sees the path and sheet lists already in place.
	 */
	private GlobalSkins(Context context) 
	{
		super(context);
		prepare();
		init();
		
	}
	/**
	 * Only the first call uses its context to build the object. Every later call returns that same
	 * object and ignores the context it is given, so images are prepared once per process.
	 */
	public static GlobalSkins getInstance(Context context) 
	{
		if(instance==null)
		{
			instance = new GlobalSkins(context);
		}
		return instance;
	}
	
	/**
	 * Only records what to load through the two setters; it decodes nothing itself.
	 */
	public void prepare()
	{
		// Images kept whole, one bitmap per entry. The first four are literal asset paths; the
		// rest come from BitmapPaths. Entries are used as given, so a listed value is also the key
		// for looking its image up again.
		Object[] SinglePaths = {
				"images/snow.png",
				"images/bubble.png",
				"images/pix_blue.png",
				"images/pix_witer.png",
				BitmapPaths.game_icon_menu,
				BitmapPaths.game_icon_mingpai,
				BitmapPaths.gd_icon_scoreboard,
				BitmapPaths.game_icon_chat_history,
				BitmapPaths.game_icon_bottom_poker,
				BitmapPaths.game_bg_table,
				BitmapPaths.game_bg_clock,
				BitmapPaths.game_bg_play_btn,
				BitmapPaths.game_bg_lost,
				BitmapPaths.game_bg_cut,
				BitmapPaths.game_bg_white_particle,
				BitmapPaths.game_bg_scoreboard_1,
				BitmapPaths.game_bg_scoreboard_2,
				BitmapPaths.game_bg_grass,
				BitmapPaths.game_bg_head,
				BitmapPaths.game_bg_rainbow,
				BitmapPaths.game_bg_remainder_poker,
				BitmapPaths.game_bg_person_info,
				BitmapPaths.game_bg_person_info_corner_0,
				BitmapPaths.game_bg_person_info_corner_1,
				BitmapPaths.game_bg_person_info_corner_2,
				BitmapPaths.game_bg_person_info_corner_3,
				BitmapPaths.game_bg_bubble,
				BitmapPaths.game_bg_contiune_head,
				BitmapPaths.game_bg_robot,
				BitmapPaths.game_bg_tuoguan,
				BitmapPaths.game_bg_bottom_poker,
				BitmapPaths.game_bg_head_boy,
				BitmapPaths.game_bg_treasure_frame,
				BitmapPaths.gd_bg_scoreboard,
				BitmapPaths.gd_bg_shadow_2,
				BitmapPaths.game_bg_bottom_bar,
				BitmapPaths.game_icon_task,
				BitmapPaths.game_bg_menu_bg_2,
				BitmapPaths.game_bg_menu_bg,
				BitmapPaths.game_icon_charge,
				BitmapPaths.game_icon_time,
				BitmapPaths.game_icon_nospeak,
				BitmapPaths.NULL,
				BitmapPaths.game_bg_table_happy,
				BitmapPaths.game_bg_table_laizi,
				BitmapPaths.game_anim_chicken_1,
				BitmapPaths.game_anim_chicken_2,
				BitmapPaths.game_anim_duck_1,
				BitmapPaths.game_anim_duck_2,
				BitmapPaths.game_anim_pig_1,
				BitmapPaths.game_anim_pig_2,
				BitmapPaths.game_anim_pig_3,
				BitmapPaths.game_anim_shadow,
				BitmapPaths.game_bg_duola,
				BitmapPaths.game_bg_lord_win,
				BitmapPaths.game_bg_farmer_win,
				BitmapPaths.game_bg_text_bg,
				BitmapPaths.game_bg_waiting_blink,
				BitmapPaths.gd_anim_crap_1,
				BitmapPaths.gd_anim_crap_2,
				BitmapPaths.gd_anim_fish_1,
				BitmapPaths.gd_anim_fish_2,
				BitmapPaths.gd_anim_fish_3,
				BitmapPaths.gd_anim_octopus_1,
				BitmapPaths.gd_anim_octopus_2,
				BitmapPaths.gd_anim_star_1,
				BitmapPaths.gd_anim_star_2,
				BitmapPaths.gd_anim_shark,
				BitmapPaths.gd_anim_ship,
				BitmapPaths.gd_anim_steel,
				BitmapPaths.gd_anim_steel_blink,
				BitmapPaths.gd_anim_steel_flaw,
				BitmapPaths.gd_list_biggun_fire,
				BitmapPaths.game_text_no_bigger,
				BitmapPaths.game_text_num_time,
				BitmapPaths.game_list_win,
				BitmapPaths.game_list_hopper,
				BitmapPaths.game_list_lord,
				BitmapPaths.game_list_farmer,
				BitmapPaths.game_list_head_farmer,
				BitmapPaths.game_list_head_lord,
				BitmapPaths.game_bg_flower_1,
				BitmapPaths.game_bg_flower_2,
				BitmapPaths.game_anim_butterfly,
				BitmapPaths.game_anim_x2,
				BitmapPaths.game_list_anim_dog,
				BitmapPaths.game_list_anim_plane_1,
				BitmapPaths.game_list_anim_plane_2,
				BitmapPaths.game_list_bomb,
				BitmapPaths.game_list_lightning,
				BitmapPaths.game_list_box,
				BitmapPaths.game_list_laizi_box,
				BitmapPaths.game_list_vip_icons,
				BitmapPaths.gd_list_man_0,
				BitmapPaths.gd_list_man_1,
				BitmapPaths.gd_list_man_2,
				BitmapPaths.gd_list_man_3,
				BitmapPaths.game_list_menu_arrows,
				BitmapPaths.game_list_happy_farmer_0,
				BitmapPaths.game_list_happy_farmer_1,
				BitmapPaths.game_list_happy_lord,
				BitmapPaths.game_list_sorrow_farmer_0,
				BitmapPaths.game_list_sorrow_lord,
				BitmapPaths.game_text_result,
				BitmapPaths.game_text_duiju,
				BitmapPaths.game_text_spring,
				BitmapPaths.game_text_wabi,
				BitmapPaths.game_text_wadou,
				BitmapPaths.game_text_huikan,
				BitmapPaths.game_text_lost,
				BitmapPaths.game_text_win,
				BitmapPaths.game_text_spring,
				BitmapPaths.game_text_liandui,
				BitmapPaths.game_text_3x2,
				BitmapPaths.game_text_3x1,
				BitmapPaths.game_text_shunzi,
				BitmapPaths.game_text_4x2,
				BitmapPaths.game_text_bomb,
				BitmapPaths.game_text_plane,
				BitmapPaths.game_text_laizi,
				BitmapPaths.game_text_num_laizi,
				BitmapPaths.game_text_waiting_for_continue,
				BitmapPaths.game_text_num_result_tally,
				BitmapPaths.gd_text_num_pokercount,
				BitmapPaths.gd_text_lost,
				BitmapPaths.gd_text_win,
				BitmapPaths.game_text_num_lost,
				BitmapPaths.game_text_num_win,
				BitmapPaths.game_text_num_win_big,
				BitmapPaths.game_text_num_treasure,
				BitmapPaths.game_text_treasure_congradulation,
				BitmapPaths.game_text_treasure_encourage,
				BitmapPaths.game_text_treasure_wadou,
				BitmapPaths.game_face_baohan,
				BitmapPaths.game_face_bishi,
				BitmapPaths.game_face_bugeili,
				BitmapPaths.game_face_daku,
				BitmapPaths.game_face_deyi,
				BitmapPaths.game_face_fennu,
				BitmapPaths.game_face_gandong,
				BitmapPaths.game_face_jiong,
				BitmapPaths.game_face_kaixin,
				BitmapPaths.game_face_shayan,
				BitmapPaths.game_face_shuizhaole,
				BitmapPaths.game_face_tixing,
				BitmapPaths.game_face_bishi_2
		};

		// Sprite sheets to be cut into pieces. Each entry gives a source, two grid counts (for
		// example 2 and 13 for poker_num, 1 and 10 for the red clock digits) and a scale factor.
		// Entries passed getDefaultScaleY follow the screen's vertical scale. The small suit icons
		// use 0.7 times that value, so a default of 1.5 gives 1.05. Entries with 1f keep a fixed
		// factor whatever the screen.
		BitmapSplitParam[] params = { 
				new BitmapSplitParam(BitmapPaths.game_list_poker_surface, 1, 4, BaseGameActivity.getDefaultScaleY()),
				new BitmapSplitParam(BitmapPaths.game_list_poker_num, 2, 13, BaseGameActivity.getDefaultScaleY()),
				new BitmapSplitParam(BitmapPaths.game_list_poker_flower, 1, 5, BaseGameActivity.getDefaultScaleY()),
				new BitmapSplitParam(BitmapPaths.game_list_poker_flower_small, 1, 5, BaseGameActivity.getDefaultScaleY()*0.7f),
				new BitmapSplitParam(BitmapPaths.game_list_menu, 1, 6, BaseGameActivity.getDefaultScaleY()),
				new BitmapSplitParam(BitmapPaths.game_text_number_clock_red, 1, 10, 1f),
				new BitmapSplitParam(BitmapPaths.game_text_num_result_tally, 1, 11, 1f),
				new BitmapSplitParam(BitmapPaths.game_anim_dust, 1, 4, 1f),
				new BitmapSplitParam(BitmapPaths.game_list_role, 1, 2, 1f), 
				new BitmapSplitParam(BitmapPaths.game_list_king_small, 1, 2, 1f),
				new BitmapSplitParam(BitmapPaths.game_list_king_big, 1, 2, 1f),
				new BitmapSplitParam(BitmapPaths.game_text_act, 1, 10, 1f),
				new BitmapSplitParam(BitmapPaths.game_text_num_charge, 1, 10, 1f),
				new BitmapSplitParam(BitmapPaths.game_text_scoreboard, 1, 2, 1f),
				};
		// Both lists are set here at the end of prepare, so they are ready before the constructor
		// calls init.
		this.setSinglePaths(SinglePaths);
		this.setSeveralParams(params);
		
	}
}
