/*
 * Shows the effects of a card-table game: animations and sounds for each played hand type, win,
 * lose and spring scenes, seat action texts, chat bubbles, score numbers, and waiting or network
 * prompts. showAnimation is the entry for played hands. checkSkipAnimation first sets
 * isSkipAnimation from the table's biggest hand and the last remembered type, then a switch calls
 * one show method. Each effect adds children to the activity's normal or dialog layer and removes
 * them later from a listener, a sleeping thread, a handler post or the JobQueue. Lists and a map
 * track live overlays so the clear methods can find them.
 */
package com.galvavio.game.main.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.listener.WAnimationListener;
import com.galvavio.game.listener.WClickUpListener;
import com.galvavio.game.listener.WFramePlayListener;
import com.galvavio.game.main.adapter.NumAdapter;
import com.galvavio.game.main.child.Animal;
import com.galvavio.game.main.child.ChatChild;
import com.galvavio.game.main.child.KingChild;
import com.galvavio.game.main.child.OperateTipChild;
import com.galvavio.game.main.child.RectChild;
import com.galvavio.game.main.child.SpringChild;
import com.galvavio.game.main.child.UserWaitInfoChild;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.SupportingScreenType;
import com.galvavio.game.objects.impl.AnimationSingleChild;
import com.galvavio.game.objects.impl.ClipChild;
import com.galvavio.game.objects.impl.LSListChildBox;
import com.galvavio.game.objects.impl.SimpleTextChild;
import com.galvavio.game.test.BasePokerActivity;
import com.galvavio.game.util.JobQueue;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.chat.ChatInfoStore;
import com.obreno.wawapak.game.lord.event.MessageReceiver;
import com.obreno.wawapak.game.lord.gameover.GameOverCommonData;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.logic.GameStatus;
import com.obreno.wawapak.game.lord.ui.AnimationType;
import com.obreno.wawapak.scene.WaWaSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AnimalManager {
	
	/**
	 * Public int codes for bid and play responses, numbered 0 to 7 in the order of the trailing
	 * labels.
	 */
	public static final int T_JIAODIZHU=0;    //叫地主
	public static final int T_BUJIAO=1;        //不叫
	public static final int T_QIANGDIZHU=2;   //抢地主
	public static final int T_BUQIANG=3;      //不抢
	public static final int T_BUMINGPAI=4;    //不明牌
	public static final int T_MINGPAI=5;      //明牌
	public static final int T_BUCHU=6;        //不出
	public static final int T_GUO=7;          //过
	
	long lastPlayTime = 0;
	/**
	 * Owner of every layer the effects are drawn on. Several methods cast it to BasePokerActivity
	 * for mManManager, effect_lightning and bottomBar, so it must be one.
	 */
	BaseGameActivity mActivity;

	/**
	 * Base context of the activity, used for skins and for creating most child objects.
	 */
	Context mContext;
	
	/**
	 * Robot overlays added by showTuoGuanRobot. It is touched only inside synchronized blocks on
	 * itself, because the robot's click handler clears it from a new thread.
	 */
	List<ChildObject> tuoGuanBox;
	
	/**
	 * Runs delayed tasks; showWait posts the five-second auto-clear of a TPYE_SHOW_WAIT_FULL
	 * prompt here.
	 */
	JobQueue mJobQueue;
	/**
	 * Starts the job queue at once, so delayed waits work from the first call. Each new
	 * AnimalManager starts its own queue.
	 */
	public AnimalManager(BaseGameActivity a) 
	{
		mActivity = a;
		mContext = a.getBaseContext();
		tuoGuanBox = new ArrayList<ChildObject>();
		
		mJobQueue = new JobQueue();
		mJobQueue.start();
	}
	
	/**
	 * Last hand type between THREE and ROCKET by ordinal that checkSkipAnimation has seen, or null
	 * before the first one. BOMB and types outside that range leave it unchanged.
	 */
	AnimationType lastAnimationType = null;
	
	/**
	 * 桌面上已有牌时 同一牌型连续出现则跳过动画
	 */
	public void checkSkipAnimation(List<Integer> toSites, AnimationType type)
	{
		// bb is true only when the table holds a non-empty current biggest hand. A null or empty
		// hand means a fresh lead, and a fresh lead never skips.
		boolean bb = GameManager.getInstance().getGameContext().getCurrBiggestHand()!=null &&
				GameManager.getInstance().getGameContext().getCurrBiggestHand().size()!=0;
		
		// A bomb always animates and does not update lastAnimationType. Comparing ordinals here
		// gives the same result as comparing the enum constants directly.
		if(type.ordinal() == AnimationType.BOMB.ordinal())
		{
			isSkipAnimation = false;
		}
		else if(
				bb && lastAnimationType!=null && lastAnimationType.ordinal() == type.ordinal() &&
				      type.ordinal()>=AnimationType.THREE.ordinal()
				&&  type.ordinal()<=AnimationType.ROCKET.ordinal()) 
		{
			// This is the skip case: the same ranged type repeats while cards are on the table.
			// For example, a second SHUN_ZI played over a non-empty biggest hand right after a
			// first one gets no animation, provided SHUN_ZI lies in the THREE..ROCKET ordinal
			// range.
			lastAnimationType = type;
			isSkipAnimation = true;
		}
		else
		{
			// A ranged type that is not a repeat is remembered, so the next identical type on a
			// non-empty table is skipped. After the table empties, bb is false, the type is
			// remembered again and it animates.
			if(type.ordinal()>=AnimationType.THREE.ordinal()
				&&  type.ordinal()<=AnimationType.ROCKET.ordinal()) 
			{
				lastAnimationType = type;			
			}
			isSkipAnimation = false;
		}
		
		
	}

	/**
	 * Result of the latest checkSkipAnimation call. It is only meaningful right after that call,
	 * which showAnimation makes just before reading it.
	 */
	boolean isSkipAnimation = false;
	
	public boolean isSkipAnimation() 
	{
		return isSkipAnimation;
	}

	/**
	 * 根据牌型显示动画
	 * @param toSites
	 * @param type
	 */
	public void showAnimation(List<Integer> toSites, AnimationType type)
	{
		// The check must run first, because isSkipAnimation holds only the result of the most
		// recent call.
		checkSkipAnimation(toSites, type);
		if(!isSkipAnimation()) 
		{
			ChildObject title = new ChildObject(mContext);
			switch (type)
			{
			// THREE reuses the three-carry-one sound.
			case THREE:      
				show1x3();            
				SoundManager.play(SoundManager.Sound_three_carry_one);
				break;
			case THREE_CARRY_ONE:   //三带一   
				show1x3_1();
				title.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_3x1));
				SoundManager.play(SoundManager.Sound_three_carry_one);
				break;
			case THREE_CARRY_TWO:        //三带二
				title.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_3x2));
				SoundManager.play(SoundManager.Sound_three_carry_one);
				show1x3_2();
				break;
			case FOUR_CARRY_TWO:         //四带二
				title.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_4x2));
				SoundManager.play(SoundManager.Sound_four_carry_two);
				show1x4_2();
				break;
			case PLANE:                 //飞机
				title.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_plane));
				SoundManager.play(SoundManager.Sound_airplane);
				showPlane();
				break;
			case CONN_PAIR:                //连对
				title.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_liandui));
				SoundManager.play(SoundManager.Sound_sequences);
				showLianDui();
				break;
			case SHUN_ZI:                   //顺子
				title.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_shunzi));
				SoundManager.play(SoundManager.Sound_sequences);
				showShunZi();
				break;
			case TONGHUASHUN: //同花顺
				showTongHuaShun();
				SoundManager.play(SoundManager.Sound_sequences);
				break;
			// toSites lists the seats that receive a falling bomb. Here it is iterated, so a null
			// list throws and an empty list shows no bomb.
			case BOMB:
				title.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_bomb));   //炸弹
				SoundManager.play(SoundManager.Sound_bomb_crack);
				showBomb(toSites);
				break;
			case ROCKET:       //火箭
				showKings(toSites);
				SoundManager.play(SoundManager.Sound_roket);
				break;
			// Seat 0 is treated as the local player, as the inline note says. WIN with the lord at
			// seat 0 shows the lord's victory, and LOSE swaps the two scenes so the winning side's
			// scene is shown either way.
			case WIN:
				if(GameManager.getInstance().getGameContext().getLordSite()==0) //我是地主
					showLordWin();
				else
					showFarmerWin();
				break;
			case LOSE:
				if(GameManager.getInstance().getGameContext().getLordSite()==0) //我是地主
					showFarmerWin();
				else
					showLordWin();
				break;
			case SPRING:
				showSpringScene();
				SoundManager.play(SoundManager.Sound_spring);
				break;
				
				
			// HOPPER plays no sound and reuses a single cached child; see showHopper.
			case HOPPER:
				showHopper();
				break;
			default:
				break;
			}
		}
	}
	

	/**
	 * Created once by showHopper and then reused. closeHopper hides it with alpha and never
	 * removes it from the layer.
	 */
	AnimationSingleChild hopper;

	/**
	 * On the first call it builds a four-frame strip at 40 ms per frame. The strip is centred
	 * horizontally, with its centre at 57% of screen height; on a 1280x720 screen that is y=410
	 * (720*0.57=410.4, truncated). Later calls only restore full alpha.
	 */
	public void showHopper()
	{
		if(hopper==null)
		{
			hopper = new AnimationSingleChild(mActivity.getBaseContext());
			hopper.setRowAndCol(1, 4);
			hopper.setPlayBoundary(0, 4, 0, 0);
			
			hopper.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_list_hopper));
			hopper.setTimeArray(new int[]{40,40,40,40});
			hopper.setPosition(BaseGameActivity.screenWidth / 2 - hopper.getWidth() / 2, 
					(int) (BaseGameActivity.screenHeight * 0.57F)- hopper.getHeigth() / 2);
			mActivity.addOneDialogChild(hopper);
			hopper.start();
		}
		
		hopper.setAlpha(255);
	}

	/**
	 * Hides the hopper by alpha. It does nothing before the first showHopper.
	 */
	public void closeHopper()
	{
		if(hopper!=null)
		{
			hopper.setAlpha(0);
		}
	}
	/**
	 * 顺子
	 */
	public void showShunZi()
	{
		// A two-frame dog crosses the screen diagonally and is removed from the dialog layer when
		// its move ends. The listener is cleared first so its end handler does not run again.
		final AnimationSingleChild dog = new AnimationSingleChild(mActivity.getBaseContext());
		
		dog.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_list_anim_dog));
		dog.setRowAndCol(1, 2);
		dog.setPlayBoundary(0, 2, 0, 0);
		
		dog.start();
		
		// The dog starts just past the top-right corner (x=screenWidth, y=-height) and ends just
		// past the left edge at the bottom, taking 5000 ms.
		dog.moveTo(BaseGameActivity.screenWidth, 0-dog.getHeigth(), 0-dog.getWidth(),  BaseGameActivity.screenHeight, 5000);
		mActivity.addOneDialogChild(dog);
		
		   // The listener is attached after moveTo has already started. Removal therefore depends
		   // on the move still running at this point.
		   dog.setAnimationListener(new WAnimationListener() {
			
			@Override
			public void animationStart() {
				
				
			}
			
			@Override  
			public void animationEnd() {
				dog.setAnimationListener(null);
				mActivity.removeOneDialogChild(dog);
			}
		});
		   
			 
	}

	/**
	 * 飞机 
	 */
	public void showPlane() 
	{
		// Two planes fly the same diagonal path as the dog and grow while they fly. Each scaleTo
		// lasts exactly as long as its moveTo, so the growth and the flight finish together. Each
		// plane removes itself when its own move ends.
		final AnimationSingleChild plane_1 = new AnimationSingleChild(mActivity.getBaseContext());
		plane_1.setRowAndCol(1, 2);
		plane_1.setPlayBoundary(0, 2, 0, 0);
		plane_1.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_list_anim_plane_1));

		plane_1.start();
		
		plane_1.scaleTo(0.5F,0.5F, 1.8F, 2F, 5000);
		plane_1.moveTo(BaseGameActivity.screenWidth,                 0-plane_1.getHeigth(), //初始位置   
				0 - plane_1.getWidth(),  BaseGameActivity.screenHeight,                                                                 //移动终点位置 
				5000);  
		mActivity.addOneDialogChild(plane_1);
		
		plane_1.setAnimationListener(new WAnimationListener() {
				
				@Override
				public void animationStart() {
					
					
				}
				
				@Override
				public void animationEnd() {
					plane_1.setAnimationListener(null);
					mActivity.removeOneDialogChild(plane_1);
				}
			});
		
		
		final AnimationSingleChild plane_2 = new AnimationSingleChild(mActivity.getBaseContext());
		plane_2.setRowAndCol(1, 2);
		plane_2.setPlayBoundary(0, 2, 0, 0);
		plane_2.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_list_anim_plane_2));
		plane_2.start();
		
		plane_2.scaleTo(0.5F,0.5F, 1.5F, 2F, 6500);
		// plane_2 starts further right and higher by twice plane_1's size. It also takes 6500 ms
		// instead of 5000, so it trails behind the first plane and lands later.
		plane_2.moveTo(BaseGameActivity.screenWidth+plane_1.getWidth()*2, 
				0-plane_2.getHeigth()-plane_1.getHeigth()*2, //初始位置   
				0 - plane_2.getWidth(),  BaseGameActivity.screenHeight,                                                                 //移动终点位置 
				6500);  
		mActivity.addOneDialogChild(plane_2);
		
		plane_2.setAnimationListener(new WAnimationListener() {
				
				@Override
				public void animationStart() {
					
					
				}
				
				@Override
				public void animationEnd() {
					plane_2.setAnimationListener(null);
					mActivity.removeOneDialogChild(plane_2);
				}
			});
		
	}

	/**
	 * 四带二
	 */
	public void show1x4_2() 
	{
		// moveX of 1.1 screen widths places the whole row of animals off the right edge. Each
		// animal then walks left by two screen widths in 3000 ms. Example at width 800: moveX=880,
		// a1 starts at x=80+880=960 and ends at 960-1600=-640.
		int moveX = (int) (BaseGameActivity.screenWidth*0.1F)+BaseGameActivity.screenWidth;
		// createAnimal already adds each animal to the dialog layer. With isLeft true, the given x
		// is used as-is and y becomes the bottom edge.
		Animal a1 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_duck_2), 20000, 
				(int)(BaseGameActivity.screenWidth*0.1F )+0 + moveX, 
				BaseGameActivity.screenHeight/2, 
				true);  
		 
		Animal a2 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_duck_2), 20000, 
				(int)(BaseGameActivity.screenWidth*0.23F )+moveX, 
				BaseGameActivity.screenHeight/2, 
				true);
		 
		Animal a3 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_duck_2), 20000, 
				(int)(BaseGameActivity.screenWidth*0.35F )+moveX, 
				BaseGameActivity.screenHeight/2, 
				true);
		
		Animal a4 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_duck_1), 20000, 
				(int)(BaseGameActivity.screenWidth*0.46F )+moveX, 
				BaseGameActivity.screenHeight/2, 
				true);
		
		Animal a5 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_pig_1), 20000, 
				(int)(BaseGameActivity.screenWidth*0.6F )+moveX, 
				BaseGameActivity.screenHeight/2, 
				true);
		
		Animal a6 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_pig_2), 20000, 
				(int)(BaseGameActivity.screenWidth*0.77F )+moveX, 
				BaseGameActivity.screenHeight/2, 
				true);
		
		
		// Every animal starts its move from its current position, so the relative spacing is kept
		// during the walk.
		a1.moveTo(a1.getPosition().x, a1.getPosition().y , a1.getPosition().x-BaseGameActivity.screenWidth*2, a1.getPosition().y, 3000);   
		a2.moveTo(a2.getPosition().x, a2.getPosition().y , a2.getPosition().x-BaseGameActivity.screenWidth*2, a2.getPosition().y, 3000);   
		a3.moveTo(a3.getPosition().x, a3.getPosition().y , a3.getPosition().x-BaseGameActivity.screenWidth*2, a3.getPosition().y, 3000);     
		a4.moveTo(a4.getPosition().x, a4.getPosition().y , a4.getPosition().x-BaseGameActivity.screenWidth*2, a4.getPosition().y, 3000);  
		a5.moveTo(a5.getPosition().x, a5.getPosition().y , a5.getPosition().x-BaseGameActivity.screenWidth*2, a5.getPosition().y, 3000);  
		a6.moveTo(a6.getPosition().x, a6.getPosition().y , a6.getPosition().x-BaseGameActivity.screenWidth*2, a6.getPosition().y, 3000);  
		
		 
		// All six animals are removed together when a6 reports that its frame playback ended, not
		// when their moves end.
		a6.setFramePlayListener(new WFramePlayListener() {
			
			@Override
			public void startPlay() {
				
				
			}
			
			@Override
			public void endPlay() {
				mActivity.removeOneDialogChild(a1);
				mActivity.removeOneDialogChild(a2);
				mActivity.removeOneDialogChild(a3);
				mActivity.removeOneDialogChild(a4);
				mActivity.removeOneDialogChild(a5);
				mActivity.removeOneDialogChild(a6);
				
			}});
		                           
	}
	
	  
	/**
	 * 三带一
	 */
	public void show1x3_1()
	{
		// Same walk-across scheme with four animals at 5%, 25%, 35% and 46% of the width past
		// moveX. All four are removed when a1's frame playback ends.
		int moveX = (int) (BaseGameActivity.screenWidth*0.1F)+BaseGameActivity.screenWidth;
		Animal a1 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_pig_1), 20000, 
				(int)(BaseGameActivity.screenWidth*0.05F )+0 + moveX, 
				BaseGameActivity.screenHeight/2, 
				true);  
		 
		Animal a2 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_pig_3), 20000, 
				(int)(BaseGameActivity.screenWidth*0.25F )+moveX, 
				BaseGameActivity.screenHeight/2, 
				true);
		 
		Animal a3 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_pig_2), 20000, 
				(int)(BaseGameActivity.screenWidth*0.35F )+moveX, 
				BaseGameActivity.screenHeight/2, 
				true);
		
		Animal a4 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_duck_2), 20000, 
				(int)(BaseGameActivity.screenWidth*0.46F )+moveX, 
				BaseGameActivity.screenHeight/2, 
				true);
		
		
		a1.moveTo(a1.getPosition().x, a1.getPosition().y , a1.getPosition().x-BaseGameActivity.screenWidth*2, a1.getPosition().y, 3000);   
		a2.moveTo(a2.getPosition().x, a2.getPosition().y , a2.getPosition().x-BaseGameActivity.screenWidth*2, a2.getPosition().y, 3000);   
		a3.moveTo(a3.getPosition().x, a3.getPosition().y , a3.getPosition().x-BaseGameActivity.screenWidth*2, a3.getPosition().y, 3000);     
		a4.moveTo(a4.getPosition().x, a4.getPosition().y , a4.getPosition().x-BaseGameActivity.screenWidth*2, a4.getPosition().y, 3000);   
		
		 
		a1.setFramePlayListener(new WFramePlayListener() {
			
			@Override
			public void startPlay() {
				
			}
			
			@Override
			public void endPlay() {
				mActivity.removeOneDialogChild(a1);
				mActivity.removeOneDialogChild(a2);
				mActivity.removeOneDialogChild(a3);
				mActivity.removeOneDialogChild(a4);
				
			}
		});
		
		
	}

	public void show1x3()
	{
		
	}
	
	
	/**
	 * 三带二
	 */
	public void show1x3_2(){

		// Same walk-across scheme with five animals, the fifth at 56% of the width. Cleanup is
		// keyed on a1's frame playback end.
		int moveX = (int) (BaseGameActivity.screenWidth*0.1F)+BaseGameActivity.screenWidth;
		Animal a1 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_pig_1), 20000, 
				(int)(BaseGameActivity.screenWidth*0.05F )+0 + moveX, 
				BaseGameActivity.screenHeight/2, 
				true);  
		 
		Animal a2 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_pig_3), 20000, 
				(int)(BaseGameActivity.screenWidth*0.25F )+moveX, 
				BaseGameActivity.screenHeight/2, 
				true);
		 
		Animal a3 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_pig_2), 20000, 
				(int)(BaseGameActivity.screenWidth*0.35F )+moveX, 
				BaseGameActivity.screenHeight/2, 
				true);
		
		Animal a4 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_duck_2), 20000, 
				(int)(BaseGameActivity.screenWidth*0.46F )+moveX, 
				BaseGameActivity.screenHeight/2, 
				true);
		
		Animal a5 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_duck_2), 20000, 
				(int)(BaseGameActivity.screenWidth*0.56F )+moveX, 
				BaseGameActivity.screenHeight/2, 
				true);
		
		
		a1.moveTo(a1.getPosition().x, a1.getPosition().y , a1.getPosition().x-BaseGameActivity.screenWidth*2, a1.getPosition().y, 3000);   
		a2.moveTo(a2.getPosition().x, a2.getPosition().y , a2.getPosition().x-BaseGameActivity.screenWidth*2, a2.getPosition().y, 3000);   
		a3.moveTo(a3.getPosition().x, a3.getPosition().y , a3.getPosition().x-BaseGameActivity.screenWidth*2, a3.getPosition().y, 3000);     
		a4.moveTo(a4.getPosition().x, a4.getPosition().y , a4.getPosition().x-BaseGameActivity.screenWidth*2, a4.getPosition().y, 3000);  
		a5.moveTo(a5.getPosition().x, a5.getPosition().y , a5.getPosition().x-BaseGameActivity.screenWidth*2, a5.getPosition().y, 3000);  
		
		 
		a1.setFramePlayListener(new WFramePlayListener() {
			
			@Override
			public void startPlay() {
				
				
			}
			
			@Override
			public void endPlay() {
				mActivity.removeOneDialogChild(a1);
				mActivity.removeOneDialogChild(a2);
				mActivity.removeOneDialogChild(a3);
				mActivity.removeOneDialogChild(a4);
				mActivity.removeOneDialogChild(a5);
			}
		});
		
		
		
	}
	

	/**
	 * 连对
	 */
	public void showLianDui() 
	{

		// Unlike the other hand scenes, moveX is only a tenth of the width, so the animals appear
		// on screen and are never moved. They alternate isLeft false and true, and each lives for
		// 2000 ms. Example at width 800: a1 is placed at x=80 plus its own width, because
		// createAnimal shifts animals that are not left-facing.
		int moveX = (int) (BaseGameActivity.screenWidth*0.1F);
		Animal a1 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_pig_1), 2000, 
				(int)(moveX )+0, 
				BaseGameActivity.screenHeight/2, 
				false);  
		 
		Animal a2 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_pig_2), 2000, 
				(int)(BaseGameActivity.screenWidth*0.2F )+moveX, 
				BaseGameActivity.screenHeight/2, 
				true);
		 
		Animal a3 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_duck_1), 2000, 
				(int)(BaseGameActivity.screenWidth*0.32F )+moveX, 
				BaseGameActivity.screenHeight/2, 
				false);
		
		Animal a4 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_duck_2), 2000, 
				(int)(BaseGameActivity.screenWidth*0.43F )+moveX, 
				BaseGameActivity.screenHeight/2, 
				true);
		
		Animal a5 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_chicken_1), 2000, 
				(int)(BaseGameActivity.screenWidth*0.5F )+moveX, 
				BaseGameActivity.screenHeight/2, 
				false);
		
		Animal a6 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_anim_chicken_2), 2000, 
				(int)(BaseGameActivity.screenWidth*0.62F )+moveX, 
				BaseGameActivity.screenHeight/2, 
				true);
		
		// All six animals are removed when a6's frame playback ends.
		a6.setFramePlayListener(new WFramePlayListener() {
			
			@Override
			public void startPlay() {
				
				
			}
			
			@Override
			public void endPlay() {
				mActivity.removeOneDialogChild(a1);
				mActivity.removeOneDialogChild(a2);
				mActivity.removeOneDialogChild(a3);
				mActivity.removeOneDialogChild(a4);
				mActivity.removeOneDialogChild(a5);
				mActivity.removeOneDialogChild(a6);
			}
		});
			
	}

	
	
	/**
	 * 炸弹
	 * @param toSite
	 */
	public void showBomb(List<Integer> toSite)
	{
		
		// Each listed seat gets its own independent bomb; a duplicate seat drops two bombs.
		for(int s :toSite)
			createBomb(s);
		
	}
	
	
	
	/**
	 * 王炸
	 * @param toSite
	 */
	public void showKings(final List<Integer> toSite)
	{
		// The two kings stand at 2.5 and 5.5 tenths of the width; at width 800 that is x=200 and
		// x=440. Both have the fixed 2000 ms life set by createKing.
		final int moveX = (int) (BaseGameActivity.screenWidth*0.1F);
		final KingChild a1 = createKing(GlobalSkins.getInstance(mActivity.getBaseContext()).getSeveralBitmaps(BitmapPaths.game_list_king_small), 
				(int)(2.5*moveX), 
				BaseGameActivity.screenHeight/2,
				true);
		final KingChild a2 = createKing(GlobalSkins.getInstance(mActivity.getBaseContext()).getSeveralBitmaps(BitmapPaths.game_list_king_big), 
				(int)(5.5*moveX), 
				BaseGameActivity.screenHeight/2,
				true);
		
		a2.setFramePlayListener(new WFramePlayListener() {
			
			@Override
			public void startPlay() {
				
				
			}
			
			// When the big king finishes, both kings are removed, the lightning effect runs, and
			// each target seat is set to state 2. createBomb sets state 1 instead.
			@Override
			public void endPlay() { 
				mActivity.removeOneDialogChild(a1);
				mActivity.removeOneDialogChild(a2);
				mActivity.excuteEffect(((BasePokerActivity)mActivity).effect_lightning);
				for(Integer site :toSite)
				{
					((BasePokerActivity)mActivity).mManManager.setState(site, 2);
				}
				
			}
		});
		
	}
	
	/**
	 * 同花顺
	 */
	public void showTongHuaShun() 
	{
		
		
	}

	/**
	 * 托管机器人
	 */
	public void showTuoGuanRobot() {
		
		// The robot goes into tuoGuanBox before it is shown, so removeTuoGuanRobot can find it.
		// Calling this twice shows two robots, and both are removed together.
		LogWawa.i();
		AnimationSingleChild robot = new AnimationSingleChild(mActivity.getBaseContext());
		synchronized (tuoGuanBox)
		{
			tuoGuanBox.add(robot);
		}
		robot.setAntialias(true);
		robot.setRowAndCol(1, 2);
		robot.setPlayBoundary(0, 2, 0, 0);
		robot.addBackground(GlobalSkins.getInstance(
				mActivity.getBaseContext()).getOneBitmap(
				BitmapPaths.game_bg_robot));
		// Two frames at 200 ms each, bottom-centred, on layer index 100.
		robot.setTimeArray(new int[] { 200, 200 });
		robot.setPosition(BaseGameActivity.screenWidth / 2 - robot.getWidth() / 2,
				BaseGameActivity.screenHeight - robot.getHeigth());
		mActivity.addOneDialogChild(robot);
		robot.setLayerIndex(100);
		robot.start();

		Paint p = new Paint();
		p.setColor(0xFF000000);
		p.setFakeBoldText(true);
		p.setTextSize(20 * BaseGameActivity.getDefaultScaleX());

		WClickUpListener listener = new WClickUpListener() {

			@Override
			public void childClickUp(ChildObject childObject) {
				// The click does the work on a new thread: it first removes every robot, then
				// calls requestSubtitute(false).
				new Thread(new Runnable() {

					@Override
					public void run() {
						removeTuoGuanRobot();
						GameManager.getInstance().requestSubtitute(false);
						
					}
				}).start();
				
			}

		};
		robot.setChildChickUpListener(listener);
	} 
	
	/**
	 * 移除机器人
	 */
	public void removeTuoGuanRobot()
	{
		// Removes every tracked robot from the dialog layer and then empties the list, all under
		// the list's lock. With no robots it does nothing.
		synchronized (tuoGuanBox)
		{
			for(ChildObject c : tuoGuanBox)
			{
				mActivity.removeOneDialogChild(c);
			}
			tuoGuanBox.clear();
		}
		
	}
	
	/**
	 * 赢了
	 */
	public void showWinScene() 
	{
		
		
		// Two copies of the four-frame win strip (200, 200, 400, 400 ms) stand at the bottom
		// corners, with the win title at a tenth of the height. All three go on the normal layer,
		// not the dialog layer.
		final AnimationSingleChild bomb = new AnimationSingleChild(mActivity.getBaseContext());
		bomb.setRowAndCol(1, 4);
		bomb.setPlayBoundary(0, 4, 0, 0);
		
		bomb.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_list_win));
		bomb.setTimeArray(new int[]{200,200,400,400});
		bomb.setPosition(0, BaseGameActivity.screenHeight - bomb.getHeigth());
		mActivity.addOneChild(bomb);
		bomb.start();
		
		
		final AnimationSingleChild bomb2 = new AnimationSingleChild(mActivity.getBaseContext());
		bomb2.setRowAndCol(1, 4);
		bomb2.setPlayBoundary(0, 4, 0, 0);
		
		bomb2.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_list_win));
		bomb2.setTimeArray(new int[]{200,200,400,400});
		// The second copy is anchored at the right edge and mirrored with a negative x scale.
		// showChat2 uses the same pattern to flip a bubble.
		bomb2.setPosition(BaseGameActivity.screenWidth, BaseGameActivity.screenHeight - bomb2.getHeigth());
		bomb2.scale(-1F, 1F);
		mActivity.addOneChild(bomb2);
		bomb2.start();
		
		
		final ChildObject title = new ChildObject(mActivity);
		title.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_text_win));
		title.setPosition(BaseGameActivity.screenWidth/2-title.getWidth()/2, BaseGameActivity.screenHeight/10);
		mActivity.addOneChild(title);
 
		// Cleanup is a plain five-second sleep, not tied to any animation. If the thread is
		// interrupted, the stack trace is printed and the three children are removed early.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mActivity.removeOneChild(bomb);
				mActivity.removeOneChild(bomb2);
				mActivity.removeOneChild(title);
				
			}
		}).start();
		
		
	}
	
	/**
	 * 输了
	 */
	public void showLostScene() 
	{
		// Three birds fly from bottom-left to top-right in 4000 ms, with the second and third
		// offset by plus and minus 20% of the height. Example at height 480: space=96, bird1 goes
		// from (96,576) to (96+width,96), and bird2 goes from (-96,384) to (width-96,-96).
		int space = (int) (BaseGameActivity.screenHeight * 0.2F);
		final ChildObject bird = new ChildObject(mActivity);
		bird.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_bg_lost));
		bird.moveTo(0, BaseGameActivity.screenHeight, 
				BaseGameActivity.screenWidth, 0,
				4000);
		mActivity.addOneChild(bird);
		
		final ChildObject bird1 = new ChildObject(mActivity);
		bird1.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_bg_lost));
		bird1.moveTo(space, BaseGameActivity.screenHeight+space, 
				space+BaseGameActivity.screenWidth,space+ 0,
				4000);
		mActivity.addOneChild(bird1);
		
		final ChildObject bird2 = new ChildObject(mActivity);
		bird2.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_bg_lost));
		bird2.moveTo(-space, BaseGameActivity.screenHeight-space, 
				-space+BaseGameActivity.screenWidth,0- space,
				4000);
		mActivity.addOneChild(bird2);
		
		final ChildObject title = new ChildObject(mActivity);
		title.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_text_lost));
		title.setPosition(BaseGameActivity.screenWidth/2-title.getWidth()/2, BaseGameActivity.screenHeight/10);
		mActivity.addOneChild(title);
	
		// Only bird2's move end triggers cleanup. That works because all three moves last 4000 ms;
		// the handler removes the title and all three birds.
		bird2.setAnimationListener(new WAnimationListener() {
			
			@Override
			public void animationStart() {
				
				
			}
			
			@Override
			public void animationEnd() {
				bird2.setAnimationListener(null);	
				mActivity.removeOneChild(title);
				mActivity.removeOneChild(bird);
				mActivity.removeOneChild(bird1);
				mActivity.removeOneChild(bird2);
			}
		});
		
		
		
	}
	
	public void showLordWin() 
	{
		
		// The flag drops in from above the screen to its rest point at 28% of width and 47% of
		// height. The lord and two farmers slide back from 0.6 screen widths to the right, each in
		// 500 ms.
		SoundManager.play(SoundManager.play_lord_win);
		int moveX = 0;
		final ChildObject flag = new ChildObject(mActivity);
		flag.addBackground(GlobalSkins.getInstance(mActivity).getOneBitmap(BitmapPaths.game_bg_lord_win));
		flag.setPosition((int)(BaseGameActivity.screenWidth*0.28F-flag.getWidth()/2)+moveX, (int)(BaseGameActivity.screenHeight*0.47F-flag.getHeigth()/2));
		
		flag.moveTo(flag.getPosition().x, 0-flag.getHeigth(), flag.getPosition().x, flag.getPosition().y, 500);
		mActivity.addOneChild(flag);
		
		final AnimationSingleChild lord = new AnimationSingleChild(mActivity);
		lord.setRowAndCol(1, 2);
		lord.setPlayBoundary(0, 2, 0, 0);
		lord.setTimeArray(new int[]{100,100});
		lord.addBackground(GlobalSkins.getInstance(mActivity).getOneBitmap(BitmapPaths.game_list_happy_lord));
		lord.setPosition(BaseGameActivity.screenWidth/2+moveX-lord.getWidth()/2, (int)(BaseGameActivity.screenHeight/2-lord.getHeigth()*0.8F));

		// Example at width 800: the lord rests at x=400 minus half its width and starts 480 px to
		// the right of that.
		lord.moveTo((int)(lord.getPosition().x+BaseGameActivity.screenWidth*0.6F), lord.getPosition().y, lord.getPosition().x, lord.getPosition().y, 500);
		mActivity.addOneChild(lord);
		lord.start();
		
		final AnimationSingleChild farmer = new AnimationSingleChild(mActivity);
		farmer.setRowAndCol(1, 2);
		farmer.setPlayBoundary(0, 2, 0, 0);
		farmer.setTimeArray(new int[]{30,30});
		farmer.addBackground(GlobalSkins.getInstance(mActivity).getOneBitmap(BitmapPaths.game_list_sorrow_farmer_0));
		farmer.setPosition((int)(BaseGameActivity.screenWidth*0.4F-farmer.getWidth()/2)+moveX, (int)(BaseGameActivity.screenHeight/2-farmer.getHeigth()*0.45F));
		
		farmer.moveTo((int)(farmer.getPosition().x+BaseGameActivity.screenWidth*0.6F), farmer.getPosition().y, farmer.getPosition().x, farmer.getPosition().y, 500);
		mActivity.addOneChild(farmer);
		farmer.start();
		
		final AnimationSingleChild farmer_1 = new AnimationSingleChild(mActivity);
		farmer_1.setRowAndCol(1, 2);
		farmer_1.setPlayBoundary(0, 2, 0, 0);
		farmer_1.setTimeArray(new int[]{30,30});
		farmer_1.addBackground(GlobalSkins.getInstance(mActivity).getOneBitmap(BitmapPaths.game_list_sorrow_farmer_0));
		farmer_1.setPosition((int)(BaseGameActivity.screenWidth*0.71F-farmer_1.getWidth()/2)+moveX, (int)(BaseGameActivity.screenHeight/2-farmer_1.getHeigth()*0.57F));
		farmer_1.scale(-1F, 1F);
		// This listener is set before farmer_1's slide-in starts. Its end begins the exit
		// sequence: wait 1 s, stop looping, wait 1 s, slide all four left by 0.8 of the width in
		// 500 ms, wait 1 s, then remove them.
		farmer_1.setAnimationListener(new WAnimationListener() {
			
			@Override
			public void animationStart() {
				
				
			}
			@Override
			public void animationEnd() {
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							lord.setLoop(false);
							farmer.setLoop(false);
							farmer_1.setLoop(false);
							Thread.sleep(1000);
							flag.moveTo(flag.getPosition().x, flag.getPosition().y, (int)(flag.getPosition().x-BaseGameActivity.screenWidth*0.8F), flag.getPosition().y, 500);
							lord.moveTo(lord.getPosition().x, lord.getPosition().y, (int)(lord.getPosition().x-BaseGameActivity.screenWidth*0.8F), lord.getPosition().y, 500);
							
							
							farmer.moveTo(farmer.getPosition().x, farmer.getPosition().y, (int)(farmer.getPosition().x-BaseGameActivity.screenWidth*0.8F), farmer.getPosition().y, 500);
							farmer_1.moveTo(farmer_1.getPosition().x, farmer_1.getPosition().y, (int)(farmer_1.getPosition().x-BaseGameActivity.screenWidth*0.8F), farmer_1.getPosition().y, 500);
							
							Thread.sleep(1000);
							mActivity.removeOneChild(flag);
							mActivity.removeOneChild(lord);
							mActivity.removeOneChild(farmer);
							mActivity.removeOneChild(farmer_1);
							
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
				}).start();
				
				
			}
		});
		farmer_1.moveTo((int)(farmer_1.getPosition().x+BaseGameActivity.screenWidth*0.6F), farmer_1.getPosition().y, farmer_1.getPosition().x, farmer_1.getPosition().y, 500);
		mActivity.addOneChild(farmer_1);
		farmer_1.start();
		
		
		
	}
	
	/**
	 * Mirror of showLordWin. The flag rests at 32% of the width, two happy farmers and a sorrowful
	 * lord slide in from the right, and the lord's slide-in end starts the same timed exit.
	 */
	public void showFarmerWin() {
		SoundManager.play(SoundManager.play_farmer_win);
		int moveX = 0;
		final ChildObject flag = new ChildObject(mActivity);
		flag.addBackground(GlobalSkins.getInstance(mActivity).getOneBitmap(BitmapPaths.game_bg_farmer_win));
		flag.setPosition((int)(BaseGameActivity.screenWidth*0.32F-flag.getWidth()/2)+moveX, (int)(BaseGameActivity.screenHeight*0.47F-flag.getHeigth()/2));
		
		flag.moveTo(flag.getPosition().x, 0-flag.getHeigth(), flag.getPosition().x, flag.getPosition().y, 500);
		mActivity.addOneChild(flag);
		
		 final AnimationSingleChild farmer = new AnimationSingleChild(mActivity);
		 
		farmer.setRowAndCol(1, 2);
		farmer.setPlayBoundary(0, 2, 0, 0);
		farmer.addBackground(GlobalSkins.getInstance(mActivity).getOneBitmap(BitmapPaths.game_list_happy_farmer_0));
		farmer.setPosition((int)(BaseGameActivity.screenWidth*0.65F-farmer.getWidth()/2)+moveX, (int)(BaseGameActivity.screenHeight*0.4F-farmer.getHeigth()*0.5F));
		
		farmer.moveTo((int)(farmer.getPosition().x+BaseGameActivity.screenWidth*0.6F), farmer.getPosition().y, farmer.getPosition().x, farmer.getPosition().y, 500);
		mActivity.addOneChild(farmer);
		farmer.start();
		
		 final AnimationSingleChild farmer_1 = new AnimationSingleChild(mActivity);
		farmer_1.setRowAndCol(1, 2);
		farmer_1.setPlayBoundary(0, 2, 0, 0);
		farmer_1.setTimeArray(new int[]{30,30});
		farmer_1.addBackground(GlobalSkins.getInstance(mActivity).getOneBitmap(BitmapPaths.game_list_happy_farmer_1));
		farmer_1.setPosition((int)(BaseGameActivity.screenWidth*0.45F-farmer_1.getWidth()*0.5F)+moveX, (int)(BaseGameActivity.screenHeight*0.4F-farmer_1.getHeigth()*0.5F));

		farmer_1.moveTo((int)(farmer_1.getPosition().x+BaseGameActivity.screenWidth*0.6F), farmer_1.getPosition().y, farmer_1.getPosition().x, farmer_1.getPosition().y, 500);
		mActivity.addOneChild(farmer_1);
		farmer_1.start();
		
		final AnimationSingleChild lord = new AnimationSingleChild(mActivity);
		lord.setRowAndCol(1, 2);
		lord.setPlayBoundary(0, 2, 0, 0);
		lord.setTimeArray(new int[]{30,30});
		lord.addBackground(GlobalSkins.getInstance(mActivity).getOneBitmap(BitmapPaths.game_list_sorrow_lord));
		lord.setPosition(BaseGameActivity.screenWidth/2+moveX-lord.getWidth()/2, (int)(BaseGameActivity.screenHeight/2-lord.getHeigth()*0.5F));

		// Same 1 s, 1 s, 500 ms slide, 1 s sequence as in showLordWin, run on a new thread so the
		// sleeps do not block the listener's caller.
		lord.setAnimationListener(new WAnimationListener() {
			
			@Override
			public void animationStart() {
				
				
			}
			@Override
			public void animationEnd() {
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							lord.setLoop(false);
							farmer.setLoop(false);
							farmer_1.setLoop(false);
							Thread.sleep(1000);
							flag.moveTo(flag.getPosition().x, flag.getPosition().y, (int)(flag.getPosition().x-BaseGameActivity.screenWidth*0.8F), flag.getPosition().y, 500);
							lord.moveTo(lord.getPosition().x, lord.getPosition().y, (int)(lord.getPosition().x-BaseGameActivity.screenWidth*0.8F), lord.getPosition().y, 500);
							
							
							farmer.moveTo(farmer.getPosition().x, farmer.getPosition().y, (int)(farmer.getPosition().x-BaseGameActivity.screenWidth*0.8F), farmer.getPosition().y, 500);
							farmer_1.moveTo(farmer_1.getPosition().x, farmer_1.getPosition().y, (int)(farmer_1.getPosition().x-BaseGameActivity.screenWidth*0.8F), farmer_1.getPosition().y, 500);
							
							Thread.sleep(1000);
							mActivity.removeOneChild(flag);
							mActivity.removeOneChild(lord);
							mActivity.removeOneChild(farmer);
							mActivity.removeOneChild(farmer_1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
				}).start();
				
				
				
			}
		});
		lord.moveTo((int)(lord.getPosition().x+BaseGameActivity.screenWidth*0.6F), lord.getPosition().y, lord.getPosition().x, lord.getPosition().y, 500);
		mActivity.addOneChild(lord);
		lord.start();
		
	}
	
	
	
	/**
	 * Maps a seat to the action-result text shown for it. showActionResultText empties the map
	 * before adding, so it holds at most one entry after that call.
	 */
	Map<Integer, ChildObject> tempActionResultBox = new HashMap<Integer, ChildObject>();
	
	/**
	 * 创建动物
	 * @param clothes
	 * @param lifeTime
	 * @param x
	 * @param y
	 * @param isLeft
	 * @return
	 */
	public Animal createAnimal(Bitmap clothes,int lifeTime,int x,int y,boolean isLeft)
	{
		// setLeft receives 1 or -1 from isLeft. y is treated as the bottom edge, so the sprite's
		// top is y minus its height. For isLeft false, x is shifted right by the animal's own
		// width. The animal is added to the dialog layer before it is returned, so callers must
		// not add it again.
		Animal a = new Animal(mActivity.getBaseContext());
		a.setLifeTime(lifeTime);   
		if(isLeft)
			a.setLeft(1);
		else
			a.setLeft(-1);
		a.setClothes(clothes);
		if(isLeft)
			a.setPosition(x, y-a.getHeigth());
		else
			a.setPosition(a.getWidth()+x, y-a.getHeigth());
		mActivity.addOneDialogChild(a);
		return a;
	}
	
	/**
	 * Same placement rules as createAnimal, but with a frame array and a fixed 2000 ms life.
	 */
	public KingChild createKing(Bitmap[] clothes,int x,int y,boolean isLeft)
	{
		KingChild king = new KingChild(mActivity.getBaseContext());
		
		king.setLifeTime(2000);
		if(isLeft)
			king.setLeft(1);
		else
			king.setLeft(-1);
		
		king.setClothes(clothes);
		
		if(isLeft)
			king.setPosition(x, y-king.getHeigth());
		else
			king.setPosition(king.getWidth()+x, y-king.getHeigth());
		mActivity.addOneDialogChild(king);
		return king;
	}
	
	
	/**
	 * 炸弹从上方落下到座位处后爆炸
	 * @param site
	 */
	public void createBomb(int site)
	{
		// The bomb starts half a screen above the top. Its x depends on the seat and the player
		// count. A seat outside the handled cases keeps the default position.
		int yInitPos = -BaseGameActivity.screenHeight/2;
		final AnimationSingleChild bomb = new AnimationSingleChild(mActivity.getBaseContext());
		bomb.setRowAndCol(1, 4);
		bomb.setPlayBoundary(0, 4, 0, 0);
		
		bomb.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_list_bomb));
		if(GameManager.getInstance().isThreePlayerGame())
		{
			switch (site) {
			case 0:
				// In both layouts seat 0 overhangs the left edge by 30% of the bomb's width and
				// seat 1 sits flush with the right edge.
				bomb.setPosition(0-(int)(bomb.getWidth()*0.3), yInitPos);
				break;
			case 1:
				bomb.setPosition(BaseGameActivity.screenWidth-bomb.getWidth(),  yInitPos);
				break;
			case 2:
				bomb.setPosition(0,  yInitPos);
				break;
			default:
				break;
			}
		}
		else
		{
			switch (site) {
			case 0:
				bomb.setPosition(0-(int)(bomb.getWidth()*0.3), yInitPos);
				break;
			case 1:
				bomb.setPosition(BaseGameActivity.screenWidth-bomb.getWidth(),  yInitPos);
				break;
			case 2:
				// In the four-player layout seat 2 is centred and seat 3 sits at the left edge.
				bomb.setPosition(BaseGameActivity.screenWidth/2-(int)(bomb.getWidth()*0.5),  yInitPos);
				break;
			case 3:
				bomb.setPosition(0,  yInitPos);
				break;
			default:
				break;
			}
		}
		// Four frames of 1000, 300, 100 and 100 ms, so each explosion lasts 1.5 s after it lands.
		bomb.setTimeArray(new int[]{1000,300,100,100});
		mActivity.addOneDialogChild(bomb);
		// The landing y is the screen centre minus 70% of the bomb's height, and seat 0 lands 30%
		// of its height lower. Example with height 480 and bomb height 100: yInitPos=-240, yTo=170
		// in general and 200 for seat 0.
		int yTo = BaseGameActivity.screenHeight/2-(int)(bomb.getHeigth()*0.7);
		if(site==0)
			yTo += (int)(bomb.getHeigth()*0.3F);
		bomb.moveTo(bomb.getPosition().x,yInitPos , 
				bomb.getPosition().x, 
				yTo, 
				500);
		// The frames start only when the 500 ms fall ends. When the frames end, the bomb is
		// removed and the seat is set to state 1.
		bomb.setAnimationListener(new WAnimationListener() {
			
			@Override
			public void animationStart() {
				
				
			}
			
			@Override
			public void animationEnd() {
				bomb.start();
				 
				
			}
		});
		bomb.setFramePlayListener(new WFramePlayListener() {
			
			@Override
			public void startPlay() {
				
			}
			
			@Override
			public void endPlay() {
				mActivity.removeOneDialogChild(bomb);
				((BasePokerActivity)mActivity).mManManager.setState(site, 1);
			}
		});
	}
	

	/**
	 * 春天
	 */
	public void showSpringScene() 
	{
	   // The spring child sits at 30% of the height and is removed after a fixed five-second sleep
	   // on a new thread.
	   final	SpringChild spring = new SpringChild(mActivity.getBaseContext());
		spring.setPosition(0, (int) (BaseGameActivity.screenHeight * 0.3));
		mActivity.addOneDialogChild(spring);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mActivity.removeOneDialogChild(spring);
				
			}
		}).start();
		
		
		
	}
	
	 
	/**
	 * 显示行动结果文字
	 */
	public void showActionResultText(int site,int txtId)
	{
		// Clears every previous result text first, so only the latest seat's text is on screen.
		// txtId picks one of the eight cells of the 1x8 text strip and is not range-checked here.
		LogWawa.i(site);
		clearActionAllResultObject();
		ClipChild textChild = new ClipChild(mActivity.getBaseContext());
		textChild.setRowAndCol(1, 8);
		textChild.setCurrentBitmapPos(txtId, 0);
		textChild.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_result));
		// The anchor rows differ by player count. In three-player games seat 0 sits at 30% of the
		// height; in four-player games it sits at 50%. The other seats sit at 10%.
		if(GameManager.getInstance().isThreePlayerGame())
		{
			switch (site)
			{
			case 0:
	  			textChild.setPosition((int)(BaseGameActivity.screenWidth*0.2F-textChild.getWidth()/2), (int)(BaseGameActivity.screenHeight*0.3F));
				break;

			case 1:
				textChild.setPosition((int)(BaseGameActivity.screenWidth*0.8F-textChild.getWidth()/2), (int)(BaseGameActivity.screenHeight*0.1F));
				break;
			case 2:
				textChild.setPosition((int)(BaseGameActivity.screenWidth*0.2F-textChild.getWidth()/2), (int)(BaseGameActivity.screenHeight*0.1F));
				break;
			
			default:
				break;
			}
		}
		else
		{
			
			switch (site)
			{
			case 0:
	  			textChild.setPosition((int)(BaseGameActivity.screenWidth*0.2F-textChild.getWidth()/2), (int)(BaseGameActivity.screenHeight*0.5F));
				break;

			case 1:
				
				textChild.setPosition((int)(BaseGameActivity.screenWidth*0.8F-textChild.getWidth()/2), (int)(BaseGameActivity.screenHeight*0.1F));
				break;
			case 2:
				textChild.setPosition((int)(BaseGameActivity.screenWidth*0.5F-textChild.getWidth()/2), (int)(BaseGameActivity.screenHeight*0.1F));
				break;
			case 3:
				textChild.setPosition((int)(BaseGameActivity.screenWidth*0.2F-textChild.getWidth()/2), (int)(BaseGameActivity.screenHeight*0.1F));
				break;
			default:
				break;
			}
		}
		tempActionResultBox.put(site, textChild);
		mActivity.addOneChild(textChild);
		textChild.start();
		// The text slides down by 20% of the height in 500 ms. Example for three-player seat 1 at
		// height 720: it starts at y=72 and ends at y=216.
		textChild.moveTo(textChild.getPosition().x, textChild.getPosition().y, textChild.getPosition().x, (int)(textChild.getPosition().y+BaseGameActivity.screenHeight*0.2F), 500);
	}
	

	/**
	 * 清除出牌状态
	 * @param site
	 */
	public void clearActionResultObject(int site)
	{
		// Removes the child from the layer but leaves the map entry. The entry stays until
		// clearActionAllResultObject empties the map.
		if(tempActionResultBox.get(site)!=null)
			mActivity.removeOneChild(tempActionResultBox.get(site));
	}
	
	/**
	 * 清除所有出牌状态
	 */
	public void clearActionAllResultObject()
	{
		// Every stored child is removed while iterating, and the map is cleared only after the
		// loop, so the map is not changed during iteration.
		Iterator iterator1=tempActionResultBox.entrySet().iterator();  
		while(iterator1.hasNext()) {  
		
			Map.Entry entry=(Map.Entry)iterator1.next();  
			 mActivity.removeOneChild((ChildObject)entry.getValue()); 
			  
			}   
		
		tempActionResultBox.clear();
	}
	 
	/**
	 * 文字聊天
	 * @param site
	 * @param str
	 */
	public void showChat(final int site,final String str)
	{
		 // All the work runs on a new thread, whose sleeps pace the bubbles. itemSize is the
		 // number of characters per line passed to ChatChild.
		 new Thread(new Runnable() {
			 int itemSize = 8;
			@Override
			public void run() {
				
				try{
					// The sound index is the four characters ending four before the end of str;
					// for a 20-character string that is indexes 12 to 15. Shorter strings throw,
					// the exception is swallowed, and no sound plays.
					SoundManager.play(ChatInfoStore.getChatSoundByIndex(str.substring(str.length()-8,str.length()-4)));
				}catch(Exception e){
					
				}
		   String content = GameHelp.getPoorString(str);
		      ChildObject pop = new ChildObject(mContext);
		      pop.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_bg_text_bg));
		      pop.scale(0.17F, 0.17F);
		      ChildObject pop1 = new ChildObject(mContext);
		      pop1.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_bg_text_bg));
		      pop1.scale(0.3F, 0.3F);
		      
		   ChildObject textBg = new ChildObject(mActivity.getBaseContext());
		   textBg.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_bg_text_bg));
			  // The bubble widens by 1.2 when the text needs at least two lines of eight
			  // characters. Sixteen characters give 16/8=2.0, which widens; fifteen give 1.875,
			  // which does not.
			  if(1.0*content.length()/itemSize>=2)
				  textBg.scale(1.2F, 1.0F);
			   if(GameManager.getInstance().isThreePlayerGame())
			   {
			switch (site)
			{
			case 0:
	  			pop.setPosition((int)(BaseGameActivity.screenWidth*0.11F), (int)(BaseGameActivity.screenHeight*0.558F));
	  			// In three-player games two small puffs lead diagonally from the seat toward the
	  			// bubble, each placed from the previous one's position and size. Seat 1 subtracts
	  			// widths so the chain grows leftward.
	  			pop1.setPosition((int)(pop.getPosition().x+pop.getWidth()*0.8F), (int)(pop.getPosition().y-pop1.getHeigth()*0.8F));
	  			textBg.setPosition((int)(pop1.getPosition().x+pop1.getWidth()*0.8F), (int)(pop1.getPosition().y-textBg.getHeigth()*0.6F));
	  			
				break;

			case 1:
				pop.setPosition((int)(BaseGameActivity.screenWidth*0.89F-pop.getWidth()), (int)(BaseGameActivity.screenHeight*0.25F));
	  			pop1.setPosition((int)(pop.getPosition().x+pop.getWidth()*0.2F-pop1.getWidth()), (int)(pop.getPosition().y-pop1.getHeigth()*0.8F));
	  			textBg.setPosition((int)(pop1.getPosition().x+pop1.getWidth()*0.2F-textBg.getWidth()), (int)(pop1.getPosition().y-textBg.getHeigth()*0.6F));
	  			
	  			
				break;
			case 2:
				pop.setPosition((int)(BaseGameActivity.screenWidth*0.11F), (int)(BaseGameActivity.screenHeight*0.25F));
	  			pop1.setPosition((int)(pop.getPosition().x+pop.getWidth()*0.8F), (int)(pop.getPosition().y-pop1.getHeigth()*0.8F));
	  			textBg.setPosition((int)(pop1.getPosition().x+pop1.getWidth()*0.8F), (int)(pop1.getPosition().y-textBg.getHeigth()*0.6F));
	  			
				break;
			
			default:
				break;
			}
		}
		else
		{
			
			switch (site)
			{
			case 0:
	  			textBg.setPosition((int)(BaseGameActivity.screenWidth*0.03F), (int)(BaseGameActivity.screenHeight*0.4F));
				break;

			case 1:
				
				textBg.setPosition((int)(BaseGameActivity.screenWidth*0.7F), (int)(BaseGameActivity.screenHeight*0.1F));
				break;
			case 2:
				
				textBg.setPosition((int)(BaseGameActivity.screenWidth*0.5F)-textBg.getWidth()/2, (int)(BaseGameActivity.screenHeight*0.05F));
				break;
			case 3:
	  			textBg.setPosition((int)(BaseGameActivity.screenWidth*0.03F), (int)(BaseGameActivity.screenHeight*0.1F));
				break;
			default:
				break;
			}
		}
		   // In four-player games the puffs are still added but stay invisible through alpha 0.
		   if(!GameManager.getInstance().isThreePlayerGame())
		   {
			   pop.setAlpha(0);
			   pop1.setAlpha(0);
		   }
		   try {
			   // The puffs and the bubble appear 100 ms apart.
			   mActivity.addOneDialogChild(pop);
			   Thread.sleep(100);
			   mActivity.addOneDialogChild(pop1);
			   Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		    mActivity.addOneDialogChild(textBg);
		    
			Paint p = new Paint();
			p.setTextSize(20*BaseGameActivity.getScaleYBase480());
			p.setFakeBoldText(true);
			p.setColor(Color.BLACK);
			ChatChild chat = new ChatChild(mContext);
			 
			chat.setContent(content);
			chat.setPaint(p);
			chat.setLineWordSize(itemSize);
			// The text is centred horizontally in the bubble. Its offset of 20 is scaled by screen
			// height over 480.
			chat.setPosition(textBg.getPosition().x+textBg.getWidth()/2-chat.getWidth()/2, textBg.getPosition().y+(int)(20*BaseGameActivity.getScaleYBase480())+chat.getHeigth()/2);
			mActivity.addOneDialogChild(chat);
			
			// Everything stays up for three seconds and is then removed from the dialog layer on
			// the same thread.
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mActivity.removeOneDialogChild(pop);
			mActivity.removeOneDialogChild(pop1);
			mActivity.removeOneDialogChild(chat);
			mActivity.removeOneDialogChild(textBg);
			}
		}).start();
	}
	
 
	/**
	 * 文字聊天
	 * @param site
	 * @param content
	 */
	public void showChat2(int site,final String content)
	{
		
		  // Unlike showChat, this plays no sound, uses no puffs, and builds the bubble on the
		  // caller's thread. Only the three-second removal runs in the background.
		  final String poorString = GameHelp.getPoorString(content);
		final ChildObject textBg = new ChildObject(mActivity.getBaseContext());
		textBg.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_bg_text_bg));
		if(GameManager.getInstance().isThreePlayerGame())
		{
			switch (site)
			{
			case 0:
	  			textBg.setPosition((int)(BaseGameActivity.screenWidth*0.03F), (int)(BaseGameActivity.screenHeight*0.4F));
				break;

			case 1:
				
				textBg.setPosition((int)(BaseGameActivity.screenWidth*0.7F), (int)(BaseGameActivity.screenHeight*0.1F));
				break;
			case 2:
	  			textBg.setPosition((int)(BaseGameActivity.screenWidth*0.03F), (int)(BaseGameActivity.screenHeight*0.1F));
	  			
				break;
			
			default:
				break;
			}
		}
		else
		{
			
			switch (site)
			{
			case 0:
	  			textBg.setPosition((int)(BaseGameActivity.screenWidth*0.03F), (int)(BaseGameActivity.screenHeight*0.4F));
				break;

			case 1:
				
				textBg.setPosition((int)(BaseGameActivity.screenWidth*0.7F), (int)(BaseGameActivity.screenHeight*0.1F));
				break;
			case 2:
				
				textBg.setPosition((int)(BaseGameActivity.screenWidth*0.5F)-textBg.getWidth()/2, (int)(BaseGameActivity.screenHeight*0.05F));
				break;
			case 3:
	  			textBg.setPosition((int)(BaseGameActivity.screenWidth*0.03F), (int)(BaseGameActivity.screenHeight*0.1F));
				break;
			default:
				break;
			}
		}
		mActivity.addOneDialogChild(textBg);
		
		Paint p = new Paint();
		p.setTextSize(20*BaseGameActivity.getDefaultScaleX());
		p.setFakeBoldText(true);
		p.setColor(Color.BLACK);
		final ChatChild chat = new ChatChild(mContext);
		final int itemSize = 8;
		chat.setContent(poorString);
		chat.setPaint(p);
		chat.setLineWordSize(itemSize);
		chat.setPosition(textBg.getPosition().x+textBg.getWidth()/2-chat.getWidth()/2, textBg.getPosition().y+(int)(20*BaseGameActivity.getDefaultScaleY())+chat.getHeigth()/2);
		mActivity.addOneDialogChild(chat);
		//右侧座位的气泡水平翻转
		if(GameManager.getInstance().isThreePlayerGame())
		{
			switch (site)
			{
			case 1:
				textBg.move(textBg.getWidth(), 0);
				 textBg.scale(-1F, 1F);
				break;

			default:
				break;
			}
		}
		else
		{
			
			switch (site)
			{
			case 1:
				textBg.move(textBg.getWidth(), 0);
				 textBg.scale(-1F, 1F);
				break;

			case 2:
				 textBg.move(textBg.getWidth(), 0);
				 textBg.scale(-1F, 1F);
				break;
	
			default:
				break;
			}
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mActivity.removeOneDialogChild(chat);
				mActivity.removeOneDialogChild(textBg);
			}
		}).start();
	}
	
	/**
	 * 显示局结果
	 */
	public void showGameResultNums()
	{
		// Shows one floating score for each seat from 0 up to the player count minus one.
		int count = GameManager.getInstance().getGameContext().getPlayerCount();
		for(int site = 0;site<count;site++)
		{
			showGameResult(site);
		}
	}

	/**
	 * result has four slots indexed by site, so site must be 0 to 3.
	 */
	private void showGameResult(final int site) 
	{
		
		final int[] result = new int[4];
		
		GameOverCommonData gameOverData = GameManager.getInstance().getGameContext().getGameOverCommonData();
		
		int moveY  = (int)(-BaseGameActivity.screenHeight*0.35F);
		final LSListChildBox list = new LSListChildBox(mContext);
		
		// The shown number is the fortune change if it is non-zero, else the point change if that
		// is non-zero, else the chip change.
		if(gameOverData.goverFortune[site]!=0) //财富  
				result[site] = gameOverData.goverFortune[site];
		else if(gameOverData.goverPoint[site]!=0) //积分
				result[site] = gameOverData.goverPoint[site];
		else 
				result[site] = gameOverData.goverChip[site];
			
		// Positive values use the win digit bitmap. Zero and negative values use the lost digit
		// bitmap.
		if(result[site]>0)
			list.setAdapter(new NumAdapter(mContext, result[site],
					GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_win),12));
		else
			list.setAdapter(new NumAdapter(mContext, result[site],
					GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_lost),12));
		
		list.setAlpha(0); 
		// The 100,100 position remains only for a seat outside 0 to 3.
		list.setPosition(100, 100);
		switch (site)
		{
		case 0:  
			list.setPosition((int)(BaseGameActivity.screenWidth*0.02F), (int)(BaseGameActivity.screenHeight*0.7F));
			break;
		case 1:
			list.setPosition((int)(BaseGameActivity.screenWidth*0.97-list.getWidth()), (int)(BaseGameActivity.screenHeight*0.45F));
			break;
		case 2:
			if(GameManager.getInstance().isThreePlayerGame())
				list.setPosition((int)(BaseGameActivity.screenWidth*0.02F), (int)(BaseGameActivity.screenHeight*0.45F));
			else
				list.setPosition((int)(BaseGameActivity.screenWidth*0.45F), (int)(BaseGameActivity.screenHeight*0.48F));
			break;
		case 3:
			list.setPosition((int)(BaseGameActivity.screenWidth*0.02F), (int)(BaseGameActivity.screenHeight*0.6F));
			break;
		default:
			break;
		}
		// Two phases: first the number rises 35% of the height in 3000 ms while fading in over
		// 2500 ms. Then a new listener is set and it fades from 255 to 60 over 1500 ms, after
		// which it is removed.
		list.setAnimationListener(new WAnimationListener() {
			
			@Override
			public void animationStart() {
				
			}
			
			@Override
			public void animationEnd() {
				list.setAnimationListener(new WAnimationListener() {
					
					@Override
					public void animationStart() {
					}
					
					@Override
					public void animationEnd() {

						list.setAnimationListener(null);
						mActivity.removeOneDialogChild(list);

						/**
						 * 结算窗口
						 */
                        if(site==0 && MessageReceiver.isShowGameOverWindowAfterGameResultNumbers)
                        {
                        	GameManager.mainActivity.mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									GameOverCommonData  gameOverData = GameManager.getInstance().getGameContext().getGameOverCommonData();
									GameManager.getInstance().handleGameOver(gameOverData);
								}
							});
                        	
                        }
						else if (site == 0
								&& !GameManager.getInstance().getGameContext().isHaveGotTreasureBox() && !GameManager.getInstance()
										.getGameContext().haveShowGameOver()
								// 宝箱的奖励后已点过继续、下一局已开始时不再结算（新一局的结算数据还是空的）
								&& GameManager.getInstance().getGameContext().getGameStatus() == GameStatus.GAME_OVER) 
						{
							GameManager.mainActivity.mHandler
									.post(new Runnable() {

										@Override
										public void run() {
											GameOverCommonData gameOverData = GameManager
													.getInstance().getGameContext()
													.getGameOverCommonData();
											GameManager.getInstance()
													.handleGameOver(gameOverData);
										}
									});
							
						}
						
					}
				});
				list.alphaTo(255, 60, 1500);
			}
		});
		
		list.moveTo(list.getPosition().x, list.getPosition().y, list.getPosition().x, list.getPosition().y+moveY, 3000);
		list.alphaTo(0, 255, 2500);
		mActivity.addOneDialogChild(list);
		
	}
	
	
	/**
	 * 加倍动画
	 */
	public void show_x2()
	{
		// Two x2 badges start 180 ms apart on a new thread. Each drops from one badge-height above
		// 20% of the height down to 20% while fading in over 500 ms.
		LogWawa.i();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				for(int i = 0  ;i < 2;i++)
				{
				final	ChildObject c = new ChildObject(mContext);
					c.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_anim_x2));
					c.setAlpha(0);
				
					c.setAnimationListener(new WAnimationListener() { 
						
						@Override
						public void animationStart() {
			 
						}
						
						@Override
						public void animationEnd() {
							
							
							// The listener is cleared before the 500 ms pause, so the drop's end
							// cannot re-run this handler. The rise of half a height and the 500 ms
							// fade-out then end in removal.
							c.setAnimationListener(null);
							mActivity.mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									c.setAnimationListener(new WAnimationListener() { 
										
										@Override
										public void animationStart() {
											
										}
										
										@Override
										public void animationEnd() {
											mActivity.removeOneChild(c);
										}
									});
									c.moveTo(BaseGameActivity.screenWidth/2-c.getWidth()/2, (int)(BaseGameActivity.screenHeight*0.2F), BaseGameActivity.screenWidth/2-c.getWidth()/2, (int)(BaseGameActivity.screenHeight*0.2F)-c.getHeigth()/2, 500);
									c.alphaTo(255, 0, 500);
								}
							}, 500);
							
							
						}
					});
					c.moveTo(BaseGameActivity.screenWidth/2-c.getWidth()/2, (int)(BaseGameActivity.screenHeight*0.2F)-c.getHeigth(),
							BaseGameActivity.screenWidth/2-c.getWidth()/2, (int)(BaseGameActivity.screenHeight*0.2F), 500);
					c.alphaTo(0, 255, 500);
					mActivity.addOneChild(c);
					 
					try {
						Thread.sleep(180);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
				
			}
		}).start();
	}
	
	
	 /**
	  * -1 means no wait prompt is shown. showWait sets the type and egnoreWait resets it.
	  */
	 private int currentWaitType = -1;
	 /**
	  * Public wait-type codes compared against currentWaitType.
	  */
	 public static int TPYE_SHOW_WAIT_FULL = 1;
	 public static int TPYE_SHOW_WAIT_BAD_NET = 2;
	 public static int TPYE_SHOW_WAIT_OTHER_PLAY = 3;
	 /**
	  * Holds the background rectangle and text of the current wait prompt. It is guarded by its
	  * own lock, because the JobQueue task clears it from another thread.
	  */
	 List<ChildObject> operateWaitChildBox = new ArrayList<ChildObject>();
	 /**
	  * 显示等待提示
	  * @param string
	  * @param type
	  */
	public void showWait(String string,int type)
	{
		// Clears any previous prompt first, so only one is shown. A null string falls back to the
		// waiting_purchase resource.
		LogWawa.i();
		egnoreWait();
		currentWaitType = type;
		final String content ;
		if(string==null)
	    	content = mActivity.getString(R.string.waiting_purchase);
	    else
	    	content = string;
		
		   // The banner is 90% of the width and 10% of the height, centred, and placed just above
		   // the bottom bar. Example at 800x480 with a 60 px bar: width 720, height 48, xPos 40,
		   // yPos 372.
		   final	int width = (int) (BaseGameActivity.screenWidth * 0.9F);
		   final int height = (int) (BaseGameActivity.screenHeight * 0.1F);
		   final int xPos = BaseGameActivity.screenWidth / 2 - width / 2;
		   final	int yPos = BaseGameActivity.screenHeight
					- ((BasePokerActivity) mActivity).bottomBar.getHeigth()
					- height;  
		    
	     
			RectChild bg = new RectChild(mContext);
			bg.getPaint().setColor(0x9f000000);
			bg.setRect(new RectF(xPos, yPos, xPos + width, yPos + height));
			mActivity.addOneDialogChild(bg);
			synchronized (operateWaitChildBox) 
			{
				operateWaitChildBox.add(bg);
			}
	    	
			SimpleTextChild textChild = new SimpleTextChild(mContext);
			textChild.setText(content);
			Paint p = new Paint();
			p.setColor(Color.WHITE);
			// The text size is 80% of the banner height.
			p.setTextSize(height * 0.8F);
			p.setFakeBoldText(true);
			textChild.setPaint(p);
			textChild.setPosition(width / 2 + xPos - textChild.getWidth() / 2,
					textChild.getHeigth() + yPos + height / 2
							- textChild.getHeigth() / 2);
			mActivity.addOneDialogChild(textChild);
			synchronized (operateWaitChildBox) 
			{
				operateWaitChildBox.add(textChild);
			}
			// A FULL prompt clears itself after five seconds, but only if the type is still FULL
			// when the task runs. A later prompt of another type, or an egnoreWait, makes the task
			// do nothing.
			if(type==TPYE_SHOW_WAIT_FULL)
			{
				mJobQueue.postDlyRun(new JobQueue.Task() {
					
					@Override
					public void run() {
						if(currentWaitType==TPYE_SHOW_WAIT_FULL)
						{
							egnoreWait();
						}
					}
				}, 1000*5);
			}
		   
	}
	
	/**
	 * 清除等待提示
	 */
	public void egnoreWait()
	{
		
		// The type is reset before the children are removed, so any pending FULL task sees -1.
		currentWaitType = -1;
		synchronized (operateWaitChildBox) 
		{
			for(ChildObject c : operateWaitChildBox)
			{
				mActivity.removeOneDialogChild(c);
			}
			operateWaitChildBox.clear();
		}
	}
	   
	/**
	 * 等待某一座位
	 * @param site
	 */
	 public void showSiteWait(int site)
	 {
		 // A seat wait prompt never replaces a FULL prompt. Only seats 1 and 2 have a message;
		 // other seats show nothing.
		 LogWawa.i("site:"+site);
		 if(getWaitType() != TPYE_SHOW_WAIT_FULL)
		 {
			 String tips = null;
			switch (site) {
				case 1:
					tips = GameManager.mainActivity.getString(R.string.network_bad_next);
					break;
					
				case 2:
					tips = GameManager.mainActivity.getString(R.string.network_bad_prov);
					break;
	
				default:
					break;
				}
			 if(tips!=null)
				 showWait(tips, TPYE_SHOW_WAIT_OTHER_PLAY);
		 }	 
	 }
 
	   
	/**
	 * 根据最后收到数据的时间显示网络提示
	 */
	public boolean showNetworkBad()
	{
		// Returns true when the status is outside the play window or when a prompt was triggered.
		// It returns false when no threshold matched or an exception was caught.
		try
		{
		
			GameStatus status =  GameManager.getInstance().getGameContext().getGameStatus();
			
			
			/**
			 * 发完牌以前和游戏结束以后都不显示网络提示
			 */
			if(status.ordinal()<=GameStatus.SEND_POKER.ordinal()
					|| status.ordinal()>=GameStatus.GAME_OVER.ordinal())
			{
				return true;
			}
			// The thresholds are checked from longest to shortest. Silence longer than 120 s posts
			// the disconnect dialog, 30 to 60 s (both exclusive) shows the slow tip, and 60 s or
			// more shows the reconnect tip. For example, 45 s gives the slow tip, 90 s gives
			// reconnect, and 150 s gives the dialog.
			if(WaWaSystem.communication !=null 
					&& System.currentTimeMillis() - WaWaSystem.communication.lastRecvTime>1000*120 
					&& !GameManager.mainActivity.isShoingNetWorkDisconnected)
			{
				
				GameManager.mainActivity.mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						try
						{
							if(WaWaSystem.getActivity() instanceof MainActivity)
							{
								((MainActivity)WaWaSystem.getActivity()).showNetWorkDisconnected();
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				});
				
				return true;
			}
			else if(WaWaSystem.communication !=null 
					&& System.currentTimeMillis() - WaWaSystem.communication.lastRecvTime>1000*30
					&& System.currentTimeMillis() - WaWaSystem.communication.lastRecvTime<1000*60
					&& !GameManager.mainActivity.isShowingNetWorkBadTip)
			{
				// The slow and reconnect flags are set here before showing, so each tip is shown
				// once until something else resets them.
				GameManager.mainActivity.isShowingNetWorkBadTip = true;
				showWait(GameManager.mainActivity.getString(R.string.lord_toast_network_slow), TPYE_SHOW_WAIT_BAD_NET);
				return true;
			}
			else if(WaWaSystem.communication !=null &&  System.currentTimeMillis() - WaWaSystem.communication.lastRecvTime>=1000*60 
					&& !GameManager.mainActivity.isShowingNetWorkReconnect
					&& getWaitType()!=TPYE_SHOW_WAIT_FULL
					)
			{
				GameManager.mainActivity.isShowingNetWorkReconnect = true;
				showWait(GameManager.mainActivity.getString(R.string.lord_toast_network_reconnect), TPYE_SHOW_WAIT_BAD_NET);
				return true;
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		} 
		 return false;
		
			 
	}
	
		/**
		 * True while any wait-prompt child is tracked. The size is read without taking the list's
		 * lock.
		 */
		public boolean isWaiting(){
			return operateWaitChildBox.size()!=0;
		}
	
	public int getWaitType()
	{
		return currentWaitType;
	}
	 

	/**
	 * Holds the user wait info children shown by showUserWaitInfo, so clearUserWaitInfo can remove
	 * them.
	 */
	List<ChildObject> userWaitInfoBox = new ArrayList<ChildObject>();
	/**
	 * 显示用户等待信息
	 * @param content
	 */
	public void showUserWaitInfo(String[] content,int vipColor,boolean isSelf)
	{
		// Replaces any earlier info. The text size is 50 scaled by height over 480, and the child
		// uses NO_CHANGE scaling. Your own info sits at 30% of the height; another player's sits
		// at 40%.
		clearUserWaitInfo();
		
		UserWaitInfoChild child = new UserWaitInfoChild(mContext);
		LogWawa.i("vipColor:"+vipColor);
	child.setText(content,(int)(50*BaseGameActivity.getScaleYBase480()), vipColor);
		child.setSupportScreenScaleType(SupportingScreenType.NO_CHANGE);
		if(isSelf)
			child.setPosition(BaseGameActivity.screenWidth/2-child.getWidth()/2, (int)(BaseGameActivity.screenHeight*0.3F));
		else
			child.setPosition(BaseGameActivity.screenWidth/2-child.getWidth()/2, (int)(BaseGameActivity.screenHeight*0.4F));
		mActivity.addOneChild(child);
		synchronized (userWaitInfoBox) {
			userWaitInfoBox.add(child);
		}
		
	}
	
	
public void clearUserWaitInfo()
{
		// The list is copied and emptied under the lock, so the background removal touches only
		// the old children. A child added by a following showUserWaitInfo is never removed by it.
		final List<ChildObject> oldChildren;
		synchronized (userWaitInfoBox)
		{
			oldChildren = new ArrayList<ChildObject>(userWaitInfoBox);
			userWaitInfoBox.clear();
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				synchronized (userWaitInfoBox)
				{
				 
					for(ChildObject child : oldChildren)
					{
						mActivity.removeOneChild(child);
					}
				}
			}
		}).start();
}
	
	/**
	 * Created once and then shown or hidden through alpha. It is never removed from the layer.
	 */
	ChildObject noBigger;
	
	/**
	 * 显示没有大过的牌提示
	 */
	public void showNoBiggerTip()
	{
		if(noBigger==null)
		{
			noBigger = new ChildObject(mContext);
			noBigger.setAntialias(true);
			noBigger.setSupportScreenScaleType(SupportingScreenType.DEPPENDING_HEIGHT);
			noBigger.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_no_bigger));
			// Centred horizontally just above the bottom bar, with scaling that depends on the
			// screen height.
			noBigger.setPosition(BaseGameActivity.screenWidth/2 - noBigger.getWidth()/2,
					BaseGameActivity.screenHeight - noBigger.getHeigth() - ((BasePokerActivity)mActivity).bottomBar.getHeigth());
			mActivity.addOneDialogChild(noBigger);
		}
		noBigger.setAlpha(255);
	}
	
	/**
	 * 隐藏没有大过的牌提示
	 */
	public void removeNoBiggerTip()
	{
		if(noBigger!=null)
			noBigger.setAlpha(0);
	}
	
	/**
	 * 显示操作提示
	 * @param type
	 */
	public void showOperateTip(final int type)
	{
		// Runs only when the region equals "hk" and the showed flag for this type is false. This
		// method does not set that flag.
		if(WaWaSystem.getRegion().equals("hk") && !OperateTipChild.showed[type])
		{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					final OperateTipChild c = new OperateTipChild(mContext);
					c.setBoundary(((int)(200*BaseGameActivity.getScaleYBase480())), ((int)(100*BaseGameActivity.getScaleYBase480())));
					c.setType(type);
					// The tip slides in by its own width over 1 s from the right edge and stays
					// until 4 s after it started. It then slides out over 1 s and is removed 1.5 s
					// later.
					c.setPosition(BaseGameActivity.screenWidth, BaseGameActivity.screenHeight/2-c.getHeigth()/2);
					mActivity.addOneDialogChild(c);
					c.moveTo(c.getPosition().x, c.getPosition().y, c.getPosition().x-c.getWidth(), c.getPosition().y, 1000);
					try {
						Thread.sleep(1000*4);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					c.moveTo(c.getPosition().x, c.getPosition().y, BaseGameActivity.screenWidth, c.getPosition().y, 1000);
					try {
						Thread.sleep(1000*1 + 500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mActivity.removeOneDialogChild(c);
					
					// Tip 0 chains into tip 1 once it is removed.
					if(type==0)
						showOperateTip(1);
				}
			}).start();
			
		}
	}


	/**
	 * Clears only the no-bigger tip; other overlays are left as they are.
	 */
	public void clearOld()
	{
		removeNoBiggerTip();
	}
}
