/*
 * Builds the relative paths of the game's image assets from a root folder, a region key and a size
 * key. GAME_LIST and FACE_LIST are subfolder prefixes made from REGION and SIZE, and every asset
 * field is ROOT plus one of those prefixes plus a file name. The asset fields stay null until
 * update() runs; update() rebuilds the two prefixes first and then reassigns every path, so
 * callers change ROOT, REGION or SIZE and then call update() before reading any path. All state is
 * public, static and mutable, so every reader sees whatever the last update() wrote.
 */
package com.galvavio.game.data.skin;

/**
 * Acts as a global table of path strings with no instances; callers use the static fields directly
 * once update() has filled them.
 */
public class BitmapPaths{
	
	/**
	 * Leading folder for every path built in update(). update() reads it directly, so a new value
	 * shows up on the next update() call without any other recomputation.
	 */
	public static String ROOT = "images/";
	/**
	 * Region key placed after "game_" in both GAME_LIST and FACE_LIST. Changing it alone does
	 * nothing to existing paths; update() must run to rebuild the prefixes and every asset path.
	 */
	public static String REGION = "hk";
	/**
	 * Size key that only GAME_LIST uses; FACE_LIST ignores it, so face image paths are the same at
	 * every size setting.
	 */
	public static String SIZE = "sw240";
	/**
	 * Computed once at class initialization from the starting REGION and SIZE, giving
	 * "game_hk/lord/sw240/". Because it is a plain static copy, later edits to REGION or SIZE
	 * leave it stale until update() recomputes it with the same formula.
	 */
	public static String GAME_LIST = "game_"+REGION+"/lord/"+SIZE+"/";
	/**
	 * Same initialization rule as GAME_LIST but without SIZE: with REGION "hk" it is
	 * "game_hk/face/mantou/". It is only used for the game_face_ fields in update().
	 */
	public static String FACE_LIST = "game_"+REGION+"/face/mantou/";

	/**
	 * Fallback image path built from ROOT alone, with no region or size folder, so it stays
	 * "images/null.png" whatever REGION and SIZE are. Like every other path field it is null until
	 * update() runs.
	 */
	public static String NULL;
	/**
	 * Start of the asset path fields. None has an initializer, so each reads as null before the
	 * first update(); code that loads images from them has to run after update().
	 */
	public static String game_bg_bottom_poker;
	public static String game_bg_clock;
	public static String game_bg_day;
	public static String game_bg_head;
	public static String game_bg_cut;
	public static String game_bg_night;
	public static String game_bg_person_info_corner_0;
	public static String game_bg_person_info_corner_1;
	public static String game_bg_person_info_corner_2;
	public static String game_bg_person_info_corner_3;
	public static String game_bg_person_info;
	public static String game_bg_robot;
	public static String game_bg_table;
	public static String game_bg_tuoguan;
	public static String game_bg_scoreboard_1;
	public static String game_bg_scoreboard_2;
	public static String game_bg_lost;
	public static String game_bg_play_btn;
	public static String game_bg_white_particle;
	public static String game_bg_flower_1;
	public static String game_bg_flower_2;
	public static String game_bg_leaf;
	public static String game_bg_grass;
	public static String game_bg_rainbow;
	public static String game_bg_remainder_poker;
	public static String game_bg_bubble;
	public static String game_bg_contiune_head;
	public static String game_bg_head_boy;
	public static String game_bg_treasure_frame;
	public static String gd_bg_scoreboard;
	public static String game_bg_bottom_bar;
	public static String game_icon_task;
	public static String game_bg_menu_bg_2;
	public static String game_bg_menu_bg;
	public static String game_icon_charge;
	public static String game_icon_time;
	public static String game_icon_nospeak;
	public static String game_bg_duola;
	public static String game_bg_lord_win;
	public static String game_bg_farmer_win;
	public static String game_bg_text_bg;
	public static String game_bg_waiting_blink;
	public static String game_bg_table_happy;
	public static String game_bg_table_laizi;
	/**
	 * Animation frame images share GAME_LIST with the backgrounds and icons; numbered names such
	 * as _1 and _2 are separate files, each with its own field.
	 */
	public static String game_anim_chicken_1;
	public static String game_anim_chicken_2;
	public static String game_anim_duck_1;
	public static String game_anim_duck_2;
	public static String game_anim_dust;
	public static String game_anim_pig_1;
	public static String game_anim_pig_2;
	public static String game_anim_pig_3;
	public static String game_anim_shadow;
	public static String game_anim_butterfly;
	public static String game_anim_x2;
	public static String game_list_anim_dog;
	public static String game_list_anim_plane_1;
	public static String game_list_anim_plane_2;
	/**
	 * Fields with the gd_ prefix are still resolved under GAME_LIST in update(), so they live in
	 * the same region and size folder as the game_ fields, not in a folder of their own.
	 */
	public static String gd_anim_crap_1;
	public static String gd_anim_crap_2;
	public static String gd_anim_fish_1;
	public static String gd_anim_fish_2;
	public static String gd_anim_fish_3;
	public static String gd_anim_octopus_1;
	public static String gd_anim_octopus_2;
	public static String gd_anim_star_1;
	public static String gd_anim_star_2;
	public static String gd_anim_shark;
	public static String gd_anim_ship;
	public static String gd_list_boat;
	public static String gd_anim_steel;
	public static String gd_anim_steel_blink;
	public static String gd_anim_steel_flaw;
	public static String gd_list_biggun_fire;
	public static String game_text_no_bigger;
	public static String game_icon_bottom_poker;
	public static String game_icon_chat_history;
	public static String game_icon_chat;
	public static String game_icon_menu;
	public static String game_icon_mingpai;
	public static String game_icon_prop;
	public static String game_icon_send_chat;
	public static String gd_icon_scoreboard;
	/**
	 * The game_list_ fields are ordinary single-file paths like the rest; update() treats them the
	 * same as the backgrounds and icons.
	 */
	public static String game_list_menu;
	public static String game_list_poker_flower;
	public static String game_list_poker_flower_small;
	public static String game_list_poker_num;
	public static String game_list_poker_surface;
	public static String game_list_role;
	public static String game_list_win;
	public static String game_list_hopper;
	public static String game_list_lord;
	public static String game_list_farmer;
	public static String game_list_head_farmer;
	public static String game_list_head_lord;
	public static String game_list_king_small;
	public static String game_list_king_big;
	public static String game_list_lightning;
	public static String game_list_bomb;
	public static String game_list_box;
	public static String game_list_laizi_box;
	public static String game_list_vip_icons;
	public static String gd_list_man_0;
	public static String gd_list_man_1;
	public static String gd_list_man_2;
	public static String gd_list_man_3;
	public static String game_list_menu_arrows;
	public static String game_list_happy_farmer_0;
	public static String game_list_happy_farmer_1;
	public static String game_list_happy_lord;
	public static String game_list_sorrow_farmer_0;
	public static String game_list_sorrow_lord;
	public static String game_text_act;
	public static String game_text_result;
	public static String game_text_duiju;
	public static String game_text_number_clock_red;
	public static String game_text_scoreboard;
	public static String game_text_num_result_tally;
	public static String game_text_lost;
	public static String game_text_win;
	public static String game_text_spring;
	public static String game_text_wadou;
	public static String game_text_wabi;
	public static String game_text_huikan;
	public static String game_text_liandui;
	public static String game_text_3x2;
	public static String game_text_3x1;
	public static String game_text_shunzi;
	public static String game_text_4x2;
	public static String game_text_bomb;
	public static String game_text_plane;
	public static String game_text_laizi;
	public static String game_text_num_laizi;
	public static String game_text_waiting_for_continue;
	public static String gd_text_act;
	public static String gd_text_num_pokercount;
	public static String gd_text_score;
	public static String gd_text_win;
	public static String gd_text_lost;
	public static String gd_bg_shadow_2;
	public static String game_text_num_lost;
	public static String game_text_num_win;
	public static String game_text_num_win_big;
	public static String game_text_num_treasure;
	public static String game_text_treasure_congradulation;
	public static String game_text_treasure_encourage;
	public static String game_text_treasure_wadou;
	public static String game_text_num_charge;
	public static String game_text_num_time;
	/**
	 * The game_face_ fields are the only ones update() resolves under FACE_LIST; every field
	 * declared above them uses GAME_LIST, except NULL, which uses only ROOT.
	 */
	public static String game_face_baohan;
	public static String game_face_bishi;
	public static String game_face_bishi_2;
	public static String game_face_bugeili;
	public static String game_face_daku;
	public static String game_face_deyi;
	public static String game_face_fennu;
	public static String game_face_gandong;
	public static String game_face_jiong;
	public static String game_face_kaixin;
	public static String game_face_shayan;
	public static String game_face_shuizhaole;
	public static String game_face_tixing;

	/**
	 * Recomputes every path from the current ROOT, REGION and SIZE. It can be called any number of
	 * times, and each call overwrites all fields, so the last call wins. Running it twice with the
	 * same settings yields equal strings. There is no check that a file exists, and a null REGION
	 * or SIZE is not rejected: Java string concatenation would write the text "null" into the
	 * folder name instead of failing.
	 */
	public static void update() {
		
		// Rebuilding the prefixes must come first: the assignments below read GAME_LIST and
		// FACE_LIST, and without these two lines a REGION or SIZE change would be ignored and the
		// paths would keep the startup folders.
		GAME_LIST = "game_"+REGION+"/lord/"+SIZE+"/";
		FACE_LIST = "game_"+REGION+"/face/mantou/";
		
		// NULL skips GAME_LIST, so changing REGION or SIZE never moves it; only ROOT does.
		NULL = ROOT  + "null.png";
		// Worked example of the pattern used by every GAME_LIST line: with ROOT "images/", REGION
		// "hk" and SIZE "sw240", this gives "images/game_hk/lord/sw240/game_bg_bottom_poker.png".
		// With SIZE set to another key before update(), only the sw240 segment changes.
		game_bg_bottom_poker = ROOT + GAME_LIST + "game_bg_bottom_poker.png";
		game_bg_clock = ROOT + GAME_LIST + "game_bg_clock.png";
		// The day background is a .jpg, unlike most entries. A new or replaced asset has to keep
		// the extension written here, since the path is used as given with no format lookup.
		game_bg_day = ROOT + GAME_LIST + "game_bg_day.jpg";
		game_bg_head = ROOT + GAME_LIST + "game_bg_head.png";
		game_bg_cut = ROOT + GAME_LIST + "game_bg_cut.png";
		// The night background is also .jpg; game_bg_day, game_bg_night and game_bg_duola are the
		// three jpg entries.
		game_bg_night = ROOT + GAME_LIST + "game_bg_night.jpg";
		game_bg_person_info_corner_0 = ROOT + GAME_LIST + "game_bg_person_info_corner_0.png";
		game_bg_person_info_corner_1 = ROOT + GAME_LIST + "game_bg_person_info_corner_1.png";
		game_bg_person_info_corner_2 = ROOT + GAME_LIST + "game_bg_person_info_corner_2.png";
		game_bg_person_info_corner_3 = ROOT + GAME_LIST + "game_bg_person_info_corner_3.png";
		game_bg_person_info = ROOT + GAME_LIST + "game_bg_person_info.png";
		game_bg_robot = ROOT + GAME_LIST + "game_bg_robot.png";
		game_bg_table = ROOT + GAME_LIST + "game_bg_table.png";
		game_bg_tuoguan = ROOT + GAME_LIST + "game_bg_tuoguan.png";
		game_bg_scoreboard_1 = ROOT + GAME_LIST + "game_bg_scoreboard_1.png";
		game_bg_scoreboard_2 = ROOT + GAME_LIST + "game_bg_scoreboard_2.png";
		game_bg_lost = ROOT + GAME_LIST + "game_bg_lost.png";
		game_bg_play_btn = ROOT + GAME_LIST + "game_bg_play_btn.png";
		game_bg_white_particle = ROOT + GAME_LIST + "game_bg_white_particle.png";
		game_bg_flower_1 = ROOT + GAME_LIST + "game_bg_flower_1.png";
		game_bg_flower_2 = ROOT + GAME_LIST + "game_bg_flower_2.png";
		game_bg_leaf = ROOT + GAME_LIST + "game_bg_leaf.png";
		game_bg_grass = ROOT + GAME_LIST + "game_bg_grass.png";
		game_bg_rainbow = ROOT + GAME_LIST + "game_bg_rainbow.png";
		game_bg_remainder_poker = ROOT + GAME_LIST + "game_bg_remainder_poker.png";
		game_bg_bubble = ROOT + GAME_LIST + "game_bg_bubble.png";
		game_bg_contiune_head = ROOT + GAME_LIST + "game_bg_contiune_head.png";
		game_bg_head_boy = ROOT + GAME_LIST + "game_bg_head_boy.png";
		game_bg_treasure_frame = ROOT + GAME_LIST + "game_bg_treasure_frame.png";
		gd_bg_scoreboard = ROOT + GAME_LIST + "gd_bg_scoreboard.png";
		game_bg_bottom_bar = ROOT + GAME_LIST + "game_bg_bottom_bar.png";
		game_icon_task = ROOT + GAME_LIST + "game_icon_task.png";
		game_bg_menu_bg_2 = ROOT + GAME_LIST + "game_bg_menu_bg_2.png";
		game_bg_menu_bg = ROOT + GAME_LIST + "game_bg_menu_bg.png";
		game_icon_charge = ROOT + GAME_LIST + "game_icon_charge.png";
		game_icon_time = ROOT + GAME_LIST + "game_icon_time.png";
		game_icon_nospeak = ROOT + GAME_LIST + "game_icon_nospeak.png";
		// Another .jpg entry; the surrounding icons and backgrounds are .png, so the extension
		// here must match the real file exactly.
		game_bg_duola = ROOT + GAME_LIST + "game_bg_duola.jpg";
		game_bg_lord_win = ROOT + GAME_LIST + "game_bg_lord_win.png";
		game_bg_farmer_win = ROOT + GAME_LIST + "game_bg_farmer_win.png";
		game_bg_text_bg = ROOT + GAME_LIST + "game_bg_text_bg.png";
		game_bg_waiting_blink = ROOT + GAME_LIST + "game_bg_waiting_blink.png";
		game_bg_table_happy = ROOT + GAME_LIST + "game_bg_table_happy.png";
		game_bg_table_laizi = ROOT + GAME_LIST + "game_bg_table_laizi.png";
		game_anim_chicken_1 = ROOT + GAME_LIST + "game_anim_chicken_1.png";
		game_anim_chicken_2 = ROOT + GAME_LIST + "game_anim_chicken_2.png";
		game_anim_duck_1 = ROOT + GAME_LIST + "game_anim_duck_1.png";
		game_anim_duck_2 = ROOT + GAME_LIST + "game_anim_duck_2.png";
		game_anim_dust = ROOT + GAME_LIST + "game_anim_dust.png";
		game_anim_pig_1 = ROOT + GAME_LIST + "game_anim_pig_1.png";
		game_anim_pig_2 = ROOT + GAME_LIST + "game_anim_pig_2.png";
		game_anim_pig_3 = ROOT + GAME_LIST + "game_anim_pig_3.png";
		game_anim_shadow = ROOT + GAME_LIST + "game_anim_shadow.png";
		game_anim_butterfly = ROOT + GAME_LIST + "game_anim_butterfly.png";
		game_anim_x2 = ROOT + GAME_LIST + "game_anim_x2.png";
		game_list_anim_dog = ROOT + GAME_LIST + "game_list_anim_dog.png";
		game_list_anim_plane_1 = ROOT + GAME_LIST + "game_list_anim_plane_1.png";
		game_list_anim_plane_2 = ROOT + GAME_LIST + "game_list_anim_plane_2.png";
		// The gd_ entries use the same ROOT + GAME_LIST prefix as the game_ entries, so with the
		// default keys they resolve to "images/game_hk/lord/sw240/gd_anim_crap_1.png" and so on.
		gd_anim_crap_1 = ROOT + GAME_LIST + "gd_anim_crap_1.png";
		gd_anim_crap_2 = ROOT + GAME_LIST + "gd_anim_crap_2.png";
		gd_anim_fish_1 = ROOT + GAME_LIST + "gd_anim_fish_1.png";
		gd_anim_fish_2 = ROOT + GAME_LIST + "gd_anim_fish_2.png";
		gd_anim_fish_3 = ROOT + GAME_LIST + "gd_anim_fish_3.png";
		gd_anim_octopus_1 = ROOT + GAME_LIST + "gd_anim_octopus_1.png";
		gd_anim_octopus_2 = ROOT + GAME_LIST + "gd_anim_octopus_2.png";
		gd_anim_star_1 = ROOT + GAME_LIST + "gd_anim_star_1.png";
		gd_anim_star_2 = ROOT + GAME_LIST + "gd_anim_star_2.png";
		gd_anim_shark = ROOT + GAME_LIST + "gd_anim_shark.png";
		gd_anim_ship = ROOT + GAME_LIST + "gd_anim_ship.png";
		gd_list_boat = ROOT + GAME_LIST + "gd_list_boat.png";
		gd_anim_steel = ROOT + GAME_LIST + "gd_anim_steel.png";
		gd_anim_steel_blink = ROOT + GAME_LIST + "gd_anim_steel_blink.png";
		gd_anim_steel_flaw = ROOT + GAME_LIST + "gd_anim_steel_flaw.png";
		gd_list_biggun_fire = ROOT + GAME_LIST + "gd_list_biggun_fire.png";
		// The file name matches the field name plus an extension, as in the lines around it. To
		// rename an asset, change both the declaration and this assignment, or the field keeps its
		// old file or stays null.
		game_text_no_bigger = ROOT + GAME_LIST + "game_text_no_bigger.png";
		game_icon_bottom_poker = ROOT + GAME_LIST + "game_icon_bottom_poker.png";
		game_icon_chat_history = ROOT + GAME_LIST + "game_icon_chat_history.png";
		game_icon_chat = ROOT + GAME_LIST + "game_icon_chat.png";
		game_icon_menu = ROOT + GAME_LIST + "game_icon_menu.png";
		game_icon_mingpai = ROOT + GAME_LIST + "game_icon_mingpai.png";
		game_icon_prop = ROOT + GAME_LIST + "game_icon_prop.png";
		game_icon_send_chat = ROOT + GAME_LIST + "game_icon_send_chat.png";
		gd_icon_scoreboard = ROOT + GAME_LIST + "gd_icon_scoreboard.png";
		game_list_menu = ROOT + GAME_LIST + "game_list_menu.png";
		game_list_poker_flower = ROOT + GAME_LIST + "game_list_poker_flower.png";
		game_list_poker_flower_small = ROOT + GAME_LIST + "game_list_poker_flower_small.png";
		game_list_poker_num = ROOT + GAME_LIST + "game_list_poker_num.png";
		game_list_poker_surface = ROOT + GAME_LIST + "game_list_poker_surface.png";
		game_list_role = ROOT + GAME_LIST + "game_list_role.png";
		game_list_win = ROOT + GAME_LIST + "game_list_win.png";
		game_list_hopper = ROOT + GAME_LIST + "game_list_hopper.png";
		game_list_lord = ROOT + GAME_LIST + "game_list_lord.png";
		game_list_farmer = ROOT + GAME_LIST + "game_list_farmer.png";
		game_list_head_farmer = ROOT + GAME_LIST + "game_list_head_farmer.png";
		game_list_head_lord = ROOT + GAME_LIST + "game_list_head_lord.png";
		game_list_king_small = ROOT + GAME_LIST + "game_list_king_small.png";
		game_list_king_big = ROOT + GAME_LIST + "game_list_king_big.png";
		game_list_lightning = ROOT + GAME_LIST + "game_list_lightning.png";
		game_list_bomb = ROOT + GAME_LIST + "game_list_bomb.png";
		game_list_box = ROOT + GAME_LIST + "game_list_box.png";
		game_list_laizi_box = ROOT + GAME_LIST + "game_list_laizi_box.png";
		game_list_vip_icons = ROOT + GAME_LIST + "game_list_vip_icons.png";
		// The gd_list_man_ files are numbered from 0, unlike the _1, _2 animation frames above;
		// the suffix is part of the file name and is not computed from an index.
		gd_list_man_0 = ROOT + GAME_LIST + "gd_list_man_0.png";
		gd_list_man_1 = ROOT + GAME_LIST + "gd_list_man_1.png";
		gd_list_man_2 = ROOT + GAME_LIST + "gd_list_man_2.png";
		gd_list_man_3 = ROOT + GAME_LIST + "gd_list_man_3.png";
		game_list_menu_arrows = ROOT + GAME_LIST + "game_list_menu_arrows.png";
		game_list_happy_farmer_0 = ROOT + GAME_LIST + "game_list_happy_farmer_0.png";
		game_list_happy_farmer_1 = ROOT + GAME_LIST + "game_list_happy_farmer_1.png";
		game_list_happy_lord = ROOT + GAME_LIST + "game_list_happy_lord.png";
		game_list_sorrow_farmer_0 = ROOT + GAME_LIST + "game_list_sorrow_farmer_0.png";
		game_list_sorrow_lord = ROOT + GAME_LIST + "game_list_sorrow_lord.png";
		game_text_act = ROOT + GAME_LIST + "game_text_act.png";
		game_text_result = ROOT + GAME_LIST + "game_text_result.png";
		game_text_duiju = ROOT + GAME_LIST + "game_text_duiju.png";
		game_text_number_clock_red = ROOT + GAME_LIST + "game_text_number_clock_red.png";
		game_text_scoreboard = ROOT + GAME_LIST + "game_text_scoreboard.png";
		game_text_num_result_tally = ROOT + GAME_LIST + "game_text_num_result_tally.png";
		game_text_lost = ROOT + GAME_LIST + "game_text_lost.png";
		game_text_win = ROOT + GAME_LIST + "game_text_win.png";
		game_text_spring = ROOT + GAME_LIST + "game_text_spring.png";
		game_text_wadou = ROOT + GAME_LIST + "game_text_wadou.png";
		game_text_wabi = ROOT + GAME_LIST + "game_text_wabi.png";
		game_text_huikan = ROOT + GAME_LIST + "game_text_huikan.png";
		game_text_liandui = ROOT + GAME_LIST + "game_text_liandui.png";
		// Names such as 3x2 and 4x2 are literal file names; nothing here parses them.
		game_text_3x2 = ROOT + GAME_LIST + "game_text_3x2.png";
		game_text_3x1 = ROOT + GAME_LIST + "game_text_3x1.png";
		game_text_shunzi = ROOT + GAME_LIST + "game_text_shunzi.png";
		game_text_4x2 = ROOT + GAME_LIST + "game_text_4x2.png";
		game_text_bomb = ROOT + GAME_LIST + "game_text_bomb.png";
		game_text_plane = ROOT + GAME_LIST + "game_text_plane.png";
		game_text_laizi = ROOT + GAME_LIST + "game_text_laizi.png";
		game_text_num_laizi = ROOT + GAME_LIST + "game_text_num_laizi.png";
		game_text_waiting_for_continue = ROOT + GAME_LIST + "game_text_waiting_for_continue.png";
		gd_text_act = ROOT + GAME_LIST + "gd_text_act.png";
		gd_text_num_pokercount = ROOT + GAME_LIST + "gd_text_num_pokercount.png";
		gd_text_score = ROOT + GAME_LIST + "gd_text_score.png";
		gd_text_win = ROOT + GAME_LIST + "gd_text_win.png";
		gd_text_lost = ROOT + GAME_LIST + "gd_text_lost.png";
		gd_bg_shadow_2 = ROOT + GAME_LIST + "gd_bg_shadow_2.png";
		game_text_num_lost = ROOT + GAME_LIST + "game_text_num_lost.png";
		game_text_num_win = ROOT + GAME_LIST + "game_text_num_win.png";
		game_text_num_win_big = ROOT + GAME_LIST + "game_text_num_win_big.png";
		game_text_num_treasure = ROOT + GAME_LIST + "game_text_num_treasure.png";
		game_text_treasure_congradulation = ROOT + GAME_LIST + "game_text_treasure_congradulation.png";
		game_text_treasure_encourage = ROOT + GAME_LIST + "game_text_treasure_encourage.png";
		game_text_treasure_wadou = ROOT + GAME_LIST + "game_text_treasure_wadou.png";
		game_text_num_charge = ROOT + GAME_LIST + "game_text_num_charge.png";
		game_text_num_time = ROOT + GAME_LIST + "game_text_num_time.png";
		// From here on the prefix is FACE_LIST, not GAME_LIST: with REGION "hk" this gives
		// "images/game_hk/face/mantou/game_face_baohan.png", and no SIZE segment is added.
		game_face_baohan = ROOT + FACE_LIST + "game_face_baohan.png";
		game_face_bishi = ROOT + FACE_LIST + "game_face_bishi.png";
		// bishi and bishi_2 are two distinct files with separate fields; the _2 suffix is not a
		// size or region variant.
		game_face_bishi_2 = ROOT + FACE_LIST + "game_face_bishi_2.png";
		game_face_bugeili = ROOT + FACE_LIST + "game_face_bugeili.png";
		game_face_daku = ROOT + FACE_LIST + "game_face_daku.png";
		game_face_deyi = ROOT + FACE_LIST + "game_face_deyi.png";
		game_face_fennu = ROOT + FACE_LIST + "game_face_fennu.png";
		game_face_gandong = ROOT + FACE_LIST + "game_face_gandong.png";
		game_face_jiong = ROOT + FACE_LIST + "game_face_jiong.png";
		game_face_kaixin = ROOT + FACE_LIST + "game_face_kaixin.png";
		game_face_shayan = ROOT + FACE_LIST + "game_face_shayan.png";
		game_face_shuizhaole = ROOT + FACE_LIST + "game_face_shuizhaole.png";
		// Last assignment of the method; a new asset needs both a field declared above and a line
		// in this method, or it stays null even after update().
		game_face_tixing = ROOT + FACE_LIST + "game_face_tixing.png";
		
	}
}
