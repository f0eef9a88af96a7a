/*
 * Runs the main menu screen, from which the player logs on, opens a logon form, registers or
 * recovers an account, and it also handles server messages while that menu is active. onCreate may
 * log on again at once, then sizes every menu piece as a fraction of the landscape screen and
 * starts the looping eye, bomb and help-button animations. A menu tap plays a crack overlay and
 * sound, then runs a DelayTask 300 ms later that picks a flow by platform, region and operator.
 * execute reads incoming messages: profile and version data, logout statistics and resource
 * versions.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.communication.APNMatchTools;
import com.obreno.wawapak.communication.AbstractCommunication;
import com.obreno.wawapak.communication.ChargeTask;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.party3.LeDouInterface;
import com.obreno.wawapak.party3.Nd91Interface;
import com.obreno.wawapak.scene.HKAuth;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.Locale;
import com.obreno.wawapak.util.MobileUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

public class MainMenuActivity extends GameActivity implements View.OnClickListener {

	ImageView eyeImageView;
	ImageView bombImageView;
	private static final String findAccountUrl = "http://findaccount.example:9566/openportal/openportal_getmo.jsp";
	Bitmap[] btnImages = new Bitmap[4];
	Bitmap imageViewImages[] = new Bitmap[4];
	ImageView img[] = new ImageView[4];
	ImageButton imgbtn[] = new ImageButton[4];
	/**
	 * Time in milliseconds of the last logout request; handleLogoutInfo shows its summary only if
	 * it arrives within 10000 ms of this value.
	 */
	public static long sendLogonOutTime= 0L;
	/**
	 * When true, onCreate skips the automatic logon even if a user id is stored.
	 */
	public static boolean logonout = false;
	/**
	 * Grows an overlay from zero to full size around its own centre; initAnimation sets its length
	 * to 100 ms, and onClick shares it among all crack overlays.
	 */
	Animation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, 
			ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
	/**
	 * Moves the help button up by one pixel; initAnimation sets it to repeat every 1000 ms with no
	 * end.
	 */
	Animation translateAnimationHelp = new TranslateAnimation(0, 0, 0, -1);
	/**
	 * Each drawable gets two frames in initAnimation and is attached as a background in
	 * initImageViews, so initAnimation must run first.
	 */
	AnimationDrawable eyeAnimationDrawable = new AnimationDrawable();
	AnimationDrawable bombAnimationDrawable = new AnimationDrawable();
	/**
	 * Pixel size of the screen in landscape terms; onCreate swaps the two values so displayWidth
	 * is always the larger side before any layout method reads them.
	 */
	int displayHeight = 0;
	int displayWidth = 0;
	/**
	 * The fields below are fractions of displayWidth (left margins, widths) or displayHeight (top
	 * margins, heights), applied by setEyeImageView, setBombImageView and setLocation.
	 */
	float eyeMarginLeft = 0.25625f;
	float eyeMarginTop = 0.375f;
	float eyeHeight = 0.0625f;
	float eyeWidth = 0.09375f;
	float bombMarginLeft = 0.7f;
	float bombMarginTop = 0.25f;
	float bombHeight = 0.104167f;
	float bombWidth = 20f/640f;
	/**
	 * Each of the four menu slots has a backing board (menuN), a crack overlay (animN) and a text
	 * button (imbtnN); on an 800x480 screen menu1 comes out 200x135 at left 600, top 20.
	 */
	float menu1MarginLeft = 0.75f;
	float menu1MarginTop = 0.04167f;
	float menu1Height = 0.28125f;
	float menu1width = 0.250f;
	
	float anim1MarginLeft = 0.75625f;
	float anim1MarginTop = 0.10417f;
	float anim1Height = 0.22900f;
	float anim1Width = 0.225f;
	
	float imbtn1MarginLeft = 0.78125f;
	float imbtn1MarginTop = 0.1458f;
	float imbtn1Height = 0.1354f;
	float imbtn1Width = 0.1875f;
	
	float menu2MarginLeft = 0.75f;
	float menu2MarginTop = 0.25f;
	float menu2Height = 0.25f;
	float menu2width = 0.250f;
	
	float anim2MarginLeft = 0.75625f;
	float anim2MarginTop = 0.29167f;
	float anim2Height = 0.22917f;
	float anim2Width = 0.225f;
	
	float imbtn2MarginLeft = 0.78125f;
	float imbtn2MarginTop = 0.34375f;
	float imbtn2Height = 0.11458f;
	float imbtn2Width = 0.1875f;
	
	float menu3MarginLeft = 0.75f;
	float menu3MarginTop = 0.4375f;
	float menu3Height = 0.250f;
	float menu3width = 0.250f;
	
	float anim3MarginLeft = 0.75625f;
	float anim3MarginTop = 0.47917f;
	float anim3Height = 0.22917f;
	float anim3Width = 0.225f;
	
	float imbtn3MarginLeft = 0.78125f;
	float imbtn3MarginTop = 0.53125f;
	float imbtn3Height = 0.11458f;
	float imbtn3Width = 0.1875f;
	
	float menu4MarginLeft = 0.75f;
	float menu4MarginTop = 0.6458f;
	float menu4Height = 0.41667f;
	float menu4width = 0.250f;
	
	float anim4MarginLeft = 0.75625f;
	float anim4MarginTop = 0.677f;
	float anim4Height = 0.22917f;
	float anim4Width = 0.225f;
	
	float imbtn4MarginLeft = 0.78125f;
	float imbtn4MarginTop = 0.72917f;
	float imbtn4Height = 0.135417f;
	float imbtn4Width = 0.18750f;
	
	/**
	 * Version label size as fractions of the screen, used by initImageViews.
	 */
	float imvVersionWidth = 0.09367f;
	float imvVersionHeight = 0.06250f;
	float imvVersionMarginRight = 0.06000f;
	/**
	 * Sent as the motype parameter of the account lookup request in FindAccountTask.
	 */
	private String motyp = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//进来就连  app因故被系统回收，重新进来
		if((GameHelp.autoLogon||getIntent().getBooleanExtra("restart", false))
				&& !WaWaSystem.getPlatform().equals("91sdk")
				&& !WaWaSystem.getPlatform().equals("LeDou")) {
			// The auto logon runs only when a user id is stored and no logout was requested; it
			// runs after onCreate returns because it is posted to mHandler.
			if(WaWaSystem.sysUser.getIntValue(0) != 0 && !logonout)
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Within the posted task, only region "cn" or the TWBilling platform logs on
					// at once; other regions do nothing here.
					if((WaWaSystem.getRegion().equals("cn") || WaWaSystem.getPlatform().equals("TWBilling"))) {
					    
						LogWawa.e("##########MainMenu restart ############");
						LogonActivity.imediatelyLogon(mContext);
					} 
				}
			});
		}

		// A "logonAgain" extra resends the stored credentials: user id from slot 0 and, as the
		// password, the object in slot 7.
		if(!WaWaSystem.getPlatform().equals("91sdk") 
				&& !WaWaSystem.getPlatform().equals("LeDou") 
				&& getIntent().getBooleanExtra("logonAgain", false)) {
			String uid = Integer.toString(WaWaSystem.sysUser.getIntValue(0));
			String passwd = (String)WaWaSystem.sysUser.getObjectValue(7);
			// Ids need more than four digits, so 12345 is sent but 1234 is not; if nothing is
			// sent, ignoreWait dismisses any waiting indicator instead.
			if(uid.length() > 4 && passwd != null) {
				WaWaSystem.sendLogon(uid, passwd, 0);
				WaWaSystem.showWait(mContext, getString(R.string.label_guage_logining)
						, getString(R.string.ID_SystemManager_0));
			}
			else {
				WaWaSystem.ignoreWait();
			}
		}

		// The title bar must be removed before setContentView, or the window feature request
		// fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置窗口可以全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_menu);
        
		DisplayMetrics dm = new DisplayMetrics();   
        getWindowManager().getDefaultDisplay().getMetrics(dm);

		displayHeight = dm.heightPixels;
		displayWidth = dm.widthPixels;
		// A portrait report such as 480x800 becomes 800x480, so every fraction below is computed
		// against the landscape orientation.
		if(displayHeight > displayWidth) {
			int t = displayWidth;
			displayWidth = displayHeight;
			displayHeight = t;
		}

		// Order matters: initImages fills btnImages for initButtons, initAnimation fills the frame
		// drawables that initImageViews attaches, and all sizing needs the display fields set
		// above.
		initBackground();
		initImages();
		initButtons();
		initAnimation();
		initImageViews();
		printDisplayList();
		setScreenSize();
		initSettings();
		
		// Loads the sound manager here so later SoundManager.play calls from taps have it ready.
		SoundManager.getInstance(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the translucent cover that DelayTask shows when it opens LogonActivity, so it is
		// gone on return.
		findViewById(R.id.translucent_view).setVisibility(View.INVISIBLE);
		initSettings();
	}
	
	/**
	 * Each time focus returns, refresh hides every crack overlay that a tap made visible.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		if (hasFocus) {
			refresh();
		}
	}

	/**
	 * 读取设置
	 */
	public void initSettings() {
		// Reloads the saved settings and applies the stored brightness each time the menu is
		// created or resumed.
		GameHelp.loadSetting(this);
		GameHelp.setBrightness(GameHelp.diplayVolume);
	}

	/**
	 * Only the CTOL platform gets a different background; all others keep the one from the layout.
	 */
	private void initBackground() {
		if(WaWaSystem.getPlatform().equals("CTOL")) {
			findViewById(R.id.linearlayout).setBackgroundResource(R.drawable.bg_logon_tianyi);
		}
	}
	/**
	 * 初始化Button图片
	 */
	public void initImages() {
		// 填入背景图片
		Bitmap tempBmp1 = BitmapFactory.decodeResource(getResources(),R.drawable.bg_logon_menu);
		// The second and third boards come from the same resource.
		Bitmap tempBmp2 = BitmapFactory.decodeResource(getResources(),R.drawable.bg_logon_menu1);
		Bitmap tempBmp3 = BitmapFactory.decodeResource(getResources(),R.drawable.bg_logon_menu1);
		Bitmap tempBmp4 = BitmapFactory.decodeResource(getResources(),R.drawable.bg_logon_menu2);
		
		imageViewImages[0] = tempBmp1;
		imageViewImages[1] = tempBmp2;
		imageViewImages[2] = tempBmp3;
		imageViewImages[3] = tempBmp4;
		
		// 填入文字
		Bitmap tempBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.txt_logon_menu);
		
		// The text sheet holds four labels stacked vertically; each is cut as a quarter-height
		// strip and tilted by its own angle.
		Matrix matrix = new Matrix();
		// 设置旋转角度
		matrix.postRotate(-5);
		 
		// 旋转原图
		tempBmp1 = Bitmap.createBitmap(tempBmp, 0, 0, tempBmp.getWidth(),
			tempBmp.getHeight() / 4, // 上部1/4
			matrix, true);
		
		// setRotate replaces the earlier rotation instead of adding to it, so each strip gets only
		// its own angle; for a sheet 400 px tall, strips start at y 0, 100, 200 and 300.
		matrix.setRotate(-2);
		tempBmp2 = Bitmap.createBitmap(tempBmp, 0, tempBmp.getHeight() / 4
				, tempBmp.getWidth(), tempBmp.getHeight() / 4, matrix, true);
		
		matrix.setRotate(-2.5f);
		tempBmp3 = Bitmap.createBitmap(tempBmp, 0, (tempBmp.getHeight() / 4) * 2
				, tempBmp.getWidth(), tempBmp.getHeight() / 4, matrix, true);

		matrix.setRotate(4);
		tempBmp4 = Bitmap.createBitmap(tempBmp, 0, (tempBmp.getHeight() / 4) * 3
				, tempBmp.getWidth(), tempBmp.getHeight() / 4, matrix, true);

		// Strip i becomes the background of menu button i in initButtons.
		btnImages[0] = tempBmp1;
		btnImages[1] = tempBmp2;
		btnImages[2] = tempBmp3;
		btnImages[3] = tempBmp4;
	}

	/**
	 * 初始化按钮
	 */
	public void initButtons() {
		// On the ibtn_91 platforms, a single logon button replaces the four menu buttons, which
		// are hidden.
		if(WaWaSystem.getPlatform().equals("91sdk")
				|| WaWaSystem.getPlatform().equals("LeDou")) {//91sdk特殊处理
			ImageButton ibtn_91_logon = (ImageButton) findViewById(R.id.ibtn_91);
			//重新设置大小
			float displayHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
			float displayWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();

			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) ibtn_91_logon.getLayoutParams();  
			if(displayWidth > displayHeight){

				// Layout sizes are treated as designed for 854x480 and scaled to the screen; a
				// 100-px width on a 1280x720 screen becomes 100*1280/854, about 149.
				para.width =  (int) (para.width * displayWidth/854f);
				para.height = (int) (para.height * displayHeight/480f);
				para.rightMargin = (int) (para.rightMargin * displayWidth/854f);
				para.topMargin = (int) (para.topMargin * displayHeight/480f);
			}else {
				para.width =  (int) (para.width * displayHeight/854f);
				para.height = (int) (para.height * displayWidth/480f);
				para.rightMargin = (int) (para.rightMargin * displayHeight/854f);
				para.topMargin = (int) (para.topMargin * displayWidth/480f);
			}
			ibtn_91_logon.setLayoutParams(para);
			
			ibtn_91_logon.setVisibility(View.VISIBLE);	
			ibtn_91_logon.setOnClickListener(this);
			// The four buttons are still stored in imgbtn, even though this branch hides them all.
			ImageButton[] logonButton = new ImageButton[4];
			logonButton[0] = (ImageButton) findViewById(R.id.imbtn_1);
			logonButton[1] = (ImageButton) findViewById(R.id.imbtn_2);
			logonButton[2] = (ImageButton) findViewById(R.id.imbtn_3);
			logonButton[3] = (ImageButton) findViewById(R.id.imbtn_4);
			imgbtn[0] = logonButton[0];
			imgbtn[1] = logonButton[1];
			imgbtn[2] = logonButton[2];
			imgbtn[3] = logonButton[3];
			for (int i = 0; i < imgbtn.length; i++) {
				imgbtn[i].setVisibility(View.GONE);
			}
		} 
		else {
			// The four buttons are listed in the same order as btnImages, so button i shows text
			// strip i.
			ImageButton[] logonButton = new ImageButton[4];
			logonButton[0] = (ImageButton) findViewById(R.id.imbtn_1);
			logonButton[1] = (ImageButton) findViewById(R.id.imbtn_2);
			logonButton[2] = (ImageButton) findViewById(R.id.imbtn_3);
			logonButton[3] = (ImageButton) findViewById(R.id.imbtn_4);
			imgbtn[0] = logonButton[0];
			imgbtn[1] = logonButton[1];
			imgbtn[2] = logonButton[2];
			imgbtn[3] = logonButton[3];

			// All four buttons share this activity as listener; onClick tells them apart by view
			// id.
			for (int i = 0; i < imgbtn.length; i++) {
				// 设置背景图片
				imgbtn[i].setBackgroundDrawable(new BitmapDrawable(btnImages[i]));
				imgbtn[i].setOnClickListener(this);
			}
			ImageButton imbtnHelp = (ImageButton)findViewById(R.id.imbtn_help);//help
			ViewGroup.LayoutParams params = imbtnHelp.getLayoutParams(); 
			float displayHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
			float displayWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
			// The help button is scaled by the shorter screen side against 480, so a 40-px icon
			// becomes 60 px on a 720-px-tall screen.
			if(displayWidth > displayHeight) {
				params.width = (int) (params.width * displayHeight / 480f);
				params.height = (int) (params.height * displayHeight / 480f);
			}
			else {
				params.width = (int) (params.width * displayWidth / 480f);
				params.height = (int) (params.height * displayWidth / 480f);
			}
			imbtnHelp.setLayoutParams(params);
		}
	}
	
	/**
	 * For a menu button, the matching crack overlay appears and the cracking sound plays, then the
	 * real action runs 300 ms later through DelayTask, so the effect is seen first.
	 */
	public void onClick(View v) {
		//~~~~~~~~~~ 延迟3秒才可再点击按钮

		switch (v.getId()) {
		case R.id.ibtn_91:
			ImageView aniImageView_91 = (ImageView)findViewById(R.id.imv_anim_91);
			aniImageView_91.setVisibility(View.VISIBLE);
			SoundManager.play(SoundManager.Sound_bord_cracked);
			aniImageView_91.startAnimation(scaleAnimation);
			// Here the delayed task is posted before the animation starts; the other cases start
			// the animation after posting, but both run on the same pass.
			mHandler.postDelayed(new DelayTask(R.id.ibtn_91), 300);
			break;
		case R.id.imbtn_1:
			ImageView aniImageView1 = (ImageView)findViewById(R.id.imv_anim1);
			aniImageView1.setVisibility(View.VISIBLE);
			SoundManager.play(SoundManager.Sound_bord_cracked);
			mHandler.postDelayed(new DelayTask(R.id.imbtn_1), 300);
			aniImageView1.startAnimation(scaleAnimation);
			break;
		case R.id.imbtn_2:
			ImageView aniImageView2 = (ImageView)findViewById(R.id.imv_anim2);
			aniImageView2.setVisibility(View.VISIBLE);
			SoundManager.play(SoundManager.Sound_bord_cracked);
			mHandler.postDelayed(new DelayTask(R.id.imbtn_2), 300);
			aniImageView2.startAnimation(scaleAnimation);
			break;
		case R.id.imbtn_3:
			ImageView aniImageView3 = (ImageView)findViewById(R.id.imv_anim3);
			aniImageView3.setVisibility(View.VISIBLE);
			SoundManager.play(SoundManager.Sound_bord_cracked);
			mHandler.postDelayed(new DelayTask(R.id.imbtn_3), 300);
			aniImageView3.startAnimation(scaleAnimation);
			break;
		case R.id.imbtn_4:
			ImageView aniImageView4 = (ImageView)findViewById(R.id.imv_anim4);
			aniImageView4.setVisibility(View.VISIBLE);
			SoundManager.play(SoundManager.Sound_bord_cracked);
			mHandler.postDelayed(new DelayTask(R.id.imbtn_4), 300);
			aniImageView4.startAnimation(scaleAnimation);
			break;
		// The help button has its own listener set in initAnimation, so this case does nothing.
		case R.id.imbtn_help:
			break;
		}
		// Any clicked view is disabled, and ClickTask turns it back on 3000 ms later to stop
		// repeat taps.
		v.setEnabled(false);
		mHandler.postDelayed(new ClickTask(v), 3000);
		// Stopping then starting sends both looping animations back to their first frame.
		eyeAnimationDrawable.stop();
		bombAnimationDrawable.stop();
		eyeAnimationDrawable.start();
		bombAnimationDrawable.start();

	}

	/**
	 * 初始化动画
	 */
	public void initAnimation() {
		// One 100 ms scale animation is shared by all crack overlays.
		scaleAnimation.setDuration(100);
		translateAnimationHelp.setDuration(1000);
		


		ImageButton imageButtonHelp = (ImageButton)findViewById(R.id.imbtn_help);
		// A repeat count of -1 makes the help-button bounce loop until the view is torn down.
		translateAnimationHelp.setRepeatCount(-1);
		translateAnimationHelp.setRepeatMode(Animation.RESTART);
		imageButtonHelp.startAnimation(translateAnimationHelp);
		// The help dialog opens with its own window animation, and the help button is disabled for
		// 3000 ms in the same way onClick does it.
		imageButtonHelp.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//播选中音效
				SoundManager.play(SoundManager.Sound_move_near);

				//显示dialog
				HelpDialog helpDialog = new HelpDialog(MainMenuActivity.this);
				helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				//动画效果
				helpDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
				helpDialog.show();
				v.setEnabled(false);
				mHandler.postDelayed(new ClickTask(v), 3000);
			}
			
		});

		//眼睛的动画
		int eyeDuration = 400;
		// The eye sheet holds two frames side by side; each half becomes one frame shown for 400
		// ms.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.anim_eye_flicker);
		int height = bmp.getHeight(),width = bmp.getWidth();
		
		Bitmap bmp1 = Bitmap.createBitmap(bmp, 0, 0, width/2, height);
		Bitmap bmp2 = Bitmap.createBitmap(bmp, width/2, 0, width/2, height);
	   
		eyeAnimationDrawable.addFrame(new BitmapDrawable(bmp1), eyeDuration);
		eyeAnimationDrawable.addFrame(new BitmapDrawable(bmp2), eyeDuration);
		
		//炸弹的动画
		int bombDuration = 120;
		// The bomb sheet is split the same way, but its frames switch every 120 ms for a faster
		// flicker.
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.anim_mine_bomb);
		height = bmp.getHeight();
		width = bmp.getWidth();

		bmp1 = Bitmap.createBitmap(bmp, 0, 0, width/2, height);
		bmp2 = Bitmap.createBitmap(bmp,width/2 , 0, width/2, height);

		bombAnimationDrawable.addFrame(new BitmapDrawable(bmp1), bombDuration);
		bombAnimationDrawable.addFrame(new BitmapDrawable(bmp2), bombDuration);
	}

	/**
	 * Sizes the version label, attaches the animation drawables to the eye and bomb views, then
	 * places the logon pieces.
	 */
	public void initImageViews() {
		//版本号
		ImageView imv_version = (ImageView)findViewById(R.id.imv_mainmenu_version);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imv_version.getLayoutParams();
		
		// In landscape, width and right margin follow screen width and height follows screen
		// height; in portrait, width and height swap sides but the right margin still uses screen
		// width.
		if(getWindowManager().getDefaultDisplay().getWidth() > getWindowManager().getDefaultDisplay().getHeight()) {
			layoutParams.width = (int)(imvVersionWidth * getWindowManager().getDefaultDisplay().getWidth());
			layoutParams.height = (int)(imvVersionHeight * getWindowManager().getDefaultDisplay().getHeight());
			layoutParams.rightMargin = (int)(imvVersionMarginRight * getWindowManager().getDefaultDisplay().getWidth());
		} else {
			layoutParams.width = (int)(imvVersionWidth * getWindowManager().getDefaultDisplay().getHeight());
			layoutParams.height = (int)(imvVersionHeight * getWindowManager().getDefaultDisplay().getWidth());
			layoutParams.rightMargin = (int)(imvVersionMarginRight * getWindowManager().getDefaultDisplay().getWidth());
		}
		imv_version.setLayoutParams(layoutParams);
		// The version text is drawn as a white bitmap whose font height equals the label height in
		// pixels.
		imv_version.setBackgroundDrawable(new BitmapDrawable(
				new BitmapFont(getResources().getString(R.string.version_name)+getResources().getString(R.string.version_sp_name),imvVersionHeight  * getWindowManager().getDefaultDisplay().getHeight()).
				setColor(0xffffffff).getBitmap()));
		
		
		//以下代码为处理眼睛和炸弹的动画
		eyeImageView = (ImageView)findViewById(R.id.anim_eye_flicker);
		bombImageView = (ImageView)findViewById(R.id.anim_mine_bomb);

		// Both views get fresh RelativeLayout parameters from the fraction fields.
		setEyeImageView(eyeImageView);
		setBombImageView(bombImageView);

		eyeImageView.setBackgroundDrawable(eyeAnimationDrawable);
		bombImageView.setBackgroundDrawable(bombAnimationDrawable);
		// setOneShot(false) makes both frame animations loop.
		eyeAnimationDrawable.setOneShot(false);
		bombAnimationDrawable.setOneShot(false);

		// An AnimationDrawable cannot start until its view is attached, so start is called in
		// onPreDraw; returning true lets each frame draw go on.
		eyeImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				eyeAnimationDrawable.start();
				return true;
			}
		});

		bombImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				bombAnimationDrawable.start();
				return true;
			}
		});
		//到这里为止
		//设置登录button的其他东西
		setLogonImageViews();
	}

	public void setBombImageView(ImageView bombImageView) {
		// On an 800x480 screen the bomb is 0.104167*480 = 50 px tall, 20/640*800 = 25 px wide, and
		// placed at left 560, top 120.
		int layout_height = (int)(bombHeight*displayHeight);
		int layout_width = (int)(bombWidth*displayWidth );
		RelativeLayout.LayoutParams bombLayoutParams = new RelativeLayout.LayoutParams(layout_width, layout_height);
		bombLayoutParams.leftMargin = (int)(bombMarginLeft*displayWidth);
		bombLayoutParams.topMargin = (int)(bombMarginTop*displayHeight);
		bombImageView.setLayoutParams(bombLayoutParams);
		// The KUYU platform hides the bomb; the eye below follows the same rule.
		if(WaWaSystem.getPlatform().equals("KUYU"))
			bombImageView.setVisibility(View.GONE);
	}

	/**
	 * On 800x480 the eye is 75x30 px at left 205, top 180.
	 */
	public void setEyeImageView(ImageView eyeImageView){
		int layout_height = (int)(eyeHeight*displayHeight);
		int layout_width = (int)(eyeWidth*displayWidth);
		RelativeLayout.LayoutParams eyeLayoutParams = new RelativeLayout.LayoutParams(layout_width, layout_height);
		eyeLayoutParams.leftMargin = (int)(eyeMarginLeft*displayWidth);
		eyeLayoutParams.topMargin = (int) (eyeMarginTop*displayHeight);
		eyeImageView.setLayoutParams(eyeLayoutParams);
		if(WaWaSystem.getPlatform().equals("KUYU"))
			eyeImageView.setVisibility(View.GONE);
	}
	
	/**
	 * Places the boards, crack overlays and buttons for the active platform.
	 */
	public void setLogonImageViews() {
		//填入背景底板
		ImageView bg_logon_menu_1 = (ImageView)findViewById(R.id.bg_logon_menu_1);
		ImageView bg_logon_menu_2 = (ImageView)findViewById(R.id.bg_logon_menu_2);
		ImageView bg_logon_menu_3 = (ImageView)findViewById(R.id.bg_logon_menu_3);
		ImageView bg_logon_menu_4 = (ImageView)findViewById(R.id.bg_logon_menu_4);
		ImageView bg_logon_menu_91 = (ImageView)findViewById(R.id.bg_logon_menu_91);
						
		ImageView animImageView1 = (ImageView)findViewById(R.id.imv_anim1);
		ImageView animImageView2 = (ImageView)findViewById(R.id.imv_anim2);
		ImageView animImageView3 = (ImageView)findViewById(R.id.imv_anim3);
		ImageView animImageView4 = (ImageView)findViewById(R.id.imv_anim4);
		ImageView animImageView_91 = (ImageView)findViewById(R.id.imv_anim_91);
		ImageButton imageButton1 = (ImageButton)findViewById(R.id.imbtn_1);
		ImageButton imageButton2 = (ImageButton)findViewById(R.id.imbtn_2);
		ImageButton imageButton3 = (ImageButton)findViewById(R.id.imbtn_3);
		ImageButton imageButton4 = (ImageButton)findViewById(R.id.imbtn_4);
		
		// On the ibtn_91 platforms, the four slot boards, overlays and buttons are hidden and the
		// single board is shown instead.
		if(WaWaSystem.getPlatform().equals("91sdk")
				|| WaWaSystem.getPlatform().equals("LeDou")) {//91sdk特殊处理
			bg_logon_menu_1.setVisibility(View.GONE);
			bg_logon_menu_2.setVisibility(View.GONE);
			bg_logon_menu_3.setVisibility(View.GONE);
			bg_logon_menu_4.setVisibility(View.GONE);
			animImageView1.setVisibility(View.GONE);
			animImageView2.setVisibility(View.GONE);
			animImageView3.setVisibility(View.GONE);
			animImageView4.setVisibility(View.GONE);
				
			imageButton1.setVisibility(View.GONE);
			imageButton2.setVisibility(View.GONE);
			imageButton3.setVisibility(View.GONE);
			imageButton4.setVisibility(View.GONE);
			
			bg_logon_menu_91.setVisibility(View.VISIBLE);
			
			float displayHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
			float displayWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();

			// The single overlay and board are scaled from 854x480 in the same way as the single
			// button in initButtons, so all three stay lined up.
			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) animImageView_91.getLayoutParams();  
			if(displayWidth > displayHeight){

				para.width =  (int) (para.width * displayWidth/854f);
				para.height = (int) (para.height * displayHeight/480f);
				para.rightMargin = (int) (para.rightMargin * displayWidth/854f);
				para.topMargin = (int) (para.topMargin * displayHeight/480f);
			}else {
				para.width =  (int) (para.width * displayHeight/854f);
				para.height = (int) (para.height * displayWidth/480f);
				para.rightMargin = (int) (para.rightMargin * displayHeight/854f);
				para.topMargin = (int) (para.topMargin * displayWidth/480f);
			}
			animImageView_91.setLayoutParams(para);
			
			
			para = (RelativeLayout.LayoutParams) bg_logon_menu_91.getLayoutParams();  
			if(displayWidth > displayHeight){

				para.width =  (int) (para.width * displayWidth/854f);
				para.height = (int) (para.height * displayHeight/480f);
				para.rightMargin = (int) (para.rightMargin * displayWidth/854f);
				para.topMargin = (int) (para.topMargin * displayHeight/480f);
			}else {
				para.width =  (int) (para.width * displayHeight/854f);
				para.height = (int) (para.height * displayWidth/480f);
				para.rightMargin = (int) (para.rightMargin * displayHeight/854f);
				para.topMargin = (int) (para.topMargin * displayWidth/480f);
			}
			bg_logon_menu_91.setLayoutParams(para);
		}
		else {
			// Each slot stacks board, overlay and button, placed in that order by fractions of the
			// screen.
			setLocation(menu1MarginLeft, menu1MarginTop, menu1width, menu1Height, bg_logon_menu_1);
			setLocation(anim1MarginLeft, anim1MarginTop, anim1Width, anim1Height, animImageView1);
			setLocation(imbtn1MarginLeft, imbtn1MarginTop, imbtn1Width, imbtn1Height, imageButton1);
			
			setLocation(menu2MarginLeft, menu2MarginTop, menu2width, menu2Height, bg_logon_menu_2);
			setLocation(anim2MarginLeft, anim2MarginTop, anim2Width, anim2Height, animImageView2);
			setLocation(imbtn2MarginLeft, imbtn2MarginTop, imbtn2Width, imbtn2Height, imageButton2);
			
			setLocation(menu3MarginLeft, menu3MarginTop, menu3width, menu3Height, bg_logon_menu_3);
			setLocation(anim3MarginLeft, anim3MarginTop, anim3Width, anim3Height, animImageView3);
			setLocation(imbtn3MarginLeft, imbtn3MarginTop, imbtn3Width, imbtn3Height, imageButton3);
			
			setLocation(menu4MarginLeft, menu4MarginTop, menu4width, menu4Height, bg_logon_menu_4);
			setLocation(anim4MarginLeft, anim4MarginTop, anim4Width, anim4Height, animImageView4);
			setLocation(imbtn4MarginLeft, imbtn4MarginTop, imbtn4Width, imbtn4Height, imageButton4);
		}
	}

	/**
	 * Gives v new RelativeLayout parameters, with any layout rules from the XML dropped; for
	 * example width 0.25 on an 800-px-wide screen gives 200 px.
	 */
	public void setLocation(float marginLeft, float marginTop, float width, float height, View v){
		int layout_width = (int)(displayWidth*width);
		int layout_height = (int)(displayHeight*height);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layout_width, layout_height);
		layoutParams.leftMargin = (int)(displayWidth*marginLeft);
		layoutParams.topMargin = (int)(displayHeight*marginTop);
		v.setLayoutParams(layoutParams);
	}
	
	public void refresh(){
		ImageView aniImageView1 = (ImageView)findViewById(R.id.imv_anim1);
		ImageView aniImageView2 = (ImageView)findViewById(R.id.imv_anim2);
		ImageView aniImageView3 = (ImageView)findViewById(R.id.imv_anim3);
		ImageView aniImageView4 = (ImageView)findViewById(R.id.imv_anim4);
		ImageView aniImageView_91 = (ImageView)findViewById(R.id.imv_anim_91);
		// 8 is View.GONE, which hides the overlays and takes them out of layout.
		aniImageView1.setVisibility(8);
		aniImageView2.setVisibility(8);
		aniImageView3.setVisibility(8);
		aniImageView4.setVisibility(8);
		aniImageView_91.setVisibility(8);
	}
	/**
	 * 打印屏幕信息用于调试
	 */
	public void printDisplayList() {
		//获取 屏幕信息
		DisplayMetrics dm = new DisplayMetrics();   
		// Writes the raw, unswapped metrics to the debug log.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.d("TAG", "屏幕宽度：" + dm.widthPixels + "px " 
				+ "屏幕高度：" + dm.heightPixels + "px");
		Log.d("TAG", "屏幕密度：" + dm.density);
		Log.d("TAG", "屏幕DPI：" + dm.densityDpi);
	}

	private void setScreenSize() {
		//获取屏幕信息
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int a = dm.widthPixels;
		int b = dm.heightPixels;
		// The global screen size always stores the longer side as width and the shorter as height,
		// whatever the current orientation.
		WaWaSystem.screenWidth = (a>b? a:b );
		WaWaSystem.screenHeight = (a<b? a:b );
	}



	/**
	 * Shows the stored user id and password in rich text, with a button that logs on with them
	 * through HKAuth.
	 */
	private void hkImediatelyLogonDialog()
	{
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View hknode = inflater.inflate(R.layout.dialog_register, null);
		hknode.findViewById(R.id.dialog_register_linearLayout_bg).setBackgroundDrawable(BitmapUtil.getDrawable(WaWaSystem.getActivity(), R.drawable.frame_prompt));
		//设置对话框
		final Dialog dialog = GameHelp.displayBigDialog(hknode);
		//提示信息
		TextView tip = (TextView)hknode.findViewById(R.id.description);
		
		// The meta tags are the markup that GameHelp.getRichString reads to color each part.
		String account = "[meta fontColor=\"0xffff33\" /]" + WaWaSystem.sysUser.getIntValue(0);
		String passwd = "[meta fontColor=\"0xffff33\" /]" + WaWaSystem.sysUser.getObjectValue(7);
		String	description = "[meta fontColor=\"0xff0000\" /]" + 
						       "蛙號："  +account+ "\n"
						      +"[meta fontColor=\"0xff0000\" /]" + 
						       "密碼："  +passwd + "\n";
		tip.setText(GameHelp.getRichString(description));

		ImageButton loginBtn = (ImageButton)hknode.findViewById(R.id.dialog_register_logon);
		loginBtn.setBackgroundDrawable(BitmapUtil.getDrawable(mContext, R.drawable.frame_btn,null));
		int btnColor = mContext.getResources().getColor(R.color.deep_brown);
		int borderColor = mContext.getResources().getColor(R.color.brown);
		// The button label is drawn as a bitmap whose font height is 2/24 of the global screen
		// height.
		loginBtn.setImageBitmap(new BitmapFont("立即進入", WaWaSystem.screenHeight * (2.0f / 24f)).setBorder(borderColor).disableBold().setColor(btnColor).getBitmap());
		//登录监听事件
		loginBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the request starts, and HKAuth gets mHandler, so
				// its replies come back through this activity.
				WaWaSystem.ignoreWait();
				dialog.dismiss();
				//登录
				hkAuth=new HKAuth(mContext,mHandler);
				hkAuth.executeAuthReq(""+WaWaSystem.sysUser.getIntValue(0),WaWaSystem.sysUser.getObjectValue(7).toString());
			}
		});
	}
	
	/**
	 * 退出App
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always leaves the game through GameHelp.exitGame and consumes the key; other keys
		// go to the superclass.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			GameHelp.exitGame(this);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 9 dp at density 1.5 gives 13.5 +
		// 0.5 = 14.
		return (int) (dpValue * scale + 0.5f);
	}
	
	public void findPassWord() {
		// Shows the password-recovery prompt with dialog type 25.
		GameHelp.matchDialog(this, 25, getString(R.string.findpass_tips), null);
	}
	
	/**
	 * Runs on a Timer thread: posts the lookup request, reads mo, recvmdn and note from the reply,
	 * then shows a hint, shows an SMS prompt, or sends the SMS directly.
	 */
	private class FindAccountTask extends TimerTask {
		public FindAccountTask() {
			
		}

		@Override
		public void run() {
			// The thread needs a Looper because the dialogs below are built from this non-UI
			// thread.
			Looper.prepare();
			// The request is HKAuth's parameter string plus the sp and motype values.
			String parameter = HKAuth.getParameter() + "&sp=" + WaWaSystem.getSP() + "&motype=" + motyp;
			String data = HKAuth.httpRequestPost(findAccountUrl, parameter);
			WaWaSystem.ignoreWait();
			System.out.println("enter findCount.");
			// The wait indicator is already dismissed whether or not data came back.
			if(null != data) {
				System.out.println("null!=data.");
				extractCheckStr(data);

				// On Wi-Fi only the Wi-Fi hint is shown, whatever the reply held.
				String netType = APNMatchTools.checkNetState();

				if(netType.equals("wifi")){
					String info = GameActivity.mContext.getString(R.string.findpasswd_wifi_hint);
					System.out.println("net type = "+netType);
					GameHelp.basicDialog(mContext, info);
				}
				else {
					// When the reply had a note, it is shown; if mdn and mo are also present, the
					// dialog gets them joined as "mdn,mo" for the recovery step.
					if(null != note && note.length() > 0) {
						if((null != mdn && mdn.length() > 0) && (null != mo && mo.length() > 0)) {
			    			String nmber = mdn + "," + mo;
							GameHelp.matchDialog(mContext, 25, note, nmber);
						} else {
							GameHelp.basicDialog(mContext, note);
						}
					}
					else {
						
						// With no note but both mdn and mo present, the SMS is sent at once
						// without asking.
						if((null != mdn && mdn.length() > 0) && (null != mo && mo.length() > 0)) {
							HKAuth.sendSMSMessage(mdn, mo);
	                    } else {
							String info;
							if(netType.equals("wifi")){
								info = GameActivity.mContext.getString(R.string.findpasswd_wifi_hint);
							}
							else {
								info = GameActivity.mContext.getString(R.string.findpasswd_faile_hint);
							}
							System.out.println("net type = "+netType);
							GameHelp.basicDialog(mContext, info);
	                    }
					}
				}
				
			} else {
				// A null reply gives the same Wi-Fi or failure hint as a reply that lacked the
				// needed fields.
				String netType = APNMatchTools.checkNetState();

				String info;
				if(netType.equals("wifi")){
					info = GameActivity.mContext.getString(R.string.findpasswd_wifi_hint);
				}
				else {
					info = GameActivity.mContext.getString(R.string.findpasswd_faile_hint);
				}
				System.out.println("net type = "+netType);
				GameHelp.basicDialog(mContext, info);
			}
			// cancel stops further runs of this task; Looper.loop then keeps the thread handling
			// the dialogs' messages.
			this.cancel();
			Looper.loop();
		}
		
	}
	
	/**
	 * Turns a disabled view back on; onClick and the help listener post it to mHandler after 3000
	 * ms.
	 */
	class ClickTask extends TimerTask{
		View view;
		
		ClickTask(View v){
			view=v;
		}
		
		@Override
		public void run() {
			view.setEnabled(true);
		}
		
	}

	/**
	 * Runs the action for a tapped menu button; onClick posts it to mHandler 300 ms after the tap,
	 * and most cases post a second task to do the work.
	 */
	class DelayTask extends TimerTask{
		int id;
		
		public DelayTask(int btn_id){
			id = btn_id;
		}
		
		@Override
		public void run() {
			switch(id){
			case R.id.ibtn_91:
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						// The ibtn_91 button starts the SDK logon of the active platform; only the
						// 91sdk branch shows a wait indicator.
						if(WaWaSystem.getPlatform().equals("91sdk")) {
							WaWaSystem.showWait(mContext
									, MainMenuActivity.this.getString(R.string.label_guage_logining)
									, MainMenuActivity.this.getString(R.string.ID_SystemManager_0));
							Nd91Interface nd91Help = (Nd91Interface)WaWaSystem.getMMIAPHelp("91sdk");
							nd91Help.logon(mContext);
						} else if(WaWaSystem.getPlatform().equals("LeDou")) {
							
							LeDouInterface leDouHelp = (LeDouInterface)WaWaSystem.getMMIAPHelp("LeDou");
							leDouHelp.logon(mContext);
							
						}
						hideLoading();
					}
					
				});
				
				break;
			case R.id.imbtn_1:
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						// For region "hk" with a local operator and not TWBilling, a stored
						// account gets the quick-logon dialog; otherwise the logon form opens.
						if(WaWaSystem.getRegion().equals("hk") 
								&& APNMatchTools.isHKOperator() && ! WaWaSystem.getPlatform().equals("TWBilling")) {
							// A user id of zero or less, or no slot 7 value, counts as no stored
							// account.
							if((WaWaSystem.sysUser.getIntValue(0) <= 0 || WaWaSystem.sysUser.getObjectValue(7) == null)){
								MainMenuActivity.this.startActivity(new Intent(MainMenuActivity.this,LogonActivity.class));
								findViewById(R.id.translucent_view).setVisibility(View.VISIBLE);
								return;
							}
							
							MainMenuActivity.this.hkImediatelyLogonDialog();
						} else {
							// All other regions log on at once with the stored account.
							LogonActivity.imediatelyLogon(mContext);
						}
					}
					
				});
				
				break;
			case R.id.imbtn_2:
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						// Button 2 starts the SDK logon on LeDou; everywhere else it opens the
						// logon form and covers the menu with the translucent view.
						if(WaWaSystem.getPlatform().equals("LeDou")) {
							LeDouInterface leDouHelp = (LeDouInterface)WaWaSystem.getMMIAPHelp("LeDou");
							leDouHelp.logon(mContext);
						}
						else {
							MainMenuActivity.this.startActivity(new Intent(MainMenuActivity.this,LogonActivity.class));
							findViewById(R.id.translucent_view).setVisibility(View.VISIBLE);
						}
					}
					
				});
				
				break;
			case R.id.imbtn_3:
				// Button 3 registers; the same "hk" operator test as button 1 sends an HKAuth
				// request with null credentials instead of opening a form.
				if(WaWaSystem.getRegion().equals("hk") 
						&& APNMatchTools.isHKOperator() && ! WaWaSystem.getPlatform().equals("TWBilling")) {
					mHandler.post(new Runnable(){
						@Override
						public void run() { 
							WaWaSystem.showWait(mContext
									, MainMenuActivity.this.getString(R.string.label_guage_registing)
									, MainMenuActivity.this.getString(R.string.ID_SystemManager_0));

							hkAuth=new HKAuth(mContext,mHandler);
							hkAuth.executeAuthReq(null, null);
						}
						
					});
				} else {
					mHandler.post(new Runnable(){

						@Override
						public void run() {
							// A stored register flag of 1 shows a hint dialog instead of opening
							// the registration screen.
							if(GameHelp.getRegister(MainMenuActivity.this) == 1) {
								GameHelp.basicDialog(mContext, Locale.get(mContext, R.string.lable_register_address));
							} else {
								WaWaSystem.setLastActivity(MainMenuActivity.this);
								MainMenuActivity.this.startActivity(new Intent(MainMenuActivity.this,RegisterActivity.class));
							}					
						}
					});
					
				}
				break;
			case R.id.imbtn_4:
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						// Button 4 recovers an account; in region "hk" with a local operator it
						// checks the SIM and then runs HKFindAccountTask after 500 ms.
						if (WaWaSystem.getRegion().equals("hk") && APNMatchTools.isHKOperator()) {
							if (!GameHelp.getSimCardState()) {
								GameHelp.basicDialog(mContext, getResources()
										.getString(R.string.sim_card_state_erro));
								return;
							}
							
							WaWaSystem.showWait(mContext, null, null);
							Timer timer = new Timer();
							timer.schedule(new HKFindAccountTask(MainMenuActivity.this), 500);
						} else {

							// Elsewhere, the recovery SMS is sent only after the player confirms
							// the prompt and the SIM check passes.
							GameHelp.matchDialog(WaWaSystem.getActivity(), 555, WaWaSystem.getActivity().getString(R.string.findpass_tips),new Runnable() {
								@Override
								public void run() {
									if (!GameHelp.getSimCardState()) {
										GameHelp.basicDialog(WaWaSystem.getActivity(), Locale.get(WaWaSystem.getActivity(), R.string.sim_card_state_erro));
										return;
									}
									WaWaSystem.showWait(WaWaSystem.getActivity(), null, null);
									// The recovery SMS needs a positive channelID, so
									// communication is opened first if it has not been.
									if(WaWaSystem.getCommunication() == null) {
										WaWaSystem.openCommunication();
									}
									// 等到通道号可用后再发送找回账号短信
									if(AbstractCommunication.channelID <= 0) {
										// While channelID is zero or less, a background thread
										// checks every 500 ms and sends the SMS once, as soon as
										// it turns positive.
										Thread mListener = new Thread() {
											private boolean flag = true;
											public void run() {
												try {
													while (flag) {
														if (AbstractCommunication.channelID > 0) {
															ChargeTask sms = new ChargeTask(WaWaSystem.getActivity());
													        sms.initSmsInfo("13000000000", "CA*" + AbstractCommunication.channelID,0);
													        flag = false;
												        }
														this.sleep(500);
													}
												} catch (Exception e) {
														e.printStackTrace();
													}
												}
											};
										mListener.start();
									} else {
										// With a channel already known, the SMS goes out at once;
										// its content is "CA*" followed by the channel id.
										ChargeTask sms = new ChargeTask(WaWaSystem.getActivity());
								        sms.initSmsInfo("13000000000", "CA*" + AbstractCommunication.channelID,0);
									}
									
								}
							});
						}
						
					}
				});
				break;
			}
		}
		
		
	}
	
	/**
	 * Reads a server message by its what code, with a BytesReader as payload; codes not listed
	 * here go to WaWaSystem.execute, and it always returns true.
	 */
	@Override
	public boolean execute(Message msg) {
		int name = msg.what;
		BytesReader reader = (BytesReader)msg.obj;
		Log.i(Tag, "name=" + name + " reader lenght=" + reader.length());
		switch (name) {
		// Code 0 is a generic error header: message id, 4 skipped bytes, error type, failing ids
		// and reason.
		case 0 :
			int headMessageID = reader.readInt3();//判断上行信息
			reader.skip(4);
			int type = reader.readByte();//异常类型
			String messageIDs = reader.readUTF();//异常上行信息headId
			int reasonID = reader.readShort();//异常原因
			boolean isHandle = WaWaSystem.generic(headMessageID, type, messageIDs, reasonID);
			if(isHandle) break;
			// If WaWaSystem.generic did not handle it, the reader is rewound and control falls
			// through into default, so the whole message is passed on from its start.
			reader.reset();
		default :
			WaWaSystem.execute(name, reader);
			break;
		// Code 3 shows a purchase notice and then stops communication.
		case 3 :
			String content = reader.readUTF();//购买提示
			
			WaWaSystem.show(this);
			GameHelp.basicDialog(mContext, content);
			WaWaSystem.stopCommunication();
			break;
		// Profile reply after logon; it saves the register flag, then reads a version state and
		// profile fields in a fixed order that must match the sender.
		case 131330 :
			if(GameHelp.getRegister(mContext) == 0){//表示之前没有注册 后来的注册也没有成功兼容体验版本 不弹出此对话
			}
			GameHelp.saveRegister(mContext);
			int state = reader.read();
			System.out.println("profileMsg execute:" + "versionState="
					+ state);
			// The version check is turned off by setting state to 0 when the versionUpdate string
			// is "false" or the platform is 91sdk.
			if (Locale.get(mContext, R.string.versionUpdate).equals("false")||WaWaSystem.getPlatform().equals("91sdk")) {
				state = 0;
			}
			
			String downLoadURL = reader.readUTF();
			String description = reader.readUTF();
			System.out.println("fuck description"+description+",downURL="+downLoadURL);
			int userID = reader.readInt();
			String nickName = reader.readUTF();
			int gender = reader.read();
			int vip = reader.read();
			int nextMsg = reader.readInt();
			int refreshGuaGuaTime = reader.readUnsignedShort();
			int discount = reader.readUnsignedShort();
			String line = reader.readUTF();
			String lineMulti = reader.readUTF();
			String indentifyingCode = reader.readUTF();
			String produceName = reader.readUTF();
			
			String userPwdCTOL = reader.readUTF();
			
			
			String version = reader.readUTF();

			// The client download flag is kept in sysUser slot 69 for other screens.
			int clientDownload = reader.readByte();
			//设为全局变量
			WaWaSystem.sysUser.setIntValue(69, clientDownload);
			
			System.out.println("fuck  state " + state + " version " + version + ",description="+description + ";clientDownload="+clientDownload);

			// State 1 records an optional update and still loads the profile; state 2 stops
			// communication, shows a forced update dialog when version is non-null, and returns
			// before the profile is stored.
			if (state >= 1) {

				WaWaSystem.downLoadUrl = downLoadURL;
				if (state == 1) {
					WaWaSystem.versionStatus = state;
					WaWaSystem.downDesc = description;
					WaWaSystem.updateVersion = version;
				} else if (state == 2) {

					WaWaSystem.stopCommunication();
					if (version != null)
						WaWaSystem.showVersionUpdateDialog(description, version,true);
					break;
				}

			}
			// Only states 0 and 1 reach here.
			revProfile1(userID, nickName, gender, vip, nextMsg,
					refreshGuaGuaTime, userPwdCTOL);
			break;
		// Logout summary: after 4 skipped bytes it reads the exit type and session statistics in
		// the sender's order, shows them, then stops communication.
		case 131332 :
			System.out.println("execute logoutInfoMsg");
			reader.skip(4);
			int exitType = reader.read();// exit type.
			int power = reader.readInt();
			int exp = reader.readInt();
			int charm = reader.readInt();
			int cash = reader.readInt();
			int loginID = reader.readInt();
			int time = reader.readUnsignedShort();
			int useDoubleExp = reader.read();
			int bean = reader.readInt();
			
			handleLogoutInfo(exitType, power, exp, charm, cash, loginID, time, useDoubleExp, bean);
			WaWaSystem.stopCommunication();
			break;
		case 131337 :
			// Resource list: an unsigned count followed by that many name/version string pairs; a
			// count of 0 passes two empty arrays.
			int count = reader.readUnsignedShort();
			String[] resFileName = new String[count];
			String[] resFileVersion = new String[count];
			for (int j = 0; j < count; ++j) {
				resFileName[j] = reader.readUTF();
				resFileVersion[j] = reader.readUTF();
				System.out.println("receiv resFileName[j]:" + resFileName[j]
						+ ",resFileVersion[j]:" + resFileVersion[j]);
			}
			WaWaSystem.checkResPackVersionInRMS(resFileName,resFileVersion);
			break;
		case 131340:
			WaWaSystem.handleGameMenuInfo(name, reader);
			break;
		}
		return true;
	}

	/**
	 * Stores the profile from a logon reply into sysUser: id in slot 0, nickname in slot 1, gender
	 * in 30, vip in 33; if a different user id arrives, isSend611 is cleared first.
	 */
	public static void revProfile1(int userID, String nickName, int gender, int vip, int nextMsg, int refreshGuaGuaTime, String pwdCTOL) {
		Log.i("Tag", "userid=" + userID + " nickname=" + nickName + " gender="
						+ gender + " vip=" + vip);
		//排除多用户登录同一机器的bug
		if (WaWaSystem.sysUser.getIntValue(0) != userID) {
			WaWaSystem.isSend611 = false;
		}
		//很重要的信息一定要全部存储---->setting
		WaWaSystem.sysUser.setIntValue(0, userID);
		WaWaSystem.sysUser.setObjectValue(1, nickName);
		// The nickname is also kept in the settings store under the user id as key.
		GameHelp.getSetting(WaWaSystem.getActivity()).edit().putString("" + WaWaSystem.sysUser.getIntValue(0), nickName.toString()).commit(); 
		
		WaWaSystem.sysUser.setIntValue(30, gender);
		WaWaSystem.sysUser.setIntValue(33, vip);
		// A null password leaves the saved slot 7 value as it was.
		if(pwdCTOL != null){
			WaWaSystem.sysUser.setObjectValue(7, pwdCTOL);
		}

		// Settings are saved before the message box status request is sent.
		WaWaSystem.getInstance().saveSystemSetting();
		
		AllMessage.sendMsgBoxStatusRequest();
	}

	
	/**
	 * Builds the logout summary from localized pieces: a greeting with nickname outside region
	 * "hk", play time, a double-experience note when useDoubleExp is 1, then beans and cash; the
	 * dialog appears only within 10000 ms of sendLogonOutTime.
	 */
	public static void handleLogoutInfo(int exitType, int power,
			int exp, int charm, int cash, int loginID, int time, int useDoubleExp, int bean){

		Activity mContext = WaWaSystem.getActivity();
		System.out.println("GameMenu :: handleLogoutInfo()");
		System.out.println("exitType:" + exitType);
		System.out.println("power:" + power);
		System.out.println("exp:" + exp);
		System.out.println("charm:" + charm);
		System.out.println("cash:" + cash);
		System.out.println("bean:" + bean);

		StringBuffer sb = new StringBuffer(128);
		
		
		if(!WaWaSystem.getRegion().equals("hk")) {
			sb.append(Locale.get(mContext, R.string.logout_info_dear));
			String nick = (String)WaWaSystem.sysUser.getObjectValue(1);
			if (nick != null ) {
				sb.append(nick);
			}
			sb.append(Locale.get(mContext, R.string.logout_info_player));
		
		}
		
		sb.append(Locale.get(mContext, R.string.logout_info_timeHead)).append(time).append(Locale.get(mContext, R.string.logout_info_timeTrail));

		if (useDoubleExp == 1) {
			sb.append(Locale.get(mContext, R.string.logout_info_equipment));
		}
		
		sb.append(Locale.get(mContext, R.string.logout_info_beanHead)).append(bean).append(Locale.get(mContext, R.string.logout_info_beanTrail));
		sb.append(Locale.get(mContext, R.string.logout_info_cashHead)).append(cash).append(Locale.get(mContext, R.string.logout_info_cashTrail));
		
		//当前时间在发送退出消息的10秒钟内
		if(System.currentTimeMillis()-sendLogonOutTime<10000)
		GameHelp.basicDialog(mContext, sb.toString());
	}
	/**
	 * Filled by extractCheckStr; a later reply without a key leaves the earlier value in place.
	 */
	private String mo;
	private String mdn;
	private String note;
	/**
	 * Splits the reply on "<br/>" and takes whatever follows the first key found in each piece.
	 */
	private void extractCheckStr(String data)
	{
		String result[] = MobileUtil.split(data, "<br/>");
		
		 for (int i = 0; i < result.length; i++) {
			 String temp = result[i].trim();
			 // Keys are tested in the order mo, recvmdn, note, so a piece holding more than one
			 // sets only the first match; for "mo=ABC" mo becomes "ABC".
			 if(temp.indexOf("mo=") != -1) {
				 int index = temp.indexOf("mo=");
				 int start = index + "mo=".length();
				 mo = temp.substring(start);
			 } else if(temp.indexOf("recvmdn=") != -1) {
				 int index = temp.indexOf("recvmdn=");
				 int start = index + "recvmdn=".length();
				 mdn = temp.substring(start);
			 } else if(temp.indexOf("note=") !=  -1) {
				 int index = temp.indexOf("note=");
				 int start = index + "note=".length();
				 try {
					// Only the note is URL-decoded as UTF-8; if decoding throws, note keeps its
					// earlier value.
					note = URLDecoder.decode(temp.substring(start), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			 }
		}
	}
	
	/**
	 * Set only while showLoading's dialog is open.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * A modal spinner with no end; the back key cannot close it.
	 */
	protected void showLoading() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		Log.i(Tag, "enter dialog");
	}
	
	/**
	 * Safe to call again or with no dialog open, because the field is cleared after cancel.
	 */
	protected void hideLoading() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
			Log.i(Tag, "enter exit dialog");
		}
	}
}
