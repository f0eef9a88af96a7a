/*
 * Runs the in-game card table screen. On creation it either relaunches the main menu, when the
 * session user or room info is absent, or shows a loading view and builds the poker, animal, man,
 * magic, action-list and menu managers. When global bitmaps are ready, addChildsWithGlobalBitmap
 * lays out the seats, bottom bar, table, clock, laizi labels and icons as ChildObjects on the base
 * activity's layers. Each round runs showLoadingView or addWaitingChild before play, then
 * startGame or resumeGame, then endGame. Two synchronized lists track transient children so they
 * can be removed in bulk from a worker thread, and several animations run on worker threads that
 * poll flags such as isLoading and isWaitContinue.
 */
package com.galvavio.game.test;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.BitmapSplitParam;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.effect.EffectInteface;
import com.galvavio.game.effect.EffectLightning;
import com.galvavio.game.listener.SafeClickListener;
import com.galvavio.game.listener.WAnimationListener;
import com.galvavio.game.listener.WClickDownListener;
import com.galvavio.game.listener.WFramePlayListener;
import com.galvavio.game.listener.WItemClickListener;
import com.galvavio.game.main.child.BottomBar;
import com.galvavio.game.main.child.ClockChild;
import com.galvavio.game.main.child.GuanDanScoreBoard;
import com.galvavio.game.main.child.NumberClockChild;
import com.galvavio.game.main.child.PokerChild;
import com.galvavio.game.main.child.RectChild;
import com.galvavio.game.main.child.ScoreBoard;
import com.galvavio.game.main.child.TimeChild;
import com.galvavio.game.main.child.TreasureChild;
import com.galvavio.game.main.child.TreasureValueBox;
import com.galvavio.game.main.manager.ActionListManager;
import com.galvavio.game.main.manager.AnimalManager;
import com.galvavio.game.main.manager.GuandanAnimalManager;
import com.galvavio.game.main.manager.GuandanManManager;
import com.galvavio.game.main.manager.MagicManager;
import com.galvavio.game.main.manager.ManManager;
import com.galvavio.game.main.manager.MenuListManager;
import com.galvavio.game.main.manager.PokerManager;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.SupportingScreenType;
import com.galvavio.game.objects.impl.AnimationSingleChild;
import com.galvavio.game.objects.impl.ClipChild;
import com.galvavio.game.objects.impl.LSListChildBox;
import com.galvavio.game.objects.touchcontrol.TouchBox;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.MainMenuActivity;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.chat.ChatInfoStore;
import com.obreno.wawapak.game.lord.chat.ChatWindow;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.logic.GameStatus;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.window.PropsWindow;
import com.obreno.wawapak.game.lord.window.SimpleWindow;
import com.obreno.wawapak.game.lord.window.SimpleWindowData;
import com.obreno.wawapak.game.lord.window.WindowObserver;
import com.obreno.wawapak.item.JokerCenter;
import com.obreno.wawapak.moregame.DownloadController;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.Locale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List item clicks arrive through itemClick. openMingPaiIcon also registers this activity as the
 * ming-pai icon's click-down listener, so childClickDown receives those taps.
 */
public class BasePokerActivity extends BaseGameActivity implements WItemClickListener {
	
	public ActionListManager mActionListManager;	//出牌提示的类
	public BottomBar bottomBar;
	TimeChild timeChild;			//时间
	public ClockChild clock;			//闹钟
	public SimpleWindow simpleWindow;		//提示对话框
	private static Bitmap titleLaiziBmp;
	public AnimalManager mAnimalManager;		//动物的管理类
	public PokerManager mPokerManager;	//扑克牌的管理类
	public ManManager mManManager;			//人物管理类
	public MagicManager mMagicManager;		//魔法图片的管理类
	public MenuListManager mMenuListManager;	//菜单管理类
	public EffectInteface effect_bubble;
	public EffectInteface effect_circle;
	public EffectInteface effect_lightning;
	public int site = 0;
	/**
	 * Holds per-round children such as the laizi card and the no-speak icons, so
	 * clearOldGameChilds can remove them together. It is synchronized because worker threads copy
	 * and clear it.
	 */
	List<ChildObject> gameChildList = Collections.synchronizedList(new ArrayList<ChildObject>());
	/**
	 * Holds children shown while loading or waiting: the layer-5 touch box, the waiting text, its
	 * blink and the optional countdown. clearOldWaitingChilds removes them when a round starts or
	 * resumes.
	 */
	List<ChildObject> waitingChildList = Collections.synchronizedList(new ArrayList<ChildObject>());

	ChildObject guandanScoreBoardLeftIcon;
	ChildObject guandanScoreBoardRightIcon;
	GuanDanScoreBoard guanDanScoreBoardLeft;
	GuanDanScoreBoard guanDanScoreBoardRight;

	ScoreBoard sb;

	View loading;
	/**
	 * Loop condition for the progress and joker-text threads started by showLoadingView.
	 * removeLoadingView and onDestroy set it false so those threads exit after their current
	 * sleep.
	 */
	boolean isLoading = true;
	/**
	 * True from addWaitingChild until startGame. The blink thread reads it after each sweep to
	 * decide whether to sweep again.
	 */
	boolean isWaitContinue = false;

	TouchBox waittingTouchBox;
	TouchBox otherNoClickTouchBox;

	TouchBox gameDialogTouchBox;

	/**
	 * Set true on creation and false once addWaitingChild runs.
	 */
	boolean isEnterHouse = true;

	ChildObject mingpaiIcon;

	ChildObject laiziTxtChild;

	ClipChild laiziNumChild;

	/**
	 * Set true by showExitWindow together with the simpleWindow reference.
	 */
	public boolean isSimpleWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a session user or room info no table can be built. The activity starts the main
		// menu with FLAG_ACTIVITY_CLEAR_TOP and a restart extra, then finishes, and none of the
		// managers are created on this path.
		if( WaWaSystem.sysUser==null || WaWaSystem.gameRoomInfo == null ) {
			LogWawa.e("################restart");
			Intent intent = new Intent(this, MainMenuActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("restart", true);
			startActivity(intent);
			finish();
		} else {
			// showLoadingView calls clearRubbish, which null-checks every manager because none
			// exists yet at this point.
			showLoadingView();
			pauseMoreGameDownLoadList();

			isEnterHouse = true;

			// Empty hook for subclasses, called before any manager is constructed.
			initialize();

			mPokerManager = new PokerManager(BasePokerActivity.this);
			// A lordType of 98 selects the Guandan subclasses of the animal and man managers;
			// every other type uses the base classes.
			if (MainActivity.lordType == 98) {
				mAnimalManager = new GuandanAnimalManager(BasePokerActivity.this);
				mManManager = new GuandanManManager(BasePokerActivity.this);
			} else {
				mAnimalManager = new AnimalManager(BasePokerActivity.this);
				mManManager = new ManManager(BasePokerActivity.this);
			}
			mMagicManager = new MagicManager(BasePokerActivity.this);

			mActionListManager = new ActionListManager(BasePokerActivity.this);
			mMenuListManager = new MenuListManager(BasePokerActivity.this);

			// Created early so closeMingPaiIcon has an object once managers exist. Its bitmap, tag
			// and position are only added in addMingPaiIcon.
			mingpaiIcon = new ChildObject(mContext);

			isLoading = true;
		}

	}


	/**
	 * Pauses the shared download controller while this screen runs.
	 */
	private void pauseMoreGameDownLoadList(){
		DownloadController.getInstance().setPause(true);
	}

	protected void initialize() {
	}

	@Override
	protected void prepareResource() {
		setSeveralParams(new BitmapSplitParam[0]);
		// Registers both the day and night backgrounds. setBackground below only ever applies the
		// day one.
		setBackgroundPaths(new Object[]{BitmapPaths.game_bg_day, BitmapPaths.game_bg_night});

		setSeveralParams(new BitmapSplitParam[0]);
	};
	@Override
	public void setBackground() {
		setBackground(getOneBackground(BitmapPaths.game_bg_day));
	}

	/**
	 * Resets the table before a match. It queues removal of round children, hides the ming-pai
	 * icon and laizi labels, adds a fresh layer-5 touch box and clears each manager's round state.
	 * On the call from onCreate, mingpaiIcon and all managers are still null, so every step is
	 * null-checked.
	 */
	public void clearRubbish(){
		clearOldGameChilds();

		closeMingPaiIcon();

		if( laiziNumChild !=null ){
			laiziNumChild.setAlpha(0);
		}
		if( laiziTxtChild !=null ){
			laiziTxtChild.setAlpha(0);
		}

		// A new box is made on each call and stored in both lists. removeLoadingView removes only
		// the most recent one directly, while clearOldWaitingChilds removes every box still
		// listed.
		waittingTouchBox = new TouchBox(mContext);
		waittingTouchBox.setLayerIndex(5);
		waitingChildList.add(waittingTouchBox);
		addOneChild(waittingTouchBox);

		if (mManManager != null) {
			mManManager.hideMan();
		}
		if (mPokerManager != null) {
			mPokerManager.clearOldPokers();
		}
		if (mAnimalManager != null) {
			mAnimalManager.removeTuoGuanRobot();
			mAnimalManager.clearOld();
		}
		if (mActionListManager !=null) {
			mActionListManager.clear();
		}
	}

	/**
	 * Shows the "waiting for continue" text with a highlight that sweeps across it, repeating
	 * until startGame clears isWaitContinue. It also clears dialogs and hides the bottom bar's
	 * result.
	 */
	public void addWaitingChild(){
		isWaitContinue = true;

		clearGameDialogs();


		isEnterHouse = false;

		final ChildObject waiting = new ChildObject(mContext);
		waiting.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_waiting_for_continue));
		// Centres the text horizontally, with its bottom edge at 70% of the screen height.
		waiting.setPosition(
				screenWidth/2-waiting.getWidth()/2,
				(int)(screenHeight*0.7f-waiting.getHeigth())
		);

		addOneChild(waiting);

		// In the hk region the text shifts left by a tenth of the screen width. A numeric
		// countdown is then placed against its right edge and vertically centred on it.
		if ( WaWaSystem.getRegion().equals("hk") ) {
			waiting.move(
					(int) (-screenWidth * 0.1f),
					0
			);

			//上边 倒计时 等待【】【】秒 数字
			final NumberClockChild numClock = new NumberClockChild(mContext);
			numClock.setPosition(
					waiting.getPosition().x + waiting.getWidth(),
					waiting.getPosition().y +waiting.getHeigth()/2 - numClock.getHeigth()/2
			);
			addOneChild(numClock);
			waitingChildList.add(numClock);
		}
		final ChildObject blink = new ChildObject(mContext);
		blink.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_waiting_blink));
		blink.setPosition(
				waiting.getPosition().x,
				waiting.getPosition().y
		);

		addOneChild(blink);

		// After each sweep, animationEnd hides the blink, sleeps 3 s on a new thread, and repeats
		// the 1000 ms sweep only while isWaitContinue is true. Otherwise it drops the listener, so
		// the loop ends.
		blink.setAnimationListener(new WAnimationListener() {
			@Override
			public void animationStart() {
				blink.setAlpha(255);
			}

			@Override
			public void animationEnd() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						blink.setAlpha(0);

						try {
							Thread.sleep(3*1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if( isWaitContinue() ){
							blink.moveTo(
									waiting.getPosition().x,
									waiting.getPosition().y,
									waiting.getPosition().x+waiting.getWidth()-blink.getWidth(),
									waiting.getPosition().y,
									1000
							);
						} else {
							blink.setAnimationListener(null);
						}
					}
				}).start();
			}
		});

		// The first sweep runs from the text's left edge to its right edge minus the blink width.
		// For text at x=100, 300 wide, and a 40-wide blink, that is x=100 to x=360 over 1000 ms.
		blink.moveTo(
				waiting.getPosition().x,
				waiting.getPosition().y,
				waiting.getPosition().x+waiting.getWidth()-blink.getWidth(),
				waiting.getPosition().y,
				1000
		);

		// mManManager is used without a null check, so this must only run after onCreate has built
		// the managers.
		mManManager.showWaittingContinue();

		// Listed so the next startGame or resumeGame removes them. The countdown was listed when
		// it was created.
		waitingChildList.add(waiting);
		waitingChildList.add(blink);
		// startGame and resumeGame restore the result alpha to 255.
		if ( bottomBar != null ) bottomBar.setResultAlpha(0);

	}

	/**
	 * Begins a new round: it ends the waiting loop, allows the laizi machine to play again, drops
	 * the loading and waiting children, clears chat history, reopens menu positions and resets the
	 * action list.
	 */
	public void startGame() {
		LogWawa.i();

		isWaitContinue = false;

		// Reset here so showLaiziMachine's end state and the ming-pai gate in childClickDown start
		// fresh for the round.
		hasShowLaiMachine = false;

		removeLoadingView();

		clearOldWaitingChilds();

		ChatInfoStore.clearHistory();

		mMenuListManager.openAllPosition();

		if (mAnimalManager != null) {
			mAnimalManager.closeHopper();
			mAnimalManager.removeTuoGuanRobot();
		}

		if (mActionListManager != null) {
			mActionListManager.showActionList(3);
			mActionListManager.clear();
		}

		if ( bottomBar != null) bottomBar.setResultAlpha(255);
	}

	/**
	 * Mirrors startGame but does not touch isWaitContinue. It keeps hasShowLaiMachine unless the
	 * game is still in the JIAO_DI_ZHU or QIANG_DI_ZHU status, so a resume after the reveal keeps
	 * the ming-pai gate open.
	 */
	public void resumeGame(){
		LogWawa.i();

		if (mActionListManager != null) {
			mActionListManager.showActionList( 3 );
			mActionListManager.clear();
		}

		if (
			GameManager.getInstance().getGameContext().getGameStatus() == GameStatus.JIAO_DI_ZHU ||
					 GameManager.getInstance().getGameContext().getGameStatus() == GameStatus.QIANG_DI_ZHU
		) {
			hasShowLaiMachine = false;
		}

		removeLoadingView();

		clearOldWaitingChilds();

		ChatInfoStore.clearHistory();

		mMenuListManager.openAllPosition();

		if (mAnimalManager != null) {
			mAnimalManager.closeHopper();
			mAnimalManager.removeTuoGuanRobot();
		}

		if ( bottomBar != null) bottomBar.setResultAlpha(255);
	}

	/**
	 * Becomes true only at the end of showLaiziMachine's sequence or through the setter. It is
	 * cleared at the machine's start, by startGame, and by resumeGame during the bidding statuses.
	 */
	boolean hasShowLaiMachine = false;

	public boolean hasShowLaiziMachine() {
		return hasShowLaiMachine;
	}

	public void setHasShowLaiziMachine(boolean _hasShowLaiMachine) {
		hasShowLaiMachine = _hasShowLaiMachine;
	}

	/**
	 * The layer-200 box is created once and reused. Removing before adding, inside one posted
	 * runnable, keeps a single copy on the layer however often this is called.
	 */
	public void showDialogTouchBox(){
		if( gameDialogTouchBox == null ) {
			gameDialogTouchBox = new TouchBox(mContext);
			gameDialogTouchBox.setVisible(true);
			gameDialogTouchBox.setLayerIndex(200);
		}

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				removeOneChild(gameDialogTouchBox);
				addOneChild(gameDialogTouchBox);
			}
		});
	}

	/**
	 * Layer-0 box that catches taps no other child takes. While pokers are clickable, two taps
	 * under 200 ms apart call putDownPoker. For taps at 1000 and 1150 ms the gap is 150, so cards
	 * are put down and lastTime returns to 0. A third tap at 1300 then only records 1300 and
	 * starts a new pair.
	 */
	public void addOtherNoClickTouchBox(){
		otherNoClickTouchBox = new TouchBox(mContext);
		otherNoClickTouchBox.setLayerIndex(0);
		otherNoClickTouchBox.setChildChickDownListener(new WClickDownListener() {
			long lastTime = 0;
			@Override
			public void childClickDown(ChildObject childObject) {
				if( mPokerManager.pokerClickable ) {
					if ( System.currentTimeMillis()-lastTime < 200){
						if (mActionListManager !=null) {
							mActionListManager.putDownPoker();
						}
						lastTime = 0;
					} else {
						lastTime = System.currentTimeMillis();
					}
				}
			}
		});
		addOneChild(otherNoClickTouchBox);
	}

	/**
	 * Removal is posted to mHandler, like the add in showDialogTouchBox, so both run in posting
	 * order.
	 */
	public void removeDialogTouchBox(){
		if( gameDialogTouchBox !=null ) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					removeOneChild(gameDialogTouchBox);
				}
			});
		}
	}

	/**
	 * Tears down round state: it clears hints, hides the clock, closes the hopper, removes the
	 * robot and the animal manager's old items, clears dialogs and closes menu positions.
	 */
	public void endGame() {
		LogWawa.i();

		if (mActionListManager != null) {
			mActionListManager.clear();
		}

		// The clock stays on its layer and is only hidden; showLaiziMachine later restores alpha
		// 255.
		if ( clock !=null) clock.setAlpha(0);

		if (mAnimalManager != null) {
			mAnimalManager.closeHopper();
			mAnimalManager.removeTuoGuanRobot();
			mAnimalManager.clearOld();
		}

		clearGameDialogs();

		mMenuListManager.closeSomePositon();
	}

	/**
	 * Each manager is null-checked because addWaitingChild and endGame may run before all of them
	 * exist.
	 */
	public void clearGameDialogs(){
		if( mManManager!=null ) mManManager.clearInfos();
		if( mPokerManager != null) mPokerManager.clearDialog();
		if( mMagicManager!=null ) mMagicManager.clearDialog();
	}
	/**
	 * Resets the table, inflates loading_match over the whole screen, and starts worker threads
	 * that run while isLoading is true. One rotates a joker line every 10 s; the other steps the
	 * progress bar.
	 */
	public void showLoadingView() {
		clearRubbish();

		loading = getLayoutInflater().inflate(R.layout.loading_match, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
		);
		addView(loading, layoutParams);
		/* 进度条 */
		final ProgressBar pb = (ProgressBar) findViewById(R.id.main_progressBar);

		final JokerCenter jokerCenter = new JokerCenter(mContext);
		// When getJokers returns null, no rotation thread is started and the text view keeps its
		// layout text.
		final String[] jokers = jokerCenter.getJokers();

		findViewById(R.id.main_imageView_farmer).setBackgroundDrawable(
				BitmapUtil.getDrawable(mContext, R.drawable.loading_person_farmer, null)
		);

		findViewById(R.id.main_imageView_textContent).setBackgroundDrawable(
				BitmapUtil.getDrawable(mContext, R.drawable.loading_txt_1, null)
		);

		final TextView jokerTV = (TextView)findViewById(R.id.main_textView_joker);
		if( jokers!=null ) {
			// The index is drawn from 0..length-1; with 5 jokers that is 0..4. With an empty array
			// the value truncates to 0 and the check at the post fails, so no text is set.
			jokerIndex = (int) (Math.random() *  ( jokers.length ));
			// UI changes are posted to mHandler. The first post shows the initially drawn joker at
			// once, then the loop sleeps 10 s between posts.
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (isLoading) {
						try {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if( jokerIndex <= jokers.length-1 ) {
										jokerTV.setText(jokers[jokerIndex]);
										jokerIndex = (int) (Math.random() * (jokers.length));
										if( jokerIndex > jokers.length-1 ){
											jokerIndex -= jokers.length-1;
										}
									}
								}
							});
							Thread.sleep(10*1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
		// Every 400 ms the bar shows the current value and adds 20. The values shown are 0, 20,
		// 40, 60, 80 and 100; the next step gives 120, which exceeds 100 and resets to 0.
		new Thread(new Runnable() {
			int index = 0;
			@Override
			public void run() {
				int progress = 0;
				while (isLoading) {
					try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					pb.setProgress(progress);
					progress += 20;

					if (progress > 100) {
						progress = 0;
					}
				}
			}
		}).start();

	}

	/**
	 * Shared by the setup code and the runnables posted from the rotation thread.
	 */
	private int jokerIndex = 0;

	/**
	 * Removal runs on a new thread, so children may still be present when this returns. The list
	 * is emptied before its children are removed from both layers.
	 */
	public void clearOldGameChilds(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ChildObject> oldChilds;
				synchronized (gameChildList) {
					oldChilds = new ArrayList<ChildObject>(gameChildList);
					gameChildList.clear();
				}
				for (ChildObject c:oldChilds) {
					removeOneChild(c);
					removeOneDialogChild(c);
				}
			}
		}).start();
	}

	/**
	 * Uses the same copy-then-clear pattern as clearOldGameChilds. Children added while removals
	 * run stay listed for the next call.
	 */
	public void clearOldWaitingChilds(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ChildObject> oldChilds;
				synchronized (waitingChildList) {
					oldChilds = new ArrayList<ChildObject>(waitingChildList);
					waitingChildList.clear();
				}
				for (ChildObject c:oldChilds) {
					removeOneChild(c);
					removeOneDialogChild(c);
				}
			}
		}).start();
	}

	/**
	 * Clearing isLoading ends both loading threads after their current sleep.
	 */
	public void removeLoadingView() {
		LogWawa.i();
		isLoading = false;
		removeView(loading);

		removeOneChild(waittingTouchBox);
	}

	/**
	 * Reports whether the loading view's loops are still active.
	 */
	public boolean isSpeedMatching(){
		return isLoading;
	}

	@Override
	protected void setCursor_And_Cut() {
	}

	/**
	 * Builds the table once global bitmaps are ready. Seats 1 and 2 are always added, seat 3 only
	 * outside three-player games, and seat 0 after the menu and charge icon. addBottomBar must run
	 * before addTable, because the table is positioned above the bottom bar's height.
	 */
	@Override
	public void addChildsWithGlobalBitmap() {
		LogWawa.i();
		effect_lightning = new EffectLightning(mContext);

		mManManager.addMan(1, true);
		mManManager.addMan(2, false);
		if (!GameManager.getInstance().isThreePlayerGame()) {
			mManManager.addMan(3, false);
		}

		addBottomBar();

		addOtherNoClickTouchBox();

		addTable();

		// The null checks create the laizi labels only once per activity. titleLaiziBmp is static,
		// so the rendered title bitmap is reused by later instances.
		if(laiziTxtChild == null){
			laiziTxtChild = new ChildObject(mContext);
			if( titleLaiziBmp == null ){
				// The text height is 12% of a 480 base scaled by getScaleYBase480; a scale of 1.0
				// gives (int)57.6 = 57 px.
				int textSize = (int) (480*BaseGameActivity.getScaleYBase480()*0.12f);
				int bordColor = getResources().getColor(R.color.darkbrown_dialog_text);
				titleLaiziBmp = new BitmapFont(
						getString(R.string.current_laizi_is),
						textSize
				)
						.setColor(Color.YELLOW)
						.disableBold()
						.setBorder(bordColor)
						.setFont(WawaTypeface.POSTER, mContext)
						.getBitmap();
			}
			laiziTxtChild.setSupportScreenScaleType(SupportingScreenType.NO_CHANGE);
			laiziTxtChild.addBackground(titleLaiziBmp);

			addOneChild(laiziTxtChild);

			laiziTxtChild.setAlpha(0);
		}

		if( laiziNumChild == null ){
			laiziNumChild = new ClipChild(mContext);
			laiziNumChild.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_laizi));
			// One row of 13 cells; showLaiziMachine selects a cell with setCurrentBitmapPos.
			laiziNumChild.setRowAndCol(1,13);
			addOneChild(laiziNumChild);

			laiziNumChild.setAlpha(0);
		}

		// With lordType 98, both Guandan boards are created with their starting value pairs; later
		// calls to the same methods only update the values.
		if( MainActivity.lordType == 98 ){
			showGuandanRightScoreBoard(10,22);
			showGuandanLeftScoreBoard(22,33);
		}

		mMenuListManager.addMenu();

		addChargeIcon();

		mManManager.addMan(0, false);

		// Both opponent poker counts start at zero.
		mManManager.showPokerCount(1, 0);
		mManManager.showPokerCount(2, 0);

		addMingPaiIcon();

		addClock();

		setCursorVisble(false);
		setCutVisible(false);

		// The first call creates the time display; later calls only update it.
		showTime(0, 0);

		if( mActionListManager != null ) {
			mActionListManager.showActionList(3);
			mActionListManager.clear();
		}
	}

	/**
	 * The first call places the time at 87% of the screen width and puts a RectChild behind it,
	 * filled 0x9f000000 (black at alpha 159) over the time's rect. Later calls only set the time
	 * and notify a change.
	 */
	public void showTime(int hour, int minute){
		if( timeChild ==null ) {
			timeChild = new TimeChild(mContext);
			timeChild.setTime(hour, minute);
			timeChild.setPosition(
					(int)(screenWidth*0.87f),
					0
			);
			RectChild rc = new RectChild(mContext);
			LogWawa.i(timeChild.getRect());
			rc.getPaint().setColor(0x9f000000);
			rc.setRect(new RectF(timeChild.getRect()));
			addOneChild(rc);
			addOneChild(timeChild);
		} else {
			timeChild.setTime(hour, minute);
			timeChild.notifyChange();
		}
	}


	/**
	 * For zoneWinType 2 or 5, tapping sends a money info request for the own user, ending in 12 or
	 * 13 respectively. Any other type gets a zero-saturation filter, which renders the icon grey,
	 * and no listener.
	 */
	public void addChargeIcon(){
		ChildObject icon = new ChildObject(mContext);
		icon.addBackgroundRes(R.drawable.btn_charge);
		icon.setLayerIndex(9);

		if( MainActivity.zoneWinType == 2
				|| MainActivity.zoneWinType == 5 ) {
			icon.setChildChickDownListener(new SafeClickListener() {
				@Override
				public void childClickDown(ChildObject childObject) {
					// The SafeClickListener base handling runs before the request is sent.
					super.childClickDown(childObject);
					if (MainActivity.zoneWinType == 2) {
						AllMessage.sendRequestMoneyInfo(GameManager.getInstance().getGameContext().getSelfUserId(), 4, 12);
					} else if (MainActivity.zoneWinType == 5) {
						AllMessage.sendRequestMoneyInfo(GameManager.getInstance().getGameContext().getSelfUserId(), 4, 13);
					}
				}
			});
		} else {
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0F);
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
			icon.setColorFilter(cf);
		}

		addOneChild(icon);
	}

	/**
	 * The first call builds the left board, its toggle icon and the collapse behaviour. Later
	 * calls only update the values.
	 */
	public void showGuandanLeftScoreBoard(final int value1, final int value2){
		if( guanDanScoreBoardLeft==null ) {
			guanDanScoreBoardLeft = new GuanDanScoreBoard(mContext);
			guanDanScoreBoardLeft.setValue(value1, value2);
			guanDanScoreBoardLeft.setLeft(true);
			// The board is placed at 40% of the screen width, then moved left by its own width, so
			// its right edge ends at that 40% mark.
			guanDanScoreBoardLeft.setPosition(
					(int) (BaseGameActivity.screenWidth * 0.4f),
					0
			);
			addOneChild(guanDanScoreBoardLeft);
			guanDanScoreBoardLeft.move(-guanDanScoreBoardLeft.getWidth(), 0);

			guandanScoreBoardLeftIcon = new ChildObject(mContext);
			guandanScoreBoardLeftIcon.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.gd_icon_scoreboard));
			// The icon straddles the board's right edge by half its width and is vertically
			// centred on the board.
			guandanScoreBoardLeftIcon.setPosition(
					guanDanScoreBoardLeft.getPosition().x+guanDanScoreBoardLeft.getWidth()-guandanScoreBoardLeftIcon.getWidth()/2,
					guanDanScoreBoardLeft.getPosition().y + guanDanScoreBoardLeft.getHeigth()/2 - guandanScoreBoardLeftIcon.getHeigth()/2
			);
			guandanScoreBoardLeftIcon.setLayerIndex(6);
			addOneChild(guandanScoreBoardLeftIcon);

			// Captured once after the shift, so every toggle animates between the same two x
			// positions.
			final int initX = guanDanScoreBoardLeft.getPosition().x;
			final int initWidth = guanDanScoreBoardLeft.getWidth();

			// Each tap flips isDimiss. Collapsing scales x from 1 to 0.01 while moving x from
			// initX to initX+initWidth over 500 ms, so the board shrinks toward the icon;
			// expanding reverses both. With initX 200 and width 200, a collapse runs x from 200 to
			// 400.
			guandanScoreBoardLeftIcon.setChildChickDownListener(new WClickDownListener() {
				boolean isDimiss = false;
				@Override
				public void childClickDown(ChildObject childObject) {
					isDimiss = !isDimiss;
					if ( isDimiss ){
						guanDanScoreBoardLeft.scaleTo(1.0f, 1.0f, 0.01f, 1.0f, 500);
						guanDanScoreBoardLeft.moveTo(
								initX,
								guanDanScoreBoardLeft.getPosition().y,
								initX+initWidth,
								guanDanScoreBoardLeft.getPosition().y,
								500
						);
					} else {
						guanDanScoreBoardLeft.setAlpha(255);
						guanDanScoreBoardLeft.scaleTo(0.01f, 1.0f, 1.0f, 1.0f, 500);
						guanDanScoreBoardLeft.moveTo(
								initX+initWidth,
								guanDanScoreBoardLeft.getPosition().y,
								initX,
								guanDanScoreBoardLeft.getPosition().y,
								500
						);
					}
					// A new listener replaces the previous one on every tap, so only the latest
					// toggle sets the final alpha.
					guanDanScoreBoardLeft.setAnimationListener(new WAnimationListener() {
						@Override
						public void animationStart() {

						}

						@Override
						public void animationEnd() {
							// The alpha is set again when the 500 ms animation ends, which leaves
							// the collapsed board invisible.
							if( isDimiss ){
								guanDanScoreBoardLeft.setAlpha(0);
							} else {
								guanDanScoreBoardLeft.setAlpha(255);
							}
						}
					});
				}
			});
		} else {
			guanDanScoreBoardLeft.setValue(value1,value2);
			guanDanScoreBoardLeft.notifyDataChange();
		}
	}

	/**
	 * Mirrors the left board, but at 60% of the screen width, with the icon centred on its left
	 * edge. Toggling only scales the width, without moving the board.
	 */
	public void showGuandanRightScoreBoard(int value1, int value2){
		if( guanDanScoreBoardRight==null ) {
			guanDanScoreBoardRight = new GuanDanScoreBoard(mContext);
			guanDanScoreBoardRight.setValue(value1, value2);
			guanDanScoreBoardRight.setPosition(
					(int) (BaseGameActivity.screenWidth * 0.6f),
					0
			);
			addOneChild(guanDanScoreBoardRight);

			guandanScoreBoardRightIcon = new ChildObject(mContext);
			guandanScoreBoardRightIcon.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.gd_icon_scoreboard));
			guandanScoreBoardRightIcon.setPosition(
					guanDanScoreBoardRight.getPosition().x-guandanScoreBoardRightIcon.getWidth()/2,
					guanDanScoreBoardRight.getPosition().y + guanDanScoreBoardRight.getHeigth()/2 - guandanScoreBoardRightIcon.getHeigth()/2
			);
			addOneChild(guandanScoreBoardRightIcon);
			guandanScoreBoardRightIcon.setLayerIndex(6);
			guandanScoreBoardRightIcon.setChildChickDownListener(new WClickDownListener() {
				boolean isDimiss = false;
				@Override
				public void childClickDown(ChildObject childObject) {
					isDimiss = !isDimiss;
					if ( isDimiss ){
						guanDanScoreBoardRight.scaleTo(1.0f, 1.0f, 0.01f, 1.0f, 500);
					} else {
						guanDanScoreBoardRight.scaleTo(0.01f, 1.0f, 1.0f, 1.0f, 500);
					}
					guanDanScoreBoardRight.setAnimationListener(new WAnimationListener() {
						@Override
						public void animationStart() {

						}

						@Override
						public void animationEnd() {
							if( isDimiss ){
								guanDanScoreBoardRight.setAlpha(0);
							} else {
								guanDanScoreBoardRight.setAlpha(255);
							}
						}
					});
				}
			});
		} else {
			guanDanScoreBoardRight.setValue(value1,value2);
			guanDanScoreBoardRight.notifyDataChange();
		}
	}

	/**
	 * Puts the table in the bottom-right corner, directly above the bottom bar, with a double-tap
	 * that puts down selected cards. A decorative frame is added on top.
	 */
	public void addTable() {//添加桌子
		ChildObject table = new ChildObject(mContext);
		table.setAntialias(true);
		table.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_table));
		table.setLayerIndex(2);
		table.setTag("table");
		table.setChildChickDownListener(new WClickDownListener() {
			long lastTime = 0;
			@Override
			public void childClickDown(ChildObject childObject) {
				// Unlike the background box, the clickable check runs only on the second quick
				// tap. A rejected second tap returns without resetting lastTime.
				if ( System.currentTimeMillis()-lastTime < 200){
					if( !mPokerManager.pokerClickable ) return;
					if ( mActionListManager !=null ) {
						mActionListManager.putDownPoker();
					}
					lastTime = 0;
				} else {
					lastTime = System.currentTimeMillis();
				}
			}
		});
		table.setPosition(
				screenWidth - table.getWidth() ,
				screenHeight - table.getHeigth() - bottomBar.getHeigth()
		);
		addOneChild(table);

		ChildObject frame = new ChildObject(mContext);
		frame.setAntialias(true);
		// A lordType of 2 uses the happy frame; every other type uses the laizi frame.
		if ( MainActivity.lordType == 2 ) {
			frame.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_table_happy));
		} else {
			frame.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_table_laizi));
		}
		// The frame is centred horizontally on the table, 10% of the table's height below its top.
		frame.setPosition(
			table.getPosition().x + table.getWidth()/2 - frame.getWidth()/2,
			table.getPosition().y+(int)(table.getHeigth()*0.1f)
		);
		addOneChild(frame);
	}

	/**
	 * Created once and anchored to the bottom edge. Its starting count and result are overwritten
	 * through the setters below.
	 */
	public void addBottomBar(){//添加底条目
		if( bottomBar==null ) {
			bottomBar = new BottomBar(mContext);
			bottomBar.setGameCount(12,20);
			bottomBar.setResult(87878, 78787);
			bottomBar.setPosition(0, 0);
			bottomBar.setPosition(0, BaseGameActivity.screenHeight - bottomBar.getHeigth());
			addOneChild(bottomBar);
		}
	}

	public void setBottomBarGameCount(int curInning,int totalInning){
		LogWawa.i("curInning:" + curInning + "  totalInning:" + totalInning);
		if( bottomBar != null ){
			// curInning is mirrored into the room info only when that info exists and its bouts
			// number is not negative.
			if( WaWaSystem.gameRoomInfo !=null && WaWaSystem.gameRoomInfo.getBoutsNumber()>=0 ){
				WaWaSystem.gameRoomInfo.setBoutsNumber(curInning);
			}
			bottomBar.setGameCount(curInning,totalInning);
			bottomBar.notifyDataChange();
		}
	}

	public void setBottomBarCash(int cash){
		if( bottomBar != null ){
			bottomBar.setCash(cash);
			bottomBar.notifyDataChange();
		}
	}

	public void setBottomBarResult(int result1 , int result2){
		if( bottomBar != null ){
			bottomBar.setResult(result1, result2);
			bottomBar.notifyDataChange();
		}
	}

	/**
	 * The clock lives on the dialog layer at layer 20, counting 45000 ms. It is not in
	 * gameChildList, so round clears never remove it; onDestroy kills it.
	 */
	public void addClock(){//添加闹钟
		LogWawa.i("添加闹钟");
		clock = new ClockChild(mContext);
		clock.setAntialias(true);
		clock.setTime(45*1000);
		clock.setTag("clock");
		clock.setLayerIndex(20);
		addOneDialogChild(clock);
	}

	/**
	 * Plays the slot-machine reveal of the laizi, then runs runnable. clock, laiziTxtChild and
	 * laiziNumChild are used unchecked, so addClock and addChildsWithGlobalBitmap must have run
	 * first.
	 */
	public void showLaiziMachine(final int laizi,final Runnable runnable){
		hasShowLaiMachine = false;
		clock.setAlpha(0);

		SoundManager.play(SoundManager.Sound_laizi_machine);

		final AnimationSingleChild machine = new AnimationSingleChild(mContext);
		machine.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_list_laizi_box));
		machine.setRowAndCol(1,4);
		// The machine first loops frames 0 to 2, with a time array of two 60 ms entries.
		machine.setPlayBoundary(0, 2, 0, 0);
		machine.setTimeArray(
				new int[]{
						60,60
				}
		);
		machine.setPosition(
				screenWidth/2- machine.getWidth()/2,
				(int)(screenHeight*0.4f)-machine.getHeigth()/2
		);

		addOneChild(machine);

		machine.setFramePlayListener(new WFramePlayListener() {
			// rollTime is checked before it is decremented. endPlay calls that see 5, 4, 3, 2 and
			// 1 only count down; the sixth call sees 0, switches to a single non-looping pass over
			// frames 0 to 4 and installs the final listener.
			int rollTime = 5;
			@Override
			public void startPlay() {
			}

			@Override
			public void endPlay() {
				if( rollTime ==0 ) {
					machine.setPlayBoundary(0, 4, 0, 0);
					machine.setLoop(false);
					machine.setFramePlayListener(new WFramePlayListener() {
						@Override
						public void startPlay() {

						}

						@Override
						public void endPlay() {
							machine.setFramePlayListener(null);
							machine.setAlpha(0);

							laiziTxtChild.setAlpha(255);
							laiziTxtChild.setPosition(
									(int)(machine.getPosition().x+machine.getWidth()/4- laiziTxtChild.getWidth()/2),
									machine.getPosition().y
							);

							// The revealed card is scaled to 0.4 and placed above the machine at
							// 38% of its width. It goes into gameChildList so the next
							// clearOldGameChilds removes it.
							final PokerChild pc = new PokerChild(mContext);
							pc.setValue(4, laizi);
							pc.scale(0.4f, 0.4f);
							pc.setPosition(
									machine.getPosition().x + (int) (machine.getWidth() * 0.38f) - pc.getWidth()/2,
									(int) (machine.getPosition().y - pc.getHeigth())
							);

							addOneChild(pc);
							gameChildList.add(pc);

							// Maps laizi 1 to 13 onto the 13 cells: 11, 12 and 13 become 0, 1 and
							// 2, and 1 to 10 become 3 to 12, for example 10 maps to 12.
							int number = laizi;

							if (number > 10) {
								number -= 11;
							} else {
								number += 2;
							}

							laiziNumChild.setAlpha(255);
							laiziNumChild.setCurrentBitmapPos(number,0);
							laiziNumChild.setPosition(
									(int)(laiziTxtChild.getPosition().x+ laiziTxtChild.getWidth()),
									laiziTxtChild.getPosition().y
							);
							laiziNumChild.start();

							// Ten 200 ms steps alternate the RGB scale between 2 and 1, giving
							// five bright flashes over 2 s; the filters are then cleared. After
							// that the card moves to the top-left corner in 200 ms, the machine is
							// removed and the clock is shown again.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										ColorMatrix cm = new ColorMatrix();
										for ( int i = 0 ; i < 10 ; i++ ){
											Thread.sleep(200);
											if ( i%2 == 0 ){
												cm.setScale(2.0f, 2.0f, 2.0f, 1.0f);
											} else {
												cm.setScale(1.0f, 1.0f, 1.0f, 1.0f);
											}
											ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
											laiziTxtChild.setColorFilter(cf);
											laiziNumChild.setColorFilter(cf);
										}
										laiziTxtChild.setColorFilter(null);
										laiziNumChild.setColorFilter(null);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

									pc.moveTo(
											pc.getPosition().x,
											pc.getPosition().y,
											(int)(screenWidth*0.13f),
											(int)(screenHeight*0.01f),
											200
									);
									removeOneChild(machine);
									clock.setAlpha(255);

									hasShowLaiMachine = true;
									// runnable runs on this worker thread, after hasShowLaiMachine
									// is already true.
									runnable.run();
									// Only the title's move has this listener; when it ends, both
									// labels are hidden together.
									laiziTxtChild.setAnimationListener(new WAnimationListener() {
										@Override
										public void animationStart() {
										}
										@Override
										public void animationEnd() {
											laiziTxtChild.setAlpha(0);
											laiziNumChild.setAlpha(0);
										}
									});
									
									laiziTxtChild.moveTo(
											laiziTxtChild.getPosition().x,
											laiziTxtChild.getPosition().y,
											(int)(screenWidth*0.48f)-laiziTxtChild.getWidth()/2,
											(int)(screenHeight*0.2f),
											500
									);

									laiziNumChild.moveTo(
											laiziNumChild.getPosition().x,
											laiziNumChild.getPosition().y,
											(int)(screenWidth*0.48f)+laiziTxtChild.getWidth()/2,
											(int)(screenHeight*0.19f),
											500
									);

								}
							}).start();
						}
					});
				}

				rollTime --;
			}
		});

		machine.start();
	}

	/**
	 * Uses the same card, scale and final top-left spot as the end of showLaiziMachine, but
	 * without the machine or the flag change. It is also listed for removal on the next round
	 * clear.
	 */
	public void showLaizi(int laizi) {
		PokerChild pc = new PokerChild(mContext);
		pc.setValue(4, laizi);
		pc.scale(0.4f, 0.4f);
		pc.setPosition(
				(int)(screenWidth*0.13f),
				(int)(screenHeight*0.01f)
		);
		addOneChild(pc);
		gameChildList.add(pc);
	}

	public void addScoreBoard(){
		sb = new ScoreBoard(mContext);
		// Both results start at MainActivity.zoneMulti, and the board is centred at the top of the
		// screen.
		sb.setResult(MainActivity.zoneMulti, MainActivity.zoneMulti);
		sb.setPosition(
				screenWidth/2- sb.getWidth()/2,
				0
		);
		addOneChild(sb);
	}

	public void setScoreValue(int result1,int result2){
		if( sb !=null ) {
			sb.setResult(result1, result2);
			sb.notifyDataChange();
		}
	}

	public void addTreasureBox(Object[] value){
		LogWawa.i();
		// Sets the treasure flag that showTreasureResult clears again.
		MainActivity.treasureShowing = true;
		TreasureChild treasureChild = new TreasureChild(mContext);
		treasureChild.setValue(value);
		treasureChild.setPosition(
				(int)(screenWidth*0.1),
				(int)(screenHeight*0.1)
		);
		// Goes on the dialog layer at 10% of each screen dimension.
		addOneDialogChild(treasureChild);
	}

	public void showTreasureResult( Object[] value ) {
		LogWawa.i();
		MainActivity.treasureShowing = false;
		TreasureValueBox treasureChild = new TreasureValueBox(mContext);
		treasureChild.setValue(value);
		treasureChild.setPosition(
				(int)(screenWidth*0.1),
				(int)(screenHeight*0.1)
		);
		addOneDialogChild(treasureChild);
		if( bottomBar !=null     ) {
			int cash = bottomBar.getCash();
			// value[0] must be a non-null Integer; it is unboxed and added to the cash currently
			// shown.
			setBottomBarCash(cash+(Integer) value[0]);
		}
	}

	/**
	 * 添加查看明牌icon
	 */
	public void addMingPaiIcon(){
		// The icon is greyed by zero saturation and hidden until openMingPaiIcon. It sits at the
		// right edge, from half the screen height down.
		mingpaiIcon.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_icon_mingpai));
		mingpaiIcon.setLayerIndex(20);
		mingpaiIcon.setTag("mingPai");

		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0F);
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		mingpaiIcon.setColorFilter( cf );

		mingpaiIcon.setPosition(screenWidth - mingpaiIcon.getWidth(), screenHeight / 2);

		addOneChild(mingpaiIcon);

		closeMingPaiIcon();
	}

	/**
	 * Drops a no-speak icon at the given seat. It scales from 2.0 to 0.5 over 1000 ms while
	 * sliding to the screen edge over 1500 ms, and is listed for the next round clear.
	 */
	public void showNoSpeaking( int site ){
		ChildObject child = new ChildObject(this);
		child.addBackground(GlobalSkins.getInstance(this).getOneBitmap(BitmapPaths.game_icon_nospeak));
		child.setSupportScreenScaleType(SupportingScreenType.DEPPENDING_WIDTH);
		float smallScale = 0.5f;
		switch ( site ){
			case 0:
				child.setPosition(
						(int)(BaseGameActivity.screenWidth*0.05f),
						(int)(BaseGameActivity.screenHeight*0.5f)
				);
				child.moveTo(
						child.getPosition().x,
						child.getPosition().y,
						0,
						child.getPosition().y,
						1500
				);
				break;
			case 1:
				child.setPosition(
						(int)(BaseGameActivity.screenWidth*0.85f),
						(int)(BaseGameActivity.screenHeight*0.15f)
				);
				// Seat 1 slides right until half its width is left on screen, matching the final
				// 0.5 scale.
				child.moveTo(
						child.getPosition().x,
						child.getPosition().y,
						(int)(BaseGameActivity.screenWidth-child.getWidth()*smallScale),
						child.getPosition().y,
						1500
				);
				break;
			case 2:
				// In three-player games seat 2 starts at the top left; otherwise it starts at the
				// top centre. Both slide to x=0.
				if( GameManager.getInstance().isThreePlayerGame() ) {
					child.setPosition(
							(int) (BaseGameActivity.screenWidth * 0.05f),
							(int) (BaseGameActivity.screenHeight * 0.15f)
					);
					child.moveTo(
							child.getPosition().x,
							child.getPosition().y,
							0,
							child.getPosition().y,
							1500
					);
				} else {
					child.setPosition(
							(int) (BaseGameActivity.screenWidth * 0.5f),
							(int) (BaseGameActivity.screenHeight * 0.02f)
					);
					child.moveTo(
							child.getPosition().x,
							child.getPosition().y,
							0,
							child.getPosition().y,
							1500
					);
				}
				break;
			case 3:
				child.setPosition(
						(int)(BaseGameActivity.screenWidth*0.05f),
						(int)(BaseGameActivity.screenHeight*0.15f)
				);
				child.moveTo(
						child.getPosition().x,
						child.getPosition().y,
						0,
						child.getPosition().y,
						1500
				);
				break;
			// Any other seat keeps its default position but is still scaled and added.
			default:
				break;
		}
		child.scaleTo(2.0f, 2.0f, smallScale, smallScale, 1000);
		gameChildList.add(child);
		addOneChild(child);
	}

	/**
	 * An identity scale matrix replaces the grey filter. The icon becomes visible and clickable
	 * and reports taps to childClickDown.
	 */
	public void openMingPaiIcon(){
		ColorMatrix cm = new ColorMatrix();
		cm.setScale(1.0f,1.0f,1.0f,1.0f);
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		mingpaiIcon.setColorFilter( cf );
		mingpaiIcon.setChildChickDownListener(this);
		mingpaiIcon.setAlpha(255);
		mingpaiIcon.setClickable(true);
	}

	public void closeMingPaiIcon(){
		// The first clearRubbish call, from onCreate, comes before mingpaiIcon is created, hence
		// the check.
		if ( mingpaiIcon != null ) {
			mingpaiIcon.setAlpha(0);
			mingpaiIcon.setClickable(false);
		}
	}

	/**
	 * 标记的icon被单击了
	 */
	@Override
	public void childClickDown(ChildObject childObject) {
		LogWawa.i(childObject.getTag());
		// Only the "mingPai" tag is handled. When lordType is 4, the cards are shown only after
		// the laizi reveal has finished.
		if( childObject.getTag() != null ){
			if( childObject.getTag().equals("mingPai") ){
				if ( MainActivity.lordType != 4 || hasShowLaiziMachine() ) {
					mPokerManager.showPokerWindow( mPokerManager.getMingPaiPokers(), null );
				}
			}
		}
	}

	/**
	 * 单击抬起事件
	 */
	@Override
	public void childClickUp(ChildObject childObject){
		super.childClickUp(childObject);
		Object tag = childObject.getTag();
		// A tap released on any tagged child other than "poker" cancels the card selection;
		// untagged children leave it alone.
		if ( tag !=null && !tag.equals("poker") ) {
			mPokerManager.cancleChoose();
		}
	}

	@Override
	public void clickMove(ChildObject childObject) {

	}

	@Override
	protected void addChildsWithLocalityBitmap() {
	}

	/**
	 * 列表条目被单击
	 */
	@Override
	public void itemClick(ChildObject child, int position, long id) {
		Object tag = child.getTag();
		LogWawa.i(tag);
		if ( tag !=null && tag.equals("menu_List") ) {
		}
	}

	/**
	 * 列表条目被单击时的泡泡效果
	 */
	public void showListItemClickEffect(final LSListChildBox ls,int position){
		// The bubble first scales from 1 to s over 400 ms, where s is the item's width over the
		// bubble's width; an item 120 wide and a bubble 60 wide give s=2. It then splits into two
		// half-size bubbles flying to the list's left and right edges.
		final Point p = ls.getItemChild(position).getPosition();
		final ChildObject bubble = new ChildObject(mContext);
		bubble.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap("images/bubble.png"));//气泡
		bubble.setPosition(
				p.x,
				p.y
		);

		final float s = ls.getItemChild(position).getWidth()*1.0f/ bubble.getWidth();

		addOneChild(bubble);
		bubble.setAnimationListener(new WAnimationListener() {
			@Override
			public void animationStart() {
			}
			@Override
			public void animationEnd() {
				removeOneChild(bubble);
				final ChildObject b1 = new ChildObject(mContext);
				b1.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap("images/bubble.png"));//气泡
				b1.setPosition(
						p.x,
						p.y
				);
				b1.scale(s / 2, s / 2);
				addOneChild(b1);
				b1.setAnimationListener(new WAnimationListener() {
					@Override
					public void animationStart() {
					}
					@Override
					public void animationEnd() {
						removeOneChild(b1);
					}
				});
				// The duration is three times the distance over getDefaultScaleX. A 100 px
				// distance at scale 1 gives 300 ms; each bubble removes itself when its move ends.
				b1.moveTo(
						p.x,
						(int) (p.y + ls.getHeigth() / 2 - b1.getHeigth() / 2),
						ls.getPosition().x,
						(int) (p.y + ls.getHeigth() / 2 - b1.getHeigth() / 2),
						(int)((p.x-ls.getPosition().x)*3 / BaseGameActivity.getDefaultScaleX())
				);

				final ChildObject b2 = new ChildObject(mContext);
				b2.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap("images/bubble.png"));//气泡
				b2.setPosition(
						p.x,
						p.y
				);
				b2.scale(s / 2, s / 2);
				addOneChild(b2);
				b2.setAnimationListener(new WAnimationListener() {
					@Override
					public void animationStart() {
					}
					@Override
					public void animationEnd() {
						removeOneChild(b2);
					}
				});
				b2.moveTo(
						p.x,
						(int) (p.y + ls.getHeigth() / 2 - b2.getHeigth() / 2),
						ls.getPosition().x+ ls.getWidth(),
						(int) (p.y + ls.getHeigth() / 2 - b2.getHeigth() / 2),
						(int)((ls.getPosition().x+ ls.getWidth()-p.x)*3 / BaseGameActivity.getDefaultScaleX())
				);
			}
		});
		bubble.scaleTo(1.0f, 1.0f, s, s, 400);
	}

	/**
	 * 打开聊天的弹窗
	 */
	public void showChatWindow( boolean isChat ){
		// When speaking is forbidden for index 0, a no-speak notice is shown instead of the chat
		// window. Both windows are shown only while the current activity is a MainActivity.
		if ( GameManager.getInstance().getGameContext().getForbidSpeadMark(0) ) {
			if( WaWaSystem.getActivity() instanceof MainActivity ) {
				SimpleWindowData windowData = new SimpleWindowData();
				windowData.setChangeColorText(null);
				windowData.setChangeColorTextIndex(null);
				windowData.setContent(Locale.get(WaWaSystem.getActivity(), R.string.lord_dialog_nospeak));
				windowData.setOtherData(null);
				SimpleWindow window = new SimpleWindow(
						WaWaSystem.getActivity(),
						7,
						1,
						windowData
				);
				GameManager.getInstance().handleShowWindow(window);
			}
			return;
		}
		if ( WaWaSystem.getActivity() instanceof MainActivity ) {
			ChatWindow chatWindow = new ChatWindow(WaWaSystem.getActivity());
			chatWindow.changeState( isChat );
			GameManager.getInstance().handleShowWindow(chatWindow);
		}
	}

	/**
	 * 退出提示弹窗
	 */
	public void showExitWindow() {
		// Keeps a reference to the exit window and sets isSimpleWindow.
		SimpleWindowData windowData = new SimpleWindowData();
		windowData.setChangeColorText(null);
		windowData.setChangeColorTextIndex(null);
		windowData.setContent(getString(R.string.ID_GameMenu_26));
		windowData.setOtherData(null);
		SimpleWindow window = new SimpleWindow(
				WaWaSystem.getActivity(),
				7,
				2,
				windowData
		);
		GameManager.getInstance().handleShowWindow(window);
		simpleWindow = window;
		isSimpleWindow = true;
	}

	/**
	 *显示道具弹窗
	 */
	public void showPropWindow() {
		WindowObserver window = new PropsWindow(this);
		GameManager.getInstance().handleShowWindow(window);
	}

	@Override
	protected void onDestroy() {
		// Stops the clock and clears isLoading, so the loading threads end after their current
		// sleep.
		if( clock !=null ) clock.kill();
		isLoading = false;
		super.onDestroy();
	}

	@Override
	public void addOneChild(ChildObject obj) {
		super.addOneChild(obj);
	}

	public boolean isWaitContinue() {
		return isWaitContinue;
	}

	@Override
	public void LTouchEvent(MotionEvent event ) {
		super.LTouchEvent(event);
		// After the base touch handling, every ACTION_UP is also forwarded to the poker manager
		// with a null child.
		if ( event.getAction()==MotionEvent.ACTION_UP ) {//抬起操作
			if ( mPokerManager !=null ) {
				mPokerManager.childClickUp( null );
			}
		}
	}

}
