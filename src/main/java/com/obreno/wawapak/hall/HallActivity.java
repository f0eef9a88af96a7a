/*
 * Drives the game hall screen: a three-tab carousel of room grids, filled from the server's room
 * lists and used to open rule texts, dialogs and game matches. Startup in onCreate runs in a fixed
 * order: config strings fill the static allItems list, the room request is sent, and then layouts
 * and bitmaps are built from allItems. Replies reach execute, which parses each message type with
 * a BytesReader and then updates allDatas, caches text in allRules or opens another activity.
 * Swipes and title taps go through pageChange, which rotates the title buttons, flips the room
 * pages and keeps showInCenter and disableIndex in step. Pop-up dialogs share one queue guarded by
 * isDialogShowing, so only one is shown at a time.
 */
package com.obreno.wawapak.hall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvavio.game.WSystem;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.CommonDialog;
import com.obreno.wawapak.activity.GameActivity;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.activity.LogonActivity;
import com.obreno.wawapak.activity.MainMenuActivity;
import com.obreno.wawapak.activity.PersonInfoActivity;
import com.obreno.wawapak.activity.PointCenterActivity;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.FontPainter;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.game.lord.util.RemoteImageUtil;
import com.obreno.wawapak.item.Node;
import com.obreno.wawapak.item.SfmViewFlipper;
import com.obreno.wawapak.location.WaWaLocationManger;
import com.obreno.wawapak.moregame.DownloadController;
import com.obreno.wawapak.moregame.MoreGameActivity;
import com.obreno.wawapak.scene.RemoteImage;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;
import com.obreno.wawapak.util.Locale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class HallActivity extends GameActivity {

	public static final String TAG = "HallActivity";

	private static final int MAX_PORTRAIT_REQUEST = 20;

	private int requestCount = 0;

	/**
	 * -1 means the cash ticker thread has not been started for this instance; initUserCash sets it
	 * to 0 when it starts one, and afterwards it is the index into strCashs of the amount being
	 * shown.
	 */
	private int indexCash = -1;
	private String[] strCashs;

	/**
	 * Static, so it outlives a single activity instance; onCreate clears it before
	 * showGameMenuView refills it, otherwise entries from an earlier hall would be added again.
	 */
	private static ArrayList<Node> allItems = new ArrayList<Node>();

	/**
	 * Token for the menu auto-close timer: each opening bumps it, and a pending timer acts only if
	 * the value is still the one it captured.
	 */
	private int currentMenuShowIndex = 0;

	/**
	 * Index of the room group shown in the middle page, always kept in the range 0 to
	 * titleViews.size() - 1 by pageChange; it selects the group in allDatas and the item in
	 * allItems.
	 */
	private int showInCenter = 0;

	/**
	 * Floor for the number of grid cells per page, so empty placeholder rooms are drawn before
	 * data arrives; initGlobalDatas sets it to 0 on one region branch.
	 */
	private int minRoomsNumber = 4;

	private Animation enterFromLeft;
	private Animation enterFromRight;
	private Animation leaveToLeft;
	private Animation leaveToRight;

	/**
	 * Filled in initTitleButtons in the order center, right, left; pageChange and resetBackground
	 * depend on that order.
	 */
	private List<Button> titleViews = new ArrayList<Button>(3);

	/**
	 * Backgrounds of the three title buttons, in the same order as titleViews; resetBackground
	 * rotates them among the buttons.
	 */
	private List<Drawable> drawables = new ArrayList<Drawable>(3);

	/**
	 * Eleven frames cut from one strip: indexes 0 to 9 are drawn for the two digits of a room
	 * multiple and index 10 after them.
	 */
	private Drawable[] multiples = new BitmapDrawable[11];

	/**
	 * Index 0 is used by the charge shortcut cell and index 1 by the web page shortcut cell built
	 * in buildRoomButtonView.
	 */
	private Drawable[] roomButtonImages = new Drawable[2];
	private GestureDetector mGestureDetector;

	/**
	 * Index of the greyed-out title position; starts at 2, matching the left button that
	 * initDisabled greys, and pageChange rotates it with each page turn.
	 */
	private int disableIndex = 0x02;
	private int disableIndex2 = -1;

	private PopupWindow menu;

	/**
	 * True while one of the queued dialogs or the newcomer overlay is on screen; showNextDialog
	 * will not start another until it is false.
	 */
	private boolean isDialogShowing = false;

	private BitmapDrawable img_has_gift;
	private Drawable img_roomBg;
	private Drawable img_emptyBg;
	private Drawable img_close;
	private Drawable img_explaination;
	private Drawable img_dialogBg;

	/**
	 * Set once the room list reply has been parsed; until then resetRoomData keeps each cell's
	 * progress bar visible and hides the empty room texts.
	 */
	private boolean dataReceived = false;

	/**
	 * Dialogs waiting to be shown, each wrapped in a Runnable; showNextDialog polls one at a time.
	 */
	private Queue<Runnable> dialogQueue = new LinkedList<Runnable>();

	private boolean debug = false;

	/**
	 * Filled with true for each tab in initGrid.
	 */
	private boolean[] needFlash;

	private Typeface typePoster;

	/**
	 * Zone win type value that selects the wadou unit text in initNodesResource; any other value
	 * selects the wabi text.
	 */
	private final int TYPEWADOU = 5;
	private final int TYPEWABI = 2;
	public final int KEY_House_ZoneID_Int = 3;
	private Resources res;

	public boolean updateFlag;

	// 所有数据，第一层list代表各组，内层list为该组返回的所有房间信息
	private List<List<Node>> allDatas = new ArrayList<List<Node>>(2);

	// 存放每种游戏的规则说明，用一个整形的key代表一种游戏每种类型的一条规则
	private Map<Integer, String> allRules = new HashMap<Integer, String>();
	/**
	 * One GridAdapter per title tab, created in initGrid and notified together by flushRoomTable.
	 */
	private BaseAdapter[] treeViewAdapter = null;

	ArrayList<HashMap<String, Object>> info;

	public int matchCount = 2;

	public int countWadou = 0;

	/**
	 * Defaults only; initConfig replaces GAME_ID, INTER_NAME and INTER_TYPE from string resources
	 * before they are used.
	 */
	private int[] GAME_ID = { 1001 };
	private String[][] INTER_NAME = { { "", "" }, {} };
	private int[][] INTER_TYPE = { { 4, 2 } };

	public AnimationDrawable animationDrawable;

	public ImageView moreGameDownView;

	// 是否需要重新加载
	private boolean secondLoading = false;

	/**
	 * Builds the hall only when WaWaSystem.sysUser is set; with no user the activity stays empty.
	 * The steps must keep their order: initViewDatas fills allItems and sets res, which
	 * initLayouts needs for the title bitmaps and room cells, and requestSignUp(0) reads the first
	 * entry of allItems.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Activity act = WaWaSystem.getActivity();

		// A logon screen still registered as the current activity is closed so it is not left
		// under the hall.
		if (act instanceof LogonActivity) {
			act.finish();
		}
		super.onCreate(savedInstanceState);

		if (WaWaSystem.sysUser != null) {
			// The location lookup runs only while systemLocation is an empty string; any exception
			// it throws is caught and printed so the hall still builds.
			if (WaWaSystem.systemLocation.equals("")) {
				try {
					searchLocation();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Clearing here keeps the static list from growing each time a new hall is created.
			allItems.clear();

			// Window features must be requested before setContentView, which runs later inside
			// initLayouts.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			initGlobalDatas();

			initViewDatas();

			initLayouts(this);

			// forceToShow false lets the newcomer overlay depend on the stored flags;
			// showNextDialog true makes closing it pump the dialog queue.
			showNewPrompt(false, true);

			Log.i(TAG, "All datas finish initializing.");
			// Sends the join request for the first configured game, after a wait indicator is
			// shown if none is.
			requestSignUp(0);

			WSystem.autoCheckGameImage(this);
		}
	}

	/**
	 * Chooses the location source from the Wi-Fi state: connected or connecting uses the Wi-Fi
	 * lookup, every other state falls back to GPS.
	 */
	private void searchLocation() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifiState = cm.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();

		if (wifiState == android.net.NetworkInfo.State.CONNECTED
				|| wifiState == android.net.NetworkInfo.State.CONNECTING) {
			LogWawa.i("wifi====location");
			WaWaLocationManger.do_wifi();
		} else {
			LogWawa.i("gps===location");
			WaWaLocationManger.do_gps();
		}
	}

	/**
	 * Registers this activity and its handler as the process-wide current ones, so messages routed
	 * through WaWaSystem reach execute here, then shows the wait spinner that handleAllGameDatas
	 * dismisses.
	 */
	private void initGlobalDatas() {
		WaWaSystem.setActivity(this);
		WaWaSystem.mainhandler = mHandler;

		// The update dialog opens only when the status is 1 and a version string is present.
		if (WaWaSystem.versionStatus == 1 && WaWaSystem.updateVersion != null) {
			WaWaSystem.showVersionUpdateDialog(WaWaSystem.downDesc,
					WaWaSystem.updateVersion, false);
		}

		// On this region branch no placeholder rooms are drawn, so a page with no data shows only
		// the shortcut cells.
		if (WaWaSystem.getRegion().equals("")) {
			minRoomsNumber = 0;
		}

		WaWaSystem.showWait(this, Locale.get(this, R.string.ID_GameChoiceList_06), null);
	}

	/**
	 * Resets the dialog flag, builds allItems from config and asks the server for room data; this
	 * must run before initLayouts.
	 */
	private void initViewDatas() {
		isDialogShowing = false;
		showGameMenuView();
		requestAllGameDatas();
	}

	/**
	 * Inflates the hall layout and wires it up; initTitleButtons must come before initGrid because
	 * the grid adapters are sized from titleViews.
	 */
	private void initLayouts(Activity context) {
		setContentView(R.layout.hall);

		initStaticBitmaps(context);
		initTitleButtons(context);
		initGuesture();
		initGrid(context);
		initAnimation(context);
		initSystemButtons();
		initUserInfo();
		initBackground();
		initMoreGameDownloadAnimation();
	}

	private void initBackground() {
		findViewById(R.id.txt_hall_nickname)
				.setBackgroundDrawable(
						BitmapUtil.getDrawable(this, R.drawable.frame_nickname));
		findViewById(R.id.img_hall_portrait).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, R.drawable.frame_head));
		findViewById(R.id.flipper_hall_rooms).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, R.drawable.frame_hall));
		findViewById(R.id.btn_hall_information).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, R.drawable.icon_help));

		((ImageView) findViewById(R.id.img_hall_portrait))
				.setImageDrawable(BitmapUtil.getDrawable(this,
						R.drawable.public_head_boy));
		findViewById(R.id.btn_hall_return).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, R.drawable.btn_back));
		findViewById(R.id.btn_hall_charge).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, R.drawable.btn_charge));
		findViewById(R.id.btn_hall_menu).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, R.drawable.game_icon_menu));
	}

	/**
	 * Builds a looping animation from the frames of bg_more_game_down, 300 ms each; the view stays
	 * hidden until showDownLoadAnimation(true) is called.
	 */
	private void initMoreGameDownloadAnimation() {
		moreGameDownView = (ImageView) findViewById(R.id.hall_imageView_downAnimation);
		animationDrawable = new AnimationDrawable();
		Drawable[] downImgs = BitmapUtil.getDrawables(this,
				R.drawable.bg_more_game_down, 1, 2, 1.0f, true);
		for (int i = 0; i < downImgs.length; i++) {
			animationDrawable.addFrame(downImgs[i], 300);
		}
		animationDrawable.setOneShot(false);
		moreGameDownView.setVisibility(View.GONE);
		moreGameDownView.setBackgroundDrawable(animationDrawable);
	}

	/**
	 * Posts the change to the view's message queue, so the handler below may call it at any point
	 * and the start or stop still runs on the UI thread.
	 */
	private void showDownLoadAnimation(final boolean isLoading) {
		moreGameDownView.post(new Runnable() {
			@Override
			public void run() {
				if (isLoading) {
					animationDrawable.start();
					moreGameDownView.setVisibility(View.VISIBLE);
				} else {
					animationDrawable.stop();
					moreGameDownView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Lets the shared download controller resume a paused list; onResume calls it.
	 */
	private void continueMoreGameDownloadList() {
		DownloadController.getInstance().setPause(false);
	}

	/**
	 * Stops the shared download list; onDestroy calls it.
	 */
	private void stopMoreGameDownloadList() {
		DownloadController.getInstance().stop();
	}

	/**
	 * Wires the top bar buttons: charge, return, rule help, menu, more games and the portrait.
	 */
	private void initSystemButtons() {
		ChangeImageButtonStyle.setButtonStateChangeListener(findViewById(R.id.btn_hall_charge));
		ChangeImageButtonStyle.setButtonStateChangeListener(findViewById(R.id.btn_hall_return));
		ChangeImageButtonStyle.setButtonStateChangeListener(findViewById(R.id.btn_hall_information));
		ChangeImageButtonStyle.setButtonStateChangeListener(findViewById(R.id.btn_hall_menu));
		ChangeImageButtonStyle.setButtonStateChangeListener(findViewById(R.id.btn_hall_moreGame));

		findViewById(R.id.btn_hall_charge).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						setClickDelay(v);
						showCharge();
					}

				});

		findViewById(R.id.btn_hall_return).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The exit prompt uses dialog code 999 when user value 69 is 1 and code 33
						// otherwise; the back key in onKeyDown picks the code the same way.
						if (WaWaSystem.sysUser.getIntValue(69) == 1) {
							GameHelp.matchDialog(
									HallActivity.this, 999,
									getString(R.string.hall_exit_prompt), null);
						} else {
							GameHelp.matchDialog(
									HallActivity.this, 33,
									getString(R.string.hall_exit_prompt), null);
						}
					}
				});

		findViewById(R.id.btn_hall_menu);
		ImageView moreGameView = (ImageView) findViewById(R.id.btn_hall_moreGame);
		// The more games button is shown only when user value 69 is 1; the newcomer overlay uses
		// the same test for its matching hint.
		if (WaWaSystem.sysUser.getIntValue(69) == 1) {
			moreGameView.setVisibility(View.VISIBLE);
		} else {
			moreGameView.setVisibility(View.GONE);
		}
		moreGameView.setBackgroundDrawable(BitmapUtil.getDrawable(this,
				R.drawable.bg_more_game));
		moreGameView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameHelp.requsestMoreGameList();

			}
		});

		ImageButton btn_info = (ImageButton) findViewById(R.id.btn_hall_information);
		btn_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setClickDelay(v);
				showRuleDialog();
			}

		});

		findViewById(R.id.btn_hall_menu).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showMenu(v);
					}

				});

		// Tapping the portrait asks for the person info of user value 0; the reply arrives as
		// message 0x1011D in execute.
		findViewById(R.id.img_hall_portrait).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						GameHelp.personInfo(mContext,
								WaWaSystem.sysUser.getIntValue(0));
					}

				});
		return;
	}

	/**
	 * Fills in the nickname, VIP colour and mark, then the cash line and the portrait. onResume
	 * calls it again, so each step must tolerate repeats; initUserCash guards its thread with
	 * indexCash.
	 */
	private void initUserInfo() {
		Resources res = getResources();
		String nickName = (String) WaWaSystem.sysUser
				.getObjectValue(1);
		TextView txtName = (TextView) findViewById(R.id.txt_hall_nickname);
		ImageView imgVip = (ImageView) findViewById(R.id.img_hall_vip_mark);
		// The vip_icon2 strip is cut into three frames, one per VIP level 1 to 3.
		Bitmap[] bmpVip = BitmapUtil.getBitmaps(this, R.drawable.vip_icon2, 1,
				3, 1.0f, true);
		if (txtName != null) {
			txtName.setText(nickName);
			int vip = WaWaSystem.sysUser.getIntValue(33);

			int color = Color.BLACK;
			// Levels 1, 2 and 3 get their own colour and frame; any other value keeps black text
			// and leaves the VIP image unchanged.
			switch (vip) {
			case 1:
				color = res.getColor(R.color.pink_vip_gold);
				imgVip.setImageBitmap(bmpVip[0]);
				break;
			case 2:
				color = res.getColor(R.color.green_vip_silver);
				imgVip.setImageBitmap(bmpVip[1]);
				break;
			case 3:
				color = res.getColor(R.color.brown_vip_copper);
				imgVip.setImageBitmap(bmpVip[2]);
				break;
			}
			txtName.setTextColor(color);
		}

		// Deferred to the view's queue so the cash text is set after the current setup pass.
		txtName.post(new Runnable() {

			@Override
			public void run() {
				initUserCash();
			}

		});
		portraitUpdate();

	}

	/**
	 * Shows the wadou and wabi balances read from user values 58 and 49, then starts one
	 * background ticker that reposts a refresh to the handler every second until isDestroyed()
	 * returns true.
	 */
	private void initUserCash() {
		System.out.println();
		int wadou = WaWaSystem.sysUser.getIntValue(58);
		int wabi = WaWaSystem.sysUser.getIntValue(49);
		TextView txtCash = (TextView) findViewById(R.id.txt_hall_money_type);
		if (txtCash != null) {

			// strCashs[0] is the wadou line and strCashs[1] the wabi line; the ticker rebuilds
			// both each second so balance changes show up.
			strCashs = new String[] {
					getString(R.string.hall_liminaiton_end_wadou) + ":"
							+ wadou,
					getString(R.string.hall_limination_end_wabi) + ":" + wabi };

			txtCash.setText(strCashs[0]);

			// When indexCash is -1 and the region is empty, the ticker also alternates between the
			// two lines. Any later call finds indexCash at 0 or above and starts no second thread.
			if (indexCash == -1
					&& WaWaSystem.getRegion().equals("")) {
				indexCash = 0;
				// 每秒刷新一次金额，每隔几秒切换显示瓦逗和瓦币
				new Thread(new Runnable() {
					// Seconds since the last switch; the worker thread increments it after each
					// sleep and the posted refresh resets it.
					int count = 1;

					@Override
					public void run() {
						try {
							// Each pass posts a refresh and sleeps one second, so the loop stops
							// at most about a second after the activity is destroyed; an interrupt
							// ends it through the catch.
							while (!isDestroyed()) {
								mHandler.post(new Runnable() {

									@Override
									public void run() {

										int wadou = WaWaSystem.sysUser
												.getIntValue(58);
										int wabi = WaWaSystem.sysUser
												.getIntValue(49);

										strCashs = new String[] { getString(R.string.hall_liminaiton_end_wadou)
												+ ":" + wadou,
												getString(R.string.hall_limination_end_wabi)
												+ ":" + wabi };

										// Counting ticks: count reaches 6 after five sleeps, so
										// the line switches roughly every five seconds. A 200 ms
										// upward slide of 2% of the screen height runs, and
										// indexCash moves 0 to 1 to 0.
										if (count > 5) {
											count = 1;

											TranslateAnimation animation = new TranslateAnimation(
													0,
													0,
													0,
													-WaWaSystem.screenHeight * 0.02f);
											animation.setDuration(200);
											animation
													.setAnimationListener(new AnimationListener() {

														@Override
														public void onAnimationStart(
																Animation arg0) {
														}

														@Override
														public void onAnimationRepeat(
																Animation arg0) {
														}

														@Override
														public void onAnimationEnd(
																Animation arg0) {
															// When the slide ends, the text is set again from
															// the index chosen when the slide started.
															txtCash.setText(strCashs[indexCash]);
														}

													});

											txtCash.startAnimation(animation);

											// Wraps after the last entry, so with two strings the
											// index alternates 0, 1, 0.
											indexCash++;
											if (indexCash >= strCashs.length) {
												indexCash = 0;
											}
										}
										// Runs every tick, so the text shows fresh numbers each
										// second even between switches.
										txtCash.setText(strCashs[indexCash]);

									}

								});
								Thread.sleep(1000);
								count++;

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}).start();

			} else {
				// On this branch the thread only refreshes the numbers; indexCash stays 0, so only
				// the wadou line is ever shown.
				if (indexCash == -1) {
					indexCash = 0;
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								while (!isDestroyed()) {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											int wadou = WaWaSystem.sysUser
													.getIntValue(58);
											int wabi = WaWaSystem.sysUser
													.getIntValue(49);

											strCashs = new String[] {
													getString(R.string.hall_liminaiton_end_wadou)
															+ ":" + wadou,
													getString(R.string.hall_limination_end_wabi)
															+ ":" + wabi };

											txtCash.setText(strCashs[indexCash]);
										}

									});
									Thread.sleep(1000);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}).start();

				}

			}
		}
	}

	/**
	 * Loads the user's portrait from the image cache for head id user value 31. It tries the size
	 * from getImageSize(2), then sizes 6, 5, 4 and 3 in that order, and shows the first bitmap
	 * found. If every lookup returns null, the default head set in initBackground stays. Message
	 * 0xFF0001 in execute calls this again when the matching image arrives.
	 */
	public void portraitUpdate() {

		int headID = WaWaSystem.sysUser
				.getIntValue(31);// 取用户头像
		Log.i(TAG, "portrait update request.headID=" + headID);
		Bitmap head = RemoteImage.getRemoteImage(String.valueOf(headID),
				RemoteImageUtil.getImageSize(2));
		ImageView img_head = (ImageView) findViewById(R.id.img_hall_portrait);
		if (head != null) {
			img_head.setImageBitmap(head);
		} else {
			Log.e(TAG, "用户头像为null。");
			head = RemoteImage
					.getRemoteImage(String.valueOf(headID),
							6);
			if (head != null) {
				img_head.setImageBitmap(head);
			} else {
				head = RemoteImage
						.getRemoteImage(String.valueOf(headID),
								5);
				if (head != null) {
					img_head.setImageBitmap(head);
				} else {
					head = RemoteImage.getRemoteImage(String.valueOf(headID),
							4);
					if (head != null) {
						img_head.setImageBitmap(head);
					} else {
						head = RemoteImage.getRemoteImage(
								String.valueOf(headID),
								3);
						if (head != null) {
							img_head.setImageBitmap(head);
						}
					}
				}
			}
		}
	}

	/**
	 * Decodes drawables shared by every room cell and dialog, and renders each allItems entry's
	 * name into a bitmap stored as that node's game icon; allItems must already be filled.
	 */
	private void initStaticBitmaps(final Activity context) {
		Resources res = getResources();
		img_has_gift = (BitmapDrawable) BitmapUtil.getDrawable(this,
				R.drawable.txt_gift_bean);
		img_roomBg = BitmapUtil.getDrawable(this, R.drawable.frame_house);
		img_close = BitmapUtil.getDrawable(this, R.drawable.btn_close);
		img_dialogBg = BitmapUtil.getDrawable(this, R.drawable.frame_prompt);

		// The explanation label is built only while the field is null, so repeat calls reuse it;
		// its text size is screen height divided by the scale_room_limination integer.
		if (img_explaination == null) {
			float textSize = getScreenHeight()
					/ res.getInteger(R.integer.scale_room_limination);

			int fontColor = res.getColor(R.color.orange_dialog_text);
			int borderColor = res.getColor(R.color.brown_dialog_title);

			Bitmap introduce = new BitmapFont(
					res.getString(R.string.hall_room_explaination), textSize,
					false).setBorder(borderColor).setColor(fontColor)
					.getBitmap();
			img_explaination = new BitmapDrawable(res, introduce);
		}

		// Integer division before the float: for a 480 px screen textHeight is 60, so the outer
		// border is 60 / 4 = 15 px and the inner one 60 / 12 = 5 px.
		float textHeight = getScreenHeight() / 8;
		int border1 = res.getColor(R.color.red_dialog_text_border);
		int border2 = res.getColor(R.color.brown_dialog_title_border);
		int color = res.getColor(R.color.yellow_dialog_text);
		for (Node node : allItems) {
			String title = node.getItemName();
			Bitmap bmp = new BitmapFont(title, textHeight)
					.setFont(WawaTypeface.getPosterTypeface(this))
					.setBorder((int) (textHeight / 4), border1)
					.setColor(color).disableBold()
					.setBorder((int) (textHeight / 12), border2).getBitmap();
			node.setGameIcon(new BitmapDrawable(res, bmp));
		}

		// Cut into 11 frames scaled by getScale(); resetRoomData relies on there being exactly 11.
		multiples = BitmapUtil.getDrawables(context,
				R.drawable.txts_hall_multiple, 1, 11, getScale());

		roomButtonImages[0] = BitmapUtil.getDrawable(mContext,
				R.drawable.hall_btn_charge, null);

		roomButtonImages[1] = BitmapUtil.getDrawable(mContext,
				R.drawable.hall_btn_community, null);

		// Decoded as its own bitmap drawable so empty cells use a drawable separate from
		// img_roomBg.
		Bitmap bg = BitmapUtil
				.decodeResource(this, R.drawable.frame_house);
		img_emptyBg = new BitmapDrawable(res, bg);

	}

	private void initAnimation(Activity context) {
		enterFromLeft = AnimationUtils.loadAnimation(context,
				R.anim.push_enter_from_left);
		leaveToLeft = AnimationUtils.loadAnimation(context,
				R.anim.push_leave_to_left);
		enterFromRight = AnimationUtils.loadAnimation(context,
				R.anim.push_enter_from_right);
		leaveToRight = AnimationUtils.loadAnimation(context,
				R.anim.push_leave_to_right);
	}

	/**
	 * Creates one adapter per title tab and attaches three of them to the three grids, so
	 * titleViews must already hold at least three buttons.
	 */
	private void initGrid(Activity context) {
		treeViewAdapter = new GridAdapter[titleViews.size()];
		needFlash = new boolean[titleViews.size()];
		for (int i = 0; i < titleViews.size(); i++) {
			treeViewAdapter[i] = new GridAdapter(i);
			needFlash[i] = true;
		}

		OnTouchListener listener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				checkMenu();
				return mGestureDetector.onTouchEvent(event);
			}
		};

		// A tapped cell starts a match only if it maps to a real room in the centre group;
		// placeholder and shortcut cells fall outside the group's size and are ignored.
		OnItemClickListener itemListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (showInCenter < allDatas.size()) {
					if (position < allDatas.get(showInCenter).size()) {
						startGameMatch(allDatas.get(showInCenter).get(position));
					}
				}
			}
		};

		// The three pages of the flipper; their order matches the adapter indexes 0 to 2.
		GridView[] grids = new GridView[] {
				(GridView) findViewById(R.id.grid_hall_room_1),
				(GridView) findViewById(R.id.grid_hall_room_2),
				(GridView) findViewById(R.id.grid_hall_room_3), };

		for (int i = 0; i < grids.length; i++) {
			grids[i].setAdapter(treeViewAdapter[i]);
			grids[i].setOnItemClickListener(itemListener);
			grids[i].setSelector(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	/**
	 * A horizontal fling turns the page. The distance must exceed one sixth of the screen height
	 * and the speed one quarter of it per second. On a 480 px screen that is 80 px and 120 px per
	 * second.
	 */
	private void initGuesture() {
		mGestureDetector = new GestureDetector(this,
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onDown(MotionEvent e) {
						return false;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						int indexOffset = 0;
						float minDistance = getScreenHeight() / 6;
						float minVelocity = getScreenHeight() / 4;
						boolean status = false;

						// Either event can be null in some fling callbacks; treating that as no
						// fling avoids a crash.
						if (e1 == null || e2 == null) {
							return false;
						}

						// Finger moving left gives offset -1 and moving right gives +1; vertical
						// flings and slow or short moves give 0 and leave the page alone.
						if (e1.getX() - e2.getX() > minDistance
								&& Math.abs(velocityX) > minVelocity) {
							indexOffset = -1;
							Log.i(TAG, "Touch to left<<<<<<<<");
						} else if (e2.getX() - e1.getX() > minDistance
								&& Math.abs(velocityX) > minVelocity) {
							indexOffset = 1;
							Log.i(TAG, "Touch to right>>>>>>>>");
						}

						if (indexOffset != 0) {
							pageChange(indexOffset);
							status = true;
						}

						return status;
					}

					@Override
					public void onLongPress(MotionEvent e) {
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

				});
	}

	/**
	 * Builds the entry limit text: starter string, the limit value and a unit chosen by zone win
	 * type (5 gives the wadou unit, any other value the wabi unit). A limit of 0 is replaced with
	 * the no-limit string. Uses res, so initConfig must have run.
	 */
	private void initNodesResource(Node node) {
		String strLimination = res.getString(R.string.hall_limination_starter)
				+ node.getLimination()
				+ res.getString(node.getZoneWinType() == TYPEWADOU ? R.string.hall_liminaiton_end_wadou
						: R.string.hall_limination_end_wabi);

		if (node.getLimination() == 0) {
			strLimination = getString(R.string.hall_limination_none);
		}
		node.setLiminationText(strLimination);
	}

	/**
	 * Creates the three title tabs, stored in titleViews in the order center, right, left with
	 * tags 0, 1 and 2, and routes their touches to the fling detector.
	 */
	private void initTitleButtons(final Activity context) {
		Drawable[] bgs = new Drawable[] {
				BitmapUtil.getDrawable(this, R.drawable.icon_laizi_lord),
				BitmapUtil.getDrawable(this, R.drawable.icon_happy_lord),
				BitmapUtil.getDrawable(this, R.drawable.btn_match) };

		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a single configured game the tabs do not rotate.
				if (allItems.size() == 1) {
					return;
				}

				int index = (Integer) v.getTag();
				Log.i(TAG, "Tab index:" + index + " is pressed.");
				if (index != 0) {
					// Tag 1, the right button, turns with offset -1 like a left fling; tag 2, the
					// left button, uses +1. Tapping the centre tab does nothing.
					int pageOffset = Math.abs(index) == 1 ? -1 : 1;
					pageChange(pageOffset);
				} else {
					if (index == disableIndex) {
					}
				}
			}

		};

		OnTouchListener touchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		};

		Button[] btnTitles = new Button[] {
				(Button) findViewById(R.id.btn_hall_title_center),
				(Button) findViewById(R.id.btn_hall_title_right),
				(Button) findViewById(R.id.btn_hall_title_left) };

		// Each button's tag is its index in titleViews; the click listener reads it back as an
		// Integer.
		for (int i = 0; i < 3; i++) {
			drawables.add(bgs[i]);
			titleViews.add(btnTitles[i]);
			btnTitles[i].setBackgroundDrawable(bgs[i]);
			btnTitles[i].setTag(i);

			btnTitles[i].setOnClickListener(listener);
			btnTitles[i].setOnTouchListener(touchListener);
		}
		// The filter is set on the drawable itself, so when resetBackground hands that drawable to
		// another button the grey look moves with it.
		initDisabled(btnTitles[2]);
		findViewById(R.id.layout_hall_title_icons).setOnTouchListener(
				touchListener);
	}

	/**
	 * Sets saturation 0 on the view's background drawable, turning it greyscale.
	 */
	private void initDisabled(View view) {
		Drawable d = view.getBackground();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0f);

		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);

		d.setColorFilter(f);
	}

	/**
	 * Sizes the portrait to 100/480 of the screen height, e.g. 150 px on a 720 px tall screen.
	 */
	private void initUiSizes() {
		ImageView portrait = (ImageView) findViewById(R.id.img_hall_portrait);
		if (portrait != null) {
			float size = getScreenHeight() * 100 / 480;
			portrait.getLayoutParams().width = (int) size;
			portrait.getLayoutParams().height = (int) size;
		}
	}

	/**
	 * Turns the carousel by one step: indexOffset -1 brings the right tab to the centre and +1 the
	 * left tab. It re-skins the buttons, animates each one to its neighbour's spot, flips the room
	 * pages and updates the indexes. With count 3, showInCenter 0 and offset -1, showInCenter
	 * becomes (0 + 1 + 3) % 3 = 1 and disableIndex goes from 2 to 1.
	 */
	private void pageChange(int indexOffset) {
        LogWawa.i();
		int count = titleViews.size();
		if (!WaWaSystem.getRegion().equals("")) { // 配置目前只有一个房间的平台
			// If this turn would move the greyed position into the centre, a notice is shown, and
			// closing it turns the carousel back by the opposite offset.
			if ((disableIndex + indexOffset + count) % count == 0) { // 要显示的是房间区
				showDisableDialog(-indexOffset);
			}
		}

		// Called with the index before it is updated, so the backgrounds are rotated from the page
		// being left.
		resetBackground(showInCenter);

		// Each button animates toward the screen spot of the button offset steps away; all three
		// move together.
		for (int i = 0; i < count; i++) {
			exchangePosition(titleViews.get(i), titleViews.get((i + indexOffset
					+ count)
					% count), indexOffset);
		}

		// Raises the button moving into the back slot first and the centre button last, so the
		// centre button draws on top.
		titleViews.get((count - indexOffset) % count).bringToFront();
		titleViews.get(0).bringToFront();

		flipPage(indexOffset);

		// Adding count before the modulo keeps the result non-negative for either offset.
		showInCenter = (showInCenter - indexOffset + count) % count;
		disableIndex = (disableIndex + indexOffset + count) % count;

		Log.i(TAG, "disableIndex=" + disableIndex + " currentTab="
				+ showInCenter);

		SoundManager.playDelay(SoundManager.Sound_page_changed, 200);

		return;
	}

	/**
	 * A negative direction slides the next page in from the right; zero or positive slides the
	 * previous page in from the left.
	 */
	private void flipPage(int direction) {
		if (direction < 0) { // 播放从右向左的动画
			SfmViewFlipper flipper = (SfmViewFlipper) findViewById(R.id.flipper_hall_rooms);
			flipper.setInAnimation(enterFromRight);
			flipper.setOutAnimation(leaveToLeft);
			flipper.showNext();
			Log.i(TAG, "FORWARD LEFT<<<<<<<---------");
		} else {
			SfmViewFlipper flipper = (SfmViewFlipper) findViewById(R.id.flipper_hall_rooms);
			flipper.setInAnimation(enterFromLeft);
			flipper.setOutAnimation(leaveToRight);
			flipper.showPrevious();
			Log.i(TAG, "FORWARD RIGHT---------->>>>>>>>");
		}
	}

	/**
	 * Shows the building notice; closing it calls pageChange with the offset passed in, which
	 * undoes the turn that triggered it.
	 */
	private void showDisableDialog(int oldOffset) {

		final int old = oldOffset;
		CommonDialog dialog = new CommonDialog(this, 111,
				getString(R.string.building_prompt), null);

		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				pageChange(old);
			}
		});
		dialog.show();

	}

	/**
	 * Gives button i the drawable at (i + currentPosition) % 3; e.g. with currentPosition 1, the
	 * centre button gets the right tab's picture.
	 */
	private void resetBackground(int currentPosition) {
		for (int i = 0; i < drawables.size(); i++) {
			titleViews.get(i).setBackgroundDrawable(
					drawables.get((i + currentPosition) % drawables.size()));
		}
	}

	/**
	 * Moves and scales center onto other's position; setFillAfter keeps the end state after 500
	 * ms, since the layout itself does not move.
	 */
	private void exchangePosition(View center, View other, int indexOffset) {
		int[] posCenter = new int[2];
		center.getLocationOnScreen(posCenter);

		int[] posOther = new int[2];
		other.getLocationOnScreen(posOther);

		// Scale factor from the width ratio, so a wide centre button shrinks to a side button's
		// width and back.
		float zoomOut = (float) other.getWidth() / (float) center.getWidth();

		// 中心视图移动并缩放到另一个视图的位置
		Animation transLeaveCenter = new TranslateAnimation(0, posOther[0]
				- posCenter[0], 0,
				posOther[1] - posCenter[1]);
		ScaleAnimation scaleLeaveCenter = new ScaleAnimation(1, zoomOut, 1,
				zoomOut);
		AnimationSet leaveCenter = new AnimationSet(true);
		leaveCenter.addAnimation(scaleLeaveCenter);
		leaveCenter.addAnimation(transLeaveCenter);
		leaveCenter.setFillAfter(true);
		leaveCenter.setDuration(500);
		center.startAnimation(leaveCenter);

	}

	private void showCharge() {
		GameHelp.showCharge();
	}

	/**
	 * Asks for the room lists of all configured games. The packet is a three-byte header and a
	 * short 2, then one record per allItems entry: game id as int, play type as short, a zero
	 * short and a zero byte.
	 */
	private void requestAllGameDatas() {
		BytesWriter writer = new BytesWriter(30);
		writer.write(new byte[] {0x06, 0x01, 0x23});
		writer.writeShort(2);
		for (int i = 0; i < allItems.size(); i++) {
			Node node = allItems.get(i);
			writer.writeInt(node.getGameID());
			writer.writeShort(node.getPlayType());
			writer.writeShort(0);
			writer.writeByte(0);
		}
		AllMessage.send(writer.toByteArray());
	}

	/**
	 * Sends one rule request per configured game and play type.
	 */
	private void requestAllRules() {
		for (int i = 0; i < allItems.size(); i++) {
			Node node = allItems.get(i);
			requestRule(node.getGameID(), node.getPlayType(), 0, 0);
		}
	}

	/**
	 * Screen height relative to a 480 px base; a 720 px tall screen gives 1.5.
	 */
	public float getScale() {
		return getScreenHeight() / (float) (480);
	}

	private int getScreenWidth() {
		return WaWaSystem.screenWidth;
	}

	private int getScreenHeight() {
		return WaWaSystem.screenHeight;
	}

	/**
	 * Holds the child views of one room cell so recycled cells need no findViewById calls; stored
	 * as the cell's tag.
	 */
	private static class ViewHost {
		TextView txt_title;
		TextView txt_limination;
		ImageView img_multipleA;
		ImageView img_multipleB;
		ImageView img_multipleC;
		ImageButton btn_introduce;
		ProgressBar progress;
		ImageView img_present;
		View view_empty;
		TextView txt_empty_a;
		TextView txt_empty_b;
		TextView txt_playersNumber;
	}

	/**
	 * Inflates one room cell and its ViewHost. The 124 px heights and the text size from 480
	 * divided by the scale_room_limination integer are fixed, not derived from the screen. An
	 * integer of 20 gives 24 px text; the title is 5% larger.
	 */
	private View buildRoomView() {
		View convertView = getLayoutInflater().inflate(R.layout.room_hall, null);
		// -------设置高度
		convertView.findViewById(R.id.view_hall_room_background)
				.getLayoutParams().height = 124;

		ViewHost host = new ViewHost();
		host.txt_title = (TextView) convertView
				.findViewById(R.id.txt_hall_room_title);
		host.txt_limination = (TextView) convertView
				.findViewById(R.id.txt_hall_room_limination);
		host.img_multipleA = (ImageView) convertView
				.findViewById(R.id.img_hall_room_multiple_a);
		host.img_multipleB = (ImageView) convertView
				.findViewById(R.id.img_hall_room_multiple_b);
		host.img_multipleC = (ImageView) convertView
				.findViewById(R.id.img_hall_room_multiple_c);
		host.txt_playersNumber = (TextView) convertView
				.findViewById(R.id.txt_hall_room_players_number);
		host.btn_introduce = (ImageButton) convertView
				.findViewById(R.id.btn_hall_room_introduce);
		host.progress = (ProgressBar) convertView
				.findViewById(R.id.progress_hall_room);
		host.img_present = (ImageView) convertView
				.findViewById(R.id.img_hall_room_present);
		host.view_empty = convertView.findViewById(R.id.view_hall_room_empty);

		initEmptyRoom(host);

		float textSize = 480 / res.getInteger(R.integer.scale_room_limination);

		// Size unit 0 is TypedValue.COMPLEX_UNIT_PX, so these values are raw pixels.
		host.txt_title.setTextSize(0, 1.05f * textSize);
		host.txt_limination.setTextSize(0, textSize);
		host.txt_playersNumber.setTextSize(0, textSize);

		FontPainter.setIndent(host.txt_limination.getPaint(), 0xaaffffff);
		((ImageView) convertView.findViewById(R.id.view_hall_room_background))
				.setImageDrawable(img_roomBg);
		host.view_empty.setBackgroundDrawable(img_emptyBg);
		host.view_empty.getLayoutParams().height = 124;
		host.img_present.setBackgroundDrawable(img_has_gift);

		// getView relies on this tag: a view without a ViewHost tag is treated as not reusable and
		// rebuilt.
		convertView.setTag(host);

		host.btn_introduce.setImageDrawable(img_explaination);
		host.btn_introduce.setBackgroundDrawable(BitmapUtil.getDrawable(this,
				R.drawable.btn_hall_explain));
		host.btn_introduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's tag is the room bound by resetRoomData; a null tag means the cell
				// is an empty placeholder, so the tap is only logged.
				if (v.getTag() == null) {
					Log.e(TAG, "current room data = null");
				} else {
					Node node = (Node) v.getTag();
					Log.i(TAG, "Introduce button pressed.Position="
							+ node.getId());
					setClickDelay(v);

					showExplaination(node);
				}
			}

		});

		ChangeImageButtonStyle.setButtonStateChangeListener1(host.btn_introduce);

		return convertView;
	}

	/**
	 * Loads the poster typeface once per activity and applies it to both empty room labels.
	 */
	private void initEmptyRoom(ViewHost host) {
		if (typePoster == null) {
			typePoster = WawaTypeface.getPosterTypeface(this);
		}

		host.txt_empty_a = (TextView) host.view_empty
				.findViewById(R.id.txt_hall_empty_a);
		host.txt_empty_b = (TextView) host.view_empty
				.findViewById(R.id.txt_hall_empty_b);

		host.txt_empty_a.setTypeface(typePoster);
		host.txt_empty_b.setTypeface(typePoster);
	}

	/**
	 * Builds a shortcut cell: type 0 opens the charge screen and type 1 opens user page 1 in the
	 * web view. A new view is inflated on every call.
	 */
	private View buildRoomButtonView(final int type) {
		View convertView = getLayoutInflater().inflate(
				R.layout.room_hall_button, null);
		ImageButton imageButton = (ImageButton) convertView
				.findViewById(R.id.hall_item_imageButton);
		imageButton.getLayoutParams().height = 124;
		imageButton.setBackgroundDrawable(roomButtonImages[type]);
		imageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogWawa.i("type:" + type);
				switch (type) {
				case 0:
					showCharge();
					break;
				case 1:
					WaWaSystem.openWapExplorer(WaWaSystem
							.getUserPageURL(1), null);
					break;

				}
			}
		});

		return convertView;
	}

	/**
	 * Binds one room to a cell, or shows the empty placeholder when node is null. A visibility
	 * change is made only when it differs, and the progress bar stays visible until room data has
	 * been received.
	 */
	private void resetRoomData(ViewHost host, Node node) {

		if (node != null) {
			if (host.view_empty.getVisibility() == View.VISIBLE) {
				host.view_empty.setVisibility(View.INVISIBLE);
			}

			if (node.hasGift()) {
				if (host.img_present.getVisibility() == View.INVISIBLE) {
					host.img_present.setVisibility(View.VISIBLE);
				}
			} else {
				if (host.img_present.getVisibility() == View.VISIBLE) {
					host.img_present.setVisibility(View.INVISIBLE);
				}
			}
			host.txt_title.setText(node.getTitle());
			host.txt_playersNumber.setText(node.getPeopleNumber());
			host.txt_limination.setText(node.getLiminationText());
			host.btn_introduce.setTag(node);
			int multiple = node.getZoneMulti();
			// Only the last two decimal digits are drawn: multiple 12 gives digits 1 and 2, and
			// 105 gives 0 and 5.
			int[] digits = new int[] { (multiple % 100) / 10, (multiple % 10) };

			ImageView[] multipleViews = new ImageView[] { host.img_multipleA,
					host.img_multipleB };

			// A leading zero is left blank: multiple 5 shows nothing in slot A, frame 5 in slot B,
			// then frame 10. Multiple 0 blanks every slot, including the suffix.
			boolean noMultiple = true;
			for (int i = 0; i < digits.length; i++) {
				if (digits[i] == 0 && noMultiple) {
					multipleViews[i].setBackgroundDrawable(null);
				} else {
					multipleViews[i].setBackgroundDrawable(multiples[digits[i]]);
					noMultiple = false;
				}
			}
			if (!noMultiple) {
				host.img_multipleC.setBackgroundDrawable(multiples[10]);
			} else {
				host.img_multipleC.setBackgroundDrawable(null);
			}
		} else {
			// No room for this position: the cell becomes a placeholder and its introduce button
			// loses its tag.
			Log.i(TAG, "Node =null at reset room data");
			GameHelp.setVisiblity(host.view_empty, true);
			host.btn_introduce.setTag(null); // 避免过时数据
			GameHelp.setVisiblity(host.img_present, false);

			// The empty room texts are shown only after data has been received, so a page still
			// loading shows only the spinner.
			if (dataReceived) {
				GameHelp.setVisiblity(host.txt_empty_a, true); // 数据已经拉取但为空！
				GameHelp.setVisiblity(host.txt_empty_b, true);
			}
		}

		GameHelp.setVisiblity(host.progress, !dataReceived);
	}

	/**
	 * 刷新树状菜单数据
	 */
	private void flushRoomTable() {
		// Redraws all three pages after allDatas changes.
		for (BaseAdapter adapter : treeViewAdapter) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens a fixed 512 by 360 dialog for one room, with a rendered title, its HTML description
	 * and an enter button that starts the match.
	 */
	private void showExplaination(final Node node) {
		String text = node.getRoomDesc();
		String strTitle = node.getItemName();
		// ------------------
		float titleHeight = (float) getScreenHeight()
				/ res.getInteger(R.integer.scale_room_title);

		int borderColor = res.getColor(R.color.brown_dialog_title_border);

		// --------------
		Dialog dialog = new Dialog(this);
		dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		View view = getLayoutInflater().inflate(R.layout.hall_explaination,
				null);

		ImageView img_title = (ImageView) view
				.findViewById(R.id.img_hall_explaination_title);

		// The title border is titleHeight / 4.5 px thick, drawn in the title border colour.
		img_title.setImageBitmap(new BitmapFont(strTitle, titleHeight)
				.setBorder((int) (titleHeight / 4.5f), borderColor)
				.setColor(Color.WHITE).getBitmap());

		TextView content = (TextView) view
				.findViewById(R.id.txt_hall_explaination_content);

		// The room description is parsed as HTML and made scrollable for long text.
		content.setText(Html.fromHtml(text));
		content.setMovementMethod(new ScrollingMovementMethod());

		((TextView) view.findViewById(R.id.txt_hall_explaination_head))
				.setTypeface(WawaTypeface.getHandWriterTypeface(this));

		Button btn_enter = (Button) view
				.findViewById(R.id.btn_hall_explaination_enter);
		btn_enter.setTypeface(WawaTypeface.getPosterTypeface(this));

		view.findViewById(R.id.layout_hall_explaination).setBackgroundDrawable(
				img_dialogBg);

		ChangeImageButtonStyle.setButtonStateChangeListener(btn_enter);
		// Starts the match first and then cancels the dialog.
		btn_enter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startGameMatch(node);
				dialog.cancel();
			}
		});

		view.findViewById(R.id.btn_hall_explaination_close)
				.setBackgroundDrawable(img_close);

		view.findViewById(R.id.btn_hall_explaination_close)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The close button also clears isDialogShowing; the enter button does not.
						dialog.cancel();
						isDialogShowing = false;
					}
				});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(0x00, 0, 0, 0)));
		ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(512, 360);
		dialog.setContentView(view, lp);
		dialog.show();
	}

	/**
	 * Shows the next queued dialog only when nothing is showing. The flag is set before the
	 * Runnable runs, so a dialog that finishes at once cannot start another. Nothing is polled
	 * when the current activity is not a hall.
	 */
	private void showNextDialog() {
		if (!dialogQueue.isEmpty() && !isDialogShowing) {
			isDialogShowing = true;
			if (WaWaSystem.getActivity() instanceof HallActivity) {
				dialogQueue.poll().run();
			}
		}
	}

	/**
	 * Dims the screen with the shadow view, opens the popup menu from the bottom right and
	 * schedules an auto-close after 5 seconds; tapping the shadow closes the menu at once.
	 */
	private void showMenu(View v) {
		final View shadow = findViewById(R.id.view_hall_shadow);
		shadow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkMenu();
			}
		});
		shadow.setVisibility(View.VISIBLE);

		// The popup is built on first use and reused afterwards.
		if (menu == null) {
			menu = buildMenu();
		}

		if (!menu.isShowing()) {
			menu.setAnimationStyle(R.style.animFromRight);
			menu.showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, 0,
					v.getHeight());
			SoundManager.play(SoundManager.Sound_paper_expended);

			// If the menu is opened, closed and reopened within 5 seconds, the first timer holds
			// token 1 while currentMenuShowIndex is 2, so it leaves the new menu open.
			final int thisMenuIndex = ++currentMenuShowIndex;

			// 5秒后若菜单未被重新打开则自动关闭
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (thisMenuIndex == currentMenuShowIndex) {
						checkMenu();
					}
				}
			}, 5000);
		}
	}

	/**
	 * Builds the popup menu from the ten frames of btns_shop_box. Each button's tag is its action
	 * id for onMenuClick, and the window is sized from the first frame's width.
	 */
	private PopupWindow buildMenu() {
		View view = getLayoutInflater().inflate(R.layout.hall_pop_menu, null);

		Bitmap[] tmps = BitmapUtil.getBitmaps(this, R.drawable.btns_shop_box,
				1, 10, 1.0f, true);
		Drawable[] dd = new Drawable[tmps.length];
		for (int i = 0; i < tmps.length; i++) {
			dd[i] = new BitmapDrawable(res, tmps[i]);
		}
		// Frames 0 to 6 and 9 go to eight buttons, with tags 0 to 7 taken from ids in order.
		Drawable[] d = new Drawable[] { dd[0], dd[1], dd[2], dd[3], dd[4],
				dd[5], dd[6], dd[9] };
		int[] ids = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
		// On this platform branch frame 2 and id 2 are dropped, leaving seven buttons tagged 0, 1,
		// 3, 4, 5, 6, 7; the eighth button keeps its layout visibility.
		if (WaWaSystem.getPlatform().equals(""))
		{
			d = new Drawable[] { dd[0], dd[1], dd[3], dd[4], dd[5], dd[6],
					dd[9] };
			ids = new int[] { 0, 1, 3, 4, 5, 6, 7, 8 };
		}

		View[] buttons = new View[] { view.findViewById(R.id.btn_hall_menu_a),
				view.findViewById(R.id.btn_hall_menu_b),
				view.findViewById(R.id.btn_hall_menu_c),
				view.findViewById(R.id.btn_hall_menu_d),
				view.findViewById(R.id.btn_hall_menu_e),
				view.findViewById(R.id.btn_hall_menu_f),
				view.findViewById(R.id.btn_hall_menu_g),
				view.findViewById(R.id.btn_hall_menu_h) };

		OnClickListener l = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(Tag, "menu item click." + v.getTag().toString());
				checkMenu();
				onMenuClick((Integer) v.getTag());
				setClickDelay(v);
			}
		};

		for (int i = 0; i < d.length; i++) {
			buttons[i].setBackgroundDrawable(d[i]);
			ChangeImageButtonStyle.setButtonStateChangeListener1(buttons[i]);
			buttons[i].setOnClickListener(l);
			buttons[i].setTag(ids[i]);
			buttons[i].setVisibility(View.VISIBLE);
		}

		// 进行缩放
		Bitmap bmp = tmps[0];
		// Ratio of the screen's dpi to the bitmap's density. With density 1.5 and a 240 dpi bitmap
		// the scale is 1.0, so a 60 px frame gives a menu 1.2 × 60 × 8 = 576 px wide and 120 px
		// high.
		float scale = (160 * WaWaSystem.density) / bmp.getDensity();
		int base = bmp.getWidth();

		PopupWindow menu = new PopupWindow(view, (int) (scale * 1.2f * base
				* d.length), (int) (scale * 2 * base));
		LogWawa.i(new StringBuilder().append("target scale = ").append(scale)
				.append(" density:").append(bmp.getDensity()).append(" ")
				.append(WaWaSystem.density).toString());

		// Outside touches can reach the popup, which lets taps on the shadow close it through
		// checkMenu.
		menu.setOutsideTouchable(true);
		return menu;
	}

	/**
	 * Closes the popup and hides the shadow only when the menu exists and is showing; otherwise it
	 * does nothing, so it can be called on every touch.
	 */
	private void checkMenu() {
		if (menu != null) {
			if (menu.isShowing()) {
				menu.dismiss();
				findViewById(R.id.view_hall_shadow).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Runs the action for a menu button's tag: 0 rules, 1 newcomer guide, 2 web page, 3 feedback,
	 * 4 shop, 5 task list, 6 ranking, 7 settings. Any other value does nothing.
	 */
	private void onMenuClick(int index) {

		if (WaWaSystem.getPlatform().equals("") && index == 2) // 此平台跳过第2项
		{
			index = 3;
		}
		switch (index) {
		case 0:
			showRuleDialog();
			break;
		case 1:
			showNewPrompt(true, false);
			break;
		case 2:
			showGameWap();
			break;
		case 3:
			UserFeedBackDialog feedBack = new UserFeedBackDialog(this);
			feedBack.showWindow();

			break;
		case 4:
			/**
			 * 显示游戏商城
			 */
			showShop();
			break;
		case 5:
			showTaskList();
			break;
		case 6:
			showRank();
			break;
		case 7:
			GameHelp.gameSetting(this, -1);
			break;
		}

		return;
	}

	@SuppressWarnings("unused")
	private void showChargePoint() {
		Intent it = new Intent();
		it.setClass(this, PointCenterActivity.class);
		startActivity(it);
		overridePendingTransition(R.anim.scale_enter_from_right_bottom,
				R.anim.no_change);
	}

	private void showShop() {
		Intent it = new Intent();
		it.setClass(this, ShopActivity.class);
		startActivity(it);
		overridePendingTransition(R.anim.scale_enter_from_right_bottom,
				R.anim.no_change);
	}

	/**
	 * Opens the task list with each room group's bout counts, multiples, win type names and
	 * titles, stored under keys suffixed with the group index, e.g. bouts0 and bouts1.
	 */
	private void showTaskList() {
		Intent it = new Intent();
		it.setClass(this, TreasureActivity.class);
		it.putExtra("count", allDatas.size());
		String[] types = { null, getString(R.string.treasure_room_type_power),
				getString(R.string.treasure_room_type_wadou), null, null,
				getString(R.string.treasure_room_type_wabi) };
		for (int i = 0; i < allDatas.size(); i++) {
			List<Node> nodes = allDatas.get(i);
			ArrayList<Integer> mutipleList = new ArrayList<Integer>(
					nodes.size());
			ArrayList<Integer> boutList = new ArrayList<Integer>(nodes.size());
			ArrayList<String> roomType = new ArrayList<String>(nodes.size());
			ArrayList<String> roomName = new ArrayList<String>(nodes.size());
			for (Node node : nodes) {
				// Only rooms with a bout number of at least 0 are passed on; handleAllGameDatas
				// sets bout numbers only for rooms with a treasure box.
				if (node.getBoutsNumber() >= 0) {
					boutList.add(node.getBoutsNumber());
					mutipleList.add(node.getZoneMulti());
					roomName.add(node.getTitle());

					int type = node.getZoneWinType();
					// Win types outside 0 to 5 get an empty string, so the four lists stay the
					// same length.
					if (type >= 0 && type < types.length) {
						roomType.add(types[node.getZoneWinType()]);
					} else {
						roomType.add("");
					}
				}
			}

			it.putIntegerArrayListExtra("bouts" + i, boutList);
			it.putIntegerArrayListExtra("zoneMutiple" + i, mutipleList);
			it.putStringArrayListExtra("zoneWinType" + i, roomType);
			it.putStringArrayListExtra("txtMultiple" + i, roomName);
			Log.i(TAG,
					"put bout number:"
							+ it.getIntegerArrayListExtra("bouts" + i));
		}
		startActivity(it);
		overridePendingTransition(R.anim.scale_enter_from_right_bottom,
				R.anim.no_change);
	}

	/**
	 * 游戏商城显示wap界面
	 */
	private void showGameWap() {
		WaWaSystem.openWapExplorer(WaWaSystem
				.getUserPageURL(10), null);
	}

	/**
	 * 显示道具装备查看界面
	 */
	@SuppressWarnings("unused")
	private void showBag() {

		Intent it = new Intent();
		it.setClass(this, BagActivity.class);
		startActivity(it);
		overridePendingTransition(R.anim.scale_enter_from_right_bottom,
				R.anim.no_change);
	}

	// 展示排行榜
	private void showRank() {

		Intent it = new Intent();
		it.setClass(this, RankActivity.class);
		startActivity(it);
		overridePendingTransition(R.anim.scale_enter_from_right_bottom,
				R.anim.no_change);
	}

	/**
	 * Sends a refresh request: a three-byte header followed by the game module id as an int.
	 */
	public void requestFresh() {
		Log.i(TAG, "requestFresh " + this);
		BytesWriter out = new BytesWriter();
		out.write(new byte[] {0x06, 0x01, 0x25}).writeInt(
				WaWaSystem.GAME_MODULEID);
		AllMessage.send(out.toByteArray());
	}

	/**
	 * Asks for the rule text of one game and play type. The packet is a header, game id as int,
	 * play type as short, language byte, type byte and zone id as int. A wait indicator is shown
	 * if none is up.
	 */
	private void requestRule(int gameID, int playType, int type, int zoneID) {
		if (!WaWaSystem.isShowWait())
			WaWaSystem.showWait(mContext,null,null);
		System.out.println("requestRule " + this + "gameID="
				+ gameID + " playType = " + playType);
		BytesWriter out = new BytesWriter();
		out.write(new byte[] {0x06, 0x01, 0x12})
				.writeInt(gameID)
				.writeShort(playType)
				.writeByte(
						WaWaSystem.GAME_LANGUAGE);
		out.writeByte(type);
		out.writeInt(zoneID);

		AllMessage.send(out.toByteArray());

	}

	/**
	 * Flattens the configured games and their play types into allItems with numbers 0, 1, 2 and so
	 * on. Two games with two and one play types give items 0 and 1 for the first and 2 for the
	 * second. Every item starts with win type 2 and mode 1.
	 */
	private void showGameMenuView() {

		initConfig();
		int num = -1;
		for (int i = 0; i < INTER_NAME.length; i++) {
			for (int j = 0; j < INTER_NAME[i].length; j++) {
				num++;
				Node node = new Node(num, INTER_NAME[i][j], false, 0, false);
				node.setMode(1);
				node.setGameID(GAME_ID[i]);
				node.setPlayType(INTER_TYPE[i][j]);
				node.setZoneWinType(TYPEWABI);
				node.setGamePosition(num);
				allItems.add(node);
			}
		}
	}

	/**
	 * Parses three string resources: game_id is a comma list, game_name_ch and playtype_id are
	 * '#'-separated groups that each hold a comma list. Ids "1001", names "A,B" and types "4,2"
	 * give GAME_ID {1001}, INTER_NAME {{A,B}} and INTER_TYPE {{4,2}}. The name and type groups are
	 * indexed by the position of the game id.
	 */
	private void initConfig() {
		String tmp = getString(R.string.game_id);
		String tmp2 = getString(R.string.game_name_ch);
		String tmp3 = getString(R.string.playtype_id);
		String[] tmpList = tmp.split(",");
		String[] tmpList2 = tmp2.split("#");
		String[] tmpList3 = tmp3.split("#");

		GAME_ID = new int[tmpList.length];
		INTER_NAME = new String[tmpList.length][];
		for (int i = 0; i < tmpList.length; i++) {
			// A non-numeric entry throws NumberFormatException here and stops onCreate.
			GAME_ID[i] = Integer.parseInt(tmpList[i]);
			INTER_NAME[i] = tmpList2[i].split(",");
			String[] tmpList4 = tmpList3[i].split(",");
			INTER_TYPE[i] = new int[tmpList4.length];
			for (int j = 0; j < tmpList4.length; j++) {
				INTER_TYPE[i][j] = Integer.parseInt(tmpList4[j]);
			}
		}

		// Publishes the parsed ids and play types to WaWaSystem.
		WaWaSystem.GameIds = GAME_ID;
		WaWaSystem.GamePlayTypes = INTER_TYPE;

		// res is first set here; initNodesResource, buildRoomView and showExplaination read it.
		res = getResources();
	}

	/**
	 * Handles a server message by its what code, with msg.obj as the body reader. It returns true
	 * when the hall handled it and false when it was passed to WaWaSystem.execute. Each case must
	 * read fields in the exact order and width the server writes them.
	 */
	@Override
	public boolean execute(Message msg) {
		int name = msg.what;
		BytesReader reader = (BytesReader) msg.obj;
		Log.i(TAG, ">>execute name = " + Integer.toHexString(name));
		boolean flag = true;
		switch (name) {
		case 1:
			handleControlMessage(reader);
			break;

		// This case has no break, so it logs and then runs the default path, returning false.
		case 0x10108:
			Log.i(TAG, "Receive user info.");
		default:
			WaWaSystem.execute(name, reader);
			flag = false;
			break;

		case 0x1010A:
			// The user id is followed by a length-prefixed block that is skipped, then the image
			// bytes.
			int UserID = reader.readInt();
			int len = reader.readUnsignedShort();
			reader.skip(len);

			byte[] UserImage = reader.readBytes();

			Log.i(TAG, "receve wawaShow userid=" + UserID + " Data="
					+ UserImage);
			// 显示图片

			Bitmap image = null;
			// Bodies of 100 bytes or fewer are not decoded; the bundled washow picture is used
			// instead. Bytes that fail to decode leave image null.
			if (UserImage != null && UserImage.length > 100) {

				try {
					image = BitmapFactory.decodeByteArray(UserImage, 0,
							UserImage.length);
				} catch (Exception e) {
					image = null;
				}
			} else {
				Resources res = getResources();
				image = BitmapFactory.decodeResource(res,
						R.drawable.washow);
			}

			GameHelp.setWashow(image);
			Log.i(TAG, "washow=" + image);
			break;
		case 0x1011D:
			// 个人账户查看
			Intent it = new Intent();
			// The reader is passed in the intent for PersonInfoActivity to parse; page 1 is
			// requested.
			it.putExtra("page", 1);
			it.putExtra("reader", reader);
			it.setClass(this, PersonInfoActivity.class);
			startActivity(it);
			overridePendingTransition(R.anim.scale_enter_from_left_top,
					R.anim.no_change);
			break;


		case 0x1012A:
			/**
			 * 更多游戏列表
			 */
		    LogWawa.i("==moregame===list");
			Intent gameMoreIntent = new Intent();
			// The more games screen receives the reader and parses the list itself.
			gameMoreIntent.putExtra("gameMoreReader", reader);
			gameMoreIntent.setClass(this, MoreGameActivity.class);
			startActivity(gameMoreIntent);
			break;
		case 0x60103:
			break;
		case 0x60124:
			// 房间数据
			handleAllGameDatas(name, reader);
			break;
		case 0x60113:
			try {
				// The rule body is game id, play type, a description, then a count of subject and
				// content pairs that are joined into one text.
				int GameID = reader.readInt();
				int PlayType = reader.readShort();
				String Description = reader.readUTF();
				Log.i(TAG, "Description=" + Description);
				int Count = reader.readShort();
				String[] Subject = new String[Count];
				String[] Content = new String[Count];
				String txtStrContent = "";
				for (int i = 0; i < Count; i++) {
					Subject[i] = reader.readUTF();
					Content[i] = reader.readUTF();
					Log.i(TAG, i + "/" + Count + ": Subject[i]=" + Subject[i]
							+ ",Content[i]=" + Content[i]);
					txtStrContent += Subject[i] + "" + Content[i] + "";
				}
				// 每种游戏的每种玩法对应一条规则说明
				int key = (GameID << 8) | PlayType;
				allRules.put(key, replaceColor(Description) + ""
						+ replaceColor(txtStrContent));

				// 有规则了就不用再转圈了
				WaWaSystem.ignoreWait();

				// showRuleDialog looks up the item at showInCenter; if that item's key is now
				// cached the dialog opens, otherwise it asks again.
				showRuleDialog();
			} catch (ArrayIndexOutOfBoundsException e) {
				Log.e(TAG, "");
			}
			break;
		case 0x6011F:
			// Match rule body: match id, game id, description and subject and content pairs; they
			// are only logged.
			int MatchID = reader.readInt();

			int GameID = reader.readInt();

			String Description = reader.readUTF();
			Log.i(TAG, "MatchID=" + MatchID + ",GameID=" + GameID
					+ ",Description=" + Description);

			int Count = reader.readShort();

			String[] Subject = new String[Count];
			String[] Content = new String[Count];
			for (int i = 0; i < Count; i++) {
				Subject[i] = reader.readUTF();
				Content[i] = reader.readUTF();
				Log.i(TAG, i + "/" + Count + ": Subject[i]=" + Subject[i]
						+ ",Content[i]=" + Content[i]);
			}
			break;
		case 0x70117:
			LogWawa.i("enterHouse");
			// Attaches the room reply to the current room; if no room is set yet, one retry runs 5
			// seconds later and the reply is dropped if the room is still unset.
			if (WaWaSystem.gameRoomInfo != null) {
				WaWaSystem.gameRoomInfo.resumeData = reader;
			} else {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						LogWawa.i("enterHouse WaWaSystem.gameRoomInfo:"
								+ WaWaSystem.gameRoomInfo);
						if (WaWaSystem.gameRoomInfo != null) {
							WaWaSystem.gameRoomInfo.resumeData = reader;
						}
					}
				}, 5000);
			}
			break;
		case 0x6013A:
			int gameId = reader.readInt();
			int gzId = reader.readInt();

			// Resume reply: builds a room from the saved fields and enters the match at once,
			// skipping the room grid.
			Node node = new Node(gzId, "");
			node.setGameID(gameId);
			reader.readInt(); // 服务器上次保存的游戏id，不使用
			node.setPlayType(reader.readShort());
			int type = reader.readByte();
			node.setZoneWinType(type);
			node.fortuneBase = reader.readInt();
			node.pointBase = reader.readInt();
			node.setZoneMulti(reader.readShort());
			node.setResume(true);

			node.setTreasureBox(reader.readByte() == 1);
			node.setLimination(reader.readInt());
			LogWawa.i(new StringBuilder().append("############gameId:")
					.append(gameId).append("  node.getGameId:")
					.append(node.getGameID()).toString());
			startGameMatch(node);
			break;
		case 0xFF0001:
			// The portrait refreshes only when the first id in the reply equals the user's head
			// id; other images are ignored.
			int[] id = msg.getData().getIntArray("ImageIds");
			int userId = WaWaSystem.sysUser.getIntValue(31);
			if (id != null && id.length > 0 && id[0] == userId) {
				Log.i(TAG, "Receive user portrait.");
				portraitUpdate();
			}
			break;
		}
		return flag;
	}

	/**
	 * 处理公告信息
	 * 
	 * @param reader
	 */
	private void handleControlMessage(BytesReader reader) {
		// Reads a notice body in wire order and keeps only the subject and content; the other
		// fields are read to keep the reader aligned. The notice joins the dialog queue, and
		// closing it clears the flag and shows the next one.
		Log.i(TAG, "Handle control message.");
		reader.read(); // controlType
		String msgSubject = reader.readUTF();
		String msgContent = reader.readUTF();

		reader.read();// status
		reader.readUTF(); // starttime
		reader.readUTF(); // stoptime
		reader.readBytes(); // bmpdata
		reader.readInt(); // IntID

		reader.readUTF();
		reader.readBytes();
		Log.i(TAG, "ready to show placard dialog.");

		final PlacardDialog dialog = new PlacardDialog(
				WaWaSystem.getActivity(), msgSubject + "\n" + msgContent);
		dialog.getDialog().setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isDialogShowing = false;
				showNextDialog();
			}

		});
		// Queued rather than shown at once, so a notice arriving while another dialog is open
		// waits its turn.
		dialogQueue.add(new Runnable() {

			@Override
			public void run() {
				dialog.showDialog();
			}

		});
		showNextDialog();
	}

	/**
	 * 解析所有场次数据：先读取各组的房间信息，再读取各房间的准入限制、礼包和宝箱信息
	 * 
	 * @param name
	 * @param reader
	 */
	private void handleAllGameDatas(int name, BytesReader reader) {
		// Parses the room list reply into allDatas, with one list per game group in wire order,
		// then redraws the grids and sets dataReceived.
		Log.w(TAG, "Handle all game datas.");
		WaWaSystem.ignoreWait();
		// Old data is dropped first, so a repeated reply replaces the pages instead of adding to
		// them.
		allDatas.clear();

		String[] ss = new String[] { null,
				getString(R.string.treasure_room_type_power),
				getString(R.string.treasure_room_type_wabi), null, null,
				getString(R.string.treasure_room_type_wadou) };
		// First block: a group count; per group a game id, an unused account int and a room count;
		// per room 14 fields, of which status, player count, zone type and mask are read only to
		// keep the reader aligned.
		int count = reader.readUnsignedShort();
		Log.i(TAG, "Game count = " + count);
		int gameId;
		int gameAcount;
		int gzCount;
		for (int i = 0; i < count; i++) {
			gameId = reader.readInt();
			gameAcount = reader.readInt();
			gzCount = reader.readUnsignedShort();
			Log.i(TAG, "gameid=" + gameId + " gameAcount=" + gameAcount
					+ " gzCount=" + gzCount + " position=" + reader.position()
					+ "");
			// 每个小组里面的游戏数据
			List<Node> list = new ArrayList<Node>(gzCount);
			for (int j = 0; j < gzCount; j++) {
				int gzId = reader.readInt();
				String gameName = reader.readUTF();
				int zoneWin = reader.readByte();
				int status = reader.readByte();
				String des = reader.readUTF();
				int acount = reader.readUnsignedShort();
				int playerCount = reader.readUnsignedShort();
				int playType = reader.readUnsignedShort();
				int multiple = reader.readUnsignedShort();
				Log.i(TAG, "" + gzId + " name=" + gameName + " zoneWin="
						+ zoneWin + " status=" + status + " des=" + des
						+ " acount=" + acount + " playerCount=" + playerCount
						+ " playType=" + playType + " multiple=" + multiple
						+ " position=" + reader.position());
				int zoneType = reader.readUnsignedShort();
				int mask = reader.readByte();
				int invite = reader.readByte();
				int fortuneBase = reader.readInt();
				int pointBase = reader.readInt();
				Log.i(TAG, "zoneType=" + zoneType + " mask=" + mask
						+ " fortuneBase=" + fortuneBase + " pointBase="
						+ pointBase + " position=" + reader.position());

				// ------------------------------------
				int n = gameName.indexOf("[");
				// The room name is cut at its first '[' or '(' unless the bracket starts the name:
				// "Hall(5)" becomes "Hall", while "(5)" is kept.
				if (n > 0) {
					gameName = gameName.substring(0, n);
				}
				n = gameName.indexOf("");
				if (n > 0) {
					gameName = gameName.substring(0, n);
				}

				n = gameName.indexOf("(");
				if (n > 0) {
					gameName = gameName.substring(0, n);
				}

				n = gameName.indexOf("");
				if (n > 0) {
					gameName = gameName.substring(0, n);
				}

				n = gameName.indexOf("");
				if (n > 0) {
					gameName = gameName.substring(0, n);
				}
				// --------------------------------------
				Node node = new Node(gameId, gameName);
				node.setGameID(gameId);
				node.setGameZoneID(gzId);
				node.setZoneWinType(zoneWin);
				node.setRoomDesc(gameName + ""
						+ getString(R.string.people_number) + acount + ""
						+ replaceColor(des));
				node.setPeopleNumber(getString(R.string.people_number) + acount);
				node.setPlayType(playType);
				node.setZoneMulti(multiple);
				node.setMode(2);
				node.setSuperMatch(invite);
				node.setTitle(gameName);
				node.fortuneBase = fortuneBase;
				node.pointBase = pointBase;
				list.add(node);
			}
			allDatas.add(list);

		}

		// Second block: for each group, in the same order as the first block, its rooms' entry
		// limit, gift flag, treasure box flag and bout count. A group or room index beyond the
		// first block throws IndexOutOfBoundsException.
		count = reader.readUnsignedShort();
		Log.i(TAG, "count=" + count);
		for (int i = 0; i < count; i++) {
			int gzCount2 = reader.readUnsignedShort();
			Log.i(TAG, "gzCount2=" + gzCount2);
			List<Node> list = allDatas.get(i);
			for (int j = 0; j < gzCount2; j++) {
				int fortuneMin = reader.readInt();
				int presentBean = reader.readByte();
				int moneyBox = reader.readByte();
				int boutNumber = reader.readUnsignedShort();
				Log.i(TAG, "fortuneMin=" + fortuneMin + " presentBean="
						+ presentBean + " moneyBox=" + moneyBox + " position="
						+ reader.position() + " 本房间今天打了" + boutNumber + "");
				Node node = list.get(j);
				node.setLimination(fortuneMin);
				node.setHasGift(presentBean == 1);
				node.setTreasureBox(moneyBox == 1);
				// The bout count is stored only for treasure box rooms; for other rooms the node
				// keeps whatever value it already had.
				if (moneyBox == 1) {
					node.setBoutsNumber(boutNumber); // 今天打了多少盘
				}

				// Must follow setLimination, since the limit text is built from the value set just
				// above.
				initNodesResource(node);
			}
		}

		flushRoomTable();
		dataReceived = true;

	}

	/**
	 * Shows the newcomer overlay if debug, first login, the stored tip flag or forceToShow is set;
	 * otherwise it only pumps the dialog queue. Closing the overlay clears isDialogShowing and,
	 * when showNextDialog is true, shows the next queued dialog.
	 */
	private void showNewPrompt(final boolean forceToShow,
			final boolean showNextDialog) {
		final ImageView view = (ImageView) findViewById(R.id.view_hall_shadow);

		// 老用户设置是否显示新手提示的标志为：GameHelp.newplayerTip
		boolean setShowNewPromptFlag = GameHelp.newplayerTip;

		// Menu item 1 passes forceToShow true, so the overlay shows even after the user turned
		// tips off.
		if (debug || WaWaSystem.showFirstTimeLoginInfo || setShowNewPromptFlag
				|| forceToShow) {
			final View newerLayout = findViewById(R.id.include_hall_newer_prompt);

			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			newerLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.img_hall_prompt_portrait).setBackgroundDrawable(
					BitmapUtil.getDrawable(this, R.drawable.img_newer_prompt_7));
			findViewById(R.id.img_hall_prompt_game_choising)
					.setBackgroundDrawable(
							BitmapUtil.getDrawable(this,
									R.drawable.img_newer_prompt_5));

			findViewById(R.id.img_hall_prompt_help).setBackgroundDrawable(
					BitmapUtil.getDrawable(this,
							R.drawable.img_newer_prompt_more_game));
			findViewById(R.id.img_hall_prompt_room).setBackgroundDrawable(
					BitmapUtil.getDrawable(this, R.drawable.img_newer_prompt_3));
			findViewById(R.id.img_hall_prompt_return).setBackgroundDrawable(
					BitmapUtil.getDrawable(this, R.drawable.img_newer_prompt_1));
			findViewById(R.id.img_hall_prompt_charge).setBackgroundDrawable(
					BitmapUtil.getDrawable(this, R.drawable.img_newer_prompt_4));

			findViewById(R.id.img_hall_prompt_menu).setBackgroundDrawable(
					BitmapUtil.getDrawable(this, R.drawable.img_newer_prompt_2));
			// The more games hint is shown only when user value 69 is 1, matching the more games
			// button.
			if (WaWaSystem.sysUser.getIntValue(69) == 1) {
				findViewById(R.id.img_hall_prompt_help).setVisibility(
						View.VISIBLE);
			}
			if (WaWaSystem.region.equals("")) {
				final ImageView nohint = (ImageView) findViewById(R.id.img_hall_prompt_nohint);

				nohint.setBackgroundDrawable(BitmapUtil.getDrawable(this,
						R.drawable.img_hall_onhint));
				nohint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						GameHelp.newplayerTip = false;
						GameHelp.setting.edit()
								.putBoolean("newplayerTip", GameHelp.newplayerTip)
								.commit();
						newerLayout.setVisibility(View.GONE);
						view.setImageDrawable(null);
						view.setVisibility(View.GONE);
						isDialogShowing = false;
						// The do-not-show-again button saves the flag as false in the settings.
						// The first-login dialog is queued only when enterType is 1 and the
						// overlay was not forced.
						if (WaWaSystem.enterType == 1 && !forceToShow) {
							displayNewPlayerDialog();

						}
						if (showNextDialog) {
							showNextDialog();
						}

					}

				});
			}

			// Set before any tap so that queued notices wait until the overlay closes.
			this.isDialogShowing = true;
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					newerLayout.setVisibility(View.GONE);
					view.setImageDrawable(null);
					view.setVisibility(View.GONE);
					isDialogShowing = false;
					// A forced showing from the menu does not queue the first-login dialog.
					if (!forceToShow) {
						displayNewPlayerDialog();
					}
					if (showNextDialog) {
						showNextDialog();
					}
				}
			});

		} else {
			showNextDialog();
		}
	}

	/**
	 * Builds the first-login welcome dialog and adds it to the dialog queue instead of showing it.
	 * Its text is formatted from user values 0 and 7. The confirm hint or the animated button
	 * close it and open the password change dialog.
	 */
	private void displayNewPlayerDialog() {
		Log.i(Tag, "showFirstTimeLoginInfo="
				+ WaWaSystem.showFirstTimeLoginInfo);
		if (debug || WaWaSystem.showFirstTimeLoginInfo) {
			// Cleared at once, so the welcome dialog is built at most once per login.
			WaWaSystem.showFirstTimeLoginInfo = false;
			
			float textSize = 23;
			View view = getLayoutInflater().inflate(
					R.layout.hall_newer_prompt, null);
			view.findViewById(R.id.txt_hall_newer_content)
					.setBackgroundDrawable(img_dialogBg);

			view.findViewById(R.id.txt_confirm_hint).setBackgroundDrawable(
					BitmapUtil.getDrawable(this, R.drawable.frame_pig_ok));

			view.findViewById(R.id.img_hall_newer_title).setBackgroundDrawable(
					BitmapUtil.getDrawable(this,
							R.drawable.txt_newplayer_introduce));

			view.findViewById(R.id.img_confirm_shadow).setBackgroundDrawable(
					BitmapUtil.getDrawable(this, R.drawable.btn_pig_shadow));

			view.findViewById(R.id.img_confirm_pig).setBackgroundDrawable(
					BitmapUtil.getDrawable(this, R.drawable.icon_btn_pig));

			view.findViewById(R.id.img_confirm_shadow).startAnimation(
					AnimationUtils.loadAnimation(this, R.anim.shadow_scale));
			view.findViewById(R.id.img_confirm_pig).startAnimation(
					AnimationUtils.loadAnimation(this, R.anim.pig_move));

			final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
			dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.argb(0x80, 0, 0, 0)));
			dialog.setContentView(view);

			TextView text = (TextView) dialog
					.findViewById(R.id.txt_hall_newer_content);
			text.setTypeface(WawaTypeface.getHandWriterTypeface(this));
			text.setMovementMethod(ScrollingMovementMethod.getInstance());

			// String.format fills the resource's placeholders in order with user value 0 and
			// object value 7; toDBC and getRichString are then applied to the formatted text.
			text.setText(GameHelp.getRichString(GameHelp
					.toDBC(String.format(
							getString(R.string.hall_newer_content),
							WaWaSystem.sysUser
									.getIntValue(0),
							WaWaSystem.sysUser
									.getObjectValue(7)))));

			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			TextView hint = (TextView) dialog
					.findViewById(R.id.txt_confirm_hint);
			hint.setTypeface(WawaTypeface.getPosterTypeface(this));

			dialog.findViewById(R.id.btn_hall_newer_close).setBackgroundDrawable(img_close);
			dialog.findViewById(R.id.btn_hall_newer_close).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
							isDialogShowing = false;
							showNextDialog();
						}
					});
			// The hint and the animated button both lead to the password change dialog, whose
			// dismissal pumps the queue.
			dialog.findViewById(R.id.txt_confirm_hint).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
							showModifyDialog();
						}
					});

			ChangeImageButtonStyle.setButtonStateChangeListener(dialog.findViewById(R.id.img_confirm_pig));
			dialog.findViewById(R.id.img_confirm_pig).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
							showModifyDialog();
						}
					});
			dialogQueue.add(new Runnable() {

				@Override
				public void run() {
					dialog.show();
				}
			});

			// Any dismissal, including cancel, shows the next queued dialog.
			dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					showNextDialog();
				}
			});
		}
	}

	/**
	 * Opens the password change dialog and pumps the dialog queue when it is dismissed.
	 */
	private void showModifyDialog() {
		Dialog modifyDialog = GameHelp.showModifyPassDialog(this, false);

		modifyDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				showNextDialog();
			}
		});

		modifyDialog.show();
	}

	/**
	 * Shows the cached rule text for the item at showInCenter, or requests it when missing. The
	 * 0x60113 reply caches the text and calls this method again. Nothing happens when showInCenter
	 * is beyond allItems.
	 */
	private void showRuleDialog() {
		if (showInCenter < allItems.size()) {
			Log.i(TAG, "show rule dialog");
			Node node = allItems.get(showInCenter);
			int key = (node.getGameID() << 8) | node.getPlayType();
			String content = allRules.get(key);
			if (content == null) {
				WaWaSystem.showWait(mContext, Locale.get(this, R.string.ID_GameChoiceList_06), null);
				requestRule(node.getGameID(), node.getPlayType(), 0, 0);
			} else {
				View view = getLayoutInflater().inflate(R.layout.hall_game_rule,
						null);

				final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
				dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.argb(0x80, 0, 0, 0)));
				
				dialog.setContentView(view);
				
				view.findViewById(R.id.view_hall_rule_background)
				.setBackgroundDrawable(img_dialogBg);
				
				dialog.findViewById(R.id.btn_hall_rule_close)
						.setBackgroundDrawable(img_close);
				dialog.findViewById(R.id.btn_hall_rule_close)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

				dialog.findViewById(R.id.img_hall_rule_title)
						.setBackgroundDrawable(node.getGameIcon());

				TextView textView = (TextView) dialog
						.findViewById(R.id.txt_hall_rule_content);
				if (content != null) {
					textView.setText(
							GameHelp.getRichString(content.replaceAll("", "")));
				}
				textView.setMovementMethod(ScrollingMovementMethod.getInstance());

				dialog.getWindow().setWindowAnimations(R.style.animFromRightTop);
				dialog.show();
			}
		}
	}

	/**
	 * Blocks repeat taps on the view for 2000 ms.
	 */
	private void setClickDelay(View v) {
		GameHelp.setClickDelay(v, 2000);
	}

	/**
	 * Stores the room as WaWaSystem.gameRoomInfo, which addBouts and the 0x70117 reply use, then
	 * starts MainActivity. The intent carries the room's fields plus per-group lists under keys
	 * suffixed with the group index, built the same way as in showTaskList.
	 */
	public void startGameMatch(Node node) {
        System.out.println("fuck1");
		WaWaSystem.gameRoomInfo = node;
		Intent intent = new Intent();
		intent.setClass(WaWaSystem.getActivity(), MainActivity.class);
		// 向主游戏程序中传递各它参数
		intent.putExtra("gameId", node.getGameID());
		intent.putExtra("gameZoneId", node.getGameZoneID());
		intent.putExtra("playType", node.getPlayType());
		intent.putExtra("zoneWinType", node.getZoneWinType());
		intent.putExtra("zoneMulti", node.getZoneMulti());
		intent.putExtra("supermatch", node.getSuperMatch());
		intent.putExtra("order", node.getOrder());
		intent.putExtra("count", allDatas.size());
		String[] types = { null, getString(R.string.treasure_room_type_power),
				getString(R.string.treasure_room_type_wadou), null, null,
				getString(R.string.treasure_room_type_wabi) };
        System.out.println("fuck2");
		for (int i = 0; i < allDatas.size(); i++) {
			List<Node> nodes = allDatas.get(i);
			ArrayList<Integer> mutipleList = new ArrayList<Integer>(
					nodes.size());
			ArrayList<Integer> boutList = new ArrayList<Integer>(nodes.size());
			ArrayList<String> roomType = new ArrayList<String>(nodes.size());
			ArrayList<String> roomName = new ArrayList<String>(nodes.size());
			for (Node node1 : nodes) {
				if (node1.getBoutsNumber() >= 0) {
					boutList.add(node1.getBoutsNumber());
					mutipleList.add(node1.getZoneMulti());
					roomName.add(node1.getTitle());
					int type = node1.getZoneWinType();
					if (type >= 0 && type < types.length) {
						roomType.add(types[node1.getZoneWinType()]);
					} else {
						roomType.add("");
					}
				}
			}

			intent.putIntegerArrayListExtra("bouts" + i, boutList);
			intent.putIntegerArrayListExtra("zoneMutiple" + i, mutipleList);
			intent.putStringArrayListExtra("zoneWinType" + i, roomType);
			intent.putStringArrayListExtra("txtMultiple" + i, roomName);
		}
        System.out.println("fuck3");

		// The current activity is recorded as the last one before the game starts, and the game is
		// started from it.
		WaWaSystem.setLastActivity(WaWaSystem.getActivity());
		WaWaSystem.getActivity().startActivity(intent);

		Log.i(TAG, "enter startGame, gamezome=" + node.getItemName()
				+ " gamezoneId=" + node.getGameZoneID() + " gameId="
				+ node.getGameID() + " playType=" + node.getPlayType()
				+ " zoneType=" + node.getZoneWinType() + " zoneMulti="
				+ node.getZoneMulti() + " supermatch=" + node.getSuperMatch()
				+ " order=" + node.getOrder());

	}

	/**
	 * Adds one bout to the current room, but only when a room is set and its bout count is not
	 * negative, so rooms without a count stay unchanged.
	 */
	public static void addBouts() {
		Node node = WaWaSystem.gameRoomInfo;
		if (node != null && node.getBoutsNumber() >= 0) {
			node.setBoutsNumber(node.getBoutsNumber() + 1);
		}
	}

	/**
	 * Joins the game at the given index of allItems; allItems must hold that index. The game id is
	 * also stored in GameHelp.gameID.
	 */
	private void requestSignUp(int position) {
		Node node = allItems.get(position);
		if (!WaWaSystem.isShowWait())
			WaWaSystem.showWait(this, Locale.get(this, R.string.ID_GameChoiceList_06), null);

		GameHelp.gameID = node.getGameID();

		AllMessage.sendJoinGame(this, node.getGameID(), 5, "",
				node.getPlayType(), node.getZoneWinType());
	}

	/**
	 * A null input is returned as null.
	 */
	public static String replaceColor(String str) {
		if (str != null) {
			return str.replaceAll("", "").replaceAll("", "")
					.replaceAll("", "").replaceAll("", "");
		}
		return str;
	}

	/**
	 * Back opens the exit prompt with the same code choice as the return button and consumes the
	 * key; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(Tag, "onkeyDown keycode=" + keyCode);
		boolean status = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (WaWaSystem.sysUser.getIntValue(69) == 1) {
				GameHelp.matchDialog(this, 999, getString(R.string.hall_exit_prompt),
						null);
			} else {
				GameHelp.matchDialog(this, 33, getString(R.string.hall_exit_prompt),
						null);
			}
			status = true;
		} else {
			status = super.onKeyDown(keyCode, event);
		}

		return status;
	}

	/**
	 * Any touch outside the grids closes the menu first and then feeds the fling detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		checkMenu();
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * After a pause, room data is requested again only if none is held. The activity and handler
	 * are registered again, since another screen may have replaced them, and the user info is
	 * refreshed. Download animations are hooked to this hall and downloads resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (WaWaSystem.sysUser != null) {
			// 从暂停恢复且没有房间数据时重新请求
			if (secondLoading) {
				// secondLoading is set only in onPause, so the first onResume after onCreate does
				// not send a second request.
				if ((allDatas == null || allDatas.size() == 0) ) {
					requestAllGameDatas();
				}
			}

			Log.i(TAG, "GameHall activity onResume.");
			WaWaSystem.setActivity(this);
			WaWaSystem.mainhandler = mHandler;
			initUserInfo();
			DownloadController.getInstance().setShowAnimationHandler(
					showDownloadAnimationHandler);
			continueMoreGameDownloadList();
		}
	}

	/**
	 * On destroy, the wait spinner is cleared unless the main menu is now the current activity.
	 * Room data is dropped, the menu is closed and the download list is stopped.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (WaWaSystem.sysUser != null) {
			if (WaWaSystem.isShowWait() && !(WaWaSystem.getActivity() instanceof MainMenuActivity)) {
				WaWaSystem.ignoreWait();
			}
			allDatas.clear();
			if (menu != null && menu.isShowing()) {
				menu.dismiss();
			}
			stopMoreGameDownloadList();
			System.gc();
			System.gc();
		}
	}

	/**
	 * Marks that the next onResume follows a pause, and closes the menu so its window is not left
	 * attached.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (WaWaSystem.sysUser != null) {
			secondLoading = true;
			if (menu != null && menu.isShowing()) {
				menu.dismiss();
			}
		}
	}

	/**
	 * Serves one carousel page: index picks the group in allDatas that getCount and getView read.
	 */
	private class GridAdapter extends BaseAdapter {

		private int index = 0; // 内部View层次下标

		private GridAdapter(int index) {
			super();
			this.index = index;
		}

		/**
		 * At least minRoomsNumber cells, or the group's size if larger.
		 */
		@Override
		public int getCount() {
			int count;

			if (allDatas.size() <= index) {
				count = HallActivity.this.minRoomsNumber;
			} else {
				List<Node> datas = allDatas.get(index);
				if (datas == null) {
					count = HallActivity.this.minRoomsNumber;
					Log.e(TAG, "current data = null,center=" + index);
				} else if (datas.size() > HallActivity.this.minRoomsNumber) {
					count = datas.size();

				} else {
					count = HallActivity.this.minRoomsNumber;
				}
			}

			// On this branch the count is padded to an even number and then two more: 5 rooms give
			// 5 + 3 = 8 cells, 4 rooms give 4 + 2 = 6, and with no rooms and a floor of 0 only the
			// two shortcut cells remain.
			if (WaWaSystem.getRegion().equals("")) // 特有平台，需要添加两个快捷方式
			{
				count += (count % 2 == 0 ? 2 : 3); // 加上指定数量的view，方便把快捷方式放在
				// 占两个空间的位置的
			}
			return count;
		}

		/**
		 * Returns the room at position in the centre group. On the shortcut branch the two cells
		 * after the rooms return "" and later ones null.
		 */
		@Override
		public Object getItem(int position) {
			Object o;

			if (allDatas.size() <= showInCenter) {
				o = null;
			} else {
				List<Node> datas = allDatas.get(showInCenter);
				if (WaWaSystem.getRegion().equals("")) {
					if (datas != null && position < datas.size()) {
						o = datas.get(position);
					} else if (position < (datas.size() + 2)) {
						o = "";
					} else {
						o = null;
					}
				} else {
					if (datas != null && position < datas.size()) {
						o = datas.get(position);
					} else {
						o = null;
					}
				}
			}
			return o;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * On the shortcut branch the last two cells are the charge and web shortcuts and every
		 * earlier cell is a room or placeholder. With 8 cells, positions 0 to 5 are rooms, 6 is
		 * charge and 7 is the web page.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Node node = null;
			if (index < allDatas.size()) {
				List<Node> datas = allDatas.get(index);
				if (datas != null && datas.size() > position) {
					node = datas.get(position);
				}
			}

			if (WaWaSystem.getRegion().equals("")) // 特有平台，需要添加两个快捷方式
			{
				if (position < getCount() - 2) {
					// A recycled shortcut cell has no ViewHost tag, so it is replaced by a fresh
					// room cell instead of being rebound.
					if (convertView == null
							|| (ViewHost) convertView.getTag() == null) {
						convertView = buildRoomView();
					}
					resetRoomData((ViewHost) convertView.getTag(), node);
				} else if (position == getCount() - 2) {
					convertView = buildRoomButtonView(0);
				} else {
					convertView = buildRoomButtonView(1);
				}
			} else {
				if (convertView == null) {
					convertView = buildRoomView();
				}
				resetRoomData((ViewHost) convertView.getTag(), node);
			}

			return convertView;
		}
	}

	/**
	 * 根据更多游戏的下载状态显示或隐藏下载动画
	 */
	private Handler showDownloadAnimationHandler = new Handler() {
		// Receives download states from the controller: code 1 starts the animation if it is not
		// running, codes 0, 2, 3 and 5 hide it, and any other code is ignored.
		@Override
		public void handleMessage(Message msg) {
			boolean isLoading = true;
			switch (msg.what) {
			case 0:
				showDownLoadAnimation(!isLoading);
				break;
			case 1:
				if (!animationDrawable.isRunning()) {
					LogWawa.i("===showDownloadAnimationHandler");
					showDownLoadAnimation(isLoading);
				}
				break;
			case 2:
				showDownLoadAnimation(!isLoading);
				break;
			case 3:
				showDownLoadAnimation(!isLoading);
				break;
			case 5:
				showDownLoadAnimation(!isLoading);
				break;
			default:
				break;
			}
		};
	};

}
