/*
 * Shared static helpers for the game's Android screens. The class builds and shows dialogs, loads
 * and saves user settings in the "setting" preferences file, converts rich-text markup and
 * full-width characters, and reads device, SIM, brightness and wake-lock state. It also splits
 * comma and '#' separated game resources into arrays and writes small binary request packets that
 * are passed to AllMessage. Much of its state is held in public static fields that many methods
 * read and replace: the cached preferences, the current dialog, the progress bar and the temporary
 * sub-version arrays. Call order matters: the preferences must be loaded before the password
 * dialog saves its flag, and resetVersionCheck must run before setSubVersionStatus.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.communication.APNMatchTools;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.hall.ShopActivity;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesWriter;
import com.obreno.wawapak.util.Locale;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameHelp {
	/**
	 * Preference key set to true once a password change has been sent, written by the
	 * modify-password dialog.
	 */
	public static final String PASSWORD_MODIFIED = "PasswordModified";
	// save msg
	public static final String SETTING = "setting";
	public static final String SAVEPASS = "savepass";

	public static final String SOUNDVOLUME = "soundVolume";
	public static final String MUSICVOLUME = "musicVolume";
	public static final String DISPLAYVOLUME = "displayVolume";

	public static final String MUSIC = "music";
	public static final String SOUND = "sound";
	// save msg
	public static final String GAMESOUND = "gameSound";
	public static final String BACKGROUNDSOUND = "backgroundSound";
	public static final String DISPLAYLIGHT = "displayLight";
	public static final String BACKGROUNDCHANGE = "backgroundChange";
	public static final String SHOCK = "shock";
	public static final String ANIMATION = "animation";
	public static final String SHORTCUT = "shortcut";
	public static final String AUTOLOGON = "autoLogon";
	public static final String NEWPLAYERTIP = "newplayerTip";
	public static final String LIGHT = "light";
	public static final String REGISTER = "register";

	public static final String SERVERURL = "serverurls";
	// save msg
	public static final String UPDATE_TEMP_CANCEL = "update_temp_cancel";

	/**
	 * These flags and the volumes below are filled by loadSetting; they keep their Java defaults
	 * (false, or the values shown) until it runs.
	 */
	public static boolean gameSound;
	public static boolean backgroundSound;
	public static boolean displayLight;
	public static boolean backgroundChange;
	public static boolean shock;
	public static boolean animation;
	public static boolean autoLogon;
	public static boolean newplayerTip;
	public static int musicVolume = 10;
	public static int soundVolume = 10;
	public static int diplayVolume = 50;

	/**
	 * Cached preferences: getSetting fills it only when null, while loadSetting, saveRegister and
	 * getRegister reassign it each time.
	 */
	public static SharedPreferences setting;

	/**
	 * Held between acquireWakeLock and releaseWakeLock; while it is non-null, acquireWakeLock
	 * creates no new lock.
	 */
	private static PowerManager.WakeLock wakeLock;

	/**
	 * Set by showProcess so other code can update the progress of the update dialog it shows.
	 */
	public static ProgressBar bar;
	public static TextView tv_percent;

	private static String bloodType;
	/**
	 * Shared by displayFrameDialog and showModifyPassDialog; each replaces it, and their button
	 * handlers dismiss whatever it holds at click time.
	 */
	private static Dialog dialog;
	private static boolean clickItem = false;

	private static View personView;
	// 软件更新临时变量
	public static String[] tempdownLoadURL = null;
	/**
	 * Holds the new password from the moment it is sent to the server.
	 */
	public static String newPasswd = null;

	static boolean HK_Status24 = false;

	// 软件更新子版本号信息
	public static String[] SUBVERSION = {};// 子版本号
	/**
	 * Built by resetVersionCheck from each game id with "111" appended as digits.
	 */
	public static int[] SUBHALLID = {}; // 子大厅ID

	// 软件更新临时子版本号信息
	public static String[] tempSubVersion = null; // 临时子版本号信息
	public static String[] tempdownDesc = null; // 临时子版本描述信息

	public static int CityRegionID;
	public static int ProvinceRegionID;
	/**
	 * Region ids searched by getCityPosition; it must be non-null before that call.
	 */
	public static int[] RegionID;

	/**
	 * request sends these grades plus one, so GradeD_Country goes on the wire as 1.
	 */
	final public static int GradeD_Country = 0;// 顾客分级：0国家，1省，2地区
	final public static int GradeD_Province = 1;
	final public static int GradeD_City = 2;
	final public static int GradeD_County = 3;

	public static ArrayAdapter<CharSequence> citySpinner;

	public static int gameDateBattleType;
	public static int gameID;
	public static int lastSendPlayType;
	public static int lastSendZoneWin;
	public static int playType;

	final public static int W480 = 480;
	final public static int W320 = 320;
	final public static int H800 = 800;
	final public static int H854 = 854;
	final public static int H480 = 480;

	final public static int EQUIP_STORETYPE_VIP = 2;// 商店类型 VIP

	final public static int GETEQUIP_Buy = 1; // 获得道具动作：1购买
	final public static int GETEQUIP_SendTo = 2; // 获得道具动作：2赠送
	final public static int GETEQUIP_Countermand = 3; // 撤销

	private static final String SCREEN_BRIGHTNESS_MODE = "screen_brightness_mode";

	private static String Tag = "GameHelp";

	private String AppID = "";
	private String AppKey = "";

	// 显示对话框
	public static Dialog displayDialog(View v, Dialog pView, int roleX, int roleY) {
		// Dismisses the dialog passed in and returns a new one; callers must keep the returned
		// reference, because their own variable still points at the dismissed dialog. Any
		// exception is printed and the dialog, possibly unshown, is still returned.
		try {
			if (pView != null) {
				pView.dismiss();
			}
			pView = new Dialog(WaWaSystem.getActivity());
			Window mWindow = pView.getWindow();
			WindowManager.LayoutParams lp = mWindow.getAttributes();
			// Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog at full brightness.
			lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			// A zero coordinate is treated as "not given" and leaves the window's default offset
			// in place.
			if (roleX != 0) {
				lp.x = roleX;
			}
			if (roleY != 0) {
				lp.y = roleY;
			}
			// The fully transparent background leaves only the content view visible.
			mWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0,
					0)));
			// requestWindowFeature has to come before setContentView, or Android refuses the
			// feature.
			pView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pView.setContentView(v);
			// Pushes the edited layout params, with their dim flag and offsets, onto the dialog
			// window.
			pView.onWindowAttributesChanged(lp);

			pView.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pView;
	}

	// 显示对话框
	public static Dialog displayControlDialog(View v, int roleX, int roleY) {
		// Same transparent, undimmed dialog, except that a zero roleX moves it 5 pixels from its
		// default x offset rather than leaving it in place.
		Dialog dialog = new Dialog(WaWaSystem.getActivity());
		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		if (roleX != 0) {
			lp.x = roleX;
		} else {
			lp.x -= 5;
		}
		if (roleY != 0) {
			lp.y = roleY;
		}
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);

		dialog.show();
		return dialog;
	}

	// 显示对话框
	public static Dialog displayBigDialog(View v) {
		// The dialog from the first line is discarded and replaced by a full-screen styled one
		// with a gray background from the resources.
		Dialog dialog = new Dialog(WaWaSystem.getActivity());
		dialog = new Dialog(WaWaSystem.getActivity(),
				R.style.Dialog_Fullscreen);
		Window mWindow = dialog.getWindow();
		mWindow.setBackgroundDrawable(new ColorDrawable(WaWaSystem
				.getActivity().getResources()
				.getColor(R.color.gray_over_text)));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		dialog.show();
		return dialog;
	}

	// 显示对话框
	public static Dialog displayLogonDialog(View v, int roleX, int roleY) {
		// Identical in behavior to displayControlDialog, apart from logging the current activity.
		Dialog dialog = new Dialog(WaWaSystem.getActivity());
		Log.i(Tag, " activity=" + WaWaSystem.getActivity());
		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		if (roleX != 0) {
			lp.x = roleX;
		} else {
			lp.x -= 5;
		}
		if (roleY != 0) {
			lp.y = roleY;
		}
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);

		dialog.show();
		return dialog;
	}

	// 显示对话框
	public static Dialog displayFrameDialog1(View v, int roleX, int roleY) {
		// The roleX and roleY arguments are not used; the dialog closes on back or on a touch
		// outside it.
		Dialog dialog = new Dialog(WaWaSystem.getActivity());
		Log.i(Tag, " activity=" + WaWaSystem.getActivity());
		dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(v);
		dialog.show();
		return dialog;
	}

	// 显示对话框
	public static Dialog displayFrameDialog(View v,int roleX,int roleY) {
		// The result is stored in the static field so the Cancel listener can reach it through
		// GameHelp.dialog.
		dialog = new AlertDialog.Builder(WaWaSystem.getActivity())
				.setIcon(android.R.drawable.ic_dialog_info).setView(v)
				.setNegativeButton(WaWaSystem.getActivity().getString(R.string.cmd_Cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								if (GameHelp.dialog != null){
									GameHelp.dialog.dismiss();
								}
							}
						}).create();
		// setCanceledOnTouchOutside is applied after show; it still takes effect for later
		// touches.
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	// 显示对话框
	public static Dialog displayDialog(View v, int roleX, int roleY) {
		// roleX and roleY are ignored; the x offset is always moved 10 pixels from its default.
		Dialog dialog = new Dialog(WaWaSystem.getActivity());
		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.x -= 10;
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		dialog.show();
		return dialog;
	}

	// 显示进度对话框
	public static ProgressDialog displayProcessDialog(View v, int roleX,
			int roleY) {
		// Unlike the other helpers this one does not call show, so the caller must show the
		// returned dialog.
		ProgressDialog dialog = new ProgressDialog(
				WaWaSystem.getActivity());
		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// A zero roleX moves the dialog 10 pixels from its default x offset, and a zero roleY
		// leaves y unchanged.
		if (roleX != 0) {
			lp.x = roleX;
		} else {
			lp.x -= 10;
		}
		if (roleY != 0) {
			lp.y = roleY;
		}
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		return dialog;
	}

	public static Dialog matchDialog(final Activity mContext, final int type,
			final String tips, final Object object) {
		// The CommonDialog is built 300 ms later on the main handler, using the activity current
		// at that moment and not mContext, so the method always returns null and gives no handle
		// to the dialog.
		WaWaSystem.mainhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				CommonDialog dialog = new CommonDialog(
						WaWaSystem.getActivity(), type, tips, object);

				dialog.show();
			}
		}, 300);
		return null;

	}

	public static Dialog matchDialog(final Activity mContext, final int type,
			final String tips, final Object object,
			final int doubleConfirmDialogType) {
		// Same delayed construction as above, also passing the double-confirm type through to
		// CommonDialog; it also returns null.
		WaWaSystem.mainhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				CommonDialog dialog = new CommonDialog(
						WaWaSystem.getActivity(), type, tips, object,
						doubleConfirmDialogType);

				dialog.show();
			}
		}, 300);
		return null;

	}

	public static void basicDialog(final Activity mContext, final String tips) {
		// Runs on the UI thread of mContext right away, with no delay, so it can be called from a
		// network or worker thread.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonDialog dialog = new CommonDialog(mContext,
						111, tips, null);
				dialog.show();
			}
		});
	}

	/**
	 * 获取保存数据
	 * 
	 * @param mContext
	 * @return
	 */
	public static SharedPreferences getSetting(Context mContext) {
		// Lazy cache: the first context passed opens the file, and later calls return the same
		// object whatever context they pass.
		if (setting == null) {
			setting = mContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);// SETTING
																				// =
																				// "setting"
		}
		return setting;
	}

	// 读取配置文件
	public static void loadSetting(Context mContext) {
		// Reopens and re-caches the preferences, then copies every stored value into the static
		// fields.
		setting = mContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);// SETTING
																				// =
																				// "setting"
		soundVolume = setting.getInt(SOUNDVOLUME, WaWaSystem
				.getRegion().equals("") ? 60 : 80);
		musicVolume = setting.getInt(MUSICVOLUME, WaWaSystem
				.getRegion().equals("") ? 20 : 30);
		diplayVolume = setting.getInt(DISPLAYVOLUME, WaWaSystem
				.getRegion().equals("") ? 60 : 80);

		gameSound = setting.getBoolean(GAMESOUND, true);
		backgroundSound = setting.getBoolean(BACKGROUNDSOUND, true);
		displayLight = setting.getBoolean(DISPLAYLIGHT, true);
		backgroundChange = setting.getBoolean(BACKGROUNDCHANGE, false);
		shock = setting.getBoolean(SHOCK, true);
		animation = setting.getBoolean(GameHelp.ANIMATION, true);
		autoLogon = setting.getBoolean(GameHelp.AUTOLOGON, true);
		// Under the same region check, a stored auto-logon true is overridden to false.
		if(WaWaSystem.getRegion().equals("")){
			autoLogon = false;
		}
		newplayerTip = setting.getBoolean(NEWPLAYERTIP, false);
	}

	public static void gameSetting(Context mContext, int pos) {
		SettingDialog dialog = new SettingDialog(mContext);
		dialog.show();
	}

	public static void saveRegister(Context mContext) {
		setting = mContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);// SETTING
																				// =
																				// "setting"
		setting.edit().putInt(REGISTER, 1).commit();
	}

	/**
	 * 获取是否已经注册
	 * 
	 * @param mContext
	 * @return
	 */
	public static int getRegister(Context mContext) {
		setting = mContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);// SETTING
																				// =
																				// "setting"
		return setting.getInt(REGISTER, 0);
	}

	public static void personInfo(Context mContext, int userID) {
		// The wait indicator is shown first; the request uses the first game id and that game's
		// first play type.
		WaWaSystem.showWait(mContext, null, null);
		AllMessage.sendRequestInfo(userID,
				22, WaWaSystem.GameIds[0],
				WaWaSystem.GamePlayTypes[0][0]);
	}

	// 修改密码
	public static Dialog showModifyPassDialog(final Context mContext,
			final boolean showOldPassword) {
		View vw = WaWaSystem.getActivity().getLayoutInflater()
				.inflate(R.layout.modify_pass, null);
		WaWaSystem.getActivity().getResources();
		float k = WaWaSystem.screenHeight
				/ WaWaSystem.getActivity().getResources()
						.getInteger(R.integer.scale_room_limination);

		vw.findViewById(R.id.layout_modify_password_content)
				.setBackgroundDrawable(
						BitmapUtil.getDrawable(mContext, R.drawable.frame_prompt));

		// Assigned to the shared static field, which the close and OK handlers below dismiss
		// through.
		dialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
		dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(vw);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(100, 0, 0, 0)));

		// 字体

		TextView tv = (TextView) dialog
				.findViewById(R.id.txt_modify_password_old);
		tv.setTypeface(WawaTypeface.getPosterTypeface(mContext));

		tv = (TextView) dialog.findViewById(R.id.txt_modify_password_new);
		tv.setTypeface(WawaTypeface.getPosterTypeface(mContext));

		tv = (TextView) dialog.findViewById(R.id.txt_modify_password_confirm);
		tv.setTypeface(WawaTypeface.getPosterTypeface(mContext));

		// When no old password is asked for, its label and field are hidden and the old-password
		// checks below are skipped.
		if (!showOldPassword) {
			dialog.findViewById(R.id.txt_modify_password_old).setVisibility(
					View.GONE);
			dialog.findViewById(R.id.edt_modify_password_oldPasswd)
					.setVisibility(View.GONE);
		}

		dialog.findViewById(R.id.img_modify_passward_title)
				.setBackgroundDrawable(
						BitmapUtil.getDrawable(mContext, R.drawable.txt_modify_passwd));

		ImageButton bt_close = (ImageButton) dialog.findViewById(R.id.close);
		bt_close.setBackgroundDrawable(BitmapUtil.getDrawable(mContext,
				R.drawable.btn_close, null));
		ChangeImageButtonStyle.setButtonStateChangeListener(bt_close);

		bt_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ImageButton bt_modify = (ImageButton) dialog.findViewById(R.id.modify);
		bt_modify.setBackgroundDrawable(BitmapUtil.getDrawable(mContext,
				R.drawable.frame_btn));
		float w = WaWaSystem.screenHeight/12;
		bt_modify.setImageBitmap(new BitmapFont(mContext.getString(R.string.cmd_OK), w).setColor(mContext.getResources()
				.getColor(R.color.brown_dialog_buttons_text))
				.disableBold()
				.setBorder((int)(w/8),mContext.getResources()
						.getColor(R.color.yellow_dialog_checkbox_title))
				
				.setFont(WawaTypeface.getPosterTypeface(mContext))
				.getBitmap());
		ChangeImageButtonStyle.setButtonStateChangeListener(bt_modify);
		bt_modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disables the OK button for 2 seconds so a double tap cannot send two updates.
				GameHelp.setClickDelay(v, 2000);
				String oldPass = ((EditText) dialog
						.findViewById(R.id.edt_modify_password_oldPasswd))
						.getText().toString();

				String strPass1 = ((EditText) dialog
						.findViewById(R.id.edt_modify_password_new)).getText()
						.toString();
				String strPass2 = ((EditText) dialog
						.findViewById(R.id.edt_modify_password_confirm))
						.getText().toString();
				Log.i(Tag, "modify password");
				// Checks run in this order and the first failure shows a toast and stops: old
				// password present, old password equal to the user's stored value at index 7, new
				// password 6 to 10 characters inclusive, and confirmation equal. For example,
				// "abc12" has 5 characters and is rejected.
				if (showOldPassword && oldPass.length() < 1) {
					Toast.makeText(mContext,
							mContext.getString(R.string.error_modify_passwd3),
							Toast.LENGTH_SHORT).show();
					return;
				} else if (showOldPassword
						&& !oldPass
								.equals((String) WaWaSystem.sysUser
										.getObjectValue(7))) {
					Toast.makeText(mContext,
							mContext.getString(R.string.error_modify_passwd4),
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (strPass1.length() < 6 || strPass1.length() > 10) {
					Toast.makeText(mContext,
							mContext.getString(R.string.error_modify_passwd2),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!strPass1.equals(strPass2)) {
					Toast.makeText(mContext,
							Locale.get(mContext, R.string.error_modify_passwd1),
							Toast.LENGTH_SHORT).show();
					return;
				}

				WaWaSystem.showWait(mContext, null, null);
				GameHelp.newPasswd = strPass1;

				// Only the password argument is filled; every other field is null or -1.
				AllMessage.sendUpdateInfo(strPass1, null, -1, -1, -1, null,
						-1, -1, -1, null, -1, -1, -1, null, null, null, null,
						null, null);
				// The stored local password and the saved account are updated right after sending,
				// before any server reply.
				WaWaSystem.sysUser.setObjectValue(7, strPass1);
				LogonActivity.saveAccount(
						Integer.toString(WaWaSystem.sysUser.getIntValue(0)),
						strPass1);
				dialog.dismiss();

				// 保存标记位
				setting.edit()
						.putBoolean(GameHelp.PASSWORD_MODIFIED, true).commit();
			}
		});
		return dialog;
	}

	// 充值界面
	public static void showCharge() {

		// 显示等待界面
		WaWaSystem.showWait(WaWaSystem.getActivity(), null, null);

		Intent chargeIntent = new Intent();
		Bundle bundle = new Bundle();
		// The charge screen gets chargeType 12 when opened from ShopActivity and 13 from any other
		// activity.
		if(WaWaSystem.getActivity() instanceof ShopActivity){
			bundle.putInt("chargeType", 12);
		}else{
			bundle.putInt("chargeType", 13);
		}
		chargeIntent.putExtras(bundle);
		chargeIntent.setClass(WaWaSystem.getActivity(),
				ChargeCenterActivity.class);

		WaWaSystem.getActivity().startActivity(chargeIntent);
		WaWaSystem.getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.no_change);

	}

	public static void quit(Activity mContext) {
		// Finishes the activity, then sends the logout and raises the logout flag on the main
		// menu.
		mContext.finish();
		WaWaSystem.sendLogout();
		MainMenuActivity.logonout = true;
	}

	public static void exitGame(Activity mContext) {
		Log.i(Tag, "enter exitGame");
		// Type 22 with the exit text; the dialog appears after the 300 ms delay in matchDialog.
		GameHelp.matchDialog(mContext, 22,
				mContext.getString(R.string.exit_game), null);
	}

	/**
	 * Converts the server's [meta ...] markup to HTML. The first fontColor opens a font tag, and
	 * each later one closes the previous tag before opening a new one. Example: "[meta
	 * fontColor=red/]Hi" becomes "<font color=red/]Hi", then the "/]" rule makes it "<font
	 * color=red>Hi", and the appended "</font>" closes it.
	 */
	public static Spanned getRichString(String msg) {
		msg = msg.replaceFirst("\\[meta fontColor", "<font color");
		msg = msg.replaceAll("\\[meta fontColor", "</font><font color");
		// "[meta /]" must be replaced before the general "/]" rule, or it would turn into "[meta
		// >".
		msg = msg.replaceAll("\\[meta /]", "</font>");
		msg = msg.replaceAll("\\[meta linkTo", "<a href=");
		msg = msg.replaceAll("\\[meta link/]", "");
		msg = msg.replaceAll("/]", ">");
		// Newlines are dropped before parsing, and the final "</font>" is added even when no font
		// tag was opened.
		msg = msg.replaceAll("\n", "");
		msg += "</font>";
		return Html.fromHtml(msg);
	}

	public static String getPoorString(String msg) {// 对含有富文本的对话提做处理，只显示真实信息。如：“禁言[提示 link/]3分钟[\\提示]”最后只显示“禁言3分钟”
		// Each pass cuts the text from the first '[' through the first ']', so "ab[x]cd" becomes
		// "abcd". The loop ends when either bracket is missing or after 21 cuts.
		String temp = msg;
		int i = 0;
		while (true) {
			int start = temp.indexOf("[");
			int end = temp.indexOf("]") + 1;
			// end为0表示没有找到"]"
			if (start == -1 || end == 0 || i > 20)
				break;
			temp = temp.substring(0, start) + temp.substring(end, temp.length());
			i++;
		}
		return temp;
	}

	public static void acquireWakeLock(Context con) {
		// Only one screen-bright wake lock is held at a time, tagged with the caller's class name.
		if (wakeLock == null) {
			Log.i(Tag, "Acquiring wake lock");
			PowerManager pm = (PowerManager) con
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK, con.getClass()
							.getCanonicalName());
			wakeLock.acquire();
		}
	}

	public static void releaseWakeLock() {
		// The field is cleared only after a real release; a lock that is no longer held stays
		// referenced.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	public static final String QBchange(String QJstr) {
		String outStr = "";
		String Tstr = "";
		byte[] b = null;
		// Each char is encoded on its own with the "unicode" charset, which writes a two-byte
		// byte-order mark, so indexes 2 and 3 hold the char's own two bytes.
		for (int i = 0; i < QJstr.length(); i++) {
			try {
				Tstr = QJstr.substring(i, i + 1);
				b = Tstr.getBytes("unicode");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (b[3] == (byte) 255) {
				b[2] = (byte) (b[2] + 32);
				b[3] = (byte) 0;
				try {
					outStr = outStr + new String(b, "unicode");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else
				outStr = outStr + Tstr;
		}
		return outStr;
	}

	public static final String BQchange(String QJstr) {
		String outStr = "";
		String Tstr = "";
		byte[] b = null;
		for (int i = 0; i < QJstr.length(); i++) {
			try {
				Tstr = QJstr.substring(i, i + 1);
				b = Tstr.getBytes("unicode");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Opposite of QBchange: when the last byte is not 255, the third byte is lowered by 32
			// and the last byte set to 255.
			if (b[3] != (byte) 255) {
				b[2] = (byte) (b[2] - 32);
				b[3] = (byte) 255;
				try {
					outStr = outStr + new String(b, "unicode");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else
				outStr = outStr + Tstr;
		}
		return outStr;
	}

	public static String SBC2DBC(String SBCString) {
		// Returns null for null input; the encode and decode steps match QBchange, and the decoded
		// char is always appended.
		if (SBCString == null)
			return null;
		StringBuffer DBCString = new StringBuffer("");
		try {
			for (int j = 0; j < SBCString.length(); j++) {
				String temp = SBCString.substring(j, j + 1);
				boolean isContainLetters = Pattern.matches(
						"", temp);
				if (isContainLetters) {
					DBCString.append(temp);
					continue;
				}
				byte[] b = temp.getBytes("unicode");
				if (b[3] == (byte) 255) {
					b[2] = (byte) (b[2] + 32); // 加32
					b[3] = (byte) 0; // 置0
				}
				DBCString.append(new String(b, "unicode"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return DBCString.toString();
	}

	public static String DBC2SBC(String DBCString) {
		// Null in gives null out; chars whose last encoded byte is 0 get the third byte lowered by
		// 32 and the last byte set to 255.
		if (DBCString == null)
			return null;
		StringBuffer SBCString = new StringBuffer("");
		try {
			for (int j = 0; j < DBCString.length(); j++) {
				String temp = DBCString.substring(j, j + 1);
				boolean isContainLetters = Pattern.matches(
						"", temp);
				if (isContainLetters) {
					SBCString.append(temp);
					continue;
				}
				byte[] b = temp.getBytes("unicode");
				if (b[3] == (byte) 0) {
					b[2] = (byte) (b[2] - 32); // 减32
					b[3] = (byte) 255;
				}
				SBCString.append(new String(b, "unicode"));
			}
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return SBCString.toString();
	}

	private static final int SCREEN_BRIGHTNESS_MODE_MANUAL = 0;
	private static final int SCREEN_MODE_AUTO = 1;

	private static int getOldBrightness(Context con) {
		int ret;
		try {
			// Reads the system-wide brightness, normally 0 to 255, and falls back to 255 when the
			// setting does not exist.
			int brightness = Settings.System.getInt(con.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			Log.i(Tag, "brightness=" + brightness);
			ret = brightness;
		} catch (Settings.SettingNotFoundException e) {
			ret = 255;
		}
		return ret;
	}

	public static void setBrightness(int brightness) {
		// Does nothing unless the setting_light resource string parses as "true".
		if (Boolean.parseBoolean(WaWaSystem.getActivity().getResources()
				.getString(R.string.setting_light))) {
			WindowManager.LayoutParams lp = WaWaSystem.getActivity().getWindow()
					.getAttributes();
			// Maps a 0 to 100 value onto the window's 0.0 to 1.0 range, so 50 becomes 0.5; this
			// changes only the window and not the system setting.
			lp.screenBrightness = (float) brightness / 100;
			Log.i(Tag, "light=" + lp.screenBrightness + " activity="
					+ WaWaSystem.getActivity());
			WaWaSystem.getActivity().getWindow().setAttributes(lp);

			// Notifies observers of the system brightness URI so they can react to the window
			// change.
			Uri uri = Settings.System.getUriFor("screen_brightness");
			WaWaSystem.getActivity().getContentResolver()
					.notifyChange(uri, null);
		}
	}

	public static void vibrator() {
		// Default buzz of 2000 ms.
		vibrator(2000);
	}

	public static void vibrator(int time) {
		// Vibrates only when the shock setting loaded by loadSetting is on.
		if (shock) {
			Activity activity = WaWaSystem.getActivity();
			WaWaSystem.getActivity();
			Vibrator v = (Vibrator) activity
					.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(time);
		}
	}

	public static int getBloodPosition(String bloodType) {
		int position = -1;
		if (bloodType != null) {
			if (bloodType.equals("")) {
				position = 0;
			} else if (bloodType.equals("")) {
				position = 1;
			} else if (bloodType.equals("")) {
				position = 2;
			} else if (bloodType.equals("")) {
				position = 3;
			}
		}
		return position;
	}

	public static int getCityPosition(int city) {
		// Linear search of RegionID; a city that is not found also gives 0, the same as a match at
		// the first index.
		int position = 0;
		for (int i = 0; i < RegionID.length; i++) {
			if (city == RegionID[i]) {
				position = i;
				break;
			}
		}
		return position;
	}

	public static void setWashow(Bitmap bitmap) {
	}

	/**
	 * 购买VIP
	 * 
	 * @param todo
	 * @param userID
	 * @param affirm
	 * @param msg
	 */
	final public static void sendBuyEquipment(int todo, int userID,
			int affirm, String msg) {
		System.out.println("---------sendBuyEquipment-------"+userID);
		WaWaSystem.getActivity().getApplicationContext();
		// Fixed to the VIP store type with item id 0 and price 0, then passed to the general
		// overload.
		int opType = EQUIP_STORETYPE_VIP;// 类型 VIP
		int iID = 0;
		int iPrice = 0;

		sendBuyEquipment(opType, iID, iPrice, todo, userID, affirm, msg);
	}

	final public static void sendBuyEquipment(int opType, int iID, int iPrice,
			int todo, int userID, int affirm, String msg) {
		WaWaSystem.getActivity().getApplicationContext();
		// After the three-byte header the fixed fields take 19 bytes, followed by the UTF-written
		// message.
		BytesWriter bw = new BytesWriter(21);

		byte[] ver = new byte[] {0x11, 0x04, 0x03};
		bw.write(ver);
		// Field order on the wire: type byte, item id int, action byte, price int, target user
		// int, short value from affirm, then the message.
		bw.writeByte(opType); // 操作类型
		bw.writeInt(iID);
		bw.writeByte(todo); // 动作
		bw.writeInt(iPrice); // 价格
		bw.writeInt(userID); // 送给用户ID
		bw.writeShort(affirm); // 数量
		bw.writeUTF(msg);
		AllMessage.send(bw.toByteArray());
	}

	/**
	 * 是否为邮箱格式
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isNameAdressFormat(String email) {
		boolean isExist = false;

		Log.i(Tag, "email=" + email);
		// Returns whatever matches() reports for the whole string; the log lines do not change the
		// result.
		Pattern p = Pattern.compile("");
		Matcher m = p.matcher(email);
		boolean b = m.matches();
		Log.i(Tag, " match=" + b);
		if (b) {
			Log.i(Tag, "有效邮件地址 match=" + b);
			isExist = true;
		} else {
			System.out.println("无效邮件地址 match=" + b);

		}
		return isExist;
	}

	final public static String SVS_PREFIX = "";
	final public static String SVS_ZERO = "";
	final public static String SVS_ONE = "";
	final public static String SVS_TWO = "";

	public static int getGameCount(Context ctx) {
		int iCount = 0;
		String game_id = ctx.getString(R.string.game_id);
		if (game_id != null) {
			// Counts comma-separated ids, so "1,2,3" gives 3.
			String[] game_idArray = game_id.split(",");
			iCount = game_idArray.length;
		}
		return iCount;
	}

	public static int getGameListCount(Context ctx) {
		// Total item count over all '#' groups, so "a,b#c" gives 3; the 4 is kept only when the
		// resource lookup gives null.
		int listCount = 4; // 数组的第一二维数字之和,默认全部大厅
		String game_name = ctx.getString(R.string.game_name_ch);
		if (game_name != null) {
			listCount = 0;
			String[] game_nameArray = game_name.split("#");
			for(int i = 0; i < game_nameArray.length; i++){
				String[] gameName = null;
				gameName = game_nameArray[i].split(",");
				
				listCount += gameName.length;
			}
			
		}
		
		Log.i(Tag, "listCount="+listCount);
		return listCount;
	}

	public static String[] getGameID(Context ctx) {
		// The presized array is replaced by the split result, so its length is the number of comma
		// items.
		String[] game_id = new String[getGameCount(ctx)];
		String id = ctx.getString(R.string.game_id);
		if (id != null) {
			game_id = id.split(",");
		}
		return game_id;
	}

	public static String[][] getGameName(Context ctx) {
		// Outer length is the game-id count; each '#' group becomes one row split on commas, so
		// "A,B#C" gives {{A,B},{C}}. More '#' groups than game ids throws
		// ArrayIndexOutOfBoundsException.
		String[][] game_name = new String[getGameCount(ctx)][];
		String id = ctx.getResources().getString(R.string.game_name_ch);
		if (id != null) {
			String[] nameArray = id.split("#");
			for (int i = 0; i < nameArray.length; i++) {
				game_name[i] = new String[nameArray[i].split(",").length];
				game_name[i] = nameArray[i].split(",");
			}
		}
		return game_name;
	}

	public static String[][] getPlayTypeID(Context ctx) {
		// Same row building as getGameName, applied to the playtype_id resource and with the same
		// length limit.
		String[][] play_type = new String[getGameCount(ctx)][];
		String id = ctx.getResources().getString(R.string.playtype_id);
		if (id != null) {
			String[] playTypeArray = id.split("#");
			for (int i = 0; i < playTypeArray.length; i++) {
				play_type[i] = new String[playTypeArray[i].split(",").length];
				play_type[i] = playTypeArray[i].split(",");
			}

		}
		Log.i(Tag, "game_name=" + play_type);
		return play_type;
	}

	/**
	 * 隐藏输入框
	 * 
	 */
	public static void closeInputWindow(Activity act, View fucusView) {
		// Hides the soft keyboard attached to the window of the given view, which must be non-null
		// and attached.
		InputMethodManager imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(fucusView.getWindowToken(), 0);
	}

	public static void setSubVersionStatus(int status, int pos, String url,
			String desc) {
		System.out.println("setSubVersionStatus status = " + status	+ " ,idx = " + pos);
		// Needs tempSubVersion from resetVersionCheck; the URL and description arrays are created
		// once at its length, and pos must be in range.
		if (tempdownLoadURL == null) {
			tempdownLoadURL = new String[tempSubVersion.length];
			tempdownDesc = new String[tempSubVersion.length];
		}
		GameHelp.tempdownLoadURL[pos] = url;
		GameHelp.tempdownDesc[pos] = desc;
		// A status other than 0, 1 or 2 stores the URL and description but leaves the version
		// entry unchanged.
		switch (status) {
		case 0:
			tempSubVersion[pos] = SVS_ZERO;
			break;
		case 1:
			tempSubVersion[pos] = SVS_ONE;
			break;
		case 2:
			tempSubVersion[pos] = SVS_TWO;
			break;
		}
	}
	
	// 重置版本检查
	public static void resetVersionCheck(){
		Context ctx = WaWaSystem.getActivity();
		Log.i(Tag, "mContext=" + ctx);
		SUBVERSION = ctx.getString(R.string.game_version_code).split(",");
		if(SUBVERSION != null){
			tempSubVersion = new String[SUBVERSION.length];
			// Works on a copy so that setSubVersionStatus can overwrite entries without changing
			// SUBVERSION.
			System.arraycopy(SUBVERSION, 0, tempSubVersion, 0,SUBVERSION.length);
		}else{
			tempSubVersion = new String[1];
			tempSubVersion[0] = "";
		}
		String[] GameID = getGameID(ctx);
		SUBHALLID = new int[GameID.length];
		for(int i=0; i<GameID.length; i++){
			// The id and "111" are joined as text before parsing, so "5" gives 5111; a non-numeric
			// id, or one long enough to pass the int range after joining, throws
			// NumberFormatException.
			SUBHALLID[i] = Integer.parseInt(GameID[i]+"111");
		}		
	}
	
	public static void request(int requestGrade, int regionID) {

		// The wire grade is requestGrade plus one, followed by the region id and the game language
		// byte.
		AllMessage.send(new BytesWriter(
				9).write(
				new byte[] {0x01, 0x01, 0x13}).writeByte(requestGrade + 1)
				.writeInt(regionID).writeByte(WaWaSystem.GAME_LANGUAGE)
				.toByteArray());
		WaWaSystem.showWait(WaWaSystem.getActivity(), null, null);
	}

	public static Dialog showProcess(Context mContext , int max){
		View vw = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		// Zero coordinates give the control dialog's default placement, which is shown at once;
		// the bar's maximum is set afterwards.
		Dialog d = displayControlDialog(vw, 0, 0);
		bar = (ProgressBar) vw.findViewById(R.id.progressbar);
		TextView tv = (TextView)vw.findViewById(R.id.title);
		tv.setText(Locale.get(mContext, R.string.ID_Update_Hint));

		bar.setMax(max);
		return d;
	}
	
	public static void removeVip(Context ctx){
		Toast.makeText(ctx, "", Toast.LENGTH_LONG).show();
	}
	
	public static void setClickDelay(final View v, long delay){
		if(null != v){
			// The view is disabled at once and re-enabled by a runnable posted to its own message
			// queue after the delay; a null view is ignored.
			v.setEnabled(false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					v.setEnabled(true);
				}
			}, delay);
		}
		
	}

	public static Dialog getCommonHelp(final Activity context, String content){
		final Dialog d = new Dialog(context, R.style.Dialog_Fullscreen);
		View v = context.getLayoutInflater().inflate(R.layout.common_help_dialog, null);
		
		//背景
		v.findViewById(R.id.view_common_help_dialog_background).setBackgroundDrawable(BitmapUtil.getDrawable(context, R.drawable.frame_prompt));
		//标题
		v.findViewById(R.id.img_common_help_dialog_title).setBackgroundDrawable(BitmapUtil.getDrawable(context, R.drawable.txt_help));
		//内容
		TextView tv = (TextView)v.findViewById(R.id.txt_common_help_dialog_content);
		// Content goes through getRichString, so it may use the [meta ...] markup; the movement
		// method makes long text scroll.
		tv.setText(getRichString(content));
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		//关闭按钮
		View btClose = v.findViewById(R.id.btn_common_help_dialog_close);
		btClose.setBackgroundDrawable(BitmapUtil.getDrawable(context, R.drawable.btn_close));
		ChangeImageButtonStyle.setButtonStateChangeListener(btClose);
		
		btClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		
		// The alpha byte 0x99 (153 of 255) gives a translucent black backdrop.
		d.getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
		
		// Must come before setContentView, as in the other dialogs.
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(v);
		d.show();
		return d;
	}
	
	public static void setVisiblity(View v, boolean isVisable){
		// Changes visibility only when needed; hiding uses GONE, so the view also gives up its
		// layout space.
		if(isVisable){
			if(v.getVisibility() != View.VISIBLE){
				v.setVisibility(View.VISIBLE);
			}
		}else{
			if(v.getVisibility() == View.VISIBLE){
				v.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 设置VIEW是否可用，并为其背景和图片添加灰色遮罩
	 * @param view
	 * @param isEnable
	 */
	public static void setDisable(View view, boolean isEnable){
		if(null != view){
			Drawable d = view.getBackground();

			view.setEnabled(isEnable);
			
			// Saturation 0 turns the drawables grayscale; the filter goes on the background and,
			// for an ImageView, on its image too.
			ColorMatrix cm = new ColorMatrix();		
			cm.setSaturation(0);
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);

			if(null != d){
				d.setColorFilter(f);
			}
			
			if(view instanceof ImageView){
				ImageView img = (ImageView) view;
				Drawable src = img.getDrawable();
				if(null != src){
					src.setColorFilter(f);
				}
			}
			
		}
	}


	public static boolean getSimCardState(){
		TelephonyManager tm = (TelephonyManager) WaWaSystem.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		
		// True only in the READY state; a missing telephony service also gives false.
		return (tm != null && tm.getSimState() ==  TelephonyManager.SIM_STATE_READY);
		
	}
	
	/**
	 * 功能描述：全角转半角 输入参数：String input 需要转换的字符串 输出参数：String 转换完成后的字符串
	 */
	public static String toDBC(String input) {

		char c[] = input.toCharArray();

		for (int i = 0; i < c.length; i++) {

			// The ideographic space becomes an ASCII space, and chars from U+FF01 to U+FF5E move
			// down by 65248 to U+0021 to U+007E; for example U+FF21 (65313) becomes 'A' (65).
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uff00' && c[i] < '\uff5f') {
				c[i] = (char) (c[i] - 65248);

			}

		}
		String returnString = new String(c);
		return returnString;
	}
	/**
	 * 获取手机网络类型
	 * @return String
	 */
	public static String getApnType()
	{		
		TelephonyManager iPhoneManager = (TelephonyManager) WaWaSystem.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		
		// The type starts as the current network name and is replaced by the APNMatchTools result
		// only for operator code 46003.
		String iNumeric = iPhoneManager.getSimOperator();
		  // 获取当前的接入点类型
		String type = APNMatchTools.getNetworkName();
	  
		if (iNumeric != null && iNumeric.equals("46003")) // 中国电信
		{
			type = APNMatchTools.getCTApnType(WaWaSystem.getActivity());
		}
	  
		return type;
	}
	
	/**
	 * 获取手机号码
	 * @return String
	 */
	public static String getNativePhoneNumber(){
		String phoneNumber = "";
		
		Context mContext = WaWaSystem.getActivity();
		TelephonyManager telephonyManager = 
				(TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String countryInfo = telephonyManager.getSimCountryIso();
		
		String nativePhoneNumber = telephonyManager.getLine1Number();
		// Depending on the SIM country, a country prefix (86 or 886) is added unless the number
		// already has it with or without '+'. A third country case takes the number stored in the
		// user's value at index 10 with the prefix 852 instead.
		if(null != countryInfo){
			if(null != nativePhoneNumber && nativePhoneNumber.length() != 0){
				if(countryInfo.equals("")){
					Log.i(Tag, "nativePhoneNumber="+nativePhoneNumber +" countryInfo="+countryInfo);
					phoneNumber = "86"+nativePhoneNumber;
					if(nativePhoneNumber.startsWith("86") || nativePhoneNumber.startsWith("+86")){
						phoneNumber = nativePhoneNumber;
					}
				}else if(countryInfo.equals("")){
					phoneNumber = "886"+nativePhoneNumber;
					if(nativePhoneNumber.startsWith("886") || nativePhoneNumber.startsWith("+886")){
						phoneNumber = nativePhoneNumber;
					}
				}
			}
			if(countryInfo.equals("") && (WaWaSystem.sysUser.getObjectValue(10) != null)){
				
				phoneNumber = "852"+(String) WaWaSystem.sysUser.getObjectValue(10);
				if(((String) WaWaSystem.sysUser.getObjectValue(10)).startsWith("852") || ((String) WaWaSystem.sysUser.getObjectValue(10)).startsWith("+852")){
					phoneNumber = (String) WaWaSystem.sysUser.getObjectValue(10);
				}
			}
		}	
		// Everything up to and including the first '+' is removed, so "+86123" becomes "86123";
		// with no '+', indexOf gives -1 and substring(0) keeps the whole string.
		int index = phoneNumber.indexOf("+");
		phoneNumber = phoneNumber.substring(index+1);
		Log.i(Tag, "phoneNumber="+phoneNumber);
		return phoneNumber;			
	}
	
	/**
	 * 获取安卓版本号
	 * @return String
	 */
	public static String getSDkVersion(){
		String version = "";
		// Gives, for example, "ANDROID4.4", and an empty string when the release value is empty.
		if(!Build.VERSION.RELEASE.equals("")){
			version = "ANDROID"+Build.VERSION.RELEASE;
		}
		return version;
		
	}
	
	
	/**
	 * 获取IMSI号
	 * @return String
	 */
	public static String getIdCode() {
		TelephonyManager tm = (TelephonyManager)
				 WaWaSystem.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String idCode = "";
				
		// Returns an empty string when the subscriber id is null or empty.
		if(null != tm.getSubscriberId() && tm.getSubscriberId().length() != 0 ){
			idCode = tm.getSubscriberId();
		}
		return idCode;
	
	}

	/**
	 * 利用反射方法设置进度条的最大和最小高度
	 * @param maxHeight
	 * @param minHeight
	 * @param progressBar
	 */
	public static void setProgressBarHeight(int maxHeight,int minHeight,final ProgressBar progressBar) throws Exception {
		// Reaches the ProgressBar's private height limits by reflection; if a field is not found,
		// getClassField returns null and setAccessible throws a NullPointerException.
		Field maxHeightField = getClassField(ProgressBar.class, "mMaxHeight");
		Field minHeightField = getClassField(ProgressBar.class, "mMinHeight");
		maxHeightField.setAccessible(true);
		minHeightField.setAccessible(true);
		
		LogWawa.i("before set: maxHeight=" + maxHeightField.getInt(progressBar) + ";minHeight=" + minHeightField.getInt(progressBar));
		
		maxHeightField.setInt(progressBar, maxHeight);
		minHeightField.setInt(progressBar,minHeight);
		
		LogWawa.i("after set: maxHeight=" + maxHeightField.getInt(progressBar) + ";minHeight=" + minHeightField.getInt(progressBar));
	}
	
	/**
	 * 获取Class类中的成员变量
	 * @param aClazz 需要反射的类
	 * @param aFieldName 需要反射的变量名
	 * @return 需要反射的变量的Field
	 */
	private static Field getClassField(Class aClazz, String aFieldName) {
		// Looks only at fields declared on this class, then walks up the superclass chain; it
		// returns null once Object has been searched.
		Field[] declaredFields = aClazz.getDeclaredFields();
		for (Field field : declaredFields) {
			if (field.getName().equals(aFieldName)) { 
				LogWawa.i(field);
				return field;
			}
		}
		Class superclass = aClazz.getSuperclass();
		if (superclass != null) {// 简单的递归一下
			// The recursive lookup runs twice here, once for the log line and once for the
			// returned value.
			LogWawa.i(getClassField(superclass,aFieldName));
			return getClassField(superclass,aFieldName);
		}
		return null;
	}

	public static void requsestMoreGameList(){
				// Request type 34 for the current user, given by the user's value at index 0, with
				// the OP and SP values from WaWaSystem.
				AllMessage.sendRequestInfo(WaWaSystem.sysUser.getIntValue(0), 
						34,
						WaWaSystem.getOP(),WaWaSystem.getSP());
	
	}
}
