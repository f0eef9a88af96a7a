/*
 * Sets up and drives the game's screen system. init records the main activity, measures the
 * display, creates the sound player, loads settings and marks the session as logging in. start
 * then begins a loop on WaWaSystem.handler that calls WaWaSystem.handle every 50 ms. show swaps
 * screens: it places a Component as child 0 of the shared systemInstance or records a View, then
 * makes it the message target and starts an activity. A static wait dialog, opened by showWait and
 * closed by ignoreWait, can blink its second line on a Timer.
 */
package com.obreno.wawapak.scene;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.multimedia.MidPlayer;
import com.obreno.wawapak.util.Locale;

import java.util.Timer;
import java.util.TimerTask;

public class SystemManager
    extends Component
{
    private static final String Tag = "SystemManager";
    /**
     * Static, and raised to 37 by getSceenWH on 480-pixel-wide screens; nothing here sets it back
     * to 25.
     */
    public static int statusBarHeight = 25;
    public static final int VIP_NONE = 0;
    public static final int VIP_GOLD = 1;
    public static final int VIP_SILVER = 2;
    public static final int VIP_COPPER = 3;
    public static final int VIP_PLATINA = 5;
    public static String LOGINURL_CMCC = "http://gmp.i139.cn/bizcontrol/LoginOnlineGame?sender=202&cpId=YOUR_CP_ID&cpServiceId=YOUR_CP_SERVICE_ID&fid=1000";
    public static String DOWNURL_CMCC = null;

    /**
     * Set when show last displayed a View, so the next show of a Component rebuilds the screen
     * even if that Component is already the root.
     */
    public static boolean otherShow;

    private Context mContext;

    public SystemManager(Context context)
    {
        super(context);
        mContext = context;
        // Uses defaultWidth and defaultHeight as they stand at construction time.
        setSize(defaultWidth, defaultHeight);
        Log.i(Tag, "canvas init width=" + defaultWidth + " height=" + defaultHeight);

    }


    public void start()
    {
        // Posts the first run of update, which then reposts itself; each call to start begins its
        // own loop.
        WaWaSystem.handler.post(update);
    }

    public void exit()
    {
        // After this, getRoot and getCTop return null; the update loop is not stopped here.
        systemInstance = null;
        messageExecute = null;
    }


    public void init(Activity mainActivity)
    {
        LogWawa.i();

        SystemManager.activity = mainActivity;

        getSceenWH(mainActivity);
        WaWaSystem.soundPlayer = new MidPlayer(WaWaSystem.getActivity());

        GameHelp.loadSetting(WaWaSystem.getActivity());

        // Setting this flag is what allows RemoteImage.sendImageRequest to send requests.
        WaWaSystem.isLogining = true;

    }


    private void getSceenWH(Activity activity)
    {
        LogWawa.i();

        DisplayMetrics dm = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        WaWaSystem.screenWidth = dm.widthPixels;

        WaWaSystem.screenHeight = dm.heightPixels;

        WaWaSystem.density = dm.density;

        LogWawa.i("WaWaSystem.density = " + WaWaSystem.density);

        WaWaSystem.defaultWidth = dm.widthPixels;

        if (WaWaSystem.screenWidth == 480)
        {
            statusBarHeight = 37;
        }
        // Usable height leaves out the status bar. For example, a 480 by 800 screen gives 800 - 37
        // = 763, and a 320 by 480 screen gives 480 - 25 = 455.
        WaWaSystem.defaultHeight = dm.heightPixels - statusBarHeight;

        Log.i(Tag, "witthPixels=" + dm.widthPixels + " dm.heightPixels=" + dm.heightPixels + " statusBarHeight=" + statusBarHeight);

    }

    /**
     * Runs on the handler's thread; any Throwable from WaWaSystem.handle is printed and swallowed,
     * so the next run is still posted 50 ms later.
     */
    private Runnable update = new Runnable() {
        public void run() {
            try {

            	WaWaSystem.handle();

            } catch (Throwable t) {
                t.printStackTrace();
            }

            WaWaSystem.handler.postDelayed(update, 50);

        }

    };

    public static SystemManager getInstance()
    {
        return systemInstance;
    }
    public static Object getMessageExecute()
    {
        return messageExecute;

    }


    public static void setMessageExecute(Object messageExecute)
    {
        SystemManager.messageExecute = messageExecute;
    }

    public void resetSystem()
    {
        messageExecute = null;
        System.out.println("SystemManager resetSystem end.");
    }


    // activity

    protected static Activity activity;

    protected static Activity lastActivity;

    protected static SystemManager systemInstance;

    protected static Object messageExecute;

    public static final Activity getActivity()
    {
        return activity;
    }


    public static final void setActivity(Activity a)
    {

        activity = a;
        Log.i(Tag, "setActivity=" + activity);
    }

    public static final Activity getLastActivity()
    {
        return lastActivity;
    }


    public static final void setLastActivity(Activity a)
    {

        lastActivity = a;
        Log.i(Tag, "setActivity=" + lastActivity);
    }


    public static final void show(Object ui)
    {// 显示一个模块
        try {
            System.gc();
            // 如果是整体，更新整个屏幕体系
            if (ui instanceof Component) {
                // 修改activity中显示内容
                Component oldRoot = getRoot();
                Component root = (Component) ui;
                Log.i(Tag, "root=" + root + " old=" + oldRoot + " otherShow" + otherShow);

                // The screen is rebuilt only when the root changes or a View was shown since the
                // last rebuild, so showing the current root again does nothing.
                if (root != oldRoot || otherShow) {
                    otherShow = false;
                    // The new root replaces child 0 of the shared instance before the old root is
                    // told it is hidden and the new one that it is shown.
                    systemInstance.setComponent(root, 0);
                    if (oldRoot != null)
                        oldRoot.hideNotify();
                    root.showNotify();
                    root.visible = true;
                    Log.i(Tag, "show view=" + ui);
                    // Makes the shown object the target for incoming messages.
                    WaWaSystem.setMessageExecute(ui);

                    Intent intent = new Intent();
                    WaWaSystem.getActivity().startActivity(intent);
                }
            } else if (ui instanceof View) {
                // Views are not placed in the component tree; this flag forces the next Component
                // show to refresh.
                otherShow = true;
                Log.i(Tag, "show view=" + ui);
                WaWaSystem.setMessageExecute(ui);

                Intent intent = new Intent();
                WaWaSystem.getActivity().startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static final Component getRoot()
    {// 获取根部件
        // Returns null before an instance exists or after exit.
        return systemInstance != null ? systemInstance.getComponent(0) : null;

    }

    public static final Component getCTop()
    {// 获取根部件的容器
        return systemInstance != null ? systemInstance.getPopComponent() : null;

    }

    /** 弹出等待提示窗体 */
    private static Dialog waitDialog;
    /** 等待框的第二行提示 */
    private static TextView tv2;

    private static Timer timer;

    /** 等待等待框的背景 */
    private static Drawable background;

    /** 定时器每次执行的内容 */
    static TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Timer callbacks run on the Timer thread, so the colour change is posted to the UI
            // thread.
            WaWaSystem.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Alternates on each tick between transparent and the resource colour, so with
                    // 500 ms ticks the second line blinks once a second.
                    if (change) {
                        change = false;
                        tv2.setTextColor(Color.TRANSPARENT);

                    } else {
                        change = true;
                        // The colour resource is split on commas, and its first three parts are
                        // parsed as red, green and blue.
                        String[] fontcolor = SystemManager.getActivity().getApplicationContext().getString(R.string.logonWindow_waiting_color).split(",");

                        tv2.setTextColor(Color.rgb(Integer.valueOf(fontcolor[0]), Integer.valueOf(fontcolor[1]), Integer.valueOf(fontcolor[2])));
                    }

                }
            });

        }

    };
    /** 颜色变换 */
    private static boolean change = false;

    public static final Dialog showWait(Context context, String s1, String s2)
    {
        try {
            // Dismisses any previous dialog and stops its timer first, so waitDialog is null below
            // and a fresh Dialog is built on every call.
            ignoreWait();
            if (s1 == null)
            {
                // A null first line falls back to the localized default text.
                s1 = Locale.get(context, R.string.ID_SystemManager_0);
            }

            if (waitDialog == null)
            {
                waitDialog = new Dialog(context);

                // TITLE
                waitDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                waitDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                Window mWindow = waitDialog.getWindow();
                // A fully transparent window background leaves only the layout's own background
                // visible.
                mWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));

            }

            // 将自定义的资源布局作为contentview
            View view = LayoutInflater.from(context).inflate(R.layout.loading, null);

            // The background drawable is loaded once and reused by every later dialog.
            if (background == null) {
                background = BitmapUtil.getDrawable(context, R.drawable.frame_loading_background);
            }
            // 设置自定义布局的背景
            view.setBackgroundDrawable(background);

            TextView tv1 = (TextView) view.findViewById(R.id.loadinghint1);
            // 讲int 的rgb 值转为Color对象

            String[] fontcolor = context.getString(R.string.logonWindow_waiting_color).split(",");

            tv1.setTextColor(Color.rgb(Integer.valueOf(fontcolor[0]), Integer.valueOf(fontcolor[1]), Integer.valueOf(fontcolor[2])));
            tv1.setText(s1);
            // The second line and its blink timer are set up only for a non-empty s2; otherwise
            // the inflated second line keeps its layout defaults.
            if (s2 != null && s2.length() > 0) {
                tv2 = (TextView) view.findViewById(R.id.loadinghint2);
                tv2.setTextColor(Color.rgb(Integer.valueOf(fontcolor[0]), Integer.valueOf(fontcolor[1]), Integer.valueOf(fontcolor[2])));
                tv2.setText(s2);
                if (timer == null) {
                    timer = new Timer();
                    // Fires after 1 ms and then every 500 ms, delegating to the shared task, until
                    // ignoreWait cancels it.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            task.run();
                        }
                    }, 1, 500);
                }

            }

            if (waitDialog != null) {
                waitDialog.setContentView(view);
                waitDialog.show();
            }

        } catch (Exception e) {
            // Any failure while building the dialog is only logged, and the method still returns
            // waitDialog, which may be null or a dialog that was never shown.
            LogWawa.i("崩掉鸟，有木有啊有木有？！");
        }
        return waitDialog;
    }

    /**
     * Each step is skipped when its part is already cleared, so this can be called when no dialog
     * is open.
     */
    public static final void ignoreWait() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static final boolean isShowWait() {
        // True from showWait until ignoreWait clears the reference.
        return waitDialog != null;
    }

    public boolean checkVIPRight(int have)
    {
        // Always denies the right, whatever level is passed.
        return false;
    }


    public void sendExceptionReport(Throwable e, String msg)
    {

    }

    public void saveSystemSetting()
    {

    }

}
