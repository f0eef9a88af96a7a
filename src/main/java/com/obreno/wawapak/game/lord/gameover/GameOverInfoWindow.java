/*
 * Builds and fills the full-screen result dialog shown after a three-seat hand ends. The
 * constructor inflates the layout and binds every view through initDialog. The caller then passes
 * a GameOverCommonData to setGameOverData, which sets the result titles and grab/show-cards
 * markers, then the names and VIP icons, then all number images, and finally calls showDialog.
 * Seat indexes 0, 1 and 2 feed the one/two/three view sets. MainActivity.zoneWinType, the region
 * and the fortune unit decide which labels and total rows appear. Bitmaps are registered with
 * ResourceControl under this instance and released in closeDialog, so an instance serves a single
 * result.
 */
package com.obreno.wawapak.game.lord.gameover;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.logic.GameContext;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.model.Player;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.game.lord.util.RemoteImageUtil;
import com.obreno.wawapak.scene.RemoteImage;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.Locale;
import com.obreno.wawapak.util.ResourceControl;
import com.obreno.wawapak.util.ResourceUserInterface;

/**
 *
 * 牌局结束后,所有牌局信息展示窗口
 *
 */
public class GameOverInfoWindow implements ResourceUserInterface {
	private Context mContext;
	private Dialog dialog;
	private View view;
	private ImageButton continueButton;
	private ImageButton leaveButton;
	private ImageView userSpring;// 我的春天数
	private ImageView userBomb;// 炸弹数
	private ImageView userTotalMul;// 总番数
	private ImageView userDiZhu;// 底分
	private ImageView userCost;// 消耗的哇豆数
	private ImageView title;// 击败字眼
	private TextView userName;// 玩家名称
	private ImageView userHead;// 玩家头像
	private ImageView wadouText1;
	private ImageView wadouText2;
	private ImageView userLostWaDouNumber;// 玩家失去哇豆数值(斗地主)
	private ImageView userLostWaDouImage;// 玩家失去哇豆(斗地主)
	private ImageView userLostJiFenImage;// 玩家失去积分
	private ImageView userLostJiFenNumber;// 玩家失去积分数值
	/* 2 */
	private GameContext mGameContext;// 游戏通讯数据
	private ImageView title_two;// 击败字眼
	private ImageView userHead_two;// 玩家头像
	private ImageView userLostWaDouNumber_two;// 玩家失去哇豆数值(斗地主)
	private ImageView userLostWaDouImage_two;// 玩家失去哇豆(斗地主)
	private ImageView userLostJiFenImage_two;// 玩家失去积分
	private ImageView userLostJiFenNumber_two;// 玩家失去积分数值
	private TextView userName_two;// 玩家名称

	/* 3 */
	private ImageView title_three;// 玩家输赢状态
	private ImageView userHead_three;// 玩家头像
	private ImageView userLostWaDouNumber_three;// 玩家失去哇豆(斗地主)数值
	private ImageView userLostWaDouImage_three;// 玩家失去哇豆(斗地主)
	private ImageView userLostJiFenImage_three;// 玩家失去积分
	private ImageView userLostJiFenNumber_three;// 玩家失去积分数值
	private TextView userName_three;// 玩家名称

	/* 亮地主 */

	private ImageView qiangSelf;// 抢地主
	private ImageView qiangNext;
	private ImageView qiangEnd;
	private ImageView mingSelf;// 明牌
	private ImageView mingNext;
	private ImageView mingEnd;

	private ImageView mSpringImage;
	private ImageView mBombImage;
	private ImageView mFortureImage;
	private ImageView mTotalImage;
	private ImageView userTotalWaDouImage;
	private ImageView userTotalWaDouNumber;
	private ImageView userTotalJiFenImage;
	private String gOverFortuneUnit;
	private String zhanLi;
	private String chouMa;
	/**
	 * Four text slices for the player's own total row, replaced in setTotalImageAndData.
	 * setCommentDate reads index 3 later, so setTotalImageAndData must run first.
	 */
	private Bitmap[] selfTotalText = new Bitmap[4];
	private Bitmap[] otherTotalText = new Bitmap[4];
	private ImageView userTotalWaDouImage_two;// 总哇豆
	private ImageView userTotalWaDouNumber_two;// 总哇豆数
	private ImageView userTotalJiFenImage_two;// 总积分
	private ImageView userTotalJIFenNumber_two;// 总积分数
	private ImageView userTotalWaDouImage_three;// 总哇豆
	private ImageView userToatlWaDouNumber_three;// 总哇豆数
	private ImageView userTotalJiFenImage_three;// 总积分
	private ImageView userTotalJiFenNumber_three;// 总积分数
	private ImageView userVip_one;// vip等级
	private ImageView userVip_two;
	private ImageView userVip_three;
	private ImageView lordHead_one;// 地主头像
	private ImageView lordHead_two;
	private ImageView lordHead_three;
	private LinearLayout mUserCastWadouLinearLayout;// 哇豆布局

	/**
	 * Set to true by setGameOverData.
	 */
	private boolean isSetGameOverData = false;
	private ImageView userTotalJiFenNumber;// 玩家总积分数值

	private ImageView cnUserLostJiFenImage;// 玩家失去涨的積分
	private ImageView cnUserLostJiFenImage_two;// 玩家失去涨的積分(2)
	private ImageView cnUserLostJiFenImage_three;// 玩家失去涨的積分(3)
	private ImageView cnUserLostJiFenNumber;// 玩家失去涨的積分数字
	private ImageView cnUserLostJiFenNumber_two;// 玩家失去涨的積分数字(2)
	private ImageView cnUserLostJiFenNumber_three;// 玩家失去涨的積分数字(3)

	private ImageView cnUserLostWaDouImage;// 玩家失去涨的哇豆
	private ImageView cnUserLostWaDouImage_two;// 玩家失去涨的哇豆(2)
	private ImageView cnUserLostWaDouImage_three;// 玩家失去涨的哇豆(3)
	private ImageView cnUserLostWaDouNumber;// 玩家失去涨的哇豆数字
	private ImageView cnUserLostWaDouNumber_two;// 玩家失去涨的哇豆数字(2)
	private ImageView cnUserLostWaDouNumber_three;// 玩家失去涨的哇豆数字(3)

	/**
	 * Latches on the first continue or leave click so only one of the two GameManager actions is
	 * sent. Nothing in this class resets it, so one instance handles one choice.
	 */
	private boolean isClicked = false;// 布尔值 创建时值为false

	/**
	 * The game context is read once from the GameManager singleton and kept. The whole view tree
	 * is built here, so the dialog exists before any data is set.
	 */
	public GameOverInfoWindow(Context ctx) {
		mContext = ctx;
		mGameContext = GameManager.getInstance().getGameContext();
		this.initDialog();
	}

	/**
	 *
	 * 显示Dialog
	 */
	public void showDialog() {
		// Skips the call when closeDialog has already nulled the dialog or it is already visible,
		// so the global flag is only raised by a real show.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
			// Global flag other code can read to know the result window is up. closeDialog lowers
			// it.
			MainActivity.isOverWindowShowing = true;
		}

	}

	/**
	 *
	 * 关闭Dialog
	 */
	public void closeDialog() {
		// The dialog is dismissed before isRecycle clears the registered bitmaps and nulls the
		// views, so the window is taken down before its images are released. After this the
		// instance must not be shown or filled again, because the nulled views would throw a
		// NullPointerException.
		if (dialog != null) {
			MainActivity.isOverWindowShowing = false;
			dialog.dismiss();
			this.isRecycle();
		}
		// Also runs when the dialog is already null, so a second closeDialog call does nothing.
		dialog = null;
	}

	/**
	 *
	 * 初始化Dialog
	 */
	public void initDialog() {
		// Inflated with no parent because the view becomes the dialog's whole content below.
		view = LayoutInflater.from(mContext).inflate(
				R.layout.gameover_info_new, null);
		dialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
		Window mWindow = dialog.getWindow();
		mWindow.setBackgroundDrawable(new ColorDrawable(mContext.getResources()
				.getColor(R.color.gray_over_text)));
		// Android requires window features to be requested before setContentView, so this line
		// must stay above the next one.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// Replaces the window attributes with a full-size, translucent application panel.
		// FLAG_NOT_FOCUSABLE stops the window from taking input focus.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		mWindow.setAttributes(params);
		// back键屏蔽
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// Returning true marks a key as handled. Every key except HOME, including BACK, is
			// swallowed, so the player must leave through the two buttons.
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME) {
					// 不屏蔽home键
					return false;
				} else {
					// 屏蔽其他所有按键
					return true;
				}
			}
		});

		// The cn views are bound for every region because setCommentDate writes to them whatever
		// the region is.
		this.initCnView();
		// Only the "cn" region swaps rows: the three hk rows become invisible and the three cn
		// rows visible. Every other region keeps the layout's own visibility.
		if (WaWaSystem.getRegion().equals("cn")) {

			view.findViewById(R.id.hk_linear_one).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.hk_linear_two).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.hk_linear_three).setVisibility(
					View.INVISIBLE);

			view.findViewById(R.id.cn_linear_one).setVisibility(View.VISIBLE);
			view.findViewById(R.id.cn_linear_two).setVisibility(View.VISIBLE);
			view.findViewById(R.id.cn_linear_three).setVisibility(View.VISIBLE);
		}
		view.findViewById(R.id.info_content).setBackgroundDrawable(
				BitmapUtil.getDrawable(mContext, R.drawable.result_bg, null)); // 背景
		view.findViewById(R.id.user_cast_srping_layout).setBackgroundDrawable(
				BitmapUtil.getDrawable(mContext, R.drawable.game_bg_nickname));
		continueButton = (ImageButton) view
				.findViewById(R.id.info_continue_button);
		leaveButton = (ImageButton) view.findViewById(R.id.info_leave_button);

		userSpring = (ImageView) view.findViewById(R.id.info_user_spring);
		userBomb = (ImageView) view.findViewById(R.id.info_user_bomb);
		userTotalMul = (ImageView) view.findViewById(R.id.info_user_total_mul);
		userDiZhu = (ImageView) view.findViewById(R.id.info_user_fortune);
		wadouText1 = (ImageView) view.findViewById(R.id.info_user_cost_wadou);
		userCost = (ImageView) view
				.findViewById(R.id.info_user_cost_wadou_number);
		wadouText2 = (ImageView) view.findViewById(R.id.info_wadou);
		mSpringImage = (ImageView) view.findViewById(R.id.spring_image);
		mBombImage = (ImageView) view.findViewById(R.id.bomb_image);
		mFortureImage = (ImageView) view.findViewById(R.id.fortune_image);
		mTotalImage = (ImageView) view.findViewById(R.id.total_image);
		mUserCastWadouLinearLayout = (LinearLayout) view
				.findViewById(R.id.info_wadou_cost_layout);
		lordHead_one = (ImageView) view.findViewById(R.id.lord_one_head);
		/* 第一个玩家 */
		title = (ImageView) view.findViewById(R.id.info_one_title);
		userVip_one = (ImageView) view.findViewById(R.id.user_one_vip);
		userLostWaDouNumber = (ImageView) view
				.findViewById(R.id.info_user_one_last_wadou_number);
		userName = (TextView) view.findViewById(R.id.info_user_one_name);
		userHead = (ImageView) view.findViewById(R.id.info_user_one_head);
		userLostWaDouImage = (ImageView) view
				.findViewById(R.id.info_user_one_last_wadou);
		userLostJiFenImage = (ImageView) view
				.findViewById(R.id.info_user_one_last_jifen);
		userLostJiFenNumber = (ImageView) view
				.findViewById(R.id.info_user_one_last_jifen_number);
		userTotalWaDouImage = (ImageView) view
				.findViewById(R.id.info_user_one_total_wadou);
		userTotalWaDouNumber = (ImageView) view
				.findViewById(R.id.info_user_one_total_wadou_number);
		userTotalJiFenImage = (ImageView) view
				.findViewById(R.id.info_user_one_total_jifen);
		userTotalJiFenNumber = (ImageView) view
				.findViewById(R.id.info_user_one_totalJifen_number);

		/* 第二个玩家 */
		lordHead_two = (ImageView) view.findViewById(R.id.lord_two_head);
		title_two = (ImageView) view.findViewById(R.id.info_two_title);
		userVip_two = (ImageView) view.findViewById(R.id.user_two_vip);
		userLostWaDouNumber_two = (ImageView) view
				.findViewById(R.id.info_user_two_last_wadou_number);
		userName_two = (TextView) view.findViewById(R.id.info_user_two_name);
		userHead_two = (ImageView) view.findViewById(R.id.info_user_two_head);
		userLostWaDouImage_two = (ImageView) view
				.findViewById(R.id.info_user_two_last_wadou);
		userLostJiFenImage_two = (ImageView) view
				.findViewById(R.id.info_user_two_last_jifen);
		userLostJiFenNumber_two = (ImageView) view
				.findViewById(R.id.info_user_two_last_jifen_number);
		userTotalWaDouImage_two = (ImageView) view
				.findViewById(R.id.info_user_two_total_wadou);
		userTotalWaDouNumber_two = (ImageView) view
				.findViewById(R.id.info_user_two_totalWadou_number);
		userTotalJiFenImage_two = (ImageView) view
				.findViewById(R.id.info_user_two_total_jifen);
		userTotalJIFenNumber_two = (ImageView) view
				.findViewById(R.id.info_user_two_totalJifen_number);
		/* 第三个玩家 */
		lordHead_three = (ImageView) view.findViewById(R.id.lord_three_head);
		title_three = (ImageView) view.findViewById(R.id.info_three_title);
		userVip_three = (ImageView) view.findViewById(R.id.user_three_vip);
		userLostWaDouNumber_three = (ImageView) view
				.findViewById(R.id.info_user_three_last_wadou_number);
		userName_three = (TextView) view.findViewById(R.id.info_user_three_name);
		userHead_three = (ImageView) view.findViewById(R.id.info_user_three_head);
		userLostWaDouImage_three = (ImageView) view
				.findViewById(R.id.info_user_three_last_wadou);
		userLostJiFenImage_three = (ImageView) view
				.findViewById(R.id.info_user_three_last_jifen);
		userLostJiFenNumber_three = (ImageView) view
				.findViewById(R.id.info_user_three_last_jifen_number);
		userTotalWaDouImage_three = (ImageView) view
				.findViewById(R.id.info_user_three_total_wadou);
		userToatlWaDouNumber_three = (ImageView) view
				.findViewById(R.id.info_user_three_totalWadou_number);
		userTotalJiFenImage_three = (ImageView) view
				.findViewById(R.id.info_user_three_total_jifen);
		userTotalJiFenNumber_three = (ImageView) view
				.findViewById(R.id.info_user_three_total_jifen_number);

		// 按钮点击状态效果
		ChangeImageButtonStyle.setButtonStateChangeListener(continueButton);
		ChangeImageButtonStyle.setButtonStateChangeListener(leaveButton);

		// One listener serves both buttons and tells them apart by object identity.
		continueButton.setOnClickListener(myOnClickListener);
		leaveButton.setOnClickListener(myOnClickListener);

		// Both captions are drawn into bitmaps by BitmapFont rather than set as text, so they
		// share the pink colour and border from initFont.
		this.initFont(wadouText1,
				mContext.getResources().getString(R.string.over_cost_text1)); // 总消耗哇豆text
		this.initFont(wadouText2,
				mContext.getResources().getString(R.string.over_cost_text2)); // 哇豆text
		initQiangMingView();

	}

	/**
	 * The self/next/end markers line up with seat indexes 0/1/2 in setDialogBackGroundAndTitle.
	 */
	private void initQiangMingView() {
		qiangSelf = (ImageView) view.findViewById(R.id.person_imageView_qiang_one);
		qiangNext = (ImageView) view.findViewById(R.id.person_imageView_qiang_two);
		qiangEnd = (ImageView) view.findViewById(R.id.person_imageView_qiang_three);

		mingSelf = (ImageView) view.findViewById(R.id.person_imageView_ming_one);
		mingNext = (ImageView) view.findViewById(R.id.person_imageView_ming_two);
		mingEnd = (ImageView) view.findViewById(R.id.person_imageView_ming_three);
	}

	/**
	 * Each cn view mirrors an hk view. setCommentDate gives every pair the same bitmap, so the two
	 * rows always match.
	 */
	private void initCnView() {

		cnUserLostWaDouImage = (ImageView) view
				.findViewById(R.id.cn_info_user_one_last_wadou);
		cnUserLostJiFenImage = (ImageView) view
				.findViewById(R.id.cn_info_user_one_last_jifen);
		cnUserLostWaDouImage_two = (ImageView) view
				.findViewById(R.id.cn_info_user_two_last_wadou);
		cnUserLostJiFenImage_two = (ImageView) view
				.findViewById(R.id.cn_info_user_two_last_jifen);

		cnUserLostWaDouImage_three = (ImageView) view
				.findViewById(R.id.cn_info_user_three_last_wadou);
		cnUserLostJiFenImage_three = (ImageView) view
				.findViewById(R.id.cn_info_user_three_last_jifen);

		cnUserLostWaDouNumber = (ImageView) view
				.findViewById(R.id.cn_info_user_one_last_wadou_number);
		cnUserLostJiFenNumber = (ImageView) view
				.findViewById(R.id.cn_info_user_one_last_jifen_number);
		cnUserLostWaDouNumber_two = (ImageView) view
				.findViewById(R.id.cn_info_user_two_last_wadou_number);
		cnUserLostJiFenNumber_two = (ImageView) view
				.findViewById(R.id.cn_info_user_two_last_jifen_number);
		cnUserLostWaDouNumber_three = (ImageView) view
				.findViewById(R.id.cn_info_user_three_wadou_number);
		cnUserLostJiFenNumber_three = (ImageView) view
				.findViewById(R.id.cn_info_user_three_last_jifen_number);
	}

	/**
	 *
	 * 创建BitmapFont
	 *
	 * @param view
	 * @param string
	 */
	private void initFont(ImageView view, String string) {
		// The caption height follows the screen height, at one twenty-second of it.
		float textSize = WaWaSystem.screenHeight / 22;
		int textColor = mContext.getResources().getColor(
				R.color.pink_gender_text);
		view.setImageBitmap(new BitmapFont(string, textSize, false)
				.setBorder(3, R.color.pink_gender_text).setColor(textColor)
				.getBitmap());
	}

	/**
	 * Order matters: titles and markers first, then names and VIP icons, then setDatas. setDatas
	 * sets the lord icon, buttons and heads, then all the numbers.
	 */
	public void setGameOverData(GameOverCommonData gameOverData) {
		isSetGameOverData = true;
		setDialogBackGroundAndTitle(gameOverData);
		setVipAndNameColor(gameOverData);
		setDatas(gameOverData);

	}

	/**
	 *
	 * 设置输赢背景
	 *
	 * @param gameOverData
	 */
	private void setDialogBackGroundAndTitle(GameOverCommonData gameOverData) {
		// The win_lost sheet is cut into two slices. The lord's seat always gets the opposite
		// slice from the two other seats.
		Bitmap[] btsBmp = BitmapUtil.getBitmaps(mContext,
				R.drawable.win_lost, 1, 2, 1f, true);
		// By the way they are used, slice 0 is the grab-lord marker and slice 1 is the show-cards
		// marker.
		Drawable[] qiangMingImgs = BitmapUtil.getDrawables(mContext,
				R.drawable.txt_qiang_ming, 1, 2, 1f, true);
		ResourceControl.getThis(GameOverInfoWindow.this).register(btsBmp);

		// Sized for the two slices cut above.
		Drawable[] bts = new Drawable[2];
		for (int i = 0; i < btsBmp.length; i++) {
			bts[i] = new BitmapDrawable(mContext.getResources(), btsBmp[i]);
		}

		// Each of the three goverUserID entries must resolve to a player in the game context. Any
		// seat that grabbed the lord gets the marker, not only the lord.
		if(mGameContext.getPlayerById(gameOverData.goverUserID[0]).isQiangdizhu()){
			qiangSelf.setBackgroundDrawable(qiangMingImgs[0]);
		}

		if(mGameContext.getPlayerById(gameOverData.goverUserID[1]).isQiangdizhu()){
			qiangNext.setBackgroundDrawable(qiangMingImgs[0]);
		}

		if(mGameContext.getPlayerById(gameOverData.goverUserID[2]).isQiangdizhu()){
			qiangEnd.setBackgroundDrawable(qiangMingImgs[0]);
		}

		/**设置输赢的背景*/
		if (gameOverData.lordSite == 0) {
			// The show-cards marker is checked only for the lord's seat. A lordSite outside 0 to 2
			// leaves the titles and that marker unset.
			if(mGameContext.getPlayerById(gameOverData.goverUserID[0]).isMingpai()){
				mingSelf.setBackgroundDrawable(qiangMingImgs[1]);
			}
			// Example: with lordSite 0 and getResultFlag(0) equal to 1, seat 0 gets slice 0 and
			// seats 1 and 2 get slice 1. Any other flag swaps them.
			if (gameOverData.getResultFlag(0) == 1) {
				title.setBackgroundDrawable(bts[0]);
				title_two.setBackgroundDrawable(bts[1]);
				title_three.setBackgroundDrawable(bts[1]);
			} else {
				title.setBackgroundDrawable(bts[1]);
				title_two.setBackgroundDrawable(bts[0]);
				title_three.setBackgroundDrawable(bts[0]);
			}

		} else if (gameOverData.lordSite == 1) {
			if(mGameContext.getPlayerById(gameOverData.goverUserID[1]).isMingpai()){
				mingNext.setBackgroundDrawable(qiangMingImgs[1]);
			}
			// Same rule for lordSite 1: seat 1 gets the opposite slice from seats 0 and 2.
			if (gameOverData.getResultFlag(1) == 1) {
				title.setBackgroundDrawable(bts[1]);
				title_two.setBackgroundDrawable(bts[0]);
				title_three.setBackgroundDrawable(bts[1]);

			} else {
				title.setBackgroundDrawable(bts[0]);
				title_two.setBackgroundDrawable(bts[1]);
				title_three.setBackgroundDrawable(bts[0]);
			}

		} else if (gameOverData.lordSite == 2) {
			if(mGameContext.getPlayerById(gameOverData.goverUserID[2]).isMingpai()){
				mingEnd.setBackgroundDrawable(qiangMingImgs[1]);
			}
			// Same rule for lordSite 2: seat 2 gets the opposite slice from seats 0 and 1.
			if (gameOverData.getResultFlag(2) == 1) {
				title.setBackgroundDrawable(bts[1]);
				title_two.setBackgroundDrawable(bts[1]);
				title_three.setBackgroundDrawable(bts[0]);
			} else {
				title.setBackgroundDrawable(bts[0]);
				title_two.setBackgroundDrawable(bts[0]);
				title_three.setBackgroundDrawable(bts[1]);
			}
		}

	}

	/**设置VIP以及名字颜色
	 * @param gameOverData */
	private void setVipAndNameColor(GameOverCommonData gameOverData){

		// Names and VIP levels come from the data's index 0 to 2 arrays, which must hold at least
		// three entries.
		String userNick = gameOverData.playerNickNames[0];
		userName.setText(userNick);
		userName.getPaint().setFakeBoldText(true); // 粗体
		userNick = gameOverData.playerNickNames[1];
		userName_two.setText(userNick);
		userName_two.getPaint().setFakeBoldText(true); // 粗体
		userNick = gameOverData.playerNickNames[2];
		userName_three.setText(userNick);
		userName_three.getPaint().setFakeBoldText(true); // 粗体

		final int vipOne = gameOverData.playerVips[0];// vip等级
		final int vipTwo = gameOverData.playerVips[1];
		final int vipThree = gameOverData.playerVips[2];
		// The VIP sheet is cut into three icons. Level 1 maps to slice 0 with gold text, level 2
		// to slice 1 with silver, and level 3 to slice 2 with copper.
		Bitmap[] vipBmps = BitmapUtil.getBitmaps(mContext,
				R.drawable.vip_icon2, 1, 3, 1f, true);
		ResourceControl.getThis(GameOverInfoWindow.this).register(vipBmps);
		Drawable[] vipImgs = new Drawable[3];
		for (int i = 0; i < vipBmps.length; i++) {
			vipImgs[i] = new BitmapDrawable(mContext.getResources(), vipBmps[i]);
		}
		/* 设置vip等级的图标以及文字颜色 */
		// 第一个玩家
		switch (vipOne) {
		case 1:
			userVip_one.setBackgroundDrawable(vipImgs[0]);
			userName.setTextColor(mContext.getResources().getColor(
					R.color.gold_gameover)); // 金色
			break;
		case 2:
			userVip_one.setBackgroundDrawable(vipImgs[1]);
			userName.setTextColor(mContext.getResources().getColor(
					R.color.silver_gameover)); // 银色
			break;
		case 3:
			userVip_one.setBackgroundDrawable(vipImgs[2]);
			userName.setTextColor(mContext.getResources().getColor(
					R.color.copper_gameover)); // 铜色
			break;
		// Any level other than 1 to 3, including 0 or a negative value, removes the icon and uses
		// black text.
		default:
			userVip_one.setBackgroundDrawable(null);
			userName.setTextColor(mContext.getResources().getColor(
					R.color.black)); // 黑色
			break;
		}
		// 第二个玩家
		switch (vipTwo) {
		case 1:
			userVip_two.setBackgroundDrawable(vipImgs[0]);
			userName_two.setTextColor(mContext.getResources().getColor(
					R.color.gold_gameover)); // 金色
			break;
		case 2:
			userVip_two.setBackgroundDrawable(vipImgs[1]);
			userName_two.setTextColor(mContext.getResources().getColor(
					R.color.silver_gameover)); // 银色
			break;
		case 3:
			userVip_two.setBackgroundDrawable(vipImgs[2]);
			userName_two.setTextColor(mContext.getResources().getColor(
					R.color.copper_gameover)); // 铜色
			break;
		default:
			userVip_two.setBackgroundDrawable(null);
			userName_two.setTextColor(mContext.getResources().getColor(
					R.color.black)); // 黑色
			break;
		}
		// 第三个玩家
		switch (vipThree) {
		case 1:
			userVip_three.setBackgroundDrawable(vipImgs[0]);
			userName_three.setTextColor(mContext.getResources().getColor(
					R.color.gold_gameover)); // 金色
			break;
		case 2:
			userVip_three.setBackgroundDrawable(vipImgs[1]);
			userName_three.setTextColor(mContext.getResources().getColor(
					R.color.silver_gameover)); // 银色
			break;
		case 3:
			userVip_three.setBackgroundDrawable(vipImgs[2]);
			userName_three.setTextColor(mContext.getResources().getColor(
					R.color.copper_gameover)); // 铜色
			break;
		default:
			userVip_three.setBackgroundDrawable(null);
			userName_three.setTextColor(mContext.getResources().getColor(
					R.color.black)); // 黑色
			break;
		}
	}

	/**
	 * Here the site indexes the game context's player array, while names and results come from
	 * GameOverCommonData. The two must be in the same seat order for each row to match.
	 */
	private Bitmap getHead(int site) {
		Player[] players = mGameContext.getPlayers();
		int headId = players[site].getHeadImgId();
		// The head is looked up by the player's head image id at the size given by
		// RemoteImageUtil.getImageSize(2).
		Bitmap head = RemoteImage.getRemoteImage(String.valueOf(headId), RemoteImageUtil.getImageSize(2));
		// When no remote image comes back, the bundled default head is used, so the view is never
		// left empty.
		if (head == null) {
			head = BitmapUtil.decodeResource(mContext, R.drawable.public_head_boy, true);
		}
		return head;

	}

	private void setDatas(GameOverCommonData gameOverData) {
		setLordHead();
		// The button sheet is cut into three slices. Slice 1 labels continue and slice 2 labels
		// leave; slice 0 is not used here.
		Bitmap[] leaveButtonBmp = BitmapUtil.getBitmaps(mContext,
				R.drawable.leave_continue_button, 1, 3, 1f, true);
		ResourceControl.getThis(GameOverInfoWindow.this)
				.register(leaveButtonBmp);
		Drawable[] leave_button = new Drawable[3];
		for (int i = 0; i < leaveButtonBmp.length; i++) {
			leave_button[i] = new BitmapDrawable(mContext.getResources(),
					leaveButtonBmp[i]);
		}

		continueButton.setBackgroundDrawable(BitmapUtil.getDrawable(mContext,
				R.drawable.over_common_button, null)); // 背景
		leaveButton.setBackgroundDrawable(BitmapUtil.getDrawable(mContext,
				R.drawable.over_common_button, null)); // 背景
		continueButton.setImageDrawable(leave_button[1]);
		leaveButton.setImageDrawable(leave_button[2]);

		// Four caption slices, in order: spring, bomb, base score and total multiplier.
		Bitmap[] spsBmp = BitmapUtil.getBitmaps(mContext,
				R.drawable.fourguy_result_wz, 1, 4, 1f, true);
		ResourceControl.getThis(GameOverInfoWindow.this).register(spsBmp);
		Drawable[] sps = new Drawable[4];
		for (int i = 0; i < spsBmp.length; i++) {
			sps[i] = new BitmapDrawable(mContext.getResources(), spsBmp[i]);
		}

		mSpringImage.setBackgroundDrawable(sps[0]);
		mBombImage.setBackgroundDrawable(sps[1]);
		mFortureImage.setBackgroundDrawable(sps[2]);
		mTotalImage.setBackgroundDrawable(sps[3]);

		// 设置用户头像
		Drawable headFrame = BitmapUtil.getDrawable(mContext,
				R.drawable.head_frame2, null);
		// The same frame Drawable is the background of all three head views. The remote or default
		// head is drawn on top as the image.
		userHead.setBackgroundDrawable(headFrame);
		userHead_two.setBackgroundDrawable(headFrame);
		userHead_three.setBackgroundDrawable(headFrame);

		userHead.setImageDrawable(new BitmapDrawable(mContext.getResources(),
				getHead(0)));
		userHead_two.setImageDrawable(new BitmapDrawable(mContext.getResources(),
				getHead(1)));
		userHead_three.setImageDrawable(new BitmapDrawable(mContext.getResources(),
				getHead(2)));

		// 赛事类型为5时显示消耗哇豆
		if (MainActivity.zoneWinType == 5) {
			// Every zone type fills the numbers the same way. Only zone type 5 leaves the
			// cost-of-beans layout visible; all others hide it, and INVISIBLE keeps its space.
			setCommentDate(gameOverData);
		}
		// 赛事类型为2时消耗哇豆不可见
		else if (MainActivity.zoneWinType == 2) {
			mUserCastWadouLinearLayout.setVisibility(View.INVISIBLE);
			setCommentDate(gameOverData);
		}
		// 其余赛事消耗哇豆不可见
		else {
			mUserCastWadouLinearLayout.setVisibility(View.INVISIBLE);
			setCommentDate(gameOverData);
		}
	}

	/**
	 * 显示数据
	 *
	 * @param gameOverData
	 */
	private void setCommentDate(GameOverCommonData gameOverData) {
		// The unit string from the result data is later compared with the localized zhanLi and
		// chouMa strings. setTotalImageAndData reads all three, so these assignments must come
		// before the call on the next line.
		gOverFortuneUnit = gameOverData.gOverFortuneUnit;
		zhanLi = Locale.get(WaWaSystem.getActivity(), R.string.ID_GOverStatistics_09);// 战力
		chouMa = Locale.get(WaWaSystem.getActivity(), R.string.ID_GOverStatistics_03);// 筹码
		this.setTotalImageAndData(gameOverData);
		// 设置春天、炸弹、最终倍率
		Bitmap coastNumber = BitmapUtil.decodeResource(mContext,
				R.drawable.clock_result_number, true);
		// Four digit sheets are used: clock_result_number with 11 cells for spring, bomb,
		// multiplier and base; clock_num with 10 cells for bean cost; and user_number or
		// otherplayer_number with 12 cells for the player's own row or the other rows.
		ResourceControl.getThis(GameOverInfoWindow.this).register(coastNumber);
		Bitmap myNumber = BitmapUtil.decodeResource(mContext,
				R.drawable.user_number, true);
		ResourceControl.getThis(GameOverInfoWindow.this).register(myNumber);

		Bitmap otherNumber = BitmapUtil.decodeResource(mContext,
				R.drawable.otherplayer_number,  true);
		ResourceControl.getThis(GameOverInfoWindow.this).register(otherNumber);

		// Each GameOverNumberUtil call composes one bitmap for a value from a digit sheet. Every
		// result is registered so closeDialog can release it.
		Bitmap springNumberBmp = GameOverNumberUtil.getNumbers(mContext,
				coastNumber, 1, 11, 1f, gameOverData.spring);
		ResourceControl.getThis(GameOverInfoWindow.this)
				.register(springNumberBmp);
		Drawable springNumberImg = new BitmapDrawable(mContext.getResources(),
				springNumberBmp);
		Bitmap bombNumberBmp = GameOverNumberUtil.getNumbers(mContext,
				coastNumber, 1, 11, 1f, gameOverData.gover_boomCount);
		ResourceControl.getThis(GameOverInfoWindow.this)
				.register(bombNumberBmp);
		Drawable bombNumberImg = new BitmapDrawable(mContext.getResources(),
				bombNumberBmp);
		Bitmap totalMulNumberBmp = GameOverNumberUtil.getNumbers(mContext,
				coastNumber, 1, 11, 1f, gameOverData.zongFan);
		ResourceControl.getThis(GameOverInfoWindow.this).register(
				totalMulNumberBmp);
		Drawable totalMulNumberImg = new BitmapDrawable(mContext.getResources(),
				totalMulNumberBmp);

		Bitmap userFortuneBmp = GameOverNumberUtil.getNumbers(mContext,
				coastNumber, 1, 11, 1f, gameOverData.fortuneBase);
		ResourceControl.getThis(GameOverInfoWindow.this)
				.register(userFortuneBmp);
		Drawable userFortuneBase = new BitmapDrawable(mContext.getResources(),
				userFortuneBmp);
		Bitmap coastNumber1 = BitmapUtil.decodeResource(
				mContext, R.drawable.clock_num,  true);
		ResourceControl.getThis(GameOverInfoWindow.this).register(coastNumber1);
		Bitmap userCostNumberBmp = GameOverNumberUtil.getNumbers(mContext,
				coastNumber1, 1, 10, 1f, gameOverData.beanCost);
		ResourceControl.getThis(GameOverInfoWindow.this).register(
				userCostNumberBmp);
		Drawable userCostNumberImg = new BitmapDrawable(
				mContext.getResources(), userCostNumberBmp);
		// 第一个玩家
		Bitmap firstPlayerWaDouLostNumberBmp = GameOverNumberUtil
				.getWaDouOrJiFenNumbers(mContext, myNumber, 1, 12, 1f,
						gameOverData.goverFortune[0],
						gameOverData.goverWinFlag[0]);
		ResourceControl.getThis(GameOverInfoWindow.this).register(
				firstPlayerWaDouLostNumberBmp);

		// These fortune and point bitmaps are the defaults, built with each seat's win flag. They
		// stay in place for zone types 2 and 5, and for any unit that is neither zhanLi nor
		// chouMa.
		Bitmap firstPlayerLostJifenBmp = GameOverNumberUtil
				.getWaDouOrJiFenNumbers(mContext, myNumber, 1, 12, 1f,
						gameOverData.goverPoint[0],
						gameOverData.goverWinFlag[0]);
		ResourceControl.getThis(GameOverInfoWindow.this).register(
				firstPlayerLostJifenBmp);

		userSpring.setBackgroundDrawable(springNumberImg); // 显示春天
		userBomb.setBackgroundDrawable(bombNumberImg); // 显示炸弹
		userDiZhu.setBackgroundDrawable(userFortuneBase); // 底分
		userTotalMul.setBackgroundDrawable(totalMulNumberImg); // 最终倍率
		userCost.setBackgroundDrawable(userCostNumberImg); // 消耗哇豆

		// Five label slices, by use: 0 for zone type 5, 1 for zone type 2, 2 for the point label,
		// 3 for zhanLi and 4 for chouMa. The other-player sheet follows the same order.
		Bitmap[] selfTextBmp = BitmapUtil.getBitmaps(mContext,
				R.drawable.user_text, 1, 5, 1f,  true);
		ResourceControl.getThis(GameOverInfoWindow.this).register(selfTextBmp);
		Bitmap[] otherPlayerTextBmps = BitmapUtil.getBitmaps(mContext,
				R.drawable.otherplayer_text, 1, 5, 1f,  true);
		ResourceControl.getThis(GameOverInfoWindow.this).register(
				otherPlayerTextBmps);

		/* 第二个玩家 */

		Bitmap secondPlayerWaDouLostNumberBmp = GameOverNumberUtil
				.getWaDouOrJiFenNumbers(mContext, otherNumber, 1, 12, 1f,
						gameOverData.goverFortune[1],
						gameOverData.goverWinFlag[1]);
		ResourceControl.getThis(GameOverInfoWindow.this).register(
				secondPlayerWaDouLostNumberBmp);
		Bitmap secondPlayerLostJifenBmp = GameOverNumberUtil
				.getWaDouOrJiFenNumbers(mContext, otherNumber, 1, 12, 1f,
						gameOverData.goverPoint[1],
						gameOverData.goverWinFlag[1]);
		ResourceControl.getThis(GameOverInfoWindow.this).register(
				secondPlayerLostJifenBmp);
		/* 第三个玩家 */

		Bitmap thirdPlayerLostWaDouNumberBmp = GameOverNumberUtil
				.getWaDouOrJiFenNumbers(mContext, otherNumber, 1, 12, 1f,
						gameOverData.goverFortune[2], gameOverData.goverWinFlag[2]);
		Bitmap thirdPlayerLostJifenBmp = GameOverNumberUtil
				.getWaDouOrJiFenNumbers(mContext, otherNumber, 1, 12, 1f,
						gameOverData.goverPoint[2], gameOverData.goverWinFlag[2]);

		ResourceControl.getThis(GameOverInfoWindow.this).register(
				thirdPlayerLostWaDouNumberBmp);
		ResourceControl.getThis(GameOverInfoWindow.this).register(
				thirdPlayerLostJifenBmp);

		// Slice 2 is the point label for the hk and cn rows alike. Only the chouMa branch replaces
		// it.
		userLostJiFenImage.setImageBitmap(selfTextBmp[2]);
		userLostJiFenImage_two.setImageBitmap(otherPlayerTextBmps[2]);
		userLostJiFenImage_three.setImageBitmap(otherPlayerTextBmps[2]);
		// 国服
		cnUserLostJiFenImage.setImageBitmap(selfTextBmp[2]);
		cnUserLostJiFenImage_two.setImageBitmap(otherPlayerTextBmps[2]);
		cnUserLostJiFenImage_three.setImageBitmap(otherPlayerTextBmps[2]);

		/* 赢取哇豆和赢取积分 */
		if (MainActivity.zoneWinType == 2) {
			// Zone type 2 keeps the default fortune numbers and uses label slice 1.
			userLostWaDouImage.setImageBitmap(selfTextBmp[1]);
			userLostWaDouImage_two.setImageBitmap(otherPlayerTextBmps[1]);
			userLostWaDouImage_three.setImageBitmap(otherPlayerTextBmps[1]);
			// 国服
			cnUserLostWaDouImage.setImageBitmap(selfTextBmp[1]);
			cnUserLostWaDouImage_two.setImageBitmap(otherPlayerTextBmps[1]);
			cnUserLostWaDouImage_three.setImageBitmap(otherPlayerTextBmps[1]);
		} else if (MainActivity.zoneWinType == 5) {
			// Zone type 5 keeps the default fortune numbers and uses label slice 0.
			userLostWaDouImage.setImageBitmap(selfTextBmp[0]);
			userLostWaDouImage_two.setImageBitmap(otherPlayerTextBmps[0]);
			userLostWaDouImage_three.setImageBitmap(otherPlayerTextBmps[0]);
			// 国服
			cnUserLostWaDouImage.setImageBitmap(selfTextBmp[0]);
			cnUserLostWaDouImage_two.setImageBitmap(otherPlayerTextBmps[0]);
			cnUserLostWaDouImage_three.setImageBitmap(otherPlayerTextBmps[0]);
		} else {
			// Example: when the unit equals zhanLi, the first column shows goverScore instead of
			// goverFortune, with label slice 3, while the point column keeps goverPoint.
			if (gOverFortuneUnit.equals(zhanLi)) {
				firstPlayerWaDouLostNumberBmp = GameOverNumberUtil
						.getWaDouOrJiFenNumbers(mContext, myNumber, 1, 12, 1f,
								gameOverData.goverScore[0],
								gameOverData.goverWinFlag[0]);
				secondPlayerWaDouLostNumberBmp = GameOverNumberUtil
						.getWaDouOrJiFenNumbers(mContext, otherNumber, 1, 12, 1f,
								gameOverData.goverScore[1],
								gameOverData.goverWinFlag[1]);
				thirdPlayerLostWaDouNumberBmp = GameOverNumberUtil
						.getWaDouOrJiFenNumbers(mContext, otherNumber, 1, 12, 1f,
								gameOverData.goverScore[2],
								gameOverData.goverWinFlag[2]);
				// 赢取战力
				userLostWaDouImage.setImageBitmap(selfTextBmp[3]);
				userLostWaDouImage_two.setImageBitmap(otherPlayerTextBmps[3]);
				userLostWaDouImage_three.setImageBitmap(otherPlayerTextBmps[3]);

				// 国服
				cnUserLostWaDouImage.setImageBitmap(selfTextBmp[3]);
				cnUserLostWaDouImage_two.setImageBitmap(otherPlayerTextBmps[3]);
				cnUserLostWaDouImage_three.setImageBitmap(otherPlayerTextBmps[3]);
			} else if (gOverFortuneUnit.equals(chouMa)) {
				// When the unit equals chouMa, the first column shows goverChip with label slice
				// 4.
				firstPlayerWaDouLostNumberBmp = GameOverNumberUtil
						.getWaDouOrJiFenNumbers(mContext, myNumber, 1, 12, 1f,
								gameOverData.goverChip[0],
								gameOverData.goverWinFlag[0]);
				secondPlayerWaDouLostNumberBmp = GameOverNumberUtil
						.getWaDouOrJiFenNumbers(mContext, otherNumber, 1, 12, 1f,
								gameOverData.goverChip[1],
								gameOverData.goverWinFlag[1]);
				thirdPlayerLostWaDouNumberBmp = GameOverNumberUtil
						.getWaDouOrJiFenNumbers(mContext, otherNumber, 1, 12, 1f,
								gameOverData.goverChip[2],
								gameOverData.goverWinFlag[2]);

				// In the chouMa case the second column shows the total chips from goverTChip,
				// drawn by getTotalJiFenNumbers, and its label becomes total-text slice 3.
				firstPlayerLostJifenBmp = GameOverNumberUtil
						.getTotalJiFenNumbers(mContext, myNumber, 1, 12, 1f,
								gameOverData.goverTChip[0], false, false);
				secondPlayerLostJifenBmp = GameOverNumberUtil
						.getTotalJiFenNumbers(mContext, otherNumber, 1, 12, 1f,
								gameOverData.goverTChip[1], false, false);
				thirdPlayerLostJifenBmp = GameOverNumberUtil
						.getTotalJiFenNumbers(mContext, otherNumber, 1, 12, 1f,
								gameOverData.goverTChip[2], false, false);

				// 赢取筹码
				userLostWaDouImage.setImageBitmap(selfTextBmp[4]);
				userLostWaDouImage_two.setImageBitmap(otherPlayerTextBmps[4]);
				userLostWaDouImage_three.setImageBitmap(otherPlayerTextBmps[4]);
				// 赢取积分

				userLostJiFenImage.setImageBitmap(selfTotalText[3]);
				userLostJiFenImage_two.setImageBitmap(otherTotalText[3]);
				userLostJiFenImage_three.setImageBitmap(otherTotalText[3]);
				// 国服
				cnUserLostWaDouImage.setImageBitmap(selfTextBmp[4]);
				cnUserLostWaDouImage_two.setImageBitmap(otherPlayerTextBmps[4]);
				cnUserLostWaDouImage_three.setImageBitmap(otherPlayerTextBmps[4]);
				cnUserLostJiFenImage.setImageBitmap(selfTotalText[3]);
				cnUserLostJiFenImage_two.setImageBitmap(otherTotalText[3]);
				cnUserLostJiFenImage_three.setImageBitmap(otherTotalText[3]);
			}

		}

		/**
		 * 该玩家输了的的数据 显示 哇豆/战力/筹码以及对应的积分
		 */
		userLostWaDouNumber.setImageBitmap(firstPlayerWaDouLostNumberBmp);
		// Whatever bitmaps the branches above left in place are written to the hk rows and again
		// to the cn rows, so one Bitmap object backs two views.
		userLostWaDouNumber_two.setImageBitmap(secondPlayerWaDouLostNumberBmp);
		userLostWaDouNumber_three.setImageBitmap(thirdPlayerLostWaDouNumberBmp);

		userLostJiFenNumber.setImageBitmap(firstPlayerLostJifenBmp);
		userLostJiFenNumber_two.setImageBitmap(secondPlayerLostJifenBmp);
		userLostJiFenNumber_three.setImageBitmap(thirdPlayerLostJifenBmp);

		/* 国服 */
		cnUserLostWaDouNumber.setImageBitmap(firstPlayerWaDouLostNumberBmp);
		cnUserLostWaDouNumber_two
				.setImageBitmap(secondPlayerWaDouLostNumberBmp);
		cnUserLostWaDouNumber_three
				.setImageBitmap(thirdPlayerLostWaDouNumberBmp);

		cnUserLostJiFenNumber.setImageBitmap(firstPlayerLostJifenBmp);
		cnUserLostJiFenNumber_two.setImageBitmap(secondPlayerLostJifenBmp);
		cnUserLostJiFenNumber_three.setImageBitmap(thirdPlayerLostJifenBmp);

	}

	/**
	 *
	 * 显示 哇豆/战力/筹码总和 以及 对应总积分
	 *
	 * @param gameOverData
	 */
	private void setTotalImageAndData(GameOverCommonData gameOverData) {
		// Scale factors for the three total-fortune numbers. Each starts at 1 and drops to 0.8
		// only for long values.
		float scaleMultiple = 1;
		float scaleTotalWadou = 1;
		float scaleThreeTotalWadou = 1;
		// 淘金币
		int treasure_account = mGameContext.getTreasureAccount();
		// 设置总哇豆数
		selfTotalText = BitmapUtil.getBitmaps(mContext,
				R.drawable.over_self_total_text,  1, 4, 1f, true);
		// Slices 0 and 1 are the default total labels, with slice 2 swapped in for zone type 2.
		// Slice 3 is left for setCommentDate's chouMa case.
		ResourceControl.getThis(GameOverInfoWindow.this).register(
				selfTotalText);
		userTotalWaDouImage.setImageBitmap(selfTotalText[0]); // 自已总哇豆值
		userTotalJiFenImage.setImageBitmap(selfTotalText[1]); // 自己总积分值
		otherTotalText = BitmapUtil.getBitmaps(mContext,
				R.drawable.over_other_total_text,  1, 4, 1f, true);
		ResourceControl.getThis(GameOverInfoWindow.this).register(
				otherTotalText);
		userTotalWaDouImage_two.setImageBitmap(otherTotalText[0]); // 第二个人总哇豆值
		userTotalJiFenImage_two.setImageBitmap(otherTotalText[1]); // 第二个人总积分值
		userTotalWaDouImage_three.setImageBitmap(otherTotalText[0]); // 第三个人总哇豆值
		userTotalJiFenImage_three.setImageBitmap(otherTotalText[1]); // 第三个人总积分值

		Bitmap userNumber = BitmapUtil.decodeResource(mContext,
				R.drawable.user_number,  true);
		ResourceControl.getThis(GameOverInfoWindow.this).register(userNumber);
		if (String.valueOf(gameOverData.goverTFortune[0]).length() > 6)
			scaleMultiple = 0.8f;
		// The player's own total adds the treasure account to goverTFortune[0], but the length
		// test looks at goverTFortune[0] alone. Example: 1234567 has 7 characters, which is more
		// than 6, so it draws at 0.8. A minus sign counts as a character.
		Drawable userTotalWaDou = new BitmapDrawable(mContext.getResources(),
				GameOverNumberUtil.getNumbers(mContext, userNumber, 1, 12,
						scaleMultiple, gameOverData.goverTFortune[0] + treasure_account,
						false));
		userTotalWaDouNumber.setBackgroundDrawable(userTotalWaDou); // 总哇豆

		// 总积分
		Drawable userTotalJiFen = new BitmapDrawable(mContext.getResources(),
				GameOverNumberUtil.getTotalJiFenNumbers(mContext, userNumber, 1,
						12, 1f, gameOverData.goverTPoint[0], false, false));
		// The own total points use the same user_number sheet at full scale.
		userTotalJiFenNumber.setBackgroundDrawable(userTotalJiFen); // 总积分

		Bitmap otherNumber = BitmapUtil.decodeResource(mContext,
				R.drawable.otherplayer_number, true);
		ResourceControl.getThis(GameOverInfoWindow.this).register(otherNumber);
		/* 第二个人 */
		if (String.valueOf(gameOverData.goverTFortune[1]).length() > 8)
			scaleTotalWadou = 0.8f;

		// Other seats shrink only past 8 characters. Example: 123456789 has 9 and draws at 0.8,
		// while 12345678 stays at 1.
		Drawable userTotalWaDou1 = new BitmapDrawable(mContext.getResources(),
				GameOverNumberUtil.getNumbers(mContext, otherNumber, 1, 12,
						scaleTotalWadou, gameOverData.goverTFortune[1], false));
		Drawable userTotalJiFen1 = new BitmapDrawable(mContext.getResources(),
				GameOverNumberUtil.getTotalJiFenNumbers(mContext, otherNumber,
						1, 12, 1f, gameOverData.goverTPoint[1], false, false));
		userTotalWaDouNumber_two.setBackgroundDrawable(userTotalWaDou1); // 第二个人总哇豆
		userTotalJIFenNumber_two.setBackgroundDrawable(userTotalJiFen1); // 第二个人总积分

		/* 第三个人 */
		if (String.valueOf(gameOverData.goverTFortune[2]).length() > 8)
			scaleThreeTotalWadou = 0.8f;

		Drawable userTotalWaDou2 = new BitmapDrawable(mContext.getResources(),
				GameOverNumberUtil.getNumbers(mContext, otherNumber, 1, 12,
						scaleThreeTotalWadou, gameOverData.goverTFortune[2], false));
		Drawable userTotalJiFen2 = new BitmapDrawable(mContext.getResources(),
				GameOverNumberUtil.getTotalJiFenNumbers(mContext, otherNumber,
						1, 12, 1f, gameOverData.goverTPoint[2], false, false));
		userToatlWaDouNumber_three.setBackgroundDrawable(userTotalWaDou2); // 第三个人总哇豆
		userTotalJiFenNumber_three.setBackgroundDrawable(userTotalJiFen2); // 第三个人总积分

		// 赛事类型为2时换用另一组总哇豆文字
		if (MainActivity.zoneWinType == 2) {
			// Zone type 2 swaps the total-fortune label to slice 2 for all three rows.
			userTotalWaDouImage.setImageBitmap(selfTotalText[2]);
			userTotalWaDouImage_two.setImageBitmap(otherTotalText[2]);
			userTotalWaDouImage_three.setImageBitmap(otherTotalText[2]);
		}

		// Only the "hk" region changes the total rows. Zone types 2 and 5 show both totals for
		// every seat.
		if (WaWaSystem.getRegion().equals("hk")) {
			/* 香港总哇豆哇豆界面显示 */
			if (MainActivity.zoneWinType == 2
					|| MainActivity.zoneWinType == 5) {
				// 第一个人
				view.findViewById(R.id.info_linear_one_totalWadou)
						.setVisibility(View.VISIBLE);
				view.findViewById(R.id.info_linear_one_totalJifen)
						.setVisibility(View.VISIBLE);
				view.findViewById(R.id.info_linear_two_totalWadou)
						.setVisibility(View.VISIBLE);

				view.findViewById(R.id.info_linear_two_totalJifen)
						.setVisibility(View.VISIBLE);

				view.findViewById(R.id.info_linear_three_totalWadou)
						.setVisibility(View.VISIBLE);
				view.findViewById(R.id.info_linear_three_totalJifen)
						.setVisibility(View.VISIBLE);
			} else {
				// 第一个人
				view.findViewById(R.id.info_linear_one_totalWadou)
						.setVisibility(View.GONE);
				view.findViewById(R.id.info_linear_one_totalJifen)
						.setVisibility(View.INVISIBLE);
				view.findViewById(R.id.info_linear_two_totalWadou)
						.setVisibility(View.GONE);

				view.findViewById(R.id.info_linear_two_totalJifen)
						.setVisibility(View.INVISIBLE);

				view.findViewById(R.id.info_linear_three_totalWadou)
						.setVisibility(View.GONE);
				view.findViewById(R.id.info_linear_three_totalJifen)
						.setVisibility(View.INVISIBLE);
				// 单位为战力时不显示总哇豆只显示总积分
				if (gOverFortuneUnit.equals(zhanLi)) {
					view.findViewById(R.id.info_linear_one_totalJifen)
							.setVisibility(View.VISIBLE);

					view.findViewById(R.id.info_linear_two_totalJifen)
							.setVisibility(View.VISIBLE);

					view.findViewById(R.id.info_linear_three_totalJifen)
							.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/**
	 * The lord seat comes from the game context, not from gameOverData.lordSite. All three icons
	 * get slice 0 and then the two non-lord icons are hidden. Any value outside 0 to 2 leaves all
	 * three showing.
	 */
	private void setLordHead() {
		// 设置地主头像
		Bitmap[] lordHeadBmp = BitmapUtil.getBitmaps(mContext,
				R.drawable.game_list_role, 1, 2, 1f, true);
		ResourceControl.getThis(GameOverInfoWindow.this).register(lordHeadBmp);
		lordHead_one.setImageBitmap(lordHeadBmp[0]);
		lordHead_two.setImageBitmap(lordHeadBmp[0]);
		lordHead_three.setImageBitmap(lordHeadBmp[0]);
		switch (mGameContext.getLordSite()) {
		case 0:
			lordHead_two.setVisibility(View.INVISIBLE);
			lordHead_three.setVisibility(View.INVISIBLE);
			break;
		case 1:
			lordHead_one.setVisibility(View.INVISIBLE);
			lordHead_three.setVisibility(View.INVISIBLE);
			break;
		case 2:
			lordHead_one.setVisibility(View.INVISIBLE);
			lordHead_two.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/** 按钮的监听事件 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The comparison must happen before closeDialog, because isRecycle nulls both button
			// fields.
			if (continueButton == v) {
				Log.d("gameOver", "gameOver====info====+continueButton onClicked");

				if (!isClicked) { // 判断条件

					// The flag is set before anything else so a second tap, on either button, is
					// ignored.
					isClicked = true;
					// The dialog is closed and its bitmaps released before the game is asked to
					// continue.
					closeDialog();
					GameManager.getInstance().actionContinueGame();
				}
			} else if (leaveButton == v) {
				Log.d("gameOver", "gameOver====info====+leaveButton onClicked");

				if (!isClicked) { // 判断条件
					isClicked = true;
					closeDialog();
					// Same sequence as continue, but the game manager is told the player is
					// leaving.
					GameManager.getInstance().sendLeaveGame();
				}
			}
		}
	};

	/**
	 * Releases every bitmap registered under this instance, then nulls the dialog, the buttons,
	 * the root view and the seat and summary views listed. The System.gc call is only a request to
	 * the runtime.
	 */
	private void isRecycle() {
		ResourceControl.getThis(GameOverInfoWindow.this).clear();
		dialog = null;
		continueButton = null;
		leaveButton = null;
		view = null;
		title = null;
		userHead = null;
		userSpring = null;
		userBomb = null;
		userTotalMul = null;
		userCost = null;
		userLostWaDouNumber = null;
		userName = null;
		wadouText1 = null;
		wadouText2 = null;
		userLostWaDouImage = null;
		userDiZhu = null;
		userLostJiFenImage = null;
		userLostJiFenNumber = null;
		title_two = null;
		userHead_two = null;
		userLostWaDouNumber_two = null;
		userName_two = null;
		userLostWaDouImage_two = null;
		userLostJiFenImage_two = null;
		userLostJiFenNumber_two = null;
		title_three = null;
		userHead_three = null;
		userLostWaDouNumber_three = null;
		userName_three = null;
		userLostWaDouImage_three = null;
		userLostJiFenImage_three = null;
		userLostJiFenNumber_three = null;
		mSpringImage = null;
		mBombImage = null;
		mFortureImage = null;
		mTotalImage = null;
		System.gc();
	}
}
