/*
 * Plays the card game's short sound effects through two Android SoundPools and forwards
 * background-music calls to a MusicPlayer. getInstance lazily creates one instance. Its
 * constructor builds the list of asset paths, reassigns the static sound indices to positions in
 * that list, sizes both pools, and starts two loader threads that split the files by index parity.
 * The static play helpers pass an index to that instance. The instance looks up the loaded sample
 * in soundMap and plays it, on a new thread, from the pool that matches the index's parity.
 * Rotation counters choose between alternative clips, and the volume scales the music-stream level
 * by a 0 to 100 setting.
 */
package com.obreno.wawapak.game.lord;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.util.LogUitl;
import com.obreno.wawapak.scene.WaWaSystem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 游戏声音管理器
 * 
 **/
public class SoundManager {
	/**
	 * Set only by getInstance; while it is null, play and stop do nothing and the rotation helpers
	 * fall back to their first clip.
	 */
	private static SoundManager instance;

	/**
	 * pool holds odd sound indices and pool_2 holds even ones; load, playSound and stop must all
	 * use this same parity rule or they will address the wrong pool.
	 */
	private SoundPool pool,pool_2;/* 声音池 */

	/**
	 * Used only by the getVolume methods to reach the AudioManager.
	 */
	private Context context;

	/**
	 * Maps a sound index to the sample ID returned by SoundPool.load, not to a playing stream;
	 * both loader threads write to it, hence the synchronized wrapper, and a missing key means
	 * that file has not been loaded.
	 */
	private Map<Integer, Integer> soundMap;/* 存放声音id和streamId对应关系 */

	/**
	 * Maps a sound index to the stream ID from its most recent play; a later play of the same
	 * index replaces the entry, so stop reaches only the newest stream.
	 */
	private Map<Integer, Integer> playingStreamMap = Collections
			.synchronizedMap(new HashMap<Integer, Integer>());

	/**
	 * Asset folder prefix; each path is ROOT plus the region plus the file name.
	 */
	public final static String ROOT = "sound/";

	/**
	 * Counter shared by the static index initializers below; once the class is initialized it
	 * equals the number of index fields declared with id++, which sizes LoadFinishsArray.
	 */
	private static int id = 0;

	/**
	 * The region string selects the asset subfolder, e.g. "hk" turns win.ogg into
	 * "sound/hk/win.ogg".
	 */
	public static String getRegion() {
		return WaWaSystem.getRegion();
	}

	/**
	 * Call types compared against callScoreType in playCallScoreSound; only JIAODIZHU and
	 * QIANGDIZHU lead to a sound there.
	 */
	public static int SOUND_TYPE_JIAOFEN = 0;
	public static int SOUND_TYPE_JIAODIZHU = 1;
	public static int SOUND_TYPE_QIANGDIZHU = 2;
	public static int SOUND_TYPE_DLWL = 3;

	public static int SOUND_TYPE_MINGPAI = 4;
	 
	public static int SOUND_TYPE_POKERTYPE = 5;
	/** 游戏内具体出现的声音 索引赋值 **/

	public static int Sound_Call_JiaoDiZhu = id++;

	/**
	 * These declaration-order values hold until an instance is built; initAssetSounds2 then
	 * reassigns every field it lists to that field's position in soundPaths.
	 */
	public static int Sound_Call_BuJiao = id++;
	public static int Sound_Call_BuJiao_2 = id++;

	public static int Sound_Call_QiangDiZhu = id++;
	public static int Sound_Call_QiangDiZhu_2 = id++;

	public static int Sound_Call_BuQiang = id++;
	public static int Sound_Call_BuQiang_2 = id++;

	public static int Sound_Call_MingPai = id++;
	public static int Sound_Call_MingPai_2 = id++;

	
	
	public static int Sound_Play_Chu = id++; // 出

	public static int Sound_Play_Guo = id++; // 过
	public static int Sound_Play_Guo_3 = id++; 
	public static int Sound_Play_BuChu = id++; // 不出
	public static int Sound_Play_Bao2 = id++; // 报2

	public static int Sound_Play_Bao1 = id++; // 报1
	 public static int Sound_Play_Bao1_3 = id++; // 报1 
	public static int Sound_Play_Shun = id++; // 顺子

	public static int Sound_Play_LianDui = id++;// 连对
	public static int Sound_Play_FeiJi = id++; // 飞机

	public static int Sound_Play_3Zhang = id++; // 三张

	public static int Sound_Play_3Dai1 = id++;// 3带1

	public static int Sound_Play_3Dai2 = id++; // 3带2

	public static int Sound_Play_4Dai2 = id++; // 4带2

	public static int Sound_Play_ZhaDan = id++;// 炸弹
	public static int Sound_Play_ZhaDan_2 = id++;
	public static int Sound_Play_ZhaDan_3 = id++;
	public static int Sound_Call_ZaiQiang = id++;
	public static int Sound_Call_ZaiQiang_2 = id++;

	public static int Sound_Play_XiaoWang = id++;// 小王
	public static int Sound_Play_DaWang = id++;// 大王

	
	public static int Sound_Play_DanZhan = id++;// 单张
	public static int Sound_Play_DuiZi = id++;// 对子

	public static int Sound_Play_SanDui = id++;// 3对

	public static int Sound_Play_DaNi = id++;// 打你
	public static int Sound_Play_DaNi_2 = id++;// 打你
	public static int Sound_Play_DaNi_3 = id++;// 打你
	public static int Sound_Play_GuanShang = id++;// 管上
	public static int Sound_Play_YaoLe = id++;// 要了
	public static int Sound_Play_YaoBuQi = id++;// 要不起
	public static int Sound_Play_Rocket=id++;
	public static int Sound_Play_Rocket_2=id++;
	/**
	 * 游戏结果的音效
	 */
	public static int Sound_Win = id++;
	public static int Sound_Lose = id++;

	// 其它声音的索引
	public static int Sound_click_sth = id++;
	public static int Sound_laizi_machine = id++;
	public static int Sound_page_changed = id++;
	public static int Sound_paper_expended = id++;
	public static int Sound_pig_grunt = id++;
	public static int Sound_spring = id++;
	public static int Sound_adjust_music = id++;
	public static int Sound_airplane = id++;
	public static int Sound_roket = id++;
	public static int Sound_sequent_pair = id++;
	public static int Sound_bord_cracked = id++;
	public static int Sound_three_carry_one = id++;
	public static int Sound_sequences = id++;

	public static int Sound_four_carry_two = id++;
	public static int Sound_evil_bomb = id++;
	public static int Sound_move_leave = id++;
	public static int Sound_move_near = id++;
	public static int Sound_bomb_crack = id++;
	// 单张、对子牌的声音索引
	public static int Sound_one_poker_0 = id++;
	public static int Sound_one_poker_1_t = id++;
	public static int Sound_one_poker_1 = id++;
	public static int Sound_one_poker_10 = id++;
	public static int Sound_one_poker_11 = id++;
	public static int Sound_one_poker_12_t = id++;
	public static int Sound_one_poker_12 = id++;
	public static int Sound_one_poker_2 = id++;
	public static int Sound_one_poker_3 = id++;
	public static int Sound_one_poker_4 = id++;
	public static int Sound_one_poker_5 = id++;
	public static int Sound_one_poker_6 = id++;
	public static int Sound_one_poker_7 = id++;
	public static int Sound_one_poker_8 = id++;
	public static int Sound_one_poker_9 = id++;
	public static int Sound_two_poker_0 = id++;
	public static int Sound_two_poker_1 = id++;
	public static int Sound_two_poker_10 = id++;
	public static int Sound_two_poker_11 = id++;
	public static int Sound_two_poker_12 = id++;
	public static int Sound_two_poker_2 = id++;
	public static int Sound_two_poker_3 = id++;
	public static int Sound_two_poker_4 = id++;
	public static int Sound_two_poker_5 = id++;
	public static int Sound_two_poker_6 = id++;
	public static int Sound_two_poker_7 = id++;
	public static int Sound_two_poker_8 = id++;
	public static int Sound_two_poker_9 = id++;
	public static int game_brother_x_what_are_you_fucking_playing = id++;
	public static int game_do_not_bully_lord_x_farmer = id++;
	public static int game_fuck_x_hurry_up = id++;
	public static int game_god_x_give_me_one_chance_to_turn_out_pokers = id++;
	public static int game_i_am_depressed_to_get_the_pokers = id++;
	public static int game_i_am_sorrow_to_play_with_you = id++;
	public static int game_i_win_settle = id++;
	public static int game_it_is_my_peasure_to_play_with_you = id++;
	public static int game_lord_x_i_fuck_you = id++;
	public static int game_nice_pokers_x_nice_mood = id++;
	public static int game_turn_out_please_x_good_pokers_for_egg = id++;
	public static int game_we_x_the_farmers_x_are_will_happy_today = id++;

	
	public static int play_farmer_win = id++;
	public static int play_hurry_up_2 = id++;
	public static int play_hurry_up = id++;
	public static int play_lord_win = id++;

	private MusicPlayer bgMusic;/* 背景音乐播放器 */
	/**
	 * 声音文件路径
	 */
	private String[] soundPaths = null;

	/**
	 * Sized from the static counter when the instance is created, so it is at least as long as
	 * soundPaths; an entry becomes true once its file has been handed to a pool, and a repeated
	 * load skips it. Each loader thread writes only the entries of its own parity.
	 */
	private boolean[] LoadFinishsArray = new boolean[id];

	

	/**
	 * The steps must run in this order: pool sizes come from soundPaths.length, so
	 * initAssetSounds2 must run before the pools are created, and load needs both pools to exist.
	 */
	private SoundManager(Context context) {
		 
		bgMusic = new MusicPlayer(context);/* 加载背景音乐播放器 */
		initAssetSounds2();

		this.context = context;
		soundMap = Collections.synchronizedMap(new HashMap<Integer, Integer>());
		// With 5 paths, the odd indices 1 and 3 give pool 5/2 = 2 streams, and the even indices 0,
		// 2 and 4 give pool_2 5 - 2 = 3 streams, so each pool gets one stream per file it holds.
		pool = new SoundPool(soundPaths.length / 2, AudioManager.STREAM_MUSIC,
				0);

		pool_2 = new SoundPool(soundPaths.length - soundPaths.length / 2,
				AudioManager.STREAM_MUSIC, 0);

		load();
	}

	private void initAssetSounds() {
	}

	/**
	 * The order of paths here must match the order of the index assignments below; adding a file
	 * means adding its assignment at the same position.
	 */
	private void initAssetSounds2() {
		soundPaths = new String[] {/* 把声音文件放在列表中 */
		ROOT + getRegion() + "/call_jiaodizhu.ogg",

		ROOT + getRegion() + "/call_bujiao.ogg",
				ROOT + getRegion() + "/call_bujiao_2.ogg",

				ROOT + getRegion() + "/call_qiangdizhu.ogg",
				ROOT + getRegion() + "/call_qiangdizhu_2.ogg",

				ROOT + getRegion() + "/call_buqiang.ogg",
				ROOT + getRegion() + "/call_buqiang_2.ogg",

				ROOT + getRegion() + "/call_mingpai.ogg",
				ROOT + getRegion() + "/call_mingpai_2.ogg",

				ROOT + getRegion() + "/play_chu.ogg",
				ROOT + getRegion() + "/play_guo.ogg",
				ROOT + getRegion() + "/play_guo_3.ogg",
				ROOT + getRegion() + "/play_buchu.ogg",
				ROOT + getRegion() + "/play_bao2_2.ogg",
				ROOT + getRegion() + "/play_bao1_2.ogg",
				ROOT + getRegion() + "/play_bao1_3.ogg",
				ROOT + getRegion() + "/play_shun.ogg",
				ROOT + getRegion() + "/play_liandui.ogg",
				ROOT + getRegion() + "/play_feiji.ogg",
				ROOT + getRegion() + "/play_3zhang.ogg",
				ROOT + getRegion() + "/play_3dai1.ogg",
				ROOT + getRegion() + "/play_3dai2.ogg",
				ROOT + getRegion() + "/play_4dai2.ogg",
				ROOT + getRegion() + "/play_zhadan.ogg",
				ROOT + getRegion() + "/play_zhadan_2.ogg",
				ROOT + getRegion() + "/play_zhadan_3.ogg",
				ROOT + getRegion() + "/call_zaiqiang.ogg",
				ROOT + getRegion() + "/call_zaiqiang_2.ogg",
				ROOT + getRegion() + "/play_xiaowang.ogg",
				ROOT + getRegion() + "/play_dawang.ogg",
				ROOT + getRegion() + "/play_sandui.ogg",
				ROOT + getRegion() + "/play_dani.ogg",
				ROOT + getRegion() + "/play_dani_2.ogg",
				ROOT + getRegion() + "/play_dani_3.ogg",
				ROOT + getRegion() + "/play_guanshang.ogg",
				 ROOT + getRegion() + "/play_yaole.ogg",
				ROOT + getRegion() + "/play_yaobuqi.ogg",
				ROOT + getRegion() + "/play_rocket.ogg",
				ROOT + getRegion() + "/play_rocket_2.ogg",
				ROOT + getRegion() + "/win.ogg",
				ROOT + getRegion() + "/fail.ogg",
				
				ROOT + getRegion() + "/click_something.ogg",
				ROOT + getRegion() + "/laizi_machine.ogg",
				ROOT + getRegion() + "/page_changed.ogg",
				ROOT + getRegion() + "/paper_expended.ogg",
				ROOT + getRegion() + "/pig_grunt.ogg",
				 ROOT + getRegion() + "/spring.ogg",
				 ROOT + getRegion() + "/adjust_music.ogg",
				 ROOT + getRegion() + "/airplane.ogg",
				 ROOT + getRegion() + "/roket.ogg",
				 ROOT + getRegion() + "/sequent_pair.ogg",
				 ROOT + getRegion() + "/bord_craked.ogg",
				 ROOT + getRegion() + "/three_carry_one.ogg",
				 ROOT + getRegion() + "/sequences.ogg",
				 ROOT + getRegion() + "/four_carry_two.ogg",
				 ROOT + getRegion() + "/evil_bomb.ogg",
				 ROOT + getRegion() + "/move_leave.ogg",
				 ROOT + getRegion() + "/move_near.ogg",
				 ROOT + getRegion() + "/bomb_crack.ogg",
				 
				 
				 ROOT + getRegion() + "/one_poker_0.ogg",
				 ROOT + getRegion() + "/one_poker_1_t.ogg",
				 ROOT + getRegion() + "/one_poker_1.ogg",
				 ROOT + getRegion() + "/one_poker_10.ogg",
				 ROOT + getRegion() + "/one_poker_11.ogg",
				 ROOT + getRegion() + "/one_poker_12_t.ogg",
				 ROOT + getRegion() + "/one_poker_12.ogg",
				 ROOT + getRegion() + "/one_poker_2.ogg",
				 ROOT + getRegion() + "/one_poker_3.ogg",
				 ROOT + getRegion() + "/one_poker_4.ogg",
				 ROOT + getRegion() + "/one_poker_5.ogg",
				 ROOT + getRegion() + "/one_poker_6.ogg",
				 ROOT + getRegion() + "/one_poker_7.ogg",
				 ROOT + getRegion() + "/one_poker_8.ogg",
				 ROOT + getRegion() + "/one_poker_9.ogg",
				 ROOT + getRegion() + "/two_poker_0.ogg",
				 ROOT + getRegion() + "/two_poker_1.ogg",
				 ROOT + getRegion() + "/two_poker_10.ogg",
				 ROOT + getRegion() + "/two_poker_11.ogg",
				 ROOT + getRegion() + "/two_poker_12.ogg",
				 ROOT + getRegion() + "/two_poker_2.ogg",
				 ROOT + getRegion() + "/two_poker_3.ogg",
				 ROOT + getRegion() + "/two_poker_4.ogg",
				 ROOT + getRegion() + "/two_poker_5.ogg",
				 ROOT + getRegion() + "/two_poker_6.ogg",
				 ROOT + getRegion() + "/two_poker_7.ogg",
				 ROOT + getRegion() + "/two_poker_8.ogg",
				 ROOT + getRegion() + "/two_poker_9.ogg",
				 
				 
				 ROOT + getRegion() + "/game_brother_x_what_are_you_fucking_playing.ogg",
				 ROOT + getRegion() + "/game_do_not_bully_lord_x_farmer.ogg",
				 ROOT + getRegion() + "/game_fuck_x_hurry_up.ogg",
				 ROOT + getRegion() + "/game_god_x_give_me_one_chance_to_turn_out_pokers.ogg",
				 ROOT + getRegion() + "/game_i_am_depressed_to_get_the_pokers.ogg",
				 ROOT + getRegion() + "/game_i_am_sorrow_to_play_with_you.ogg",
				 ROOT + getRegion() + "/game_i_win_settle.ogg",
				 ROOT + getRegion() + "/game_it_is_my_peasure_to_play_with_you.ogg",
				 ROOT + getRegion() + "/game_lord_x_i_fuck_you.ogg",
				 ROOT + getRegion() + "/game_nice_pokers_x_nice_mood.ogg",
				 ROOT + getRegion() + "/game_turn_out_please_x_good_pokers_for_egg.ogg",
				 ROOT + getRegion() + "/game_we_x_the_farmers_x_are_will_happy_today.ogg",
				 
				 
				 ROOT + getRegion() + "/play_farmer_win.ogg",
				 ROOT + getRegion() + "/play_hurry_up_2.ogg",
				 ROOT + getRegion() + "/play_hurry_up.ogg",
				 ROOT + getRegion() + "/play_lord_win.ogg"
		};

		// 索引与上面的路径顺序一一对应
		int id = 0;

		// The local id shadows the static counter, so numbering restarts at 0 and each field takes
		// the next path position: JiaoDiZhu 0, BuJiao 1, BuJiao_2 2.
		Sound_Call_JiaoDiZhu = id++;

		Sound_Call_BuJiao = id++;
		Sound_Call_BuJiao_2 = id++;
		Sound_Call_QiangDiZhu = id++;
		Sound_Call_QiangDiZhu_2 = id++;

		Sound_Call_BuQiang = id++;
		Sound_Call_BuQiang_2 = id++;

		Sound_Call_MingPai = id++;
		Sound_Call_MingPai_2 = id++;

		// Counting on from above, Sound_Play_Chu becomes 9, which matches play_chu.ogg; 9 is odd,
		// so it loads into and plays from pool.
		Sound_Play_Chu = id++; // 出

		Sound_Play_Guo = id++; // 过

		Sound_Play_Guo_3 = id++;
		Sound_Play_BuChu = id++; // 不出
		// Sound_Play_Bao2 and Sound_Play_Bao1 land on the positions of play_bao2_2.ogg and
		// play_bao1_2.ogg in the list above.
		Sound_Play_Bao2 = id++; // 报2

		Sound_Play_Bao1 = id++; // 报1
		Sound_Play_Bao1_3 = id++; // 报1 

		Sound_Play_Shun = id++; // 顺子
		Sound_Play_LianDui = id++;// 连对
		Sound_Play_FeiJi = id++; // 飞机

		Sound_Play_3Zhang = id++; // 三张

		Sound_Play_3Dai1 = id++;// 3带1
		Sound_Play_3Dai2 = id++; // 3带2
		Sound_Play_4Dai2 = id++; // 4带2

		Sound_Play_ZhaDan = id++;// 炸弹

		Sound_Play_ZhaDan_2 = id++;
		Sound_Play_ZhaDan_3 = id++;
		Sound_Call_ZaiQiang = id++;
		Sound_Call_ZaiQiang_2 = id++;
		Sound_Play_XiaoWang = id++;
		Sound_Play_DaWang = id++;
		
		// Sound_Play_SanDui follows DaWang directly, matching play_sandui.ogg right after
		// play_dawang.ogg in the path list.
		Sound_Play_SanDui = id++;
		Sound_Play_DaNi = id++;
		Sound_Play_DaNi_2 = id++;
		Sound_Play_DaNi_3 = id++;
		Sound_Play_GuanShang= id++;//管上
		Sound_Play_YaoLe = id++;//要了

		Sound_Play_YaoBuQi= id++;//要不起
		Sound_Play_Rocket= id++;
		Sound_Play_Rocket_2= id++;
		
		Sound_Win=id++;
		Sound_Lose=id++;
		
		
		//其它声音索引
		Sound_click_sth= id++;
		Sound_laizi_machine= id++;
		Sound_page_changed= id++;
		Sound_paper_expended= id++;
		Sound_pig_grunt= id++;
		Sound_spring= id++;
		Sound_adjust_music= id++;
		Sound_airplane= id++;
		Sound_roket= id++;
		Sound_sequent_pair= id++;
		Sound_bord_cracked= id++;
		Sound_three_carry_one= id++;
		Sound_sequences= id++;
		Sound_four_carry_two= id++;
		Sound_evil_bomb= id++;
		Sound_move_leave= id++;
		Sound_move_near= id++;
		Sound_bomb_crack= id++;
		
        // These follow the path list's text order (0, 1_t, 1, 10, 11, 12_t, 12, 2 ...), not
        // numeric order, so the two lists must be edited together.
        Sound_one_poker_0= id++;
        Sound_one_poker_1_t= id++;
        Sound_one_poker_1= id++;
        Sound_one_poker_10=id++;
        Sound_one_poker_11=id++;
        Sound_one_poker_12_t=id++;
        Sound_one_poker_12=id++;
        Sound_one_poker_2=id++;
        Sound_one_poker_3=id++;
        Sound_one_poker_4=id++;
        Sound_one_poker_5=id++;
        Sound_one_poker_6=id++;
        Sound_one_poker_7=id++;
        Sound_one_poker_8=id++;
        Sound_one_poker_9=id++;
        Sound_two_poker_0=id++;
        Sound_two_poker_1=id++;
        Sound_two_poker_10=id++;
        Sound_two_poker_11=id++;
        Sound_two_poker_12=id++;
        Sound_two_poker_2=id++;
        Sound_two_poker_3=id++;
        Sound_two_poker_4=id++;
        Sound_two_poker_5=id++;
        Sound_two_poker_6=id++;
        Sound_two_poker_7=id++;
        Sound_two_poker_8=id++;
        Sound_two_poker_9=id++;
        
        
        game_brother_x_what_are_you_fucking_playing= id++;
        game_do_not_bully_lord_x_farmer= id++;
        game_fuck_x_hurry_up= id++;
        game_god_x_give_me_one_chance_to_turn_out_pokers= id++;
        game_i_am_depressed_to_get_the_pokers= id++;
        game_i_am_sorrow_to_play_with_you= id++;
        
        game_i_win_settle= id++;
        game_it_is_my_peasure_to_play_with_you=id++;
        game_lord_x_i_fuck_you= id++;
        game_nice_pokers_x_nice_mood= id++;
        game_turn_out_please_x_good_pokers_for_egg= id++;
        
        game_we_x_the_farmers_x_are_will_happy_today= id++;
        
        // After the last assignment the local counter equals soundPaths.length, the check that
        // both lists are aligned.
        play_farmer_win=id++;
        play_hurry_up_2=id++;
        play_hurry_up=id++;
        play_lord_win=id++;
        

	}

	/**
	 * 获取SoundManager 【单例】
	 * 
	 * @param context
	 * @return
	 */
	public static SoundManager getInstance(Context context) {
		// The context from the first call is kept, and later calls ignore their argument;
		// construction only starts loading, so sounds played right away may be silent.
		if (instance == null) {

			instance = new SoundManager(context);
		}

		return instance;
	}

	
	/**
	 * 在两个后台线程中加载声音文件，奇数索引进pool，偶数索引进pool_2
	 */
	public void load() {
		// Assets are opened through WaWaSystem's current activity, not through the stored context.
		final AssetManager assetManager = WaWaSystem.getActivity()
				.getAssets();
		// 加载声音文件
		new Thread(new Runnable() {

			@Override
			public void run() {
				// An exception on any file, such as a missing asset, ends this thread's loop, so
				// its remaining odd-index files stay unloaded while the other thread carries on.
				try {
					System.out.println("sound load start...");
					// Both threads scan the whole list, and each one skips indices of the other
					// parity.
					for (int i = 0; i < soundPaths.length; i++) {
						if (!LoadFinishsArray[i]) {
							 
							if (i % 2 == 1) {
								AssetFileDescriptor fileDescriptor = assetManager
										.openFd(soundPaths[i]);
								// SoundPool.load returns a sample ID before decoding finishes, so
								// a play right after this can still produce no sound.
								soundMap.put(i,
										pool.load(fileDescriptor, 1));
								// The descriptor is closed once load has returned.
								fileDescriptor.close();
								LogWawa.i(soundPaths[i]);
								LoadFinishsArray[i] = true;
								System.out.println("sound load..." + i);
							}

						}
					}
					System.out.println("sound load finished!");

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
		
		// Mirror of the first thread for even indices into pool_2; running both in parallel halves
		// the serial loading time.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					System.out.println("--sound load start...");

					for (int i = 0; i < soundPaths.length; i++) {
						if (!LoadFinishsArray[i]) {
							if (i % 2 == 0) {
								AssetFileDescriptor fileDescriptor = assetManager
										.openFd(soundPaths[i]);
								soundMap.put(i,
										pool_2.load(fileDescriptor, 1));
								fileDescriptor.close();
								LogWawa.i(soundPaths[i]);
								System.out.println("--sound load..." + i);
								LoadFinishsArray[i] = true;
							}
						}

					}

					System.out.println("--sound load finished!");

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}


	// 打牌音效
	private int buChuCount = 0;

	
	/**
	 * @return the buChuCount
	 */
	public int getBuChuCount() {
		return buChuCount;
	}

	/**
	 * Plays one of the "pass" clips, either a region-specific choice or a three-way rotation.
	 */
	public static void playBuChuSound() {
		int soundId = 0;
		int soundItem = 0;
		// In region "hk" about 70% of calls play Sound_Play_Guo; those calls skip the rotation,
		// and buChuCount does not advance.
		if (Math.random() < 0.7 && WaWaSystem.getRegion().equals("hk")) {
			soundId = Sound_Play_Guo;
		} else {
			// The rotation runs 0 to Guo_3, 1 to BuChu, 2 to YaoBuQi, 3 back to Guo_3; with no
			// instance, soundItem stays 0 and Guo_3 plays.
			if (instance != null) {
				// 过、不出、要不起三个音效轮流播放
				soundItem = (instance.buChuCount % 3);

				instance.buChuCount++;
			}

			if (soundItem == 0) {
				 soundId = Sound_Play_Guo_3;
			} else if (soundItem == 1)
				soundId = Sound_Play_BuChu;
			else
				soundId = Sound_Play_YaoBuQi;

			LogWawa.i("soundItem:" + soundItem);
		}
		play(soundId);
	}

	/**
	 * Static counters that persist for the life of the process; they are incremented before the
	 * parity test, so the first time plays the _2 clip and the second plays the plain one.
	 */
	private static int soundBujiaoIndex = 0; // 0 ~ 1
	private static int soundQiangDiZhuIndex = 0; // 0 ~ 1
	private static int soundBuQiangIndex = 0; // 0 ~ 1

	// 叫分音效
	public static void playCallScoreSound(int score, int callScoreType) {
		// JIAOFEN, DLWL and any score other than 0 or 1 leave sound at -1, so nothing plays.
		int sound = -1;
		if (callScoreType == SOUND_TYPE_JIAOFEN) {

		} else if (callScoreType == SOUND_TYPE_JIAODIZHU) {
			if (score == 1) {
				sound = Sound_Call_JiaoDiZhu;

			} else if (score == 0) {
				// Example: first refusal gives index 1, which is odd, so BuJiao_2 plays; the
				// second gives 2, so BuJiao plays.
				soundBujiaoIndex++;

				if (soundBujiaoIndex % 2 == 0) {
					sound = Sound_Call_BuJiao;
				} else {
					sound = Sound_Call_BuJiao_2;
				}
			}
		} else if (callScoreType == SOUND_TYPE_QIANGDIZHU) {
			if (score == 1) {
				soundQiangDiZhuIndex++;

				if (soundQiangDiZhuIndex % 2 == 0) {
					sound = Sound_Call_QiangDiZhu;
				} else {
					sound = Sound_Call_QiangDiZhu_2;
				}
			} else if (score == 0) {
				soundBuQiangIndex++;

				if (soundBuQiangIndex % 2 == 0) {
					sound = Sound_Call_BuQiang;
				} else {
					sound = Sound_Call_BuQiang_2;
				}
			}

		} else if (callScoreType == SOUND_TYPE_DLWL) {

		}

		if (sound != -1) {

			play(sound);
		}
	}

	/**
	 * 获取游戏类型 计算对应音效
	 * 
	 * @param pokerType
	 *            牌的类型
	 * @param length
	 *            长度
	 */
	public static void playPokerTypeSound(int pokerType, int length) {
		// getPokerSoundIndex as shown returns -1, so playPokerSound plays nothing here and only
		// applies its counter reset.
		int soundIndex = getPokerSoundIndex(pokerType, length);

		playPokerSound(soundIndex, pokerType);
	}

	/**
	 * 获取游戏类型 计算对应音效
	 * 
	 * @param pokerType
	 *            牌的类型
	 */
	public static void playPokerTypeSound(int pokerType) {
		int soundIndex = getPokerSoundIndex(pokerType);
		playPokerSound(soundIndex, pokerType);
	}

	/**
	 * Plays a card-type sound, delaying the bomb clip, and resets the follow-up rotation for
	 * ordinary plays.
	 */
	private static void playPokerSound(int soundIndex, int pokerType) {
		if (soundIndex != -1) {

			if (soundIndex != Sound_Play_ZhaDan)
				play(soundIndex); // 其它牌型正常播放
			else {
				// Each bomb creates its own Timer, which runs play on that Timer's thread after
				// 1200 ms.
				int bombSoundPlayDelay = 1200;// 硬编码
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						play(Sound_Play_ZhaDan);
					}
				}, bombSoundPlayDelay);
			}
		}
		// 每次普通牌出了之后，重置_骂人音效播放索引值。如果后续一直是炸弹，那么不重置，待到出普通牌时，重置。
		if ((pokerType != 123 && pokerType != 4) && instance != null) {
			// Setting the count to 0 makes the next playJiePaiSound start again with GuanShang.
			instance.hadJiePaiCount = 0;
		}
	}

	/**
	 * Both overloads log an error and return -1, which callers treat as "no sound".
	 */
	public static int getPokerSoundIndex(int pokerType, int length) {
		

		LogWawa.e("功能被屏蔽");
		return -1;
	}

	public static int getPokerSoundIndex(int pokerType) {
		LogWawa.e("功能被屏蔽");
		return -1;
	}

	/**
	 * Package-private rotation count, advanced by playJiePaiSound and cleared by playPokerSound.
	 */
	int hadJiePaiCount = 0; // 接牌音效的轮换计数

	public static void playJiePaiSound() {
		int tempCount = 0;
		int soundId = 0;

		if (instance != null) {
			// Counts cycle through four steps: 0 GuanShang, 1 YaoLe, 2 and 3 DaNi, so DaNi plays
			// twice in every four calls; with no instance, GuanShang plays.
			tempCount = (instance.hadJiePaiCount % 4);

			instance.hadJiePaiCount++;
		}

		if (tempCount == 0) {
			soundId = Sound_Play_GuanShang;
		} else if (tempCount == 1) {
			soundId = Sound_Play_YaoLe;
		} else {
			soundId =Sound_Play_DaNi;
		}

		play(soundId);
	}

	/**
	 * 单例静态播放
	 * 
	 * @param sound
	 */
	public static void play(int sound) {

		LogWawa.i();
		// While isMustStopMusic is true, every sound routed through here is dropped, including
		// those from playDelay and the rotation helpers.
		if (!WaWaSystem.isMustStopMusic() && instance != null) {
			instance.playSound(sound);
		}
	}

	
	/**
	 * 单机静态播放含音量的
	 * 
	 * @param sound
	 * @param myVolmue
	 */
	public static void play(int sound, int myVolmue) {
		// Unlike play(int), this overload does not check isMustStopMusic.
		if (instance != null) {
			instance.playSound(sound, myVolmue);
		}
	}
	
	

	/**
	 * 单机静态播放延时播放
	 * 
	 * @param sound
	 * @param delay
	 */
	public static void playDelay(final int sound, long delay) {

		// The runnable runs on the main thread after delay milliseconds; play then starts its own
		// worker thread.
		WaWaSystem.mainhandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				play(sound);
			}
		}, delay);

	}

	/**
	 * A new thread per call keeps the one-second delay and the volume lookup off the caller's
	 * thread.
	 */
	private void playSound(final int sound) { /* 播放声音,传入声音在队列中的索引 */
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The three bao sounds start one second late.
				if (sound == Sound_Play_Bao1||sound==Sound_Play_Bao1_3||sound ==Sound_Play_Bao2)// 报牌音效延迟1秒播放
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				float volume = getVolume();

				// Null while the file is still loading or if its loader thread stopped early; in
				// that case the call is silent.
				Integer streamId = soundMap.get(sound);/* 根据声音的id获取streamId */
				

				LogWawa.i("volume" + volume + ";streamId=" + streamId);
				if (streamId != null) {
					// The parity selects the pool the sample was loaded into; the arguments give
					// equal left and right volume, priority 1, no loop, and normal rate.
					if(sound%2==1){
						playingStreamMap.put(sound, pool.play(streamId, volume, volume, 1, 0, 1));

					}else{
					playingStreamMap.put(sound, pool_2.play(streamId, volume, volume, 1, 0, 1));
					}
				}
			}
		}).start();
	}
	/**
	 * 自定义声音播放
	 */

	private void playSound(final int sound, final int myVolume) { /* 播放声音,传入声音在队列中的索引 */
		// Same as playSound(int) but scaled by the given percentage, and without the bao delay.
		new Thread(new Runnable() {

			@Override
			public void run() {
				float volume = getVolume(myVolume);
				Integer streamId = soundMap.get(sound);/* 根据声音的id获取streamId */
				LogUitl.i("playSound", "volume" + volume + ";streamId="
						+ streamId);
				if (streamId != null) {

					if(sound%2==1){
						playingStreamMap.put(sound, pool.play(streamId, volume, volume, 1, 0, 1));

					}else{
					playingStreamMap.put(sound, pool_2.play(streamId, volume, volume, 1, 0, 1));
					}
				}
			}
		}).start();
	}

	/**
	 * 
	 * 方法说明：停止声音
	 * 
	 */
	public void stop(int sound) { /* 停止某一声音,传入声音在队列中对应的索引 */
		// Only the most recent stream for this index is stopped, and the entry is not removed, so
		// a repeat stop passes the same old stream ID.
		Integer streamId = playingStreamMap.get(sound);
		if (streamId != null) {
			if(sound%2==1){
				pool.stop(streamId);
			}else{
				pool_2.stop(streamId);
			}
		}
	}

	/**
	 * 
	 * 方法说明：播放背景音乐
	 * 
	 */
	public void playBgMusic(int streamResourceId) {/*
													 * 播放声音的时候传入streamResourceId，这样就可以播放对应的声音了
													 */

		bgMusic.loopPlay(streamResourceId);
	}

	/**
	 * 
	 * 方法说明：暂停背景音乐
	 * 
	 */
	public void pauseBgMusic() {
		// Acts only while music is playing, so a paused player is left as it is.
		if (bgMusic != null && bgMusic.isPlaying()) {
			bgMusic.pause();
		}
	}

	/**
	 * 
	 * 方法说明：停止背景音乐
	 * 
	 */
	public void stopBgMusic() {
		// Stops only a playing player; a paused one is not stopped here.
		if (bgMusic != null && bgMusic.isPlaying()) {
			bgMusic.stop();
		}
	}

	/* 计算音量 */
	private float getVolume() {
		// Example: stream volume 6 of max 15 with GameHelp.soundVolume 50 gives 6/15 × 0.5 = 0.2;
		// the float cast comes before the division, so 6/15 does not truncate to 0.
		int streamVolumeMax, streamVolume;
		AudioManager mgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float settingSoundVolume = 0;
		settingSoundVolume = (float) GameHelp.soundVolume / 100;

		float result = (float) streamVolume / streamVolumeMax
				* settingSoundVolume;

		return result;
	}

	/**
	 * 音量计算
	 * 
	 * @param myVolume
	 * @return
	 */
	private float getVolume(int myVolume) {
		int streamVolumeMax, streamVolume;
		AudioManager mgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float settingSoundVolume = 0;
		// myVolume is read as a percentage: 100 keeps the full stream ratio, and 0 mutes.
		settingSoundVolume = (float) myVolume / 100;

		float result = (float) streamVolume / streamVolumeMax
				* settingSoundVolume;

		return result;
	}

	/**
	 * 声音大小调节
	 * 
	 * @param musicVolume
	 */
	public void setBgMusicVolume(int musicVolume) {

		if (bgMusic != null) {

			// The volume changes only when the current activity is MainActivity; otherwise the
			// call has no effect.
			if (WaWaSystem.getActivity() instanceof MainActivity) {
				bgMusic.resetVolume(musicVolume);
			}
		}
	}

}
