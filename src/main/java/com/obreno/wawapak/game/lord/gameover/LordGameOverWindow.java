/*
 * Builds a full-screen game-over dialog for one player's result, fills it from a
 * GameOverCommonData, and routes the player's choice to continue, leave, or open a details window.
 * The constructor inflates the layout and wires the buttons once. setGameOverData must run before
 * showDialog: it fills every view, stores the data that showAnim later reads, and raises the flag
 * that showDialog checks. Every bitmap registered with ResourceControl under this instance is
 * released by closeDialog. Which labels, units and totals appear depends on
 * MainActivity.zoneWinType and on the fortune unit string in the data.
 */
package com.obreno.wawapak.game.lord.gameover;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavio.game.BaseGameActivity;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.logic.GameContext;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.ResourceControl;
import com.obreno.wawapak.util.ResourceUserInterface;

/**
 * Passes itself as the owner argument to ResourceControl.getThis, so all bitmaps registered here
 * are cleared together by resycle.
 */
public class LordGameOverWindow implements ResourceUserInterface {
	private View view;
	private Dialog dialog;
	private ImageView winLostAnim;
	private ImageView title;
	private ImageView userLevel;
	private ImageView userHead;
	private ImageView userVipFlag;
	private TextView userName;
	private ImageView userRoleImage;
	private TextView userRoleText;
	private ImageView userJifen;
	private ImageView jifenText;
	private ImageView springText;
	private ImageView bombText;
	private ImageView totalmulText;
	private ImageView userGameOverNumber;
	private ImageView userGameOverUnit;
	private ImageView userSpring;
	private ImageView userBomb;
	private ImageView userTotalMul;
	private ImageView userCostText;
	private ImageView userCost;
	private ImageView userLastFortune;
	private ImageView userLastNumber;
	private ImageView continueButton;
	private ImageView leaveButton;
	private ImageView infoButton;
	private LinearLayout treasureLinear;
	private ImageView treasureHint1;
	private TextView gameNumber;
	private ImageView treasureHint2;
	private ImageView wadouText;
	/**
	 * Held as a field because showAnim builds it and a posted Runnable starts it later.
	 */
	AnimationDrawable titleDrawable;

	/**
	 * Raised by setGameOverData and cleared by showDialog, so each data set can open the dialog at
	 * most once.
	 */
	private boolean isSetGameOverData = false;
	/**
	 * No shown code resets this, so after the first press of any of the three buttons, every later
	 * press on this instance is ignored.
	 */
	private boolean isClicked = false;
	/**
	 * Kept for showAnim, which runs at show time, and for the details window opened by the info
	 * button.
	 */
	private GameOverCommonData mGameOverCommonData;

	private Context mContext;

	private GameContext mGameContext;

	/**
	 * The game context is read once here and reused by showAnim and setDatas; initDialog runs here
	 * so every view reference exists before setGameOverData fills them.
	 */
	public LordGameOverWindow(Context ctx) {
		this.mContext = ctx;
		mGameContext = GameManager.getInstance().getGameContext();
		initDialog();
	}

	/**
	 * The pending-data flag is cleared before the other checks, so a call made when the dialog is
	 * null or already showing still uses up the data and a repeat call does nothing. showAnim runs
	 * before show so the frames are in place when the window appears.
	 */
	public void showDialog(View parent) {
		if (isSetGameOverData) {
			isSetGameOverData = false;
			if (dialog != null && !dialog.isShowing()) {
				showAnim();
				dialog.show();
				// Static flag visible to the rest of the game while this overlay is up;
				// closeDialog lowers it again.
				MainActivity.isOverWindowShowing = true;
			}
		}
	}

	/**
	 * Nulls the dialog after dismissing it, so this instance cannot be shown again unless
	 * initDialog runs once more; the bitmap registry is cleared even when the dialog was already
	 * null.
	 */
	public void closeDialog() {
		if (dialog != null) {
			MainActivity.isOverWindowShowing = false;
			dialog.dismiss();
			dialog = null;
		}
		resycle();
	}

	public void initDialog() {
		view = LayoutInflater.from(mContext).inflate(R.layout.gameover_new,
				null);
		// The gray color drawable becomes the window background behind the inflated layout.
		dialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
		Window mWindow = dialog.getWindow();
		mWindow.setBackgroundDrawable(new ColorDrawable(mContext.getResources()
				.getColor(R.color.gray_over_text)));

		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// The window fills its parent in both directions, is not focusable, and uses a translucent
		// pixel format.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, 1000,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		mWindow.setAttributes(params);
		// Every key except HOME is consumed, so BACK and other keys cannot dismiss the dialog;
		// returning false for HOME leaves it to default handling.
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME)
					return false;
				return true;
			}
		});

		title = (ImageView) view.findViewById(R.id.title);
		winLostAnim = (ImageView) view.findViewById(R.id.win_lost_anim);
		userLevel = (ImageView) view.findViewById(R.id.user_title);
		userHead = (ImageView) view.findViewById(R.id.user_head);
		userVipFlag = (ImageView) view.findViewById(R.id.user_vip);
		jifenText = (ImageView) view.findViewById(R.id.user_jifen_text);
		userJifen = (ImageView) view.findViewById(R.id.user_jifen);
		userName = (TextView) view.findViewById(R.id.user_name);
		userRoleImage = (ImageView) view.findViewById(R.id.user_role);
		userRoleText = (TextView) view.findViewById(R.id.user_roleText);
		userGameOverNumber = (ImageView) view
				.findViewById(R.id.user_gameover_number);
		userGameOverUnit = (ImageView) view
				.findViewById(R.id.user_gameover_number_unit);
		springText = (ImageView) view.findViewById(R.id.user_spring_text);
		bombText = (ImageView) view.findViewById(R.id.user_bomb_text);
		totalmulText = (ImageView) view.findViewById(R.id.user_totalmul_text);
		userSpring = (ImageView) view.findViewById(R.id.user_spring);
		userBomb = (ImageView) view.findViewById(R.id.user_bomb);
		userTotalMul = (ImageView) view.findViewById(R.id.user_total_mul);
		userCostText = (ImageView) view.findViewById(R.id.user_cost_wadou);
		userCost = (ImageView) view.findViewById(R.id.user_cost_wadou_number);
		wadouText = (ImageView) view.findViewById(R.id.wadou);
		userLastFortune = (ImageView) view.findViewById(R.id.user_last_wadou);
		userLastNumber = (ImageView) view
				.findViewById(R.id.user_last_wadou_number);
		continueButton = (ImageView) view.findViewById(R.id.continue_button);
		leaveButton = (ImageView) view.findViewById(R.id.leave_button);
		treasureLinear = (LinearLayout) view
				.findViewById(R.id.over_linear_treasure);
		treasureHint1 = (ImageView) view.findViewById(R.id.treasure_hint1);
		gameNumber = (TextView) view.findViewById(R.id.game_number);
		treasureHint2 = (ImageView) view.findViewById(R.id.treasure_hint2);
		infoButton = (ImageView) view.findViewById(R.id.continue_info);

		ChangeImageButtonStyle.setButtonStateChangeListener(continueButton);
		ChangeImageButtonStyle.setButtonStateChangeListener(leaveButton);
		ChangeImageButtonStyle.setButtonStateChangeListener(infoButton);

		// One listener serves all three buttons and tells them apart by comparing the clicked
		// view's identity.
		continueButton.setOnClickListener(myOnClickListener);
		leaveButton.setOnClickListener(myOnClickListener);
		infoButton.setOnClickListener(myOnClickListener);
		
		initFont(userCostText, R.string.over_cost_text1, R.color.yellow_dialog_title);
		initFont(wadouText, R.string.over_cost_text2, R.color.yellow_dialog_title);
		initFont(treasureHint1, R.string.over_treasure_text1, R.color.blue_over_text);
		int treasureBox = R.string.over_treasure_text3;
		// zoneWinType is read only here at construction, so a later change does not update this
		// hint on an existing window.
		if(MainActivity.zoneWinType == 2){
			treasureBox = R.string.over_treasure_text2;
		}
		initFont(treasureHint2, treasureBox, R.color.blue_over_text);
		
		view.findViewById(R.id.content).setBackgroundDrawable(BitmapUtil.getDrawable(mContext, R.drawable.over_frame, null));
		userHead.setBackgroundDrawable(BitmapUtil.getDrawable(mContext, R.drawable.head_frame1, null));
		// Five pixels of padding on each side of the nickname background.
		Rect padding = new Rect(5, 5, 5, 5);
		view.findViewById(R.id.over_linear_role).setBackgroundDrawable(BitmapUtil.getDrawable(mContext, R.drawable.game_bg_nickname, padding));
		// The same Drawable object becomes the background of all three buttons.
		Drawable commonButtonImg = BitmapUtil.getDrawable(mContext, R.drawable.over_common_button, null);
		continueButton.setBackgroundDrawable(commonButtonImg);
		leaveButton.setBackgroundDrawable(commonButtonImg); 
		infoButton.setBackgroundDrawable(commonButtonImg); 
		// Three frames are requested and the array holds three, matched by index below.
		Bitmap[] leaveButtonBmp = BitmapUtil.getBitmaps(mContext, R.drawable.leave_continue_button, 1, 3, 1.0f, true);
		ResourceControl.getThis(this).register(leaveButtonBmp);
		Drawable[] leave_button = new Drawable[3];
		for (int i = 0; i < leaveButtonBmp.length; i++) {
			leave_button[i] = new BitmapDrawable(mContext.getResources(),
					leaveButtonBmp[i]);
		}
		// Frame 1 goes to continue, frame 2 to leave, frame 0 to info.
		continueButton.setImageDrawable(leave_button[1]);
		leaveButton.setImageDrawable(leave_button[2]);
		infoButton.setImageDrawable(leave_button[0]);
	}

	/**
	 * Renders a string resource into a bitmap in the given color; the text size is one twentieth
	 * of the screen height, e.g. 24 for a height of 480.
	 */
	private void initFont(ImageView imageView, int id, int color){
		float textSize = WaWaSystem.screenHeight / 20;
		imageView.setImageBitmap(new BitmapFont(mContext.getResources().getString(id), textSize, false).setColor(mContext.getResources().getColor(color)).getBitmap());
	}
	
	/**
	 * Each branch closes the dialog, which also clears its bitmaps, before handing control to
	 * GameManager or the details window.
	 */
	private OnClickListener myOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (continueButton == v) {
				Log.d("gameOver", "gameOver========+continueButton onClicked");
				// Together with closeDialog this keeps a double tap from sending the continue or
				// leave action twice.
				if (!isClicked) {
					isClicked = true;
					closeDialog();
					GameManager.getInstance().actionContinueGame();
				}
			} else if (leaveButton == v) {
				Log.d("gameOver", "gameOver========+leaveButton onClicked");
				if (!isClicked) {
					isClicked = true;
					closeDialog();
					GameManager.getInstance().sendLeaveGame();
				}
			} else if (infoButton == v) {
				if (!isClicked) {
					isClicked = true;
					closeDialog();
					// The details window receives the same data object that filled this dialog.
					GameOverInfoWindow info = new GameOverInfoWindow(mContext);
					info.setGameOverData(mGameOverCommonData);
					info.showDialog();
				}
			}
		}
	};

	/**
	 * Decodes both two-frame animation sheets, registers both, and then picks one for the looping
	 * title animation.
	 */
	private void showAnim() {
		Bitmap[] famerWinBmp = BitmapUtil.getBitmaps(mContext, R.drawable.farmer_win_anim, 1, 2, 1.0f, true);
		ResourceControl.getThis(this).register(famerWinBmp);
		Drawable[] famerWinDrawable = new Drawable[2];
		for (int i = 0; i < famerWinBmp.length; i++) {
			famerWinDrawable[i] = new BitmapDrawable(mContext.getResources(), famerWinBmp[i]);
		}
		Bitmap[] lordWinBmp = BitmapUtil.getBitmaps(mContext, R.drawable.lord_win_anim, 1, 2, 1.0f, true);
		ResourceControl.getThis(this).register(lordWinBmp);
		Drawable[] lordWinDrawable = new Drawable[2];
		for (int i = 0; i < famerWinBmp.length; i++) {
			lordWinDrawable[i] = new BitmapDrawable(mContext.getResources(), lordWinBmp[i]);
		}
		Drawable[] drawable;
		// The side comes from the game context rather than from the data's lordSite. With lordSite
		// 0, win flag 1 selects the lord frames; with any other lordSite, win flag 2 selects them.
		// Every other combination, e.g. lordSite 0 with flag 2, selects the farmer frames.
		if (mGameContext.getLordSite() == 0) {
			if (mGameOverCommonData.goverWinFlag[0] == 1) {
				drawable = lordWinDrawable;
			} else {
				drawable = famerWinDrawable;
			}

		} else {
			if (mGameOverCommonData.goverWinFlag[0] == 2) {
				drawable = lordWinDrawable;
			} else {
				drawable = famerWinDrawable;
			}
		}
		// Each frame lasts 150 ms, so two frames make a 300 ms cycle.
		titleDrawable = new AnimationDrawable();
		for (int i = 0; i < drawable.length; i += 1) {
			titleDrawable.addFrame(drawable[i], 150);
		}
		// A looping animation that keeps running until the dialog is dismissed.
		titleDrawable.setOneShot(false);
		winLostAnim.setBackgroundDrawable(titleDrawable);
		// Starting is deferred to the view's message queue so it runs after the dialog's show call
		// has been processed.
		winLostAnim.post(new Runnable() {
			public void run() {
				titleDrawable.start();
			}
		});
	}

	/**
	 * Raises the flag first, then stores the data and fills all views; calling it again before
	 * showDialog refills the same views with new values.
	 */
	public void setGameOverData(GameOverCommonData gameOverData) {
		isSetGameOverData = true;
		mGameOverCommonData = gameOverData;
		setDialogBackGroundAndTitle(gameOverData);
		setVipAndNameColor(gameOverData);
		setDatas(gameOverData);
	}

	/**
	 * 设置背景，标题
	 * 
	 * @param gameOverData
	 */
	private void setDialogBackGroundAndTitle(GameOverCommonData gameOverData) {
		// Frame 0 of the role sheet is the lord icon and frame 1 the farmer icon.
		Bitmap[] roleBmp = BitmapUtil.getBitmaps(mContext, R.drawable.game_list_role, 1, 2, 1.0f, true);
		ResourceControl.getThis(this).register(roleBmp);
		Drawable[] roleImage = new Drawable[2];
		for (int i = 0; i < roleBmp.length; i++) {
			roleImage[i] = new BitmapDrawable(mContext.getResources(), roleBmp[i]);
		}

		// All four titles are decoded on each call, although only one is shown.
		Drawable lordWinImg = BitmapUtil.getDrawable(mContext, R.drawable.lord_win_title, null);
		Drawable lordLostImg = BitmapUtil.getDrawable(mContext, R.drawable.lord_lost_title, null);
		Drawable farmerWinImg = BitmapUtil.getDrawable(mContext, R.drawable.farmer_win_title, null);
		Drawable farmerLostImg = BitmapUtil.getDrawable(mContext, R.drawable.farmer_lost_title, null);
		
		// lordSite 0 marks this player as lord. Result flag 1 picks the win title for that role,
		// any other value the lost title, e.g. lordSite 2 with flag 0 shows the farmer lost title.
		if (gameOverData.lordSite == 0) {
			userRoleImage.setBackgroundDrawable(roleImage[0]);
			userRoleText.setTypeface(WawaTypeface.getPosterTypeface(mContext));
			userRoleText.setText(mContext.getResources().getString(R.string.over_identify_lord));
			if (gameOverData.getResultFlag(0) == 1) {
				title.setBackgroundDrawable(lordWinImg);
			} else {
				title.setBackgroundDrawable(lordLostImg);
			}
		} else {
			userRoleImage.setBackgroundDrawable(roleImage[1]);
			userRoleText.setTypeface(WawaTypeface.getPosterTypeface(mContext));
			userRoleText.setText(mContext.getResources().getString(R.string.over_identify_farmer));
			if (gameOverData.getResultFlag(0) == 1) {
				title.setBackgroundDrawable(farmerWinImg);
			} else {
				title.setBackgroundDrawable(farmerLostImg);
			}
		}
	}

	/**
	 * 设置VIP标志，字体颜色
	 * 
	 * @param gameOverData
	 */
	private void setVipAndNameColor(GameOverCommonData gameOverData) {
		// 设置玩家昵称
		String userNick = gameOverData.playerNickNames[0];
		// Index 0 of every player array in the data is the player this dialog is about.
		userName.setText(userNick);
		// Black is the starting color; the VIP switch below may replace it.
		userName.setTextColor(mContext.getResources().getColor(R.color.black));
		userName.getPaint().setFakeBoldText(true);

		// 设置VIP标志，字体颜色
		int vips = gameOverData.playerVips[0];
		Bitmap[] vipBmp = BitmapUtil.getBitmaps(mContext, R.drawable.vip_icon2, 1, 3, 1.0f, true);
		ResourceControl.getThis(this).register(vipBmp);
		Drawable[] vipImgs = new Drawable[3];
		for (int i = 0; i < vipBmp.length; i++) {
			vipImgs[i] = new BitmapDrawable(mContext.getResources(), vipBmp[i]);
		}
		// VIP 1, 2 and 3 map to frames 0, 1 and 2 with gold, silver and copper names. VIP 0, and
		// any other value such as 5, shows no badge and a black name.
		switch (vips) {
		case 0:
			userVipFlag.setBackgroundDrawable(null);

			userName.setTextColor(mContext.getResources().getColor(R.color.black));
			break;
		case 1:
			userVipFlag.setBackgroundDrawable(vipImgs[0]);
			userName.setTextColor(mContext.getResources().getColor(R.color.gold_gameover));
			break;
		case 2:
			userVipFlag.setBackgroundDrawable(vipImgs[1]);
			userName.setTextColor(mContext.getResources().getColor(R.color.silver_gameover));
			break;
		case 3:
			userVipFlag.setBackgroundDrawable(vipImgs[2]);
			userName.setTextColor(mContext.getResources().getColor(R.color.copper_gameover));
			break;
		default:
			userVipFlag.setBackgroundDrawable(null);
			userName.setTextColor(mContext.getResources().getColor(R.color.black));
			break;
		}
	}

	/**
	 * Fills the numeric parts of the dialog. Each number is drawn into a bitmap from a digit strip
	 * through GameOverNumberUtil, and every produced bitmap is registered so closeDialog can
	 * release it.
	 */
	private void setDatas(GameOverCommonData gameOverData) {
		String gOverFortuneUnit = gameOverData.gOverFortuneUnit;
		Resources res = mContext.getResources();
		int treasure_account = mGameContext.getTreasureAccount();
		// The count until the next award is always 1 to 20: 47 games played gives 20 - 7 = 13, and
		// 40 played gives 20, never 0.
		int lastCount = 20 - (mGameContext.getPlayedNum4Award() % 20);
		gameNumber.setText(lastCount + "");
		// Frames map as 0 spring, 1 bomb, 2 total multiple, 3 points label.
		Bitmap[] overTextBmp = BitmapUtil.getBitmaps(mContext, R.drawable.over_text, 1, 4, 1.0f, true);
		ResourceControl.getThis(this).register(overTextBmp);
		Drawable[] overText = new Drawable[4];
		for (int i = 0; i < overTextBmp.length; i++) {
			overText[i] = new BitmapDrawable(res, overTextBmp[i]);
		}
		jifenText.setBackgroundDrawable(overText[3]);
		springText.setBackgroundDrawable(overText[0]);
		bombText.setBackgroundDrawable(overText[1]);
		totalmulText.setBackgroundDrawable(overText[2]);

		// 加载数字图片资源
		Bitmap springNumber = BitmapUtil.decodeResource(mContext, R.drawable.spring_number, true);
		ResourceControl.getThis(this).register(springNumber);
		
		Bitmap lastNumber = BitmapUtil.decodeResource(mContext, R.drawable.last_number, true);
		ResourceControl.getThis(this).register(lastNumber);
		
		Bitmap loseNumber = BitmapUtil.decodeResource(mContext, R.drawable.self_lose_number, true);
		ResourceControl.getThis(this).register(loseNumber);
		
		Bitmap wadouNumber = BitmapUtil.decodeResource(mContext, R.drawable.wadou_number, true);
		ResourceControl.getThis(this).register(wadouNumber);
		
		Bitmap winNumber = BitmapUtil.decodeResource(mContext, R.drawable.win_number, true);
		ResourceControl.getThis(this).register(winNumber);
		
		Bitmap winJifenNumber = BitmapUtil.decodeResource(mContext, R.drawable.win_jifen_number, true);
		ResourceControl.getThis(this).register(winJifenNumber);
		Bitmap loseJifenNumber = BitmapUtil.decodeResource(mContext, R.drawable.lose_jifen_number, true);
		ResourceControl.getThis(this).register(loseJifenNumber);
		// 设置金币数字中的Resource图片
		// 赢
		int fortune = gameOverData.getStatScore(0);
		// Values with more than five digits switch to the small digit strips, e.g. -123456 gives
		// "123456", six digits, so small strips are used; the first strips stay registered.
		if(String.valueOf(Math.abs(fortune)).length() > 5){
			winNumber = BitmapUtil.decodeResource(mContext, R.drawable.win_number_small, true);
			ResourceControl.getThis(this).register(winNumber);
			loseNumber = BitmapUtil.decodeResource(mContext, R.drawable.self_lose_number_small, true);
			ResourceControl.getThis(this).register(loseNumber);
		}
		Drawable gameOverNumberImg;
		// The number is first drawn with the win strip. Only a strictly positive value keeps it;
		// zero or a loss redraws it with the lose strip, and the first bitmap is still registered
		// so it is freed.
		Bitmap gameOverNumberBmp = GameOverNumberUtil.getNumbers(mContext, winNumber, 1, 11, 1.0f, fortune);

		if (fortune > 0) {
			gameOverNumberImg = new BitmapDrawable(mContext.getResources(), gameOverNumberBmp);
		} else {
			// 输
			ResourceControl.getThis(this).register(gameOverNumberBmp);
			gameOverNumberBmp = GameOverNumberUtil.getNumbers(mContext, loseNumber, 1, 11, 1.0f, fortune);
			gameOverNumberImg = new BitmapDrawable(mContext.getResources(), gameOverNumberBmp);
		}
		ResourceControl.getThis(this).register(gameOverNumberBmp);

		int goverPoint = gameOverData.goverPoint[0];
		Drawable jifenNumberImg;
		Bitmap jifenNumberBmp = GameOverNumberUtil.getNumbers(mContext, winJifenNumber, 1, 11, 1.0f, goverPoint);

		// Same win-or-lose choice as above, applied to the points value, with zero again using the
		// lose strip.
		if (goverPoint > 0) {
			jifenNumberImg = new BitmapDrawable(mContext.getResources(), jifenNumberBmp);
		} else {
			// 输
			ResourceControl.getThis(this).register(jifenNumberBmp);
			jifenNumberBmp = GameOverNumberUtil.getNumbers(mContext, loseJifenNumber, 1, 11, 1.0f, goverPoint);
			jifenNumberImg = new BitmapDrawable(mContext.getResources(), jifenNumberBmp);
		}
		ResourceControl.getThis(this).register(jifenNumberBmp);

		// The unit image defaults to wadou, zone 2 replaces it with wabi, and a unit string equal
		// to ID_GOverStatistics_03 replaces either with chouma, because that check runs last.
		Drawable gameOverNumberUnitImg = BitmapUtil.getDrawable(mContext, R.drawable.wadou_gameover, null);
		if(MainActivity.zoneWinType == 2){
			gameOverNumberUnitImg = BitmapUtil.getDrawable(mContext, R.drawable.wabi_gameover, null);
		}
		if (gOverFortuneUnit.equals(mContext.getResources().getString(R.string.ID_GOverStatistics_03))) {
			gameOverNumberUnitImg = BitmapUtil.getDrawable(mContext, R.drawable.chouma_gameover, null);
		}
		// 春天,设置上去的都是按做好格式用文字方法对图片进行绘制图片
		Bitmap springNumberBmp = GameOverNumberUtil.getNumbers(mContext, springNumber, 
				1, 11, 1.0f, gameOverData.spring);
		// Spring, bomb and total multiple all draw from the same spring digit strip.
		ResourceControl.getThis(this).register(springNumberBmp);
		Drawable springNumberImg = new BitmapDrawable(mContext.getResources(), springNumberBmp);
		// 炸弹
		Bitmap bombNumberBmp = GameOverNumberUtil.getNumbers(mContext, springNumber, 
				1, 11, 1.0f, gameOverData.gover_boomCount);
		ResourceControl.getThis(this).register(bombNumberBmp);
		Drawable bombNumberImg = new BitmapDrawable(mContext.getResources(), bombNumberBmp);
		// 总倍
		Bitmap totalMulNumberBmp = GameOverNumberUtil.getNumbers(mContext, springNumber, 
				1, 11, 1.0f, gameOverData.zongFan);
		ResourceControl.getThis(this).register(totalMulNumberBmp);
		Drawable totalMulNumberImg = new BitmapDrawable(mContext.getResources(), totalMulNumberBmp);
		// 花费
		Bitmap userCostNumberBmp = GameOverNumberUtil.getNumbers(mContext, wadouNumber, 
				1, 10, 1.0f, gameOverData.beanCost);
		ResourceControl.getThis(this).register(userCostNumberBmp);
		Drawable userCostNumberImg = new BitmapDrawable(mContext.getResources(), userCostNumberBmp);
		// The level bitmap comes from the data object and is registered here, so closeDialog also
		// clears it.
		Bitmap userLevelBmp = gameOverData.level;
		ResourceControl.getThis(this).register(userLevelBmp);
		Drawable userLevelImg = new BitmapDrawable(mContext.getResources(), userLevelBmp);
		Bitmap userHeadBmp = gameOverData.head;
		Drawable userHeadImg = new BitmapDrawable(mContext.getResources(), userHeadBmp);
		
		// 最后余额
		Bitmap lastNumBmp = GameOverNumberUtil.getTotalJiFenNumbers(mContext, lastNumber,
				1, 12, 1.0f, gameOverData.goverTFortune[0] + treasure_account, 
				false, false);
		// The default final total is the fortune plus the treasure account, e.g. 1000 + 50 draws
		// 1050.
		ResourceControl.getThis(this).register(lastNumBmp);
		userGameOverNumber.setBackgroundDrawable(gameOverNumberImg);
		userJifen.setBackgroundDrawable(jifenNumberImg);
		userSpring.setBackgroundDrawable(springNumberImg);
		userBomb.setBackgroundDrawable(bombNumberImg);
		userTotalMul.setBackgroundDrawable(totalMulNumberImg);
		userLevel.setBackgroundDrawable(userLevelImg);
		userHead.setImageDrawable(userHeadImg);

		// 判断G豆显示金豆、蛮币、筹码
		// 默认显示G豆
		
		userGameOverUnit.setBackgroundDrawable(gameOverNumberUnitImg);

		// In zone 1 the unit is hidden and the final total becomes the point total. When the unit
		// string matches ID_GOverStatistics_03, the unit is shown again and the chip total
		// replaces it; each replaced bitmap stays registered.
		if(MainActivity.zoneWinType == 1){
			userGameOverUnit.setVisibility(View.INVISIBLE);

			lastNumBmp = GameOverNumberUtil.getTotalJiFenNumbers(mContext, lastNumber,
					1, 12, 1.0f, gameOverData.goverTPoint[0], 
					false, false);
			ResourceControl.getThis(this).register(lastNumBmp);
			
			if (gOverFortuneUnit.equals(mContext.getResources().getString(R.string.ID_GOverStatistics_03))) {
				userGameOverUnit.setVisibility(View.VISIBLE);
				
				lastNumBmp = GameOverNumberUtil.getTotalJiFenNumbers(mContext, lastNumber,
						1, 12, 1.0f, gameOverData.goverTChip[0], 
						false, false);
				ResourceControl.getThis(this).register(lastNumBmp);
			}
		}
		
		// 设置蛮豆、花费（金币）默认显示蛮豆、花费
		Bitmap[] totalTextBmps = BitmapUtil.getBitmaps(mContext, R.drawable.total_texts, 1, 4, 1.0f, true);
		ResourceControl.getThis(this).register(totalTextBmps);
		// Zone 5 shows the cost with label frame 0, and only there is the cost image set. Zone 2
		// hides the cost views and uses frame 1. Every other zone hides the cost and treasure
		// views and uses frame 2, or frame 3 for the ID_GOverStatistics_03 unit.
		if (MainActivity.zoneWinType == 5) {
			userCost.setBackgroundDrawable(userCostNumberImg);
			userLastFortune.setImageBitmap(totalTextBmps[0]);
		} else if (MainActivity.zoneWinType == 2) {
			// 隐藏蛮币、花费
			userCostText.setVisibility(View.INVISIBLE);
			userCost.setVisibility(View.INVISIBLE);
			wadouText.setVisibility(View.INVISIBLE);
			userLastFortune.setImageBitmap(totalTextBmps[1]);
		} else {
			// 隐藏蛮币、花费
			userCostText.setVisibility(View.INVISIBLE);
			userCost.setVisibility(View.INVISIBLE);
			wadouText.setVisibility(View.INVISIBLE);
			// 隐藏宝箱信息
			treasureLinear.setVisibility(View.GONE);
			// 设置积分图片和字体Text图片
			userLastFortune.setImageBitmap(totalTextBmps[2]);
			
			if (gOverFortuneUnit.equals(mContext.getResources().getString(R.string.ID_GOverStatistics_03))) {
				userLastFortune.setImageBitmap(totalTextBmps[3]);
			}
		}
		// The final total is whichever bitmap the zone checks chose last. After that, the treasure
		// row is hidden whenever the room has no treasure box, whatever the zone.
		userLastNumber.setImageBitmap(lastNumBmp);

		// 根据有无宝箱隐藏
		if (!WaWaSystem.gameRoomInfo.hasTreasureBox())
			treasureLinear.setVisibility(View.GONE);
	}
	
	/**
	 * Horizontal scale relative to an 800-wide base, taken from BaseGameActivity.
	 */
	public static float getDefaultScaleX(){
		return BaseGameActivity.getScaleXBase800();
	}
	
	/**
	 * Vertical scale relative to a 480-high base, taken from BaseGameActivity.
	 */
	public static float getDefaultScaleY(){
		return BaseGameActivity.getScaleYBase480();
	}
	
	/**
	 * Scales the bitmap size and truncates to int, e.g. a 100x40 bitmap at 1.5 in both directions
	 * gives 150x60.
	 */
	public static LinearLayout.LayoutParams getLayoutParams(Bitmap bmp) {
		return new LinearLayout.LayoutParams((int) (bmp.getWidth() * getDefaultScaleX()), (int) (bmp.getHeight() * getDefaultScaleY()));
	}

	/** 释放图片内存 */
	private void resycle() {
		// Releases every bitmap registered under this instance; in this class it is called only
		// from closeDialog.
		ResourceControl.getThis(this).clear();
	}

}
