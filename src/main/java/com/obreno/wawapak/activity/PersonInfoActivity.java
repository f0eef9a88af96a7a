/*
 * Shows a player profile, either the signed-in user's own editable profile or another player's
 * read-only one, in tabs for basic, social and game information plus an achievements page. init
 * reads an avatar id and an optional serialized BytesReader record from the intent, and handleInfo
 * parses that record into fields before any view is built. Tab views are rebuilt from those fields
 * on every switch, and each build rebinds the shared save and reset buttons to the fields of the
 * visible tab. Server replies come back through execute(Message), which updates the avatar, phone
 * binding, region list, profile record or achievement count, and hands any other code to
 * WaWaSystem.execute. Bitmaps are registered with ResourceControl and released together in
 * onDestroy.
 */
package com.obreno.wawapak.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.game.lord.util.RemoteImageUtil;
import com.obreno.wawapak.hall.ShopActivity;
import com.obreno.wawapak.personinfo.AchievementInfo;
import com.obreno.wawapak.personinfo.ChinaDateTransfer;
import com.obreno.wawapak.personinfo.DateTransfer;
import com.obreno.wawapak.personinfo.GameInfo;
import com.obreno.wawapak.scene.RemoteImage;
import com.obreno.wawapak.scene.SystemManager;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BindPhone;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.Locale;
import com.obreno.wawapak.util.ResourceControl;
import com.obreno.wawapak.util.ResourceUserInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The static fields userID, RegionName, RegionID, gameID, playType and nicknameText are shared by
 * every instance. Opening a second profile, such as the spouse's, therefore overwrites values the
 * first instance reads again when it resumes and rebuilds.
 */
public class PersonInfoActivity extends GameActivity implements
		ResourceUserInterface {
	// 区域等级
	public static final int GradeD_Country = 0, GradeD_Province = 1,
			GradeD_City = 2, GradeD_County = 3;

	private static final String Tag = "PersonInfoActivity";
	// 用户普通属性
	private String trueName, // 真实姓名
			netWorkName;
	/**
	 * Decimal string of the viewed user's id. onCreate sets it to sysUser value 0, and handleInfo
	 * replaces it with the id read from the record. Most self-or-other checks compare
	 * Integer.parseInt(userID) with sysUser value 0, so a non-numeric value would throw there.
	 */
	public static String userID;
	private String NickName, Rank, Honour, RegTime, LastTime, Hobby, Mail,
			Signature;

	/**
	 * Sent with the type 11 and type 27 requests. handleInfo and the game-info tab both set gameID
	 * to the last entry of GameHelp.getGameID; handleInfo sets playType to 2 and the game tab sets
	 * it to 4.
	 */
	public static int gameID, playType;

	/**
	 * VIP values 1, 2 and 3 select the gold, silver and copper images, and any other value is
	 * treated as no VIP. For gender, 1 displays male and every other value displays female.
	 */
	private int VIP, gender, cash, Bean, Grade, Power, Longevity, Lucky,
			OnlineType, ModuleID;

	/**
	 * Parallel with RegionID, so RegionName[i] names the region whose id is RegionID[i]. Both stay
	 * null until the first region reply arrives in execute, and the city picker checks for that
	 * before opening.
	 */
	public static String[] RegionName;

	public static int[] RegionID;

	/**
	 * iconId comes from the intent extras and keys the avatar cache. A loverId of 0 makes the
	 * check-spouse button do nothing except set isCheckMate.
	 */
	private int iconId, loverId, tongId;

	private String avatarFile, avatarBack,

	avatarCompose, backTable;

	/**
	 * One slot per played game, all of length PlayGameCount and filled in the same loop iteration,
	 * so index i describes the same game in every array.
	 */
	private int[] GameID, PlayType, Point, GameGrade, Win, Play, Broken;

	private String[] Title;

	private int PlayGameCount;

	// 各界面View组件
	public TextView association, mate;
	private ImageView maleing, femaleing;
	private ImageView userVip, userHead, changeHead;
	public GameInfo gameInfo;
	public AchievementInfo achievementView; // 成就信息界面

	private Drawable publicHead;
	private Drawable buttonBack;

	private ImageButton save, reset;
	private Drawable[] saveResetDrawable = new Drawable[2];

	/**
	 * statePosition tracks the sub-tab (1 basic, 2 social, 3 game), and itemStatePosition tracks
	 * the top tab (1 info, 2 achievements). A click on the tab that is already selected is ignored
	 * because of these values.
	 */
	int statePosition = 0, itemStatePosition = 0;

	private TextView monthTv, yearTv, dayTv;
	/**
	 * Day count of the selected month, written by getEveryMonthDays just before the day list is
	 * built.
	 */
	private int days;

	/**
	 * Set when the check-spouse button is clicked. While it is true, a profile reply opens a new
	 * activity instead of being parsed here, and onResume runs init again; init clears it.
	 */
	private boolean isCheckMate = false;

	public static EditText nicknameText;
	private TextView age, animal, constellation, cityTextView;
	private TextView phoneView, onLineTypeView;
	private Button bindPhone;
	private int Province, city;

	private String loverName, tongName;

	private String phone, birthday;

	private String BloodType, honor, introduce;

	/**
	 * Millisecond timestamp of the last password-change click, used for a one-second debounce.
	 */
	private double lastModifClickTime = 0;

	/**
	 * The birthday split into parts by getSocialInfo, kept so the reset button can restore them.
	 */
	private String yearStr, monthStr, dayStr;

	private int otherPlayerGameId, otherPlayerPlayType; // 别人的游戏ID和类型

	/**
	 * False until the first achievement-count reply. After that, every message is also forwarded
	 * to achievementView, and later count replies no longer update honorCount.
	 */
	private boolean sendFlag = false;
	private int honorCount;// 成就总数

	private boolean updateFlag;

	// 查看配偶信息需要配偶头像id
	private int loverHeadId;

	/**
	 * Clears the per-visit flags, then parses the preloaded record if there is one. This must
	 * happen before initCommonView and initView, because both read the fields handleInfo fills:
	 * VIP, names, userID and loverId. The avatar and achievement requests go out before the views
	 * are built, so their replies can arrive while building is under way.
	 */
	private void init() {
		isCheckMate = false;
		sendFlag = false;

		Bundle bundle = getIntent().getExtras();
		iconId = bundle.getInt("iconId");
		BytesReader reader = (BytesReader) bundle.getSerializable("reader");
		LogWawa.i("reader=" + reader);
		if (reader != null) {
			handleInfo(reader);// 处理查看信息
		}

		LogWawa.i("头像ID=" + iconId);
		sendRequestMedia(iconId); // 请求媒体型文件 参数:头像id
		sendRequestForAchievement(); // 请求成就信息

		updateFlag = true;
		initCommonView();

		initView();
		SoundManager.playDelay(SoundManager.Sound_paper_expended, 300);
		
		//进入别人信息时候的渐变动画效果
		if(Integer.parseInt(userID)!=WaWaSystem.sysUser.getIntValue(0)){
			
			overridePendingTransition(R.anim.scale_enter_from_left_top, R.anim.no_change);
		}
		WaWaSystem.ignoreWait();
	}

	public static int BINDPHONEOK = 0x654321, RECEIVECODE = 0x123456;

	/**
	 * requestWindowFeature has to run before setContentView, otherwise Android throws. userID is
	 * set to the current user before init, so a launch without a record shows the user's own
	 * profile.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示标题栏
		WaWaSystem.ignoreWait();
		setContentView(R.layout.person_info_new);
		userID = WaWaSystem.sysUser.getIntValue(0) + "";
		LogWawa.i(WaWaSystem.systemLocation);
		init();
	}

	/**
	 * The first resume after onCreate skips this, because init has just cleared isCheckMate. A
	 * return from the spouse's profile rebuilds the page, because that profile overwrote the
	 * static fields this page reads.
	 */
	protected void onResume() {
		super.onResume();
		// 若从查看配偶信息返回，需重新创建此界面
		if (isCheckMate) {
			init();
		}
	}

	/**
	 * 初始化各界面公共部分
	 */
	private void initCommonView() {

		// A rebuild always starts on the info tab. An open achievement detail popup is dismissed,
		// and achievementView is created only once so it survives rebuilds.
		itemStatePosition = 1;

		if (achievementView != null && achievementView.popupWindow != null) {
			if (achievementView.popupWindow.isShowing()) {
				achievementView.popupWindow.dismiss(); // 取消显示成就详细信息窗口
			}
		}
		if (achievementView == null) {
			achievementView = new AchievementInfo(this);
		}

		// vip标志
		userVip = (ImageView) findViewById(R.id.person_imageView_vipSign);

		// 更换形象
		changeHead = (ImageView) findViewById(R.id.person_imageView_change_head);
		changeHead.setBackgroundDrawable(BitmapUtil.getDrawable(this,
				R.drawable.frame_btn));
		setFont(changeHead, R.string.personInfo_change_head);

		// The change-avatar button opens the shop, which only makes sense on the user's own
		// profile.
		if (Integer.parseInt(userID) != WaWaSystem.sysUser.getIntValue(0)) {
			// 查看他人信息时不显示该按钮
			changeHead.setVisibility(View.GONE);
		}

		setSelfVipIcon(); // 设置vip标志

		// 保存重置按钮

		Bitmap[] saveResetBmp = BitmapUtil.getBitmaps(this,
				R.drawable.txt_person_save, 1, 2, 1, true);
		ResourceControl.getThis(this).register(saveResetBmp);
		for (int i = 0; i < saveResetBmp.length; i++) {
			saveResetDrawable[i] = new BitmapDrawable(getResources(),
					saveResetBmp[i]);
		}

		// 通用按钮背景

		Rect padding = new Rect(12, 0, 12, 0);
		buttonBack = BitmapUtil.getDrawable(this, R.drawable.frame_shop_btn,
				padding);

		gameInfo = new GameInfo(this); // 游戏信息

		// 头像
		userHead = (ImageView) findViewById(R.id.person_imageView_head);
		publicHead = BitmapUtil.getDrawable(this,
				R.drawable.public_head_boy, null);

		userHead.setBackgroundDrawable(BitmapUtil.getDrawable(this,
				R.drawable.frame_head));
		userHead.setImageDrawable(publicHead);

		// 用户信息按钮

		Bitmap[] infoBmp = BitmapUtil.getBitmaps(this,
				R.drawable.btns_person_info, 1, 2, 1, true);
		ResourceControl.getThis(this).register(infoBmp);
		Drawable[] infoImages = new Drawable[2];
		for (int i = 0; i < infoBmp.length; i++) {
			infoImages[i] = new BitmapDrawable(getResources(), infoBmp[i]);
		}

		Bitmap[] achievementBmp = BitmapUtil.getBitmaps(this,
				R.drawable.btns_person_achievement, 1, 2, 1, true);

		ResourceControl.getThis(this).register(achievementBmp);

		Drawable[] achievementImages = new Drawable[2];
		for (int i = 0; i < infoBmp.length; i++) {
			achievementImages[i] = new BitmapDrawable(getResources(),
					achievementBmp[i]);
		}

		Bitmap[] competitionBmp = BitmapUtil.getBitmaps(this,
				R.drawable.btns_person_match, 1, 2, 1, true);

		ResourceControl.getThis(this).register(competitionBmp);

		Drawable[] competitionImages = new Drawable[2];
		for (int i = 0; i < infoBmp.length; i++) {
			competitionImages[i] = new BitmapDrawable(getResources(),
					competitionBmp[i]);
		}

		// Initial tab state: index 1 of a tab image pair is the highlighted form and index 0 the
		// dim form, so info starts selected and achievements starts dim.
		final LinearLayout infoChoice = (LinearLayout) findViewById(R.id.person_linear_infoChoice);
		infoChoice.setVisibility(View.VISIBLE);

		final ImageView personInfo = (ImageView) findViewById(R.id.person_imageView_personinfo);
		personInfo.setBackgroundDrawable(infoImages[1]);
		findViewById(R.id.info_content).setVisibility(View.VISIBLE); // 显示信息界面
		findViewById(R.id.achievement_info).setVisibility(View.GONE);
		final ImageView personAchievement = (ImageView) findViewById(R.id.person_imageView_achievement);
		personAchievement.setBackgroundDrawable(achievementImages[0]); // 设置成就信息按钮变暗

		ImageView personMatch = (ImageView) findViewById(R.id.person_imageView_matchInfo);
		// Setting saturation to 0 turns the match-tab image gray; clicking that tab only shows the
		// building prompt.
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		personMatch.setBackgroundDrawable(competitionImages[0]);
		personMatch.getBackground().setColorFilter(new ColorMatrixColorFilter(cm));

		ImageButton back = (ImageButton) findViewById(R.id.person_imageButton_back); // 返回按钮
		back.setBackgroundDrawable(BitmapUtil.getDrawable(this,
				R.drawable.btn_back, null));
		ChangeImageButtonStyle.setButtonStateChangeListener(back);

		save = (ImageButton) findViewById(R.id.person_imageButton_save); // 保存按钮
		reset = (ImageButton) findViewById(R.id.person_imageButton_reset); // 重置按钮

		ChangeImageButtonStyle.setButtonStateChangeListener(reset);
		ChangeImageButtonStyle.setButtonStateChangeListener(save);

		save.setBackgroundDrawable(saveResetDrawable[0]);
		reset.setBackgroundDrawable(saveResetDrawable[1]);

		ChangeImageButtonStyle.setButtonStateChangeListener(changeHead);

		// 更换形象监听
		changeHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfoActivity.this,
						ShopActivity.class);
				startActivity(intent);
			}
		});
		// 监听
		personInfo.setOnClickListener(new View.OnClickListener() {
			// Switching back to info restores the info panel and the save button, then rebuilds
			// the sub-tabs through initView, which resets the selection to basic.
			public void onClick(View view) {
				if (itemStatePosition != 1) {
					itemStatePosition = 1;
					personInfo.setBackgroundDrawable(infoImages[1]);
					personAchievement
							.setBackgroundDrawable(achievementImages[0]);
					infoChoice.setVisibility(View.VISIBLE);
					save.setVisibility(View.VISIBLE);
					findViewById(R.id.info_content).setVisibility(
							View.VISIBLE); // 显示信息界面
					findViewById(R.id.achievement_info).setVisibility(View.GONE);
					initView();
				}
			}
		});
		// 监听 实时更新显示界面

		personAchievement.setOnClickListener(new View.OnClickListener() {
			// Entering achievements hides the unseen counter and sends a fresh type 27 request. It
			// then replaces the achievement panel with achievementView's view and hides save,
			// because achievements are not edited here.
			public void onClick(View view) {
				if (itemStatePosition != 2) {
					itemStatePosition = 2;

					// 隐藏未查看成就个数
					findViewById(R.id.person_textView_notseen_num).setVisibility(View.GONE);
					// 设置请求类型
					AllMessage.sendRequestInfo(
							Integer.parseInt(PersonInfoActivity.userID), 27,
							gameID, 0);
					personInfo.setBackgroundDrawable(infoImages[0]);
					personAchievement
							.setBackgroundDrawable(achievementImages[1]);
					findViewById(R.id.info_content).setVisibility(View.GONE); // 隐藏信息界面
					infoChoice.setVisibility(View.GONE);
					save.setVisibility(View.GONE);
					RelativeLayout person_linear_info = (RelativeLayout) findViewById(R.id.achievement_info);
					person_linear_info.setVisibility(View.VISIBLE);
					person_linear_info.removeAllViews();
					person_linear_info.addView(achievementView.getView());

				}
			}
		});
		// 返回
		back.setOnClickListener(new View.OnClickListener() {
			// The transition is overridden right after finish so the page leaves with the zoom-out
			// animation.
			public void onClick(View view) {
				finish();
				// 添加过渡动画
				overridePendingTransition(R.anim.no_change,
						R.anim.leave_to_left_top);
			}
		});

		personMatch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 显示正在建造
				GameHelp.basicDialog(mContext,
						getResources().getString(R.string.building_prompt));
			}
		});
		// 显示头像

		portraitUpdate();

	}

	// 显示头像
	public void portraitUpdate() {
		int headId;
		// 查看自己头像
		if (Integer.parseInt(userID) == WaWaSystem.sysUser.getIntValue(0)) {
			headId = WaWaSystem.sysUser.getIntValue(31);
		} else {
			headId = iconId;
			// 查看配偶头像
			if (Integer.parseInt(userID) == loverId)
				headId = loverHeadId;
		}

		Bitmap head = RemoteImage.getRemoteImage(String.valueOf(headId),
				RemoteImageUtil.getImageSize(2));
		if (head != null) {
			userHead.setImageBitmap(head);
		} else {
			head = RemoteImage.getRemoteImage(String.valueOf(headId), 6);
			if (head != null) {
				userHead.setImageBitmap(head);
			} else {
				head = RemoteImage.getRemoteImage(String.valueOf(headId), 5);
				if (head != null) {
					userHead.setImageBitmap(head);
				} else {
					head = RemoteImage.getRemoteImage(String.valueOf(headId), 4);
					if (head != null) {
						userHead.setImageBitmap(head);
					} else {
						head = RemoteImage.getRemoteImage(String.valueOf(headId), 3);
						if (head != null) {
							userHead.setImageBitmap(head);
						}
					}
				}
			}
		}
	};

	/**
	 * 显示没有浏览的成就个数
	 * 
	 * @param honourCount
	 */
	private void showNotSeenHonorNum(int honourCount) {
		SharedPreferences settings = getSharedPreferences("AchievementNums", 0);
		int userHonorCount = settings.getInt("userHonorCount", 0);
		int num = honourCount - userHonorCount;

		LogWawa.i(num);

		if (num > 0) {
			findViewById(R.id.person_textView_notseen_num).setVisibility(
					View.VISIBLE);
			((TextView) findViewById(R.id.person_textView_notseen_num))
					.setText(num + "");
		}
	}

	/**
	 * 显示个人vip标志
	 */
	private void setSelfVipIcon() {
		// vip图片
		Bitmap[] vipBmp = BitmapUtil.getBitmaps(mContext, R.drawable.vip_icon2,
				1, 3, 1, true);
		ResourceControl.getThis(this).register(vipBmp);
		Drawable[] vipImgs = new Drawable[3];

		for (int i = 0; i < vipBmp.length; i++) {
			vipImgs[i] = new BitmapDrawable(mContext.getResources(), vipBmp[i]);
		}
		switch (VIP) {
		case 1:
			// 金VIP
			userVip.setBackgroundDrawable(vipImgs[0]);
			break;
		case 2:
			// 银VIP
			userVip.setBackgroundDrawable(vipImgs[1]);
			break;
		case 3:
			// 铜VIP
			userVip.setBackgroundDrawable(vipImgs[2]);
			break;
		default:
			userVip.setBackgroundDrawable(null);
		}
	}

	/**
	 * 解析查看的用户信息
	 */
	private void handleInfo(BytesReader reader) {
		userID = reader.readInt() + "";
		NickName = reader.readUTF();
		avatarFile = reader.readUTF();
		avatarBack = reader.readUTF();
		avatarCompose = reader.readUTF();
		backTable = reader.readUTF();
		VIP = reader.readByte();
		gender = reader.readByte();
		Province = reader.readInt();
		// Province ids below 1001 are raised to 1001 so later index arithmetic stays non-negative.
		if (Province < 1001) {
			Province = 1001;
		}
		city = reader.readInt();
		// A missing city becomes the first city of the province. For example, province 1005 with
		// city 0 becomes 100501.
		if (city < 100100) {
			city = Province * 100 + 1;
		}
		cash = reader.readInt();
		Bean = reader.readInt();
		Grade = reader.readUnsignedShort();
		Power = reader.readInt();

		Longevity = reader.readInt();
		Lucky = reader.readInt();
		BloodType = reader.readUTF();
		if (BloodType == null) {
			BloodType = "X";
		}
		Hobby = reader.readUTF();

		Signature = reader.readUTF();
		Honour = reader.readUTF();
		RegTime = reader.readUTF();
		LastTime = reader.readUTF();

		PlayGameCount = reader.readUnsignedShort();

		GameID = new int[PlayGameCount];
		PlayType = new int[PlayGameCount];
		Point = new int[PlayGameCount];
		GameGrade = new int[PlayGameCount];
		Title = new String[PlayGameCount];
		Win = new int[PlayGameCount];
		Play = new int[PlayGameCount];
		Broken = new int[PlayGameCount];

		for (int i = 0; i < PlayGameCount; i++) {
			GameID[i] = reader.readInt();
			PlayType[i] = reader.readUnsignedShort();
			Point[i] = reader.readInt();
			GameGrade[i] = reader.readUnsignedShort();
			Title[i] = reader.readUTF();
			// The title of the entry whose game id is 1001 becomes Rank; if no entry has that id,
			// Rank keeps its earlier value.
			if (GameID[i] == 1001) {
				Rank = Title[i];
			}
			Win[i] = reader.readInt();
			Play[i] = reader.readInt();
			Broken[i] = reader.readInt();
		}

		OnlineType = reader.readByte();// 在线状态
		ModuleID = reader.readInt();
		Mail = reader.readUTF();
		loverId = reader.readInt();
		loverName = reader.readUTF();
		tongId = reader.readInt();
		tongName = reader.readUTF();
		phone = reader.readUTF();
		birthday = reader.readUTF();
		// These two bytes are read and discarded only to keep the reader aligned with the fields
		// that follow.
		reader.readByte();
		reader.readByte();
		honor = reader.readUTF();
		trueName = reader.readUTF(); // 真实姓名

		introduce = reader.readUTF();

		loverHeadId = reader.readInt(); // 配偶头像id
		netWorkName = reader.readUTF(); // 运营商名称

		otherPlayerGameId = reader.readInt(); // 游戏ID

		otherPlayerPlayType = reader.readShort(); // 游戏房间类型

		LogWawa.i("userid=" + userID + " ;nich=" + NickName + ";Signature="
				+ Signature + ";hobby=" + Hobby + ";vip=" + VIP + ";gender="
				+ gender + " ;BloodType=" + BloodType + " ;province="
				+ Province + " ;city=" + city + " ;cash=" + cash + " bean="
				+ Bean + " ;power=" + Power + " ;exp=" + Longevity + " ;lucky="
				+ Lucky + " ;RegTime=" + RegTime + " ;LastTime=" + LastTime
				+ " mail=" + Mail + ";loverId=" + loverId + ";loverName="
				+ loverName + ";tongId=" + tongId + ";tongName=" + tongName
				+ ";phone=" + phone + ";birthday=" + birthday + ";honor="
				+ honor + ";trueName=" + trueName + ";introduce=" + introduce
				+ "；配偶头像id=" + loverHeadId + "运营商=" + netWorkName +
				// 游戏ID和游戏房间type
				"游戏ID=" + otherPlayerGameId + "游戏type=" + otherPlayerPlayType +
				// 在线状态
				"在线状态=" + OnlineType);
		// 从当前玩的游戏找起

		int gameCount = GameHelp.getGameCount(mContext);
		// The last id in GameHelp's list is used, at index gameCount - 1.
		gameID = Integer.parseInt(GameHelp.getGameID(mContext)[gameCount - 1]);
		playType = 2;

		AllMessage.sendRequestInfo(Integer.parseInt(userID), 11, gameID,
				playType);
	}

	/**
	 * 向服务器请求成就信息
	 */
	private void sendRequestForAchievement() {
		AllMessage.sendRequestInfo(Integer.parseInt(userID), 27, gameID, 0);// 请求类型27
	}

	/**
	 * 请求媒体型文件
	 */
	private void sendRequestMedia(int headID) {
		// 查看自己或他人信息时都发送请求媒体信息——拿到自己或他人头像。
		if (RemoteImage.getRemoteImage(String.valueOf(iconId),
				RemoteImageUtil.getImageSize(2)) == null) {
			// 如果图片未下载则在这里发送下载请求
			RemoteImage.sendImageRequest(2, headID,
					RemoteImageUtil.getImageSize(2));
		}
	}

	/**
	 * Builds the three sub-tab buttons and shows the basic view first. The six images are used as:
	 * 0 basic active, 1 social active, 2 game active, 3 basic inactive, 4 social inactive, 5 game
	 * inactive.
	 */
	private void initView() {
		statePosition = 1;

		final RelativeLayout include = (RelativeLayout) findViewById(R.id.info_content);
		include.setBackgroundDrawable(BitmapUtil.getDrawable(this,
				R.drawable.bg_person_info, null));
		include.removeAllViews();
		include.addView(getBaseInfoView());

		// 选项
		ImageView baseInfo = (ImageView) findViewById(R.id.person_imageView_baseInfo);

		ImageView socialInfo = (ImageView) findViewById(R.id.person_imageView_socialInfo);
		final ImageView gameInfoView = (ImageView) findViewById(R.id.person_imageView_gameInfo);

		// 加载图片
		Bitmap[] infoItemBmp = BitmapUtil.getBitmaps(this,
				R.drawable.person_info_item, 1, 6, 1, true);
		ResourceControl.getThis(this).register(infoItemBmp);

		final Drawable[] infoItem = new Drawable[6];
		for (int i = 0; i < infoItemBmp.length; i++) {
			infoItem[i] = new BitmapDrawable(getResources(), infoItemBmp[i]);
		}
		baseInfo.setBackgroundDrawable(infoItem[0]);
		socialInfo.setBackgroundDrawable(infoItem[4]);
		gameInfoView.setBackgroundDrawable(infoItem[5]);
		// 监听
		baseInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// getBaseInfoView reassigns mate and association to the new view, so their texts
				// are set again right after the rebuild.
				if (statePosition != 1) {
					statePosition = 1;
					save.setVisibility(View.VISIBLE);
					baseInfo.setBackgroundDrawable(infoItem[0]);
					socialInfo.setBackgroundDrawable(infoItem[4]);
					gameInfoView.setBackgroundDrawable(infoItem[5]);
					include.removeAllViews();
					include.addView(getBaseInfoView());
					if (loverName != null) {
						mate.setText(loverName);
					} else {
						mate.setText(getResources().getString(
								R.string.personInfo_text_default));
					}
					if (tongName != null) {
						association.setText(tongName);
					} else {
						association.setText(getResources().getString(
								R.string.personInfo_text_default));
					}
				}
			}
		});
		// 监听
		socialInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (statePosition != 2) {
					statePosition = 2;
					save.setVisibility(View.VISIBLE);
					baseInfo.setBackgroundDrawable(infoItem[3]);
					socialInfo.setBackgroundDrawable(infoItem[1]);
					gameInfoView.setBackgroundDrawable(infoItem[5]);
					include.removeAllViews();
					include.addView(getSocialInfo());
				}
			}
		});
		// 监听
		gameInfoView.setOnClickListener(new View.OnClickListener() {
			// The game view has nothing to save, so save is hidden. The tab refreshes by sending
			// type 11 with playType 4 for the last game id.
			public void onClick(View view) {
				if (statePosition != 3) {
					statePosition = 3;
					save.setVisibility(View.INVISIBLE);
					baseInfo.setBackgroundDrawable(infoItem[3]);
					socialInfo.setBackgroundDrawable(infoItem[4]);
					gameInfoView.setBackgroundDrawable(infoItem[2]);
					include.removeAllViews();
					include.addView(gameInfo.getView());

					gameInfo.setView();

					int gameCount = GameHelp.getGameCount(mContext);
					gameID = Integer.parseInt(GameHelp
							.getGameID(mContext)[gameCount - 1]);
					playType = 4;// 查看个人信息刷新游戏信息

					AllMessage.sendRequestInfo(Integer.parseInt(userID), 11,
							gameID, playType);

				}
			}
		});
	}

	/**
	 * 获取基础信息主界面
	 * 
	 * @return
	 */
	private View getBaseInfoView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.base_info, null);
		// When the Extract_Ui resource reads "true", the nickname field uses
		// IME_FLAG_NO_EXTRACT_UI, so landscape typing stays in the field instead of a full-screen
		// editor.
		if (Boolean.parseBoolean(getResources().getString(
				R.string.Extract_Ui))) {
			((EditText) view.findViewById(R.id.person_editText_nickname))
					.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		}
		Bitmap[] baseInfoBmp = BitmapUtil.getBitmaps(this,
				R.drawable.base_info_text_user, 17, 1, 1, true);

		if (Integer.parseInt(userID) != WaWaSystem.sysUser.getIntValue(0)) {
			// 基础信息文字
			baseInfoBmp = BitmapUtil.getBitmaps(this,
					R.drawable.base_info_text_other, 17, 1, 1, true);
		}
		ResourceControl.getThis(this).register(baseInfoBmp);
		Drawable[] baseInfoDrawable = new Drawable[17];
		for (int i = 0; i < baseInfoBmp.length; i++) {
			baseInfoDrawable[i] = new BitmapDrawable(getResources(),
					baseInfoBmp[i]);
		}

		// 用户账号
		view.findViewById(R.id.person_textView_accountHint)
				.setBackgroundDrawable(baseInfoDrawable[0]);
		// 昵称
		view.findViewById(R.id.person_textView_nicknameHint)
				.setBackgroundDrawable(baseInfoDrawable[1]);
		// VIP服务
		view.findViewById(R.id.person_textView_serviceHint)
				.setBackgroundDrawable(baseInfoDrawable[2]);
		// 哇币
		view.findViewById(R.id.person_textView_wabiHint).setBackgroundDrawable(
				baseInfoDrawable[3]);

		// 哇豆
		view.findViewById(R.id.person_textView_wadouHint)
				.setBackgroundDrawable(baseInfoDrawable[4]);
		// 等级
		view.findViewById(R.id.person_textView_gradeHint)
				.setBackgroundDrawable(baseInfoDrawable[5]);
		// 段位
		view.findViewById(R.id.person_textView_rankHint).setBackgroundDrawable(
				baseInfoDrawable[6]);
		// 配偶
		view.findViewById(R.id.person_textView_mateHint).setBackgroundDrawable(
				baseInfoDrawable[7]);
		// 公会
		view.findViewById(R.id.person_textView_associationHint)
				.setBackgroundDrawable(baseInfoDrawable[8]);
		// 最爱游戏
		view.findViewById(R.id.person_textView_favoriteGameHint)
				.setBackgroundDrawable(baseInfoDrawable[9]);
		// 注册时间
		view.findViewById(R.id.person_textView_regtimeHint)
				.setBackgroundDrawable(baseInfoDrawable[10]);
		// 最后登陆时间
		view.findViewById(R.id.person_textView_lastLoginTimeHint)
				.setBackgroundDrawable(baseInfoDrawable[11]);
		// 账户安全
		view.findViewById(R.id.person_textView_accountSafetyHint)
				.setBackgroundDrawable(baseInfoDrawable[12]);
		// 绑定手机号
		view.findViewById(R.id.person_textView_phoneHint)
				.setBackgroundDrawable(baseInfoDrawable[13]);
		// 绑定邮箱地址
		view.findViewById(R.id.person_textView_mailAddressHint)
				.setBackgroundDrawable(baseInfoDrawable[14]);
		// 在线状态
		view.findViewById(R.id.person_imageView_onLineType_hint)
				.setBackgroundDrawable(baseInfoDrawable[15]);
		// 运营商
		view.findViewById(R.id.person_imageView_netTypeHint)
				.setBackgroundDrawable(baseInfoDrawable[16]);

		// 账户激活标志
		ImageView bindPhoneSign = (ImageView) view
				.findViewById(R.id.person_imageView_activation);
		// Any non-null phone shows the activation mark, even when the phone is too short to count
		// as bound in setPhoneNumber.
		if (phone != null) {
			bindPhoneSign.setBackgroundDrawable(BitmapUtil.getDrawable(this,
					R.drawable.activation_sign));
		}
		TextView account = (TextView) view
				.findViewById(R.id.person_textView_account);
		account.setText(userID);// 用户uid

		nicknameText = (EditText) view
				.findViewById(R.id.person_editText_nickname);
		nicknameText.setText(NickName);// 昵称

		TextView service = (TextView) view
				.findViewById(R.id.person_textView_service);
		System.out.println("vip类型" + VIP);
		// Users who are not VIP get neither the service row nor its separator line.
		switch (VIP) {
		case 1:
			// 金VIP
			service.setBackgroundDrawable(BitmapUtil.getDrawable(this,
					R.drawable.gold_vip, null));
			break;
		case 2:
			// 银VIP
			service.setBackgroundDrawable(BitmapUtil.getDrawable(this,
					R.drawable.silver_vip, null));
			break;
		case 3:
			// 铜VIP
			service.setBackgroundDrawable(BitmapUtil.getDrawable(this,
					R.drawable.copper_vip, null));
			break;
		default:
			// 普通用户
			view.findViewById(R.id.person_linearLayout_service).setVisibility(
					View.GONE);
			view.findViewById(R.id.person_line_service).setVisibility(
					View.GONE);
			break;
		}

		// 充值图标
		Drawable chargeIconImg = BitmapUtil.getDrawable(this,
				R.drawable.btn_charge, null);
		// 哇币数量
		ImageView wabiIcon = (ImageView) view
				.findViewById(R.id.person_imageView_wabiIcon);
		ImageView wabiCharge = (ImageView) view
				.findViewById(R.id.person_imageView_wabiCharge);
		// 设置充值图标
		wabiCharge.setBackgroundDrawable(chargeIconImg);
		TextView wabi = (TextView) view
				.findViewById(R.id.person_textView_wabiNumber);
		// 哇豆数量

		TextView wadou = (TextView) view
				.findViewById(R.id.person_textView_wadouNumber);
		// 哇币哇豆充值按钮
		ImageView wadouIcon = (ImageView) view
				.findViewById(R.id.person_imageView_wadouIcon);
		ImageView wadouCharge = (ImageView) view
				.findViewById(R.id.person_imageView_wadouCharge);
		// 设置充值图标：哇币、哇豆——注册监听器
		wadouCharge.setBackgroundDrawable(BitmapUtil.getDrawable(this,
				R.drawable.btn_charge, null));
		Bitmap[] chargeBmp = BitmapUtil.getBitmaps(this,
				R.drawable.icon_coin_bean, 1, 2, 1, true);
		ResourceControl.getThis(this).register(chargeBmp);
		Drawable[] chargeIcon = new Drawable[2];
		for (int i = 0; i < chargeBmp.length; i++) {
			chargeIcon[i] = new BitmapDrawable(getResources(), chargeBmp[i]);
		}
		wabiIcon.setBackgroundDrawable(chargeIcon[0]);
		wabi.setText(cash + "");
		ChangeImageButtonStyle.setButtonStateChangeListener1(wabiCharge);
		// The coin button opens the charge center with chargeType 12, and the bean button below
		// uses 13.
		wabiCharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 跳转到充值中心
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("chargeType", 12);
				intent.putExtras(bundle);
				intent.setClass(WaWaSystem.getActivity(),
						ChargeCenterActivity.class);
				WaWaSystem.getActivity().startActivity(intent);
			}
		});
		wadouIcon.setBackgroundDrawable(chargeIcon[1]);
		wadou.setText(Bean + "");
		ChangeImageButtonStyle.setButtonStateChangeListener1(wadouCharge);
		wadouCharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到充值中心
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("chargeType", 13);
				intent.putExtras(bundle);
				intent.setClass(WaWaSystem.getActivity(),
						ChargeCenterActivity.class);
				WaWaSystem.getActivity().startActivity(intent);

			}
		});

		// 具体用户游戏状态
		onLineTypeView = (TextView) view
				.findViewById(R.id.person_textView_onLineType);
		// 等级
		TextView grade = (TextView) view
				.findViewById(R.id.person_textView_grade);
		grade.setText(Grade + "");

		mate = (TextView) view.findViewById(R.id.person_textView_mate);
		// Without a spouse name, the spouse row and its line are hidden; the check button is
		// hidden further down.
		if (loverName == null) {
			// 无配偶
			view.findViewById(R.id.person_line_mate).setVisibility(View.GONE);
			view.findViewById(R.id.person_linearLayout_mate).setVisibility(
					View.GONE);
		}

		else {
			mate.setText(loverName);
		}

		Button check = (Button) view.findViewById(R.id.person_button_look);
		check.setBackgroundDrawable(BitmapUtil.getDrawable(this,
				R.drawable.frame_shop_btn));
		// isCheckMate is set before the profile request, so the type 65821 reply opens a new
		// PersonInfoActivity instead of overwriting this one. The spouse's avatar is requested at
		// the same time so it is cached when that page opens.
		check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isCheckMate = true;
				if (loverId != 0) {
					GameHelp.personInfo(PersonInfoActivity.this, loverId);
					RemoteImage.sendImageRequest(2,
							loverHeadId, RemoteImageUtil
									.getImageSize(2));
				}

			}
		});
		if (loverName == null) {
			check.setVisibility(View.INVISIBLE);
		}
		// 公会
		association = (TextView) view
				.findViewById(R.id.person_textView_association);
		if (tongName != null) {
			association.setText(tongName);
		}

		else {
			association.setText(getResources().getString(
					R.string.personInfo_text_default));
		}
		// 最爱游戏图标
		view.findViewById(R.id.person_imageView_favoriteGame1)
				.setBackgroundDrawable(
						BitmapUtil.getDrawable(this,
								R.drawable.icon_happy_lord1, null));
		view.findViewById(R.id.person_imageView_favoriteGame2)
				.setBackgroundDrawable(
						BitmapUtil.getDrawable(this,
								R.drawable.icon_laizi_lord_1, null)); // 赖子游戏

		TextView regTime = (TextView) view
				.findViewById(R.id.person_textView_regtime);
		// Shows the first 10 characters of RegTime with the account age. getWaWaAge reads year,
		// month and day from positions 0-4, 5-7 and 8-10, so RegTime must start with a yyyy?MM?dd
		// date.
		if (RegTime != null && RegTime.length() > 10) {
			regTime.setText(RegTime.substring(0, 10) + "(蛙龄:"+getWaWaAge()+")");
		}

		TextView lastLogonTime = (TextView) view
				.findViewById(R.id.person_textView_lastLoginTime);
		lastLogonTime.setText(LastTime);
		TextView operatorName = (TextView) view
				.findViewById(R.id.person_textView_operatorName);
		operatorName.setText(netWorkName);
		// 修改密码
		Button modifyPasswd = (Button) view
				.findViewById(R.id.person_button_modifyPasswd);
		modifyPasswd.setBackgroundDrawable(BitmapUtil.getDrawable(this,
				R.drawable.frame_shop_btn));
		// Clicks within 1000 ms of the previous one are ignored. The "PasswordModified" setting
		// decides which form the password dialog shows.
		modifyPasswd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 防止连续点击弹出两个窗口
				if (System.currentTimeMillis() - lastModifClickTime < 1000)
					return;
				lastModifClickTime = System.currentTimeMillis();
				SharedPreferences setting = GameHelp
						.getSetting(PersonInfoActivity.this);
				boolean showOldPasswd = setting.getBoolean("PasswordModified",
						false);
				// 传showOldPasswd:输入旧密码还是新密码
					GameHelp.showModifyPassDialog(
							PersonInfoActivity.this, showOldPasswd).show();
			}
		});

		// 绑定手机号
		bindPhone = (Button) view.findViewById(R.id.person_button_bindPhone);
		phoneView = (TextView) view.findViewById(R.id.person_textView_phone);
		setPhoneNumber();
		bindPhone.setBackgroundDrawable(BitmapUtil.getDrawable(this,
				R.drawable.frame_shop_btn));
		// The press-state effect is added only outside the hk region, where the button is also
		// disabled.
		if (!WaWaSystem.getRegion().equals("hk")) {
			// 境内版
			ChangeImageButtonStyle.setButtonStateChangeListener(bindPhone);
		}

		if (WaWaSystem.getRegion().equals("hk")) {
			GameHelp.setDisable(bindPhone, true); // 绑定手机按钮禁用
		}
		bindPhone.setOnClickListener(new View.OnClickListener() {
			long lastClick = 0;

			// Each listener keeps its own lastClick, giving a one-second debounce. Order: hk shows
			// the building prompt; a phone of 11 or more characters shows the unbind instructions;
			// sysUser value 60 true shows the already-bound message. Otherwise the first click
			// shows a waiting dialog and sends request 32, and BindPhone.hasRequestCode blocks
			// repeat requests.
			public void onClick(View view) {
				if (WaWaSystem.getRegion().equals("hk")) {
					// 港版若要使用该按钮，只需将if和else if判断删除
					GameHelp.basicDialog(PersonInfoActivity.this,
							getString(R.string.building_prompt));
				} else if (System.currentTimeMillis() - lastClick >= 1000) {
					lastClick = System.currentTimeMillis();

					if (phone != null && phone.length() >= 11) {
						// 解除手机号码
						GameHelp.basicDialog(PersonInfoActivity.this,
								getString(R.string.person_release_phone_des));
					} else {
						// 绑定手机号码
						if ((Boolean) WaWaSystem.sysUser
								.getObjectValue(60)) {
							// 若绑定过手机了
							GameHelp.basicDialog(PersonInfoActivity.this,
									getString(R.string.person_has_bind_des));
						} else {
							// 第一次点击则请求验证码
							if (!BindPhone.hasRequestCode) {
								WaWaSystem.showWait(PersonInfoActivity.this, getString(R.string.charge_center_wait_tips),
									null);
								AllMessage
									.sendUserInfoReq(32);
								BindPhone.hasRequestCode = true;
							}
						}

					}
				}
			}
		});
		// 激活
		Button active = (Button) view.findViewById(R.id.person_button_active);
		active.setBackgroundDrawable(buttonBack);

		// 邮箱
		EditText text = (EditText) view
				.findViewById(R.id.person_editText_mailAddress);
		TextView mailView = (TextView) view
				.findViewById(R.id.person_textView_mail);
		if (Mail == null) {
			mailView.setText(getResources()
					.getString(R.string.person_no_mail));
			active.setText(getResources()
					.getString(R.string.person_active_mail));

		} else {
			mailView.setText(Mail);
			active.setText(getResources()
					.getString(R.string.person_modify_mail));
		}
		// The activate button is disabled, and its click only shows the building prompt.
		GameHelp.setDisable(active, true);
		active.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 显示正在建造
				GameHelp.basicDialog(mContext,
						getResources().getString(R.string.building_prompt));
			}
		});
		// 重置
		reset.setOnClickListener(new View.OnClickListener() {

			// On the basic tab, reset only restores the nickname from the last parsed value.
			@Override
			public void onClick(View v) {
				nicknameText.setText(NickName);
			}
		});
		// 保存
		save.setVisibility(View.VISIBLE);
		// Sends only the nickname and the current Mail; every other position gets -1 or null, the
		// same placeholders the social tab uses for fields it does not edit. The local sysUser
		// nickname, value 1, is updated straight away without waiting for the server.
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				WaWaSystem.showWait(mContext,
						Locale.get(mContext, R.string.save_personinfo_tip),
						null);
				AllMessage.sendUpdateInfo(null, nicknameText.getText()
						.toString().trim(), -1, -1,
						-1, null, -1, -1, -1, null, -1, -1, -1,
						null, null, Mail, null, null, null);
				WaWaSystem.sysUser.setObjectValue(1,
						nicknameText.getText().toString().trim());
			}
		});

		// Another player's profile shows the nickname as plain text and hides charging, the spouse
		// check, account security, phone binding, mail and save. It also shows the online state
		// and, when that player is online, the network row.
		if (Integer.parseInt(userID) != WaWaSystem.sysUser.getIntValue(0)) {
			// 查看他人信息时隐藏充值、绑定手机、激活、邮箱地址和账户安全

			TextView mateNick = (TextView) view
					.findViewById(R.id.person_textView_mateNick);
			mateNick.setVisibility(View.VISIBLE);
			mateNick.setText(NickName);
			nicknameText.setVisibility(View.GONE);
			// 哇豆、哇币充值按钮
			wadouCharge.setVisibility(View.GONE);
			wabiCharge.setVisibility(View.GONE);
			// 查配偶按钮
			check.setVisibility(View.GONE);
			// 账户安全
			view.findViewById(R.id.person_line_safety).setVisibility(View.GONE);
			view.findViewById(R.id.person_linear_safety).setVisibility(
					View.GONE);
			// 绑定手机号
			if (WaWaSystem.getRegion().equals("cn")) {
				view.findViewById(R.id.person_linearLayout_phone)
						.setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.person_button_bindPhone).setVisibility(
						View.GONE);
			}
			view.findViewById(R.id.person_line_phone).setVisibility(View.GONE);
			// 激活
			active.setVisibility(View.GONE);
			// 保存
			save.setVisibility(View.GONE);
			// 邮箱
			view.findViewById(R.id.person_line_mail).setVisibility(View.GONE);
			view.findViewById(R.id.person_linearLayout_mailAddress)
					.setVisibility(View.GONE);
			// 用户信息文字
			TextView accountSafety = (TextView) view
					.findViewById(R.id.person_textView_accountSafety);
			accountSafety.setText(getResources().getString(
					R.string.personInfo_account_safety));
			// 显示在线类型
			view.findViewById(R.id.person_line_lineType).setVisibility(
					View.VISIBLE);
			view.findViewById(R.id.person_linear_onLineType).setVisibility(
					View.VISIBLE);
			// 显示游戏状态
			getOtherPlayerOnlineType();

			// 显示网络状态
			if (OnlineType != 0
					&& OnlineType != 3) {
				view.findViewById(R.id.person_linear_netType).setVisibility(
						View.VISIBLE);
				view.findViewById(R.id.person_line_netType).setVisibility(
						View.VISIBLE);
			}
			else {
				view.findViewById(R.id.person_linear_netType).setVisibility(
						View.GONE);
				view.findViewById(R.id.person_line_netType).setVisibility(
						View.GONE);
			}

		}
		// On the 91sdk and LeDou platforms, password, phone, mail and account-security rows are
		// hidden for every profile.
		if (WaWaSystem.getPlatform().equals("91sdk")
				|| WaWaSystem.getPlatform().equals("LeDou")) {
			// 账户安全文字和其他信息
			view.findViewById(R.id.person_textView_accountSafetyHint)
					.setVisibility(View.GONE);
			view.findViewById(R.id.person_textView_phoneHint).setVisibility(
					View.GONE);
			view.findViewById(R.id.person_textView_mailAddressHint)
					.setVisibility(View.GONE);
			// 修改密码和其他信息
			modifyPasswd.setVisibility(View.GONE);
			active.setVisibility(View.GONE);
			bindPhone.setVisibility(View.GONE);
			view.findViewById(R.id.person_line_safety).setVisibility(View.GONE);
			view.findViewById(R.id.person_linear_safety).setVisibility(
					View.GONE);
			view.findViewById(R.id.person_linearLayout_phone).setVisibility(
					View.GONE);
			view.findViewById(R.id.person_line_phone).setVisibility(View.GONE);
			view.findViewById(R.id.person_line_mail).setVisibility(View.GONE);
			view.findViewById(R.id.person_linearLayout_mailAddress)
					.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * 获取别人在线类型
	 */
	private void getOtherPlayerOnlineType() {
		String playerState = getResources().getString(
				R.string.player_game_state_offline);

		switch (OnlineType) {
		case 0:
		case 3:
			playerState = getResources().getString(
					R.string.player_game_state_offline);
			break;
		case 2:
		case 4:
			playerState = getResources().getString(
					R.string.player_game_state_online);
			break;
		case 1:
			// 查询游戏类型
			switch (otherPlayerGameId) {
			case 1012: // 军棋
				playerState = getResources().getString(
						R.string.online_game_chess);
				break;
			case 1001: // 地主
				if (otherPlayerPlayType == 2) {
					playerState = getResources().getString(
							R.string.online_game_name_lord);
				} else if (otherPlayerPlayType == 4) {
					playerState = getResources().getString(
							R.string.online_game_name_laizi);
				}
				break;
			case 1016: // 麻将
				playerState = getResources().getString(
						R.string.online_game_majiang);
				break;
			case 1081: // 连连看
				playerState = getResources().getString(
						R.string.online_game_lian_lian_kan);
				break;
			case 1069: // 金花
				playerState = getResources().getString(
						R.string.online_game_jinhua);
				break;
			case 1082: // 对对碰
				playerState = getResources().getString(
						R.string.online_game_dui_dui_peng);
				break;
			}
			break;
		}

		onLineTypeView.setText(playerState);
	};

	/**
	 * 获取社交信息
	 * 
	 * @return
	 */
	private View getSocialInfo() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View inflaterView = inflater.inflate(R.layout.social_info, null);
		if (Boolean.parseBoolean(getResources().getString(
				R.string.Extract_Ui))) {
			((EditText) inflaterView.findViewById(R.id.person_editText_name))
					.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			((EditText) inflaterView.findViewById(R.id.person_editText_hobby))
					.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			((EditText) inflaterView.findViewById(R.id.person_editText_mood))
					.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			((EditText) inflaterView.findViewById(R.id.person_editText_introduce))
					.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		}

		Bitmap[] socialItemBmp = BitmapUtil.getBitmaps(this,

		R.drawable.social_info_text, 11, 1, 1, true);
		ResourceControl.getThis(this).register(socialItemBmp);
		Drawable[] socialDrawable = new Drawable[11];
		for (int i = 0; i < socialItemBmp.length; i++) {
			socialDrawable[i] = new BitmapDrawable(getResources(),
					socialItemBmp[i]);
		}
		// 名字
		inflaterView.findViewById(R.id.person_textView_nameHint)
				.setBackgroundDrawable(socialDrawable[0]);
		// 性别
		inflaterView.findViewById(R.id.person_textView_genderHint)
				.setBackgroundDrawable(socialDrawable[1]);
		// 血型
		inflaterView.findViewById(R.id.person_textView_bloodTypeHint)
				.setBackgroundDrawable(socialDrawable[2]);
		// 生日
		inflaterView.findViewById(R.id.person_textView_birthdayHint)
				.setBackgroundDrawable(socialDrawable[3]);
		// 年龄
		inflaterView.findViewById(R.id.person_textView_ageHint)
				.setBackgroundDrawable(socialDrawable[4]);
		// 属相

		inflaterView.findViewById(R.id.person_textView_animalHint)
				.setBackgroundDrawable(socialDrawable[5]);
		// 星座
		inflaterView.findViewById(R.id.person_textView_constellationHint)
				.setBackgroundDrawable(socialDrawable[6]);
		// 兴趣爱好
		inflaterView.findViewById(R.id.person_textView_hobbyHint)
				.setBackgroundDrawable(socialDrawable[7]);
		// 当前位置

		inflaterView.findViewById(R.id.person_textView_positionHint)
				.setBackgroundDrawable(socialDrawable[8]);
		// The position text and the position image both use label image 8.
		inflaterView.findViewById(R.id.person_imageView_positionHint)
				.setBackgroundDrawable(socialDrawable[8]);

		// 心情签名
		inflaterView.findViewById(R.id.person_textView_moodHint)
				.setBackgroundDrawable(socialDrawable[9]);
		// 个人简介
		inflaterView.findViewById(R.id.person_textView_introduceHint)
				.setBackgroundDrawable(socialDrawable[10]);
		// 用户真实姓名输入框
		final EditText name = (EditText) inflaterView
				.findViewById(R.id.person_editText_name);
		name.setText(trueName);
		Bitmap[] sexBmp = BitmapUtil.getBitmaps(this,

		R.drawable.txt_gender, 1, 2, 1, true);
		ResourceControl.getThis(this).register(sexBmp);
		Drawable[] sexImg = new Drawable[2];
		for (int i = 0; i < sexBmp.length; i++) {
			sexImg[i] = new BitmapDrawable(getResources(), sexBmp[i]);
		}
		// 性别界面显示
		femaleing = (ImageView) inflaterView
				.findViewById(R.id.person_imageView_femaleing);
		maleing = (ImageView) inflaterView
				.findViewById(R.id.person_imageView_maleing);
		// 设置性别界面
		femaleing.setBackgroundDrawable(sexImg[0]);
		maleing.setBackgroundDrawable(sexImg[1]);

		final ImageView female = (ImageView) inflaterView
				.findViewById(R.id.person_imageView_female_choice);
		final ImageView male = (ImageView) inflaterView
				.findViewById(R.id.person_imageView_male_choice);

		// 男女背景
		Bitmap[] genderBmp = BitmapUtil.getBitmaps(this,
				R.drawable.frame_gender, 1, 2, 1, true);
		ResourceControl.getThis(this).register(genderBmp);

		final Drawable imgTrue = new BitmapDrawable(getResources(), genderBmp[0]);
		final Drawable imgFalse = new BitmapDrawable(getResources(), genderBmp[1]);

		// Gender 1 highlights male, and any other value highlights female.
		if (gender == 1) {
			male.setBackgroundDrawable(imgTrue);
			female.setBackgroundDrawable(imgFalse);
		} else {
			female.setBackgroundDrawable(imgTrue);
			male.setBackgroundDrawable(imgFalse);
		}

		// The gender clicks write the field directly, and the social save sends that field.
		male.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				gender = 1;
				male.setBackgroundDrawable(imgTrue);
				female.setBackgroundDrawable(imgFalse);
			}
		});
		female.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				gender = 2;// 获得性别
				male.setBackgroundDrawable(imgFalse);
				female.setBackgroundDrawable(imgTrue);
			}
		});
		// 血型
		final TextView bloodTv = (TextView) inflaterView
				.findViewById(R.id.person_textView_bloodType);
		Drawable downImg = BitmapUtil.getDrawable(this,
				R.drawable.spinner_down, null);
		final ImageView bloodDown = (ImageView) inflaterView
				.findViewById(R.id.person_imageView_down);
		bloodDown.setBackgroundDrawable(downImg);
		bloodTv.setText(BloodType + getString(R.string.blood_xing));

		// Options come from the comma-separated blood_type string, in the order O, A, B, AB that
		// listItemAction's case 0 assumes. getBloodPosition pre-marks the stored type, and -1
		// marks none.
		bloodDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				final View view1 = LayoutInflater.from(PersonInfoActivity.this)
						.inflate(R.layout.spin, null);
				Dialog dialog = GameHelp.displayFrameDialog(view1, 0, 0);

				String[] strItem = getString(R.string.blood_type).split(",");
				listItemAction(view1, dialog, 0, strItem, bloodTv,
						getBloodPosition(BloodType), false);
			}
		});

		// 年 区间是当前年和1900 并且能自动显示当前月份和日期让用户改
		yearTv = (TextView) inflaterView
				.findViewById(R.id.person_textView_year);
		final ImageView yearDown = (ImageView) inflaterView
				.findViewById(R.id.person_imageView_yearDown);
		yearDown.setBackgroundDrawable(downImg);

		Calendar c = Calendar.getInstance();// 获取系统时间
		final int year = c.get(Calendar.YEAR);// 当前年
		// For current year Y this holds Y - 1899 strings running from Y down to 1900, so index k
		// is year Y - k. The preselected index is therefore the current year minus the shown year.
		final String[] strYear = new String[year - 1899];

		for (int i = 0; i < year - 1899; i++) {
			strYear[i] = (year - i) + "";

		}

		int month = c.get(Calendar.MONTH) + 1;// 当前月
		String systemMonth = month + "";
		if (month < 10) {
			systemMonth = "0" + month;
		}

		int day = c.get(Calendar.DAY_OF_MONTH);// 当前日
		String systemDay = day + "";
		if (day < 10) {
			systemDay = "0" + day;
		}
		yearDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				final View view1 = LayoutInflater.from(PersonInfoActivity.this)
						.inflate(R.layout.spin, null);
				Dialog dialog = GameHelp.displayFrameDialog(view1, 0, 0);
				int systemYear = year;// 系统时间

				int date = Integer.parseInt(yearTv.getText().toString());
				listItemAction(view1, dialog, 3, strYear, yearTv, systemYear
						- date, false);
			}
		});

		// 月
		monthTv = (TextView) inflaterView
				.findViewById(R.id.person_textView_month);

		// The twelve month strings are zero-padded to two digits, so index i holds month i + 1.
		final String[] strMonth = new String[12];
		for (int i = 0; i < 12; i++) {
			strMonth[i] = "0" + (i + 1);
			if (i >= 9) {
				strMonth[i] = (i + 1) + "";
			}
		}

		final ImageView monthDown = (ImageView) inflaterView
				.findViewById(R.id.person_imageView_monthDown);
		monthDown.setBackgroundDrawable(downImg);
		monthDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				final View view1 = LayoutInflater.from(PersonInfoActivity.this)
						.inflate(R.layout.spin, null);
				Dialog dialog = GameHelp.displayFrameDialog(view1, 0, 0);
				// The isMonth flag tells listItemAction to reset the day to "01" after a month is
				// chosen.
				int date = Integer.parseInt(monthTv.getText().toString());
				listItemAction(view1, dialog, 3, strMonth, monthTv, date - 1,
						true);
			}
		});
		// 日
		dayTv = (TextView) inflaterView.findViewById(R.id.person_textView_day);
		// Non-digits are stripped, then the first four digits become the year, the next two the
		// month, and the rest the day. For example, "yyyy-MM-dd" becomes "yyyyMMdd". The birthday
		// field itself is overwritten with the stripped string.
		if (birthday != null) {

			birthday = setMatcher(birthday);// 去掉birthday中的非数字字符

			StringBuilder sb = new StringBuilder(birthday);
			yearStr = sb.substring(0, 4);
			monthStr = sb.substring(4, 6);
			dayStr = sb.substring(6);
			// 显示生日

			yearTv.setText(yearStr);
			monthTv.setText(monthStr);
			dayTv.setText(dayStr);
		} else {
			// 无生日时显示当前日期
			yearTv.setText(year + "");
			monthTv.setText(systemMonth);
			dayTv.setText(systemDay);

		}
		final ImageView dayDown = (ImageView) inflaterView
				.findViewById(R.id.person_imageView_dayDown);

		dayDown.setBackgroundDrawable(downImg);

		dayDown.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						final View view1 = LayoutInflater.from(
								PersonInfoActivity.this).inflate(R.layout.spin,
								null);
						view1.setBackgroundColor(0xffffff00);
						Dialog dialog = GameHelp.displayFrameDialog(view1, 0,
								0);
						getEveryMonthDays();// 获得天数
						// The list is built on every click from the month and year shown at that
						// moment. This way February follows the selected year's leap status.
						final String[] strDay = new String[days];
						for (int i = 0; i < days; i++) {
							strDay[i] = "0" + (i + 1);
							if (i >= 9) {
								strDay[i] = (i + 1) + "";
							}
						}

						int date = Integer.parseInt(dayTv.getText().toString());

						listItemAction(view1, dialog, 3, strDay, dayTv,
								date - 1, false);
					}
				});

		// 年龄、属相、星座

		age = (TextView) inflaterView.findViewById(R.id.person_textView_age);
		animal = (TextView) inflaterView
				.findViewById(R.id.person_textView_animal);
		constellation = (TextView) inflaterView
				.findViewById(R.id.person_textView_constellation);
		// 兴趣爱好
		final EditText hobbyText = (EditText) inflaterView
				.findViewById(R.id.person_editText_hobby);
		hobbyText.setText(Hobby);

		// 当前位置管理 若无值则不显示
		if (WaWaSystem.systemLocation.equals("")) {
			inflaterView.findViewById(R.id.person_linear_position)
					.setVisibility(View.GONE);
		} else {
			((TextView) inflaterView.findViewById(R.id.person_textView_position))
					.setText(WaWaSystem.systemLocation);
		}

		// 省
		final TextView provinceTv = (TextView) inflaterView
				.findViewById(R.id.person_textView_province);
		final ImageView provinceDown = (ImageView) inflaterView
				.findViewById(R.id.person_imageView_provinceDown);
		provinceDown.setBackgroundDrawable(downImg);
		// Province ids below 1018 map to index id - 1001, and ids from 1018 up map to id - 1003.
		// For example, 1020 gives index 17, and listItemAction's case 1 maps index 17 back to 17 +
		// 1003 = 1020.
		final String[] strProvince = Locale.get(WaWaSystem.getActivity(),
				R.string.label_searchRegion_value).split(",");
		if (Province < 1001) {
			Province = 1001;
		}
		int provinceID = 1001;
		if (Province >= 1018) {
			provinceID = 1003;
		}
		final int provincePosition = Province - provinceID;
		provinceTv.setText(strProvince[provincePosition]);
		ChangeImageButtonStyle.setButtonStateChangeListener(provinceDown);

		provinceDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				final View view1 = LayoutInflater.from(PersonInfoActivity.this)
						.inflate(R.layout.spin, null);
				Dialog dialog = GameHelp.displayFrameDialog(view1, 0, 0);
				int provinceID = 1001;
				if (Province >= 1018) {
					provinceID = 1003;
				}
				listItemAction(view1, dialog, 1, strProvince, provinceTv,
						Province - provinceID, false);
			}
		});
		// 城市
		final TextView cityTextView = (TextView) inflaterView
				.findViewById(R.id.person_textView_city);
		final ImageView cityDown = (ImageView) inflaterView
				.findViewById(R.id.person_imageView_cityDown);

		cityDown.setBackgroundDrawable(downImg);
		ChangeImageButtonStyle.setButtonStateChangeListener(cityDown);
		// The picker stays closed until a region reply has filled RegionName and RegionID.
		cityDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (RegionName == null || RegionID == null) {
					return;
				}
				final View view1 = LayoutInflater.from(PersonInfoActivity.this)
						.inflate(R.layout.spin, null);
				Dialog dialog = GameHelp.displayFrameDialog(view1, 0, 0);
				listItemAction(view1, dialog, 2, RegionName, cityTextView,
						PersonInfoActivity.getCityPosition(city), false);
			}
		});

		// The city text is set only if region data is already loaded; otherwise the region reply
		// in execute sets it later.
		if (RegionName != null && RegionName.length > 0) {
			Log.i(Tag, "city=" + city + " province=" + Province
					+ " RegionName.length=" + RegionName.length);
			cityTextView.setText(RegionName[PersonInfoActivity
					.getCityPosition(city)]);
		}

		this.cityTextView = cityTextView;

		if (updateFlag) {
			updateFlag = false;
		}

		// 心情签名
		EditText moodText = (EditText) inflaterView
				.findViewById(R.id.person_editText_mood);
		moodText.setText(Signature);

		// 个人简介
		final EditText introduceText = (EditText) inflaterView
				.findViewById(R.id.person_editText_introduce);
		introduceText.setText(introduce);

		// 重置按钮功能
		reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				bloodTv.setText(BloodType + getString(R.string.blood_xing));
				if (birthday == null) {
					yearTv.setText(year + "");
					monthTv.setText("01");
					dayTv.setText("01");
				} else {
					yearTv.setText(yearStr);
					monthTv.setText(monthStr);
					dayTv.setText(dayStr);
				}
				provinceTv.setText(strProvince[provincePosition]);
				if (RegionName != null && RegionName.length > 0) {

					cityTextView.setText(RegionName[getCityPosition(city)]);
				}
				if (gender == 1) {
					male.setBackgroundDrawable(imgTrue);
					female.setBackgroundDrawable(imgFalse);
				} else {
					female.setBackgroundDrawable(imgTrue);
					male.setBackgroundDrawable(imgFalse);
				}
				// 真实名字
				name.setText(trueName);
				// 爱好
				hobbyText.setText(Hobby);
				// 心情
				moodText.setText(Signature);
				introduceText.setText(introduce);
			}
		});
		// 保存按钮

		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				WaWaSystem.showWait(mContext,
						Locale.get(mContext, R.string.save_personinfo_tip),
						null);
				String birthday = yearTv.getText().toString() + "-"
						+ monthTv.getText().toString() + "-"
						+ dayTv.getText().toString();

				AllMessage.sendUpdateInfo(null, null, gender,
						-1, -1, null, -1, -1, -1, moodText.getText()
								.toString(), -1, -1, -1,
						bloodTv.getText().toString()
								.substring(0, bloodTv.getText().toString()
										.length() - 1), hobbyText.getText()
								.toString().trim(), null, name.getText()
								.toString().trim(), birthday, introduceText
								.getText().toString().trim());

			}
		});
		// Another player's profile is read-only: pickers and editors are hidden and plain text
		// views take their place. Name and hobby rows are dropped when those values are null.
		if (Integer.parseInt(userID) != WaWaSystem.sysUser.getIntValue(0)) {

			// 当前位置
			inflaterView.findViewById(R.id.person_linear_position)
					.setVisibility(View.GONE);
			inflaterView.findViewById(R.id.person_line_position).setVisibility(
					View.GONE);

			if (trueName == null) {
				inflaterView.findViewById(R.id.person_linearLayout_name)
						.setVisibility(View.GONE);
				inflaterView.findViewById(R.id.social_linear_nameLine)
						.setVisibility(View.GONE);
			}
			if (Hobby == null) {
				inflaterView.findViewById(R.id.person_linearLayout_hobby)
						.setVisibility(View.GONE);
				inflaterView.findViewById(R.id.social_linear_introLine)
						.setVisibility(View.GONE);
			}

			TextView mateName = (TextView) inflaterView
					.findViewById(R.id.social_textView_mateName);
			mateName.setVisibility(View.VISIBLE);
			name.setVisibility(View.GONE);
			inflaterView.findViewById(R.id.social_linear_userGender)
					.setVisibility(View.INVISIBLE);
			TextView mateGender = (TextView) inflaterView
					.findViewById(R.id.social_textView_mateGender);
			mateGender.setVisibility(View.VISIBLE);
			if (gender == 1) {
				mateGender.setBackgroundDrawable(new BitmapDrawable(
						getResources(), sexBmp[0]));
			} else {
				mateGender.setBackgroundDrawable(new BitmapDrawable(
						getResources(), sexBmp[1]));
			}
			bloodDown.setVisibility(View.GONE);
			bloodTv.setBackgroundDrawable(null);

			yearDown.setVisibility(View.GONE);
			yearTv.setVisibility(View.GONE);
			inflaterView.findViewById(R.id.person_textView_yearText)
					.setVisibility(View.GONE);
			monthDown.setVisibility(View.GONE);
			monthTv.setBackgroundDrawable(null);
			// 日
			dayDown.setVisibility(View.GONE);
			dayTv.setBackgroundDrawable(null);

			// 省
			provinceDown.setVisibility(View.GONE);
			provinceTv.setBackgroundDrawable(null);
			// 城市
			cityDown.setVisibility(View.GONE);
			cityTextView.setBackgroundDrawable(null);
			// For these province ids the city text is hidden; 1001 falls through to the same case.
			switch (Province) {
			case 1001:

			case 1002:
			case 1004:
			case 1035:
			case 1036:
				cityTextView.setVisibility(View.INVISIBLE);
				break;
			}

			// 爱好

			TextView mateHobby = (TextView) inflaterView
					.findViewById(R.id.social_textView_mateHobby);
			mateHobby.setVisibility(View.VISIBLE);
			mateHobby.setText(Hobby);
			hobbyText.setVisibility(View.INVISIBLE);

			// 签名
			TextView mateSignature = (TextView) inflaterView
					.findViewById(R.id.social_textView_mateSignature);
			mateSignature.setVisibility(View.VISIBLE);
			mateSignature.setText(Signature);
			moodText.setVisibility(View.INVISIBLE);

			// 介绍
			TextView mateIntroduce = (TextView) inflaterView
					.findViewById(R.id.social_textView_mateIntroduce);
			mateIntroduce.setVisibility(View.VISIBLE);
			mateIntroduce.setText(getResources().getString(
					R.string.personInfo_text_default));
			introduceText.setVisibility(View.GONE);
			save.setVisibility(View.GONE);

		}
		// 更新年龄、属相、星座
		changeDateHandler.sendEmptyMessage(1);
		return inflaterView;
	}

	/**
	 * 去除非数字字符，只返回数字
	 * 
	 * @param
	 * @return
	 */
	private String setMatcher(String birth) {
		String regEx = "[^0-9]"; // [^xy]表示[xy]的相反集合
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(birth);
		birth = m.replaceAll(""); // 替换掉非数字字符
		birth = birth.trim();

		return birth;
	}

	/**
	 * The text height scales with the screen height, at 25 px for a 480 px screen. For example,
	 * 720 px gives (int) 37.5 = 37.
	 */
	private void setFont(ImageView view, int StringId) {
		int textSize = (int) (1.0f * WaWaSystem.screenHeight / 480 * 25);
		int color = getResources().getColor(R.color.deep_brown);
		int borderColor = getResources().getColor(R.color.brown);
		view.setImageBitmap(new BitmapFont(
				getResources().getString(StringId),
				textSize, false).setColor(color).setBorder(3, borderColor)
				.setFont(WawaTypeface.HAND_WRITER, this).getBitmap());
	};

	/**
	 * Each message recomputes age, zodiac animal (from element 0 of ChinaDateTransfer.calElement)
	 * and star sign from the current year, month and day texts. It needs the fields set by
	 * getSocialInfo, which posts the first message.
	 */
	private Handler changeDateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			age.setText(DateTransfer
					.age(Integer.parseInt(yearTv.getText().toString()),
							Integer.parseInt(monthTv.getText().toString()),
							Integer.parseInt(dayTv.getText().toString()))
					.toString());

			long[] chinaDate = ChinaDateTransfer.calElement(
					Integer.parseInt(yearTv.getText().toString()),
					Integer.parseInt(monthTv.getText().toString()),
					Integer.parseInt(dayTv.getText().toString()));
			animal.setText(DateTransfer.sxiao((int) chinaDate[0]));
			constellation.setText(DateTransfer.star(
					Integer.parseInt(monthTv.getText().toString()),
					Integer.parseInt(dayTv.getText().toString())));

		}
	};

	/**
	 * 选择列表中的选项后
	 * 
	 * @param view1
	 * @param dialog
	 * @param action
	 * @param item
	 * @param tv
	 *            select 选中;
	 */
	private void listItemAction(final View view1, final Dialog dialog,
			final int action, final String[] item, final TextView tv,
			final int select, boolean isMonth) {
		ListView listView = (ListView) view1.findViewById(R.id.spinselect);

		ArrayList<HashMap<String, Object>> info = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < item.length; i++) {
			HashMap<String, Object> user = new HashMap<String, Object>();

			user.put("name", " " + item[i]);
			user.put("icon", android.R.drawable.radiobutton_off_background);

			info.add(user);
		}

		SimpleAdapter items = new SimpleAdapter(WaWaSystem.getActivity(), info,
				R.layout.list_name_radio, new String[] { "icon", "name" },
				new int[] { R.id.icon, R.id.name }) {

			// SimpleAdapter binds the "off" icon from the row data on every call, so a recycled
			// row cannot keep the "on" image. Only the row at select is switched to "on" here.
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				if (select == position) {
					ImageView iconImg = (ImageView) view
							.findViewById(R.id.icon);
					iconImg.setImageResource(android.R.drawable.radiobutton_on_background);
				}
				return view;
			}
		};
		listView.setAdapter(items);
		listView.setSelection(select);
		listView.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView adapt, View view,
					int position, long arg3) {
			}

			public void onNothingSelected(AdapterView adapt) {
				return;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView adapterView, View view,
					int position, long arg3) {
				// The clicked row turns "on" before the dialog closes, giving brief feedback.
				ImageView iconImg = (ImageView) view.findViewById(R.id.icon);
				iconImg.setImageResource(android.R.drawable.radiobutton_on_background);
				Log.i(Tag, "position=" +position + " item[position]=" +item[position]);
				switch (action) {
				case 0:// 血型
					switch (position) {
					case 0:
						BloodType = "O";
						break;
					case 1:
						BloodType = "A";
						break;
					case 2:
						BloodType = "B";
						break;
					case 3:
						BloodType = "AB";
						break;
					default:
						break;
					}

					break;
				case 1:// 省
					int provinceID = 1001;

					// This is the inverse of the province index mapping in getSocialInfo.
					// Positions 0-14 add 1001 and positions from 15 add 1003.
					if (position >= 15) {
						provinceID = 1003;
					}

					Province = position + provinceID;

					// Requests the regions of the chosen province. The reply refills RegionName
					// and RegionID and updates the city text in execute.
					GameHelp.request(1, Province); // 发送请求区域数据的请求
					break;
				case 2:// 属地
					city = RegionID[position];
					Log.i(Tag, "city=" +city + "  adapterView=" +adapterView + "  view=" +view + " position=" +position + " arg3=" +arg3);
					break;
				case 3:// 生日日期

					Calendar now = Calendar.getInstance();
 
                    int nowYear = now.get(Calendar.YEAR);
                    int nowMonth = now.get(Calendar.MONTH) + 1;
                    int nowDay = now.get(Calendar.DAY_OF_MONTH);

                    // Rejects a month later than the current month in the current year. It also
                    // rejects the current month when the shown day is later than today. In both
                    // cases the dialog closes, an error shows, and the text is not changed.
                    if(tv == monthTv){					
					// 如果选择的日期晚于当前日期，提示不正确,return
					    if(Integer.parseInt(yearTv.getText().toString())==nowYear&&Integer.parseInt(item[position])>nowMonth){
					    	
									dialog.dismiss();
									GameHelp.basicDialog(GameActivity.mContext,
									getString(R.string.person_date_wrong));
									return;
					    	
					    }else if(Integer.parseInt(yearTv.getText().toString())==nowYear&&Integer.parseInt(dayTv.getText().toString())>nowDay&&Integer.parseInt(item[position])==nowMonth){
					    	
								dialog.dismiss();
								GameHelp.basicDialog(GameActivity.mContext,
								getString(R.string.person_date_wrong));
								return;
					    }
					   
					    }else if(tv == dayTv){
					    	
					    	// In the current year, a day later than today is rejected when the
					    	// shown month is the current month or later.
					    	if(Integer.parseInt(yearTv.getText().toString())==nowYear&&Integer.parseInt(monthTv.getText().toString())>=nowMonth&&Integer.parseInt(item[position])>nowDay){
					    		dialog.dismiss();
					    		GameHelp.basicDialog(GameActivity.mContext,
												getString(R.string.person_date_wrong));
												return;
					    		
				    		}
					    	
				    	
				    	}else if(tv == yearTv){
				    		// Choosing the current year is rejected when the shown month is later
				    		// than now, or when it is the current month with a day later than
				    		// today.
				    		if(Integer.parseInt(monthTv.getText().toString())>nowMonth&&Integer.parseInt(item[position])==nowYear){
				    			
				    			dialog.dismiss();
					    		GameHelp.basicDialog(GameActivity.mContext,
												getString(R.string.person_date_wrong));
												return;
				    			
				    		}else if(Integer.parseInt(monthTv.getText().toString())==nowMonth&&Integer.parseInt(dayTv.getText().toString())>nowDay&&Integer.parseInt(item[position])==nowYear){
								
								dialog.dismiss();
					    		GameHelp.basicDialog(GameActivity.mContext,
												getString(R.string.person_date_wrong));
												return;
				    			
				    		}
				    		
				    		}
                    
					//日期改变，更新年龄、属相、星座
                    changeDateHandler.sendEmptyMessage(1);
					break;
				default:
					break;
				}
				tv.setText(item[position]);

				// Resetting the day to "01" keeps an invalid combination from staying, such as day
				// 31 after switching to a 30-day month.
				if (isMonth) {

					dayTv.setText("01");
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 
	 * 获取绑定情况
	 */
	private void setPhoneNumber() {
		if (WaWaSystem.getRegion().equals("hk")) {
			bindPhone.setText(getResources().getString(
					R.string.personInfo_bindPhone));
			if (WaWaSystem.sysUser.getObjectValue(10) != null) {
				if(WaWaSystem.getOP() == 23){
					phoneView.setText(getString(R.string.personInfo_phone_secret));
				}else if (WaWaSystem.sysUser.getObjectValue(10).toString()
						.startsWith("852")) {
					phoneView.setText(""
							+ WaWaSystem.sysUser.getObjectValue(10));
				} else {
					phoneView.setText("852"
							+ WaWaSystem.sysUser.getObjectValue(10));
				}
			} else {
				phoneView.setText(getResources().getString(
						R.string.personInfo_phone_noBinding));
			}
		} else {
			// 获取绑定的手机号
			if (phone != null && phone.length() >= 11) {
				bindPhone.setText(getResources().getString(
						R.string.personInfo_release_bindphone));
				// 以86开头
				String start, end, string;
				if (phone.substring(0, 2).equals("86")) {
					start = phone.substring(2, 5);
					end = phone.substring(9);
					string = "+86" + " " + start + "****" + end;
					phoneView.setText(string);
				} else {
					// 不以86开头
					start = phone.substring(0, 3);
					end = phone.substring(7);
					string = "+86" + " " + start + "****" + end;
					phoneView.setText(string);
				}

			} else {
				phoneView.setText(getResources().getString(
						R.string.personInfo_phone_noBinding));
				bindPhone.setText(getResources().getString(
						R.string.personInfo_bindPhone));

			}
		}
	}

	/**
	 * 设置月份的天数
	 */
	private void getEveryMonthDays() {

		switch (Integer.parseInt(monthTv.getText().toString())) {
		case 2:
			int year = Integer.parseInt(yearTv.getText().toString());
			if (year % 400 == 0 || year % 100 != 0 && year % 4 == 0) {
				days = 29;
			} else {
				days = 28;
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;
		default:
			days = 31;
		}
	};

	/**
	 * 获得血型
	 */
	public static int getBloodPosition(String type) {
		int position = -1;
		if (type != null) {
			if (type.equals("O")) {
				position = 0;
			} else if (type.equals("A")) {
				position = 1;
			} else if (type.equals("B")) {
				position = 2;
			} else if (type.equals("AB")) {
				position = 3;
			}
		}

		return position;
	}

	// 根据当前城市的ID获取对应城市名称的数组下标
	public static int getCityPosition(int data) {
		int position = 0;
		for (int i = 0; i < RegionID.length; i++) {
			if (data == RegionID[i]) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * 蛙龄计算：根据注册日期到当前日期的差值，按天、月、年显示，每月按30天计。
	 */
	private String getWaWaAge() {
		String monthText = getString(R.string.person_wawaage_month);
		String waWaAge = "";

		// 截取注册日期中的年月日
		int regYear = Integer.parseInt(RegTime.substring(0, 4));
		int regMonth = Integer.parseInt(RegTime.substring(5, 7));
		int regDay = Integer.parseInt(RegTime.substring(8, 10));
		LogWawa.i(regYear + "==" + regMonth + "==" + regDay);
		// 获取当前系统时间
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DAY_OF_MONTH);
		if (day == 31) {
			day = 30;
		}

		if (year == regYear && month == regMonth) {
			// 在同一个月
			waWaAge = (day - regDay + 1) + "天";
		} else if (year == regYear && month - regMonth == 1
				&& (30 - regDay + day) < 30) {
			// 相邻月份且不足30天
			waWaAge = (30 - regDay + day) + "天";
		} else if (year == regYear && month - regMonth >= 1) {
			// 相差几个月了
			waWaAge = (month - regMonth) + monthText;
		} else if (year > regYear && month == regMonth) {
			// 隔年同月
			waWaAge = (year - regYear) + "年";
		} else if (year - regYear >= 2 && month > regMonth) {
			// 隔一年以上（不在同一个月份）
			waWaAge = (year - regYear) + "年" + (month - regMonth) + monthText;
		} else if (year - regYear >= 2 && month < regMonth) {
			// 隔一年以上
			waWaAge = (year - regYear - 1) + "年" + (12 - regMonth + month)
					+ monthText;
		} else if ((year - regYear) == 1 && month > regMonth) {
			waWaAge = (year - regYear) + "年" + (month - regMonth) + monthText;
		} else if ((year - regYear) == 1 && month < regMonth) {
			waWaAge = (12 - regMonth + month) + monthText;
		}

		return waWaAge;
	}

	/**
	 * Once the first achievement reply has arrived, every message is also passed to
	 * achievementView. Known codes are handled here and return true. Any other code is passed to
	 * WaWaSystem.execute and returns false. msg.obj is cast to BytesReader for every message, and
	 * the image case does not use it.
	 */
	public boolean execute(Message msg) {

		// 成就系统
		if (sendFlag) {
			achievementView.execute(msg);
		}
		boolean isExecute = false;
		int name = msg.what;
		BytesReader reader = (BytesReader) msg.obj;
		System.out.println(">>execute name = " + Integer.toHexString(name));
		switch (name) {
		// 头像图片返回
		case 16711681: {

			// Only the first id in "ImageIds" is checked. If it matches this page's avatar or the
			// spouse's, that image is loaded from the cache, and the placeholder is shown when it
			// is still missing.
			int[] id = msg.getData().getIntArray("ImageIds");
			if (id != null && id.length > 0) {
				// 判断是否为个人头像
				if (id[0] == iconId||id[0] == loverHeadId) {
					Bitmap head = RemoteImage.getRemoteImage(String.valueOf(iconId),
							RemoteImageUtil
									.getImageSize(2));
					if(id[0] == loverHeadId){
						//如果是配偶头像id,显示配偶头像
						head = RemoteImage.getRemoteImage(String.valueOf(loverHeadId),
								RemoteImageUtil
										.getImageSize(2));
					}
					LogWawa.i("头像图片返回head" + head);
					if (head == null) {
						userHead.setImageDrawable(publicHead);
					} else {
						userHead.setImageBitmap(head);
					}
				}
			}
		}
			isExecute = true;
			break;
		// Bind-phone success redraws the phone text and button through setPhoneNumber.
		case 6636321: { // 绑定手机成功
			LogWawa.i("bindphone===ok");
			setPhoneNumber();
		}
			isExecute = true;
			break;
		// 区域数据返回
		case 65812: {
			// Consumes a header byte and an int before the region count. The count is followed by
			// id and name pairs.
			int serialNumber = reader.read() - 1;
			reader.readInt();
			int Count = reader.readUnsignedShort();
			RegionName = new String[Count];
			RegionID = new int[Count];
			
			for (int k = 0; k < Count; k++) {
				RegionID[k] = reader.readInt();
				RegionName[k] = reader.readUTF();
				Log.i(Tag, "region=" +RegionID[k] + " Name=" +RegionName[k]);
			}
			Log.i(Tag, "city=" +city + " Province=" +Province );
			// Takes the digits after the first four of city as a one-based index. For example,
			// 100507 gives "07", which is 7 and shows RegionName[6]. An index past the end shows
			// the first name.
			int position = Integer.parseInt(String.valueOf(city).substring(4));
			
			Log.i(Tag, "city=" +city + " Province=" +Province + " city - Province * 100-1=" +(city - Province*100-1) + " posi=" + position);
			
			if(position <= RegionName.length){
			   cityTextView.setText(RegionName[position-1]);
			}else{
			   cityTextView.setText(RegionName[0]);
			}
			
			SystemManager.ignoreWait();
		}
			isExecute = true;
			break;
		// 用户信息返回
		case 65821:
			if (isCheckMate) {
				// 跳转
				Intent intent = new Intent();
				intent.putExtra("page", 1);
				intent.putExtra("reader", reader);
				intent.setClass(this, PersonInfoActivity.class);
				startActivity(intent);
			} else {
				handleInfo(reader);
			}
			isExecute = true;
			WaWaSystem.ignoreWait();
			break;
		// 成就信息返回
		case 65831: {

			// Only the first count reply is used; it sets sendFlag and updates the
			// unseen-achievement badge.
			if (!sendFlag) {
				int ID = reader.readInt();
				int type = reader.readInt();
				honorCount = reader.readUnsignedShort();
				LogWawa.i("hounorCount=" + honorCount);
				sendFlag = true;
				showNotSeenHonorNum(honorCount);
			}
			WaWaSystem.ignoreWait();
		}
			isExecute = true;
			break;
		default:
			WaWaSystem.execute(name, reader);
		}
		return isExecute;
	}

	/**
	 * The transition is overridden after the default back handling so leaving uses the zoom-out
	 * animation.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.no_change,
				R.anim.leave_to_left_top);
	}
	
	/**
	 * The viewed avatar is removed from the cache unless it is the same bitmap object as the
	 * user's own avatar. All registered bitmaps are then released.
	 */
	protected void onDestroy() {
		super.onDestroy();
		LogWawa.i();
		Bitmap head = RemoteImage.getRemoteImage(String.valueOf(iconId),
				RemoteImageUtil.getImageSize(2));
		LogWawa.i("head:" + head);
		// 退出界面需要释放内存
		Bitmap selfHead = RemoteImage.getRemoteImage(String
				.valueOf(WaWaSystem.sysUser.getIntValue(31)),
				RemoteImageUtil.getImageSize(2));
		if (head != null && head != selfHead) { // 释放其它人头像资源
			ResourceControl.getThis(this).register(head);
			RemoteImage.removeRemoteImage(String.valueOf(iconId),
					RemoteImageUtil.getImageSize(2));
		}
		ResourceControl.getThis(this).clear();

	}

	/**
	 * Reopens the current user's own profile through GameHelp.personInfo, using the static
	 * mContext.
	 */
	public static void sendUpdatePersonInfo() {
		GameHelp.personInfo(mContext, WaWaSystem.sysUser.getIntValue(0));
		WaWaSystem.ignoreWait();
	}
}
