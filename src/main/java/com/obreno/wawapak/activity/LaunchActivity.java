/*
 * Starts the app. It sets up the shared WaWaSystem state and screen size, records the current
 * brightness, posts an ongoing notification, takes over any account handed in by the intent and
 * adds a home-screen shortcut on first run, then opens MainMenuActivity. Depending on the platform
 * string, it either jumps straight on or first shows a logo video or image, while the overridden
 * startActivity and finish wait 4.5 seconds before running. The logonByCMCC path can take over
 * before the normal hand-off; it is fed by two static fields that outlive the activity. Two static
 * helpers query the launcher's favorites table to see whether a shortcut already exists.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.VideoView;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.ExitApplication;

public class LaunchActivity extends Activity{
	private final String Tag = "LaunchActivity";
	/**
	 * Static, so once set they last for the life of the process and later launches reuse them;
	 * logonByCMCC reads them from the intent only while either one is null.
	 */
	public static String GH_USER_INFO = null;
	public static String GH_NETWORK_TYPE = null;
	private Dialog dialog;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ExitApplication.getInstance().addActivity(LaunchActivity.this);
		//1 初始化系统数据
		initWawaSystem(LaunchActivity.this);
		
		//2 获取当前系统亮度
		saveSystemBrightness();
		
		//3 在通知栏添加一个通知图标
		notification();
		
		//4 如果是从更多游戏界面跳转过来，传递过来的姓名和游戏id不为空
		getMoreGameUserId();
		
		//获取当前系统是否创建快捷方式
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to true, so the shortcut is made on first launch; createShortCut writes false
		// under the same key, so later launches skip it.
		boolean hadNotCreateShortCut = settings.getBoolean(APP_SHORT_CUT, true);
		if(hadNotCreateShortCut){
			//5 在桌面添加快捷方式
			createShortCut();
		}
		
		//SJJYZ 平台直接进入主菜单
		if(getString(R.string.platform).equals("SJJYZ")){
			Intent intent = new Intent();
			intent.setClass(LaunchActivity.this, MainMenuActivity.class);
			// Calls the super versions directly, which bypasses the 4.5-second delay this class
			// adds to startActivity and finish, since no logo is shown on this path.
			super.startActivity(intent);
			super.finish();
			return;
		}
		
		if(!getString(R.string.platform).equals("OL")){
			//OL 平台不显示logo
			if(WaWaSystem.getRegion().equals("hk")){
				setContentView(R.layout.logo);
				VideoView mVideoView = (VideoView) findViewById(R.id.logo_videoView);
				// Plays the video at an android.resource URI built from the package name; the logo
				// stays on screen while the delayed hand-off below counts down.
				mVideoView.setVideoPath("android.resource://" + getPackageName() + "/2131099648");
				mVideoView.requestFocus();
				mVideoView.start();
			}else{
				setContentView(R.layout.title);
				findViewById(R.id.img_launch_logo).setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.loading_icon));
				
				// CTOL keeps the title layout but switches to a black background and a different
				// logo drawable.
				if(WaWaSystem.getPlatform().equals("CTOL")){
					findViewById(R.id.bg).setBackgroundColor(0xff000000);
					findViewById(R.id.img_launch_logo).setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.loading_tianyi_icon));
				}
			}
		}
				
		  
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 64);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // FLAG_DEBUGGABLE is read from the application flags only to log the build type; nothing
        // else here uses it.
        int flags = packageInfo.applicationInfo.flags;
        if((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
            Log.i("TTTT", "debug mode ....");
        }else{
            Log.i("TTTT", "release mode....");
        }
		
		
		
		
		//移动渠道登录没有登录过程
		if( logonByCMCC() ){
			return;
		}
		
		// Both branches go through the overridden startActivity and finish, so on platforms other
		// than OL and KUYU the menu opens and this activity closes 4.5 seconds later; only OL adds
		// the layout=start extra.
		if(getString(R.string.platform).equals("OL")){
			Intent intent = new Intent();
			intent.putExtra("layout", "start");		//带LAYOUT参数直接显示开始和结束游戏
			intent.setClass(LaunchActivity.this, MainMenuActivity.class);
			startActivity(intent);
			finish();
		}else{
			Intent intent = new Intent();
			intent.setClass(LaunchActivity.this, MainMenuActivity.class);
			startActivity(intent);
			finish();
		}
		
	}
	
	
	//初始化系统信息
	public static void initWawaSystem(Activity context){
		//wawa system
		WaWaSystem.setContext(context);
		/// base system
		WaWaSystem.getInstance().init(context);
		WaWaSystem.getInstance().start();
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Width and height are sorted so that screenWidth is always the long side: a portrait
		// 480x800 display gives screenWidth 800 and screenHeight 480, the same as landscape.
		WaWaSystem.screenWidth = Math.max(width, height);
		WaWaSystem.screenHeight = Math.min(width, height);
	}
	
	//获取从更多游戏界面传递过来的account和password
	private void getMoreGameUserId(){
		Intent it = getIntent();
		int moreGame_account = it.getIntExtra("moreGame_account", 0);
	
		String moreGamePassword = it.getStringExtra("moreGame_passwd");
	
		LogWawa.i("===moreGame_account=="+moreGame_account+";moreGamePassword="+(moreGamePassword != null ? "***" : "null"));
		
		// A missing account extra reads as 0, so account 0 counts as absent; the values are stored
		// only when both the account and the password arrive.
		if(moreGame_account!=0 && moreGamePassword != null){
			WaWaSystem.sysUser.setIntValue(0, moreGame_account);
			WaWaSystem.sysUser.setObjectValue(7, moreGamePassword);
		}
	}
	
	//获取当前系统亮度
	private void saveSystemBrightness(){
		try {
			// If the brightness setting is missing, the exception is printed and
			// WaWaSystem.systemBrightness keeps its previous value.
			int brightness = Settings.System.getInt(WaWaSystem.getActivity().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			
			WaWaSystem.systemBrightness = brightness;
			
			LogWawa.i("saveSystemBrightness="+brightness);
			
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	
	
	// 移动渠道登录
	private boolean logonByCMCC(){
		Intent it = getIntent();
		// Once both statics are set, later calls reuse them even if the new intent carries neither
		// extra.
		if(GH_NETWORK_TYPE == null || GH_USER_INFO == null){
			GH_USER_INFO = it.getStringExtra("GH_USER_INFO");
			GH_NETWORK_TYPE = it.getStringExtra("GH_NETWORK_TYPE");
		}
		
		if( GH_USER_INFO != null && GH_NETWORK_TYPE != null ){
			Log.i("###GH_USER_INFO", GH_USER_INFO);
			Log.i("###GH_NETWORK_TYPE", GH_NETWORK_TYPE);
			
			// Goes through the overridden startActivity and finish, so this hand-off is delayed
			// the same way as the normal path.
			Intent intent = new Intent();
			intent.putExtra("layout", "start");
			intent.setClass(LaunchActivity.this, MainMenuActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return false;
	}
		
	//创建快捷方式
	private void createShortCut(){
		// The shortcut opens ShortCutActivity as a MAIN/LAUNCHER intent in a new task;
		// duplicate=false asks the launcher not to add a second copy.
		Intent launcherIntent = new Intent(Intent.ACTION_VIEW);
		launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launcherIntent.setClass(this, ShortCutActivity.class);
		
		launcherIntent.setAction(Intent.ACTION_MAIN);
		launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		String shortName = getResources().getString(R.string.appname);
		
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);

		Intent setIntent = new Intent(ACTION_ADD_SHORTCUT);
		setIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortName);

		setIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);

		setIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		setIntent.putExtra("duplicate", false);

		// The preference is cleared right after the broadcast, so each later launch skips
		// createShortCut without checking whether the shortcut exists.
		sendBroadcast(setIntent);
		
		//获取当前应用程序记录快捷方式状态的Preferences文件
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		
		//修改Editor  令下次不再创建快捷方式
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("APP_SHORT_CUT", false);
		editor.commit();
	}
	
	/**
	 * Builds the same install-shortcut broadcast, but it targets LaunchActivity itself rather than
	 * ShortCutActivity and leaves the stored preference unchanged.
	 */
	private void addShortcut(){
		Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.appname));
		Intent myIntent = new Intent(LaunchActivity.this, LaunchActivity.class);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
		addIntent.putExtra("duplicate", false);
		Intent.ShortcutIconResource iconRes=Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		sendBroadcast(addIntent);
	}
	
	
	/**
	 * A fixed id, so each launch replaces the same notification instead of adding another one.
	 */
	public final int NOTIFICATION_ID = 9999;
	
	private final String APP_SHORT_CUT = "APP_SHORT_CUT";
	
	private final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT"; 
	private void notification(){
		// 获取系统的NotificationManager引用
		NotificationManager nm = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		// 获取Notification实例, 其实我们也可以自定义一个Notification
		Notification n = new Notification(R.drawable.icon,
				getString(R.string.appname), System.currentTimeMillis());
		// FLAG_NO_CLEAR keeps the entry from being removed by the clear-all action.
		n.flags = Notification.FLAG_NO_CLEAR;
		// 第一个参数是上下文，第二个参数是requestCode，第三个是具体的意图，第四个是flag，我们选用一个能够被复用的
		
		Intent launcherIntent = new Intent(Intent.ACTION_VIEW);
		launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launcherIntent.setClass(this, ShortCutActivity.class);
		// The request code reuses the app name's resource id; FLAG_UPDATE_CURRENT updates an
		// existing matching PendingIntent rather than making a new one.
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				R.string.appname, launcherIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(this, getString(R.string.appname), "", contentIntent);
		// 注意这里，n是一个Notification实例，不是XML文件中定义的那个Notification
		nm.notify(NOTIFICATION_ID, n);
	}
	
	@Override
	public void startActivity(final Intent intent) {
		// Every startActivity call in this class goes through here except the SJJYZ path, which
		// calls super directly; the 4500 ms post gives the logo time to show before the next
		// screen opens.
		if(!getString(R.string.platform).equals("OL") && !getString(R.string.platform).equals("KUYU") ){
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
	
				@Override
				public void run() {
					LaunchActivity.super.startActivity(intent);
				}
			}, 4500L);
		}else{	//OL和KUYU平台不显示Logo，直接跳转
			super.startActivity(intent);
		}
	}

	@Override
	public void finish() {
		// Paired with the delayed startActivity, so the activity closes on the same 4.5-second
		// timer; OL and KUYU show no logo and finish at once.
		if(!getString(R.string.platform).equals("OL") && !getString(R.string.platform).equals("KUYU")){
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
	
				@Override
				public void run() {
					LaunchActivity.super.finish();
				}
			}, 4500L);
		}else{	//OL和KUYU平台不显示Logo，直接结束
			super.finish();
		}
	}
	
	/**
	 * Reads the app's label from the package manager and counts launcher favorites rows with that
	 * title. Any exception while reading the label is swallowed, and a null cursor counts as no
	 * shortcut.
	 */
	public static boolean hasShortcut(Context cx){
        boolean result = false;
        String title = null;
        try {    
        	PackageManager pm = cx.getPackageManager();
        	ApplicationInfo info = pm.getApplicationInfo(cx.getPackageName(), PackageManager.GET_META_DATA);
            title = pm.getApplicationLabel(info).toString();
        } 
        catch (Exception e){
        	
        }
        
        final String uriStr;
        // Below API level 8 the older launcher authority is queried; otherwise launcher2 is used.
        if (android.os.Build.VERSION.SDK_INT < 8) {
            uriStr = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
        }
        final Uri CONTENT_URI = Uri.parse(uriStr);
        final Cursor c = cx.getContentResolver().query(CONTENT_URI, null, "title=?", new String[] {title}, null);
        if (c!=null && c.getCount()>0){
            result = true;
        }  
        if (c != null) c.close();
        Log.i("TAG", "result="+result);
        return result;
    }

	//判断是否有快捷方式
	public static boolean hasShortCut(Context context){
		// Runs the same query as hasShortcut, but matches the appname string resource instead of
		// the package label and tests for a first row with moveToFirst.
		boolean isInstallShortcut = false;
		String title = "";
		System.out.println(Build.VERSION.SDK_INT);
		if(Build.VERSION.SDK_INT < 8){
			title = "content://com.android.launcher.settings/favorites?notify=true";
		}
		else{
			title = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Uri.parse(title), null, "title=?", new String[]{context.getString(R.string.appname)}, null);
		if(c!=null&&c.moveToFirst()){
			c.close();
			isInstallShortcut = true;
    	}
		if(c!=null&&!c.isClosed()) c.close();
		Log.i("TAG", "shortCutresult="+isInstallShortcut);
		return isInstallShortcut;
	}
	
}
