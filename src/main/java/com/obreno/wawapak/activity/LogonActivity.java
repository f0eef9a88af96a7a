/*
 * Login screen: it animates the confirm button, fills the account and password fields from a small
 * local history, validates input and sends a logon or Hong Kong auth request, then handles the
 * server replies. onCreate builds the static visuals and onResume rebinds the views and listeners
 * through initButtonsAndFrame. The history lives in the private file account.cfg as one
 * comma-joined property of alternating account and password entries, with "-1" meaning no password
 * was kept. getAccount reads that file and saveAccount rewrites it. Incoming messages arrive
 * through execute, and a profile reply ends in revProfile1, which fills WaWaSystem.sysUser.
 * Several views and flags are static so that static helpers can reach them.
 */
package com.obreno.wawapak.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.communication.APNMatchTools;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.scene.HKAuth;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.Locale;
import com.obreno.wawapak.util.MobileUtil;
import com.obreno.wawapak.util.ResourceControl;
import com.obreno.wawapak.util.ResourceUserInterface;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Random;
import java.util.Timer;

/**
 * 
 * 登录界面
 */
public class LogonActivity extends GameActivity implements ResourceUserInterface {
	private final static String Tag = "LogonActivity";
	public static final int NOTIFICATION_ID = 9999;
	/**
	 * Static and assigned in showAnimation, which onCreate runs before onResume attaches its click
	 * listener in initButtonsAndFrame; reversing that order would attach the listener to a null or
	 * stale view.
	 */
	public static ImageView logonButton;// 登录按钮
	public static final int IN_TYPE_COMM = 0;
	public static final int IN_TYPE_QUECK = 1;

	private ImageView findPassWd;
	/**
	 * Mirrors the "autoLogon" preference; it is reloaded each time initButtonsAndFrame runs.
	 */
	private boolean autoLogoning = false;
	/**
	 * Static so that the static saveAccount can decide whether to write the real password or "-1";
	 * it mirrors the "savepass" preference and defaults to true.
	 */
	private static boolean savePass = true;

	/**
	 * Static so other code can read the typed credentials; both fields are looked up again on
	 * every onResume.
	 */
	public static AutoCompleteTextView accountAutoComTV;
	public static EditText passwordEidtText;

	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Passes WaWaSystem's current activity to setLastActivity before super.onCreate runs.
		WaWaSystem.setLastActivity(WaWaSystem.getActivity());
		super.onCreate(savedInstanceState);

		setContentView(R.layout.logon_new);
		overridePendingTransition(R.anim.logon_down, R.anim.no_change);
		showAnimation();
		setBackground();

		// Only the "hk" region gets the extra register button and its handler.
		if (WaWaSystem.getRegion().equals("hk")) {
			registerForHK();
		}
		 
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		initButtonsAndFrame();

		Log.i("LogonActivity","enter onResume");
		// Rebuilt on every resume so the drop-down shows the history as it is on disk now.
		accountAutoComTV.setAdapter((ArrayAdapter<String>)getSaveAccountAdapter(getAccount()));
		accountAutoComTV.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
		
			/* 点击一个下拉选项，填充对应账号的密码
			 */
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String item = (String) arg0.getItemAtPosition(arg2);
				// Walks the stored list in account/password pairs, so index i is an account and i
				// + 1 its password. With "a,1,b,-1", picking b finds "-1", and the password field
				// is cleared instead of showing it.
				String accounts[] = getAccount();
				String passwd = "-1";
				for (int i = 0; i + 1 < accounts.length; i += 2) {
					if (accounts[i].equals(item)) {
						passwd = accounts[i + 1];
						break;
					}
				}
				passwordEidtText.setText(passwd.equals("-1") ? "" : passwd);
			}
		});
	}

	private void showAnimation() {
		// 确定按钮提示
		TextView confirmHint = (TextView) findViewById(R.id.logon_textView_confirmHint);
		confirmHint.setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.frame_pig_logon, null));

		// 小猪动画
		logonButton = (ImageView) findViewById(R.id.logon_imageView_pigConfirm);
		logonButton.setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.icon_btn_pig, null));
		Animation pigAnimation = AnimationUtils.loadAnimation(this, R.anim.pig_move);
		logonButton.startAnimation(pigAnimation);

		// 阴影显示
		ImageView pigShadow = (ImageView) findViewById(R.id.logon_imageView_pigShadow);
		pigShadow.setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.btn_pig_shadow, null));
		Animation shadowAnimation = AnimationUtils.loadAnimation(this, R.anim.shadow_scale);
		pigShadow.startAnimation(shadowAnimation);
	}

	private void setBackground() {

		// logon_background
		findViewById(R.id.logon_relativeLayout_input).setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.bg_logon_input, null));

		// hint_drawable
		Drawable[] logon_drawable1 = new Drawable[2];
		Drawable[] logon_drawable2 = new Drawable[2];
		// Slices the image into two bitmaps, which become the account and password hint
		// backgrounds. They are registered with ResourceControl so onDestroy can release them
		// through clear().
		Bitmap accountPasswdBmp[] = BitmapUtil.getBitmaps(this, R.drawable.logon_nick_passwd, 2, 1, 1.0F, true);
		ResourceControl.getThis(this).register(accountPasswdBmp);
		int i;
		for (i = 0; i < 2; i++) {
			logon_drawable1[i] = new BitmapDrawable(getResources(), accountPasswdBmp[i]);
		}

		Bitmap autoSavePasswdBmp[] = BitmapUtil.getBitmaps(this, R.drawable.logon_auto_savepasswd, 2, 1, 1.0F, true);
		ResourceControl.getThis(this).register(autoSavePasswdBmp);
		for (i = 0; i < 2; i++) {
			logon_drawable2[i] = new BitmapDrawable(getResources(), autoSavePasswdBmp[i]);
		}
		// 忘记密码
		findViewById(R.id.logon_imageView_findPasswd).setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.btn_find_passwd, null));

		findViewById(R.id.logon_imageView_countHint).setBackgroundDrawable(logon_drawable1[0]);
		findViewById(R.id.logon_imageView_passwdHint).setBackgroundDrawable(logon_drawable1[1]);
		findViewById(R.id.logon_imageView_autoLogonHint).setBackgroundDrawable(logon_drawable2[0]);
		findViewById(R.id.logon_imageView_savePasswdHint).setBackgroundDrawable(logon_drawable2[1]);
	}

	private void initButtonsAndFrame() {

		String op = WaWaSystem.getSimOperator();
		Log.i("LogonActivity","op=" + op);
		final ImageView autoLogon = (ImageView) findViewById(R.id.logon_imageView_autoLogon);
		accountAutoComTV = (AutoCompleteTextView) findViewById(R.id.logon_editText_count);
		passwordEidtText = (EditText) findViewById(R.id.logon_editText_passwd);
		accountAutoComTV.setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.frame_input));
		passwordEidtText.setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.frame_input));

		// Writes shortcut=1 into GameHelp's settings on every resume.
		GameHelp.getSetting(this).edit().putInt("shortcut", 1).commit();

		// 读取保存的帐号密码
		String accountPasswd[] = getAccount();
		// Prefills from the newest pair only when both fields are empty, so text the user typed
		// before leaving the screen survives a resume.
		if (accountPasswd != null && accountPasswd.length >= 2 && accountAutoComTV.length() == 0 && passwordEidtText.length() == 0) {
			accountAutoComTV.setText(accountPasswd[0]);
			if (accountPasswd[1].equals("-1")) {
				passwordEidtText.setText("");
			} else {
				passwordEidtText.setText(accountPasswd[1]);
			}
		}

		// 按钮设置
		ChangeImageButtonStyle.setButtonStateChangeListener(logonButton);

		findViewById(R.id.logon_textView_confirmHint).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Shares lastClickLogonTime with the pig button, so a second tap on either within
				// 1000 ms of the last accepted tap is ignored.
				if (System.currentTimeMillis() - lastClickLogonTime < 1000) {
					return;
				}
				lastClickLogonTime = System.currentTimeMillis();
				sendlogonRequest();
			}
		});
		logonButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (System.currentTimeMillis() - lastClickLogonTime < 1000) {
					return;
				}
				lastClickLogonTime = System.currentTimeMillis();

				Drawable drawable = getResources().getDrawable(R.drawable.pig_press);
				logonButton.setBackgroundDrawable(drawable);
				// Swaps in the pressed image and sets a level on it before sending, so the button
				// shows the press while the request is under way.
				logonButton.getBackground().setLevel(8000);
				logonButton.invalidate();
				sendlogonRequest();
				SoundManager.play(SoundManager.Sound_pig_grunt);
			};
		});

		ImageButton back = (ImageButton) findViewById(R.id.logon_imageButton_back);
		back.setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.btn_back, null));
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogonActivity.this.finish();
				overridePendingTransition(R.anim.no_change, R.anim.logon_up);
			}
		});
		ChangeImageButtonStyle.setButtonStateChangeListener(back);

		// choice设置
		final ImageView savepasswd = (ImageView) findViewById(R.id.logon_imageView_savePasswd);
		final Bitmap choiceBmp[] = BitmapUtil.getBitmaps(this, R.drawable.btns_choise, 1, 2, 1.0F, true);
		ResourceControl.getThis(this).register(choiceBmp);
		// Index 1 of the two-frame choice image is the checked look and index 0 the unchecked one;
		// both checkboxes share these drawables.
		final Drawable imgTrue = new BitmapDrawable(getResources(), choiceBmp[1]);
		final Drawable imgFalse = new BitmapDrawable(getResources(), choiceBmp[0]);

		final SharedPreferences setting = getSharedPreferences("setting", 0);
		// Each tap flips the flag, updates the image and commits the preference at once, so the
		// choice holds even if login never completes.
		autoLogon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				autoLogoning = !autoLogoning;
				if (autoLogoning) {
					autoLogon.setBackgroundDrawable(imgTrue);
				} else {
					autoLogon.setBackgroundDrawable(imgFalse);
				}
				setting.edit().putBoolean("autoLogon", autoLogoning).commit();
			}
		});
		// Listeners are attached before the stored value is read; a missing key counts as true.
		autoLogoning = setting.getBoolean("autoLogon", true);
		if (autoLogoning) {
			autoLogon.setBackgroundDrawable(imgTrue);
		} else {
			autoLogon.setBackgroundDrawable(imgFalse);
		}

		savepasswd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				savePass = !savePass;
				if (savePass) {
					savepasswd.setBackgroundDrawable(imgTrue);
				} else {
					savepasswd.setBackgroundDrawable(imgFalse);
				}
				setting.edit().putBoolean("savepass", savePass).commit();
			}
		});
		// Refreshes the static flag from preferences, so the next saveAccount call follows the
		// saved choice even if it is never toggled on this screen.
		savePass = setting.getBoolean("savepass", true);
		if (savePass) {
			savepasswd.setBackgroundDrawable(imgTrue);
		} else {
			savepasswd.setBackgroundDrawable(imgFalse);
		}
		
		// 自动完成下拉
		ImageButton down = (ImageButton) findViewById(R.id.logon_imageButton_down);
		down.setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.btn_input_down, null));
		ChangeImageButtonStyle.setButtonStateChangeListener(down);
		// Height grows by 18 per array entry, scaled against a 480-pixel-high screen; for example
		// two saved pairs (4 entries) on a 480 screen give 72. The count uses entries, not pairs,
		// so it is twice the number of accounts.
		accountAutoComTV.setDropDownHeight((int) (accountPasswd.length * WaWaSystem.screenHeight / 480 * 18.0F));
		down.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				accountAutoComTV.showDropDown();
			}
		});

		// 忘记密码
		findPassWd = (ImageView) findViewById(R.id.logon_imageView_findPasswd);
		ChangeImageButtonStyle.setButtonStateChangeListener(findPassWd);
		// In the "hk" region the auto-logon row is hidden and the find-password button is shown.
		if (WaWaSystem.getRegion().equals("hk")) {
			findViewById(R.id.logon_linear_autoLogn).setVisibility(View.GONE);
			findPassWd.setVisibility(View.VISIBLE);
		}
		findPassWd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops with an error dialog when GameHelp reports the SIM unusable; the lookup
				// itself is only started in the "hk" region.
				if (!GameHelp.getSimCardState()) {
					GameHelp.basicDialog(mContext, getResources().getString(R.string.sim_card_state_erro));
					return;
				}
				if (WaWaSystem.getRegion().equals("hk")) {
					WaWaSystem.showWait(mContext, null, null);
					Timer timer = new Timer();
					// Shows the wait dialog first and runs HKFindAccountTask on a new Timer thread
					// 500 ms later.
					timer.schedule(new HKFindAccountTask(LogonActivity.this), 500L);
				}
			}
		});
	}
	
	/**
	 * 港澳注册跳转
	 */
	private void registerForHK() {
		ImageView register = (ImageView) findViewById(R.id.logon_imageView_register_hk);
		ChangeImageButtonStyle.setButtonStateChangeListener(register);

		register.setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.frame_btn));
		register.setImageBitmap(BitmapUtil.decodeResource(this, R.drawable.txt_register_hk));

		register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The auth request is posted to the handler while this activity finishes at once,
				// so it runs after the click handler returns. It passes null credentials to
				// executeAuthReq.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						WaWaSystem.showWait(mContext, getString(R.string.label_guage_registing), getString(R.string.ID_SystemManager_0));
						hkAuth = new HKAuth(mContext, mHandler);
						hkAuth.executeAuthReq(null, null);
					}
				});
				LogonActivity.this.finish();
			}
		});
	}

	private void sendlogonRequest() {
		// The account must be non-empty and the password at least 6 characters; otherwise a dialog
		// explains and nothing is sent.
		if (accountAutoComTV.getText().toString().length() == 0) {
			GameHelp.basicDialog(mContext, Locale.get(mContext, R.string.label_account_info1));
		} else if (passwordEidtText.getText().toString().length() < 6) {
			GameHelp.basicDialog(mContext, Locale.get(mContext, R.string.label_passwd_info1));
		} else {
			// Hong Kong operators outside the "TWBilling" platform go through HKAuth with the
			// typed credentials; everyone else uses the normal logon with type 0 and a wait
			// dialog.
			if (WaWaSystem.getRegion().equals("hk") && APNMatchTools.isHKOperator() && !WaWaSystem.getPlatform().equals("TWBilling")) {
				hkAuth = new HKAuth(mContext, mHandler);
				// Stores the typed password in sysUser under key 7 before the request, so later
				// code such as imediatelyLogon can reuse it.
				WaWaSystem.sysUser.setObjectValue(7, passwordEidtText.getText().toString());
				hkAuth.executeAuthReq(accountAutoComTV.getText().toString(), passwordEidtText.getText().toString());
			} else {
				WaWaSystem.showWait(mContext, getString(R.string.label_guage_logining), getString(R.string.ID_SystemManager_0));
				WaWaSystem.sendLogon(accountAutoComTV.getText().toString(), passwordEidtText.getText().toString(), 0);
				WaWaSystem.sysUser.setObjectValue(7, passwordEidtText.getText().toString());
				WaWaSystem.sysUser.setObjectValue(16, WaWaSystem.getIMEI());// 保存imei
			}
		}
	}

	/**
	 * Puts userAccount at the front of the history and keeps at most three pairs. From
	 * "a,1,b,2,c,3", logging in as b gives "b,pw,a,1,c,3"; as c gives "c,pw,a,1,b,2"; as a new d
	 * gives "d,pw,a,1,b,2", dropping c. The password is written as "-1" when savePass is off.
	 */
	public static void saveAccount(String userAccount, String userPasswd) {
		Log.i("LogonActivity","userAccount=" + userAccount + " savePass=" + savePass);
		boolean sameUserID = false;
		String accountPasswd[] = getAccount();
		if (accountPasswd != null && accountPasswd.length >= 2) {
			// When userAccount is already second, this branch removes it from the array so it is
			// not copied again later.
			if (userAccount.equals(accountPasswd[0])) {
				sameUserID = true;
			} else {
				// With two pairs it cuts the array to the first pair; with three it shifts the
				// third pair into the second slot, which leaves that pair twice, but only the
				// first two pairs are copied below.
				if (accountPasswd.length == 4 && userAccount.equals(accountPasswd[2])) {
					String temp[] = { accountPasswd[0], accountPasswd[1] };
					accountPasswd = temp;
				} else if (accountPasswd.length == 6 && userAccount.equals(accountPasswd[2])) {
					accountPasswd[2] = accountPasswd[4];
					accountPasswd[3] = accountPasswd[5];
				}
			}

		}
		boolean saveAccountPasswd = false;
		String saveAccount = "";
		if (sameUserID) {// 当前帐号与上次走过的帐号相同,判断密码相同
			String newPasswd;
			if (!savePass) {
				newPasswd = "-1";
			} else {
				newPasswd = userPasswd;
			}
			// Rewrites the file only when the stored password for the newest account differs; the
			// rebuild keeps every pair and changes only the first password.
			if (!newPasswd.equals(accountPasswd[1])) {// 密码不同,需要更新
														// 将之前走过的保存到字符串里
				saveAccountPasswd = true;
				for (int i = 0; i < accountPasswd.length / 2; i++) {
					Log.i("LogonActivity","i=" + i + " l=" + accountPasswd.length + " s=" + saveAccount);
					if (i == 0) {
						saveAccount = accountPasswd[i * 2] + "," + newPasswd;
						continue;
					}
					saveAccount = saveAccount + "," + accountPasswd[i * 2] + "," + accountPasswd[i * 2 + 1];
				}
			}

		}
		if (!sameUserID) {// 保存的记录和当前帐号不同
			saveAccountPasswd = true;
			// 将当前帐号密码追加到最前面
			if (savePass) {
				saveAccount = userAccount + "," + userPasswd;
			} else {
				saveAccount = userAccount + "," + "-1";
			}
			// 依次加上之前的帐号和密码,最多保留3组帐号密码
			if (accountPasswd != null && accountPasswd.length >= 2) {
				for (int i = 0; i < accountPasswd.length / 2; i++) {
					if (i > 1)// 保存三条数据
						break;
					saveAccount = saveAccount + "," + accountPasswd[i * 2] + "," + accountPasswd[i * 2 + 1];
				}
			}
		}
		if (saveAccountPasswd) {
			Properties properties = new Properties();
			properties.put("account", saveAccount);
			try {
				// Overwrites account.cfg in private mode; a failed write only prints the stack
				// trace, so the old history stays.
				FileOutputStream output = WaWaSystem.getActivity().openFileOutput("account.cfg", Context.MODE_PRIVATE);
				properties.store(output, "");
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static String[] getAccount() {
		Properties properties = new Properties();
		String accountPasswd = "";
		try {
			// A missing file is not an error: the string stays empty and "".split(",") returns one
			// empty element. Callers treat that as no history because they require at least two
			// entries.
			FileInputStream fis = WaWaSystem.getActivity().openFileInput("account.cfg");
			properties.load(fis);
			accountPasswd = properties.getProperty("account", "");
			fis.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Splitting on commas gives the flat account/password array that all callers index in
		// pairs.
		return accountPasswd.split(",");
	}

	private Adapter getSaveAccountAdapter(String accountPasswd[]) {
		// Takes every even index; an odd trailing entry is dropped by the integer halving, and the
		// one-element result of an empty file gives an empty list.
		String account[] = new String[accountPasswd.length / 2];
		for (int i = 0; i < account.length; i++) {
			account[i] = accountPasswd[i * 2];
		}
		@SuppressWarnings("unchecked")
		AccountAdapter  items = new AccountAdapter(mContext, android.R.layout.simple_spinner_item, account);
		return items;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i("LogonActivity","enter onConfigurationChanged=" + newConfig);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽菜单键
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-up exit, the reverse of the slide-down in onCreate; the back button does
		// the same.
		overridePendingTransition(R.anim.no_change, R.anim.logon_up);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("LogonActivity","event=" + event);
		return super.onTouchEvent(event);
	}

	/**
	 * Handles one server message: msg.what chooses the case and msg.obj is a BytesReader
	 * positioned at the body. Each case must read fields in the exact order they were sent. The
	 * method always returns true.
	 */
	@Override
	public boolean execute(Message msg) {
		int name = msg.what;
		BytesReader reader = (BytesReader) msg.obj;
		Log.i("LogonActivity","name=" + name + " reader lenght=" + reader.length());
		switch (name) {
		case 0:
			int headType = reader.readInt3();
			reader.skip(4); // 跳过消息长度
			int result = reader.readByte();
			String data = reader.readUTF();
			int reasonType = reader.readShort();
			LogWawa.i("reasontype####" + reasonType + ";data==" + data + ";result===" + result);

			// If WaWaSystem.generic handles the reply, processing stops. Otherwise reset() rewinds
			// the reader and, with no break, case 0 falls into default so WaWaSystem.execute sees
			// the whole message.
			if (WaWaSystem.generic(headType, result, data, reasonType)) {
				return true;
			}
			reader.reset();

		default:
			WaWaSystem.execute(name, reader);
			break;
		// Shows the server's text in a dialog and stops communication.
		case 3:
			String description = reader.readUTF();
			WaWaSystem.show(this);
			GameHelp.basicDialog(mContext, description);
			WaWaSystem.stopCommunication();
			break;
		case 131330:
			if (GameHelp.getRegister(mContext) == 0) {

			}
			GameHelp.saveRegister(mContext);
			// Version state: 1 records an optional update in WaWaSystem, 2 stops communication,
			// shows the update dialog and skips the profile step; any other value is ignored. The
			// state is forced to 0 when the versionUpdate string is "false" or the platform is
			// "91sdk".
			int versionState = reader.read();
			System.out.println("profileMsg execute:versionState=" + versionState);
			if (Locale.get(mContext, R.string.versionUpdate).equals("false") || WaWaSystem.getPlatform().equals("91sdk")) {
				versionState = 0;
			}
			String downLoadURL = reader.readUTF();
			description = reader.readUTF();
			System.out.println("fuck description" + description + ",downURL=" + downLoadURL);
			int userID = reader.readInt();
			String nickName = reader.readUTF();
			int gender = reader.read();
			int vip = reader.read();
			int nextMsg = reader.readInt();
			int refreshGuaGuaTime = reader.readUnsignedShort();
			// These fields are read only to move past them, so the reads after them line up.
			reader.readUnsignedShort();
			reader.readUTF();
			reader.readUTF();
			reader.readUTF();
			reader.readUTF();
			String userPwdCTOL = reader.readUTF();
			String version = reader.readUTF();
			int clientDownload = (int)reader.readByte();
			WaWaSystem.sysUser.setIntValue(69, clientDownload);
			System.out.println("fuck " + " state " + versionState + " version " + version + ",description=" + description + ";clientDownload=" + clientDownload);
			if (versionState >= 1) {
				WaWaSystem.downLoadUrl = downLoadURL;
				if (versionState == 1) {
					WaWaSystem.versionStatus = versionState;
					WaWaSystem.downDesc = description;
					WaWaSystem.updateVersion = version;
				} else if (versionState == 2) {
					WaWaSystem.stopCommunication();
					if (version != null)
						WaWaSystem.showVersionUpdateDialog(description, version, true);
					break;
				}
			}
			// Reached only when the version state is not 2; WaWaSystem.handleGameMenuInfo then
			// reads the rest of the body.
			revProfile1(userID, nickName, gender, vip, nextMsg, refreshGuaGuaTime, userPwdCTOL);
			WaWaSystem.handleGameMenuInfo(name, reader);
			break;

		case 131332:
			System.out.println("execute logoutInfoMsg");
			// The remaining fields are read and thrown away, then communication stops.
			reader.skip(4); // 消息长度
			reader.read();
			reader.readInt();
			reader.readInt();
			reader.readInt();
			reader.readInt();
			reader.readInt();
			reader.readUnsignedShort();
			reader.read();
			reader.readInt();
			WaWaSystem.stopCommunication();
			break;
		case 131337:
			// The body holds a count followed by that many name/version string pairs; both arrays
			// keep that order for checkResPackVersionInRMS.
			int count = reader.readUnsignedShort();
			String resFileName[] = new String[count];
			String resFileVersion[] = new String[count];
			for (int j = 0; j < count; j++) {
				resFileName[j] = reader.readUTF();
				resFileVersion[j] = reader.readUTF();
				System.out.println("receiv resFileName[j]:" + resFileName[j] + ",resFileVersion[j]:" + resFileVersion[j]);
			}
			WaWaSystem.checkResPackVersionInRMS(resFileName, resFileVersion);
			break;
		// Code 131340 is accepted and ignored.
		case 131340:
			break;
		}
		return true;
	}

	/* 
	 * 完成登录profileMsg
	 * 根据用户ID完成登录
	 */
	public static void revProfile1(int userID, String nickName, int gender, int vip, int nextMsg, int refreshGuaGuaTime, String pwdCTOL) {
		Log.i("Tag","userid=" + userID + " nickname=" + nickName + " gender=" + gender + " vip=" + vip + "WaWaSystem.sysUser.getIntValue(XPlayer.KEY_UserID_Int)" + WaWaSystem.sysUser.getIntValue(0));
		// A change of user ID clears WaWaSystem.isSend611 before the new ID overwrites key 0, so
		// that flag is not carried over from the previous account.
		if (WaWaSystem.sysUser.getIntValue(0) != userID) {// 帐号不一样需要设置标志
			WaWaSystem.isSend611 = false;
		}
		WaWaSystem.sysUser.setIntValue(0, userID);
		WaWaSystem.sysUser.setObjectValue(1, nickName);
		WaWaSystem.sysUser.setIntValue(30, gender);
		WaWaSystem.sysUser.setIntValue(33, vip);

		// A password sent by the server replaces the one stored at logon; when it is null the
		// typed password stays.
		if (pwdCTOL != null) {
			WaWaSystem.sysUser.setObjectValue(7, pwdCTOL);
		}
		
		// Persists the updated sysUser before asking the server for the unread mailbox count.
		WaWaSystem.getInstance().saveSystemSetting();

		AllMessage.sendMsgBoxStatusRequest();// 请求系统邮箱未读信息条数
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("LogonActivity","enter onDestroy");
		// Background music and the notification with NOTIFICATION_ID are stopped only when the
		// platform string is not "OL". The ResourceControl registrations are always cleared.
		if (!getString(R.string.platform).equals("OL")) {
			SoundManager.getInstance(this).stopBgMusic();
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(NOTIFICATION_ID);
		}
		ResourceControl.getThis(this).clear();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Static, so rapid calls to imediatelyLogon from any caller are spaced at least 1000 ms apart;
	 * lastClickLogonTime below is per instance and serves the on-screen buttons.
	 */
	private static double lastLogonTime = 0;
	private double lastClickLogonTime = 0;

	/**
	 * Logs in without the form. The LaunchActivity user info goes out with type 21 when present;
	 * otherwise the stored user ID and password are used. With no usable credentials it registers
	 * a new account.
	 */
	public static void imediatelyLogon(Context context) {
		if (System.currentTimeMillis() - lastLogonTime < 1000) {
			return;
		}
		lastLogonTime = System.currentTimeMillis();

		if (LaunchActivity.GH_USER_INFO != null && LaunchActivity.GH_NETWORK_TYPE != null) {
			Log.i("LogonActivity","##cmcc imediatelyLogon");
			WaWaSystem.sendLogon(LaunchActivity.GH_USER_INFO, LaunchActivity.GH_NETWORK_TYPE, 21);
			WaWaSystem.showWait(context, context.getString(R.string.label_guage_logining), context.getString(R.string.ID_SystemManager_0));
		} else {
			int userID = WaWaSystem.sysUser.getIntValue(0);
			String password = (String) WaWaSystem.sysUser.getObjectValue(7);
			int loginType = 0;
			// With no password under key 7 it falls back to WaWaSystem.getUserPwd() and switches
			// the logon type from 0 to 1.
			if (password == null) {
				password = WaWaSystem.getUserPwd();
				loginType = 1;
			}
			WaWaSystem.enterType = 1;
			LogWawa.i("");
			WaWaSystem.showWait(context, context.getString(R.string.label_guage_logining), context.getString(R.string.ID_SystemManager_0));
			if (userID > 0 && password != null && password.length() > 0) {

				LogWawa.i("userID > 0 && password != null && password.length() > 0");
				WaWaSystem.sendLogon(String.valueOf(userID), password, loginType);
			} else {
				// The length is |k % 10|, so 0 to 9, raised to at least 6; for example k = -23
				// gives 3, which becomes 6. Key 30, the slot revProfile1 fills with gender, is set
				// to 2 and passed to sendRegister.
				Random rd = new Random();
				int k = rd.nextInt();
				int len = Math.abs(k % 10);
				String psw = MobileUtil.randomAsciiString(len < 6 ? 6 : len);
				WaWaSystem.sysUser.setIntValue(30, 2);
				WaWaSystem.sysUser.setObjectValue(7, psw);
				LogWawa.i("===psw generated==");
				WaWaSystem.sendRegister(psw, null, WaWaSystem.sysUser.getIntValue(30), null);
			}
		}
	}
	

	/**
	 * Renders the saved-account drop-down, inflating a fresh account_adapter_item row for every
	 * position and filling its text view with the account string.
	 */
	class AccountAdapter extends ArrayAdapter{

		public AccountAdapter(Context context, int textViewResourceId, Object[] objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.account_adapter_item, null);
			
			TextView tv = (TextView) view.findViewById(R.id.accountAdapter_textView_account);
			tv.setText((String)getItem(position));
			return view;
		}
		
		 
	}
}
