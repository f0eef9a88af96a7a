/*
 * Base activity for the game screens: it installs itself as the current activity, context and main
 * message handler in WaWaSystem, and routes handler messages either to dialogs or to protocol
 * handling. onCreate sends the user back to MainMenuActivity when no user is logged in, and
 * otherwise sets up the window and registers the activity. onStart and onResume register the
 * activity again, so whichever one last came to the front receives messages. Negative message
 * codes open wait or HKAuth dialogs. Any other code goes to the current GameActivity's execute,
 * which hands a BytesReader to WaWaSystem.execute. The wake lock is taken in onResume and released
 * in onPause.
 */
package com.obreno.wawapak.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.item.MessageObj;
import com.obreno.wawapak.scene.Component;
import com.obreno.wawapak.scene.HKAuth;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.ExitApplication;

public abstract class GameActivity extends Activity {

    /**
     * Instance identity string, used as the log tag in onConfigurationChanged.
     */
    public String Tag = this.toString();

    private static PowerManager.WakeLock wakeLock;

    /**
     * Static, and overwritten in onCreate, onStart and onResume, so the handler's dialogs attach
     * to whichever activity registered most recently, not necessarily the one owning the handler.
     */
    public static Activity mContext;
    /**
     * The -2 and -3 handler branches call this, so it must be assigned before messages with those
     * codes are posted.
     */
    public HKAuth hkAuth;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("GameActivity msg=" + msg.what);
            // Negative codes are UI commands: -1 shows a wait dialog with the MessageObj text, -2
            // opens the HK match dialog, and -3 opens register-and-login.
            if (msg.what == -1) {
                final MessageObj obj = (MessageObj) msg.obj;
                WaWaSystem.showWait(mContext, obj.message, null);
            } else if (msg.what == -2) {
                MessageObj obj = (MessageObj) msg.obj;
                hkAuth.matchHKDialog(mContext, obj);
            } else if (msg.what == -3) {
                hkAuth.registerAndLoginDialog(mContext);
            } else {
                // Protocol messages are dispatched to the activity WaWaSystem currently holds,
                // which can differ from the activity that owns this handler.
                if (WaWaSystem.getActivity() instanceof GameActivity) {
                    GameActivity activity = (GameActivity) WaWaSystem.getActivity();
                    activity.execute(msg);
                } else {
                    LogWawa.w("another activity recieve the message! WaWaSystem.getActivity()="
                            + WaWaSystem.getActivity());
                    // A fresh Message is built because Android refuses to send a Message that is
                    // still being delivered.
                    Message newmsg = new Message();
                    newmsg.what = msg.what;
                    newmsg.obj = msg.obj;
                    WaWaSystem.mainhandler.sendMessage(newmsg);
                }
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainMenuActivity is exempt so it can start without a user; any other screen with no
        // sysUser clears the stack back to the menu with the restart extra set, then finishes.
        if (WaWaSystem.sysUser == null && !(this instanceof MainMenuActivity)) {
            // 回到主菜單
            LogWawa.e("################restart");
            Intent intent = new Intent(GameActivity.this, MainMenuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("restart", true);
            startActivity(intent);
            this.finish();
        } else {
            // A density of 0 is treated as an uninitialised WaWaSystem, so the launch-time setup
            // is run here instead.
            if (WaWaSystem.density == 0.0f) {
                LaunchActivity.initWawaSystem(this);
            }
            // Android requires window features to be requested before content is set, and
            // subclasses set their content after this super call.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            WaWaSystem.setActivity(this);
            WaWaSystem.setContext(this);
            WaWaSystem.mainhandler = mHandler;
            mContext = this;
            GameHelp.setBrightness(GameHelp.diplayVolume);
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            ExitApplication.getInstance().addActivity(this);
        }
    }

    public void stateChanged(Component c) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(Tag, "enter onConfigurationChanged=" + newConfig);
    }

    /**
     * msg.obj must be a BytesReader; the ClassCastException is not caught. WaWaSystem.execute's
     * boolean result is passed straight back.
     */
    public boolean execute(Message msg) {
        int msgType = msg.what;

        BytesReader reader = (BytesReader) msg.obj;

        System.out.println("execute at:" + this + "\tmsgListener:");

        reader.reset();

        reader.reset();

        reader.reset();

        return WaWaSystem.execute(msgType, reader);

    }

    /**
     * Registering again here and in onResume lets the activity take messages back after another
     * screen has been in front.
     */
    @Override
    protected void onStart() {
        super.onStart();
        WaWaSystem.setActivity(this);
        WaWaSystem.mainhandler = mHandler;
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WaWaSystem.setActivity(this);
        WaWaSystem.mainhandler = mHandler;
        mContext = this;
        // The lock is taken on every resume and paired with releaseWakeLock in onPause.
        GameHelp.acquireWakeLock(WaWaSystem.getActivity());
        WaWaSystem.setMustStopMusic(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        synchronized (this) {
            GameHelp.releaseWakeLock();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
