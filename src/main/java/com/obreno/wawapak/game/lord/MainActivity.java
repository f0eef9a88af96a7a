/*
 * Hosts the lord card game screen. Every lifecycle step stops early unless WaWaSystem holds both a
 * user and room info. initialize copies intent extras into static fields, sets up GameManager, and
 * installs a MessageReceiver as WaWaSystem.mainhandler. It then either asks the server to enter a
 * room or replays saved resume data through that handler. Pause and resume stop and restart the
 * background music and the shake sensor. A shake can flip the day or night background, and the
 * hhmm clock can also pick it against configured thresholds.
 */
package com.obreno.wawapak.game.lord;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.text.format.Time;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.test.BasePokerActivity;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.event.MessageReceiver;
import com.obreno.wawapak.game.lord.event.MessageSender;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.logic.GameStatus;
import com.obreno.wawapak.game.lord.util.LogUitl;
import com.obreno.wawapak.game.lord.window.SimpleWindow;
import com.obreno.wawapak.game.lord.window.SimpleWindowData;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.ExitApplication;
import com.obreno.wawapak.util.Locale;
import com.obreno.wawapak.util.SensorChangeListener;
import com.obreno.wawapak.util.SensorUtil;

public class MainActivity extends BasePokerActivity implements SensorChangeListener {
    private static final String TAG = "MainActivity";
    public static final int REFRESH_SCREEN_INTERVAL = 25;

    public boolean gameExit = false;

    // 游戏的类型
    public static int gameId = 0;// 游戏的ID
    public static int gameZoneId = 0;// 游戏的区域ID？
    public static int playTypeID = 0;

    public static int lordType = 1;
    public static int zoneWinType = 1;//游戏输赢类型
    public static int zoneMulti = 1;//游戏的倍率
    public static int superMatch = 0;// supermatch = 1 表示这是超级比赛的跳转
    public String order;
    public static int fortuneBase;

    // 道具等购买没有足够金币
    public static boolean canNotAffortItem = false;

    public static boolean treasureShowing = false;

    public static boolean isOverWindowShowing = false;

    RelativeLayout gamebox;

    private boolean hadInitLord = false;

    /**
     * This value is sent as the hall type in requestEnterHouse for a super-match entry.
     */
    public final int HallType_SuperMatch = 3;

    private MessageReceiver messageReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameManager.mainActivity = this;
        // Without a user or room info, the rest of setup is skipped, but GameManager still points
        // at this activity.
        if ((WaWaSystem.sysUser == null) || (WaWaSystem.gameRoomInfo == null)) {
            return;
        }
        GameHelp.loadSetting(this);
        GameHelp.setBrightness(GameHelp.diplayVolume);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        isOverWindowShowing = false;
        ExitApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initialize() {
        if ((WaWaSystem.sysUser == null) || (WaWaSystem.gameRoomInfo == null)) {
            return;
        }
        super.initialize();
        gameExit = false;
        parserData();
        // parserData must run first, because lordType and zoneWinType come from the intent.
        GameManager.initGameManager(this, lordType, zoneWinType);
        messageReceiver = new MessageReceiver(this);
        // The receiver has to be installed before enterHouse, because the resume branch sends
        // through WaWaSystem.mainhandler.
        WaWaSystem.mainhandler = messageReceiver;
        enterHouse();
        closeMusic();

        // The listener registered here is removed in onPause and onDestroy and registered again in
        // onResume.
        sensorUtil = new SensorUtil(mContext);
        sensorUtil.registerListener(this);
    }

    @Override
    public void addChildsWithGlobalBitmap() {
        if ((WaWaSystem.sysUser == null) || (WaWaSystem.gameRoomInfo == null)) {
            return;
        }
        // The flag is set before the children are added and is reported by isHadInitLord.
        hadInitLord = true;
        super.addChildsWithGlobalBitmap();
    }

    private void parserData() {
        Intent intent = this.getIntent();
        playTypeID = intent.getIntExtra("playType", 1);
        gameId = intent.getIntExtra("gameId", 1001);
        LogWawa.i("###############gameid:" + gameId);
        gameZoneId = intent.getIntExtra("gameZoneId", 0);
        zoneWinType = intent.getIntExtra("zoneWinType", 1);
        zoneMulti = intent.getIntExtra("zoneMulti", 1);
        superMatch = intent.getIntExtra("supermatch", 0);
        order = intent.getStringExtra("order");
        fortuneBase = intent.getIntExtra("fortuneBase", 100);
        // A multiplier below 1 is clamped, so an extra of 0 becomes 1.
        if (zoneMulti < 1) {
            zoneMulti = 1;
        }
        // gameId 1010 with play type 1 maps to 99 and gameId 1017 always maps to 98. Anything else
        // uses the play type, so gameId 1001 with play type 2 gives lordType 2.
        if ((gameId == 1010) && (playTypeID == 1)) {
            lordType = 99;
        } else if (gameId == 1017) {
            lordType = 98;
        } else {
            lordType = playTypeID;
        }
    }

    public void requestEnterHouse() {
        int hall_type = 0;
        // The super-match hall type needs the flag set to 1 and an order at least two characters
        // long. A one-character order is dropped entirely.
        if (((superMatch == 1) && (order != null) && (order.length() > 1))) {
            hall_type = HallType_SuperMatch;
        }
        String data = "";
        if ((order != null) && (order.length() > 1)) {
            data = order;
        }
        MessageSender.enterGame(gameId, gameZoneId, hall_type, data);
    }

    private void enterHouse() {
        LogWawa.i("enter House !");
        // A room that is not resuming goes through normal entry. The else branch replays resume
        // data instead.
        if ((WaWaSystem.gameRoomInfo != null) && !WaWaSystem.gameRoomInfo.isResume()) {
            LogWawa.i("normal enter House !");
            // The sent flag expires after an hour. If the last send was more than 3,600,000 ms
            // ago, the enter-game message is sent again.
            if (System.currentTimeMillis() - WaWaSystem.time_send611 > 60 * 60 * 1000) {
                WaWaSystem.isSend611 = false;
            }
            if (!WaWaSystem.isSend611) {
                AllMessage.sendEnterGame(gameId, 5, "",
                        WaWaSystem.gameRoomInfo.getPlayType(), WaWaSystem.gameRoomInfo.getZoneWinType());
                WaWaSystem.isSend611 = true;
                WaWaSystem.time_send611 = System.currentTimeMillis();
                // After 200 ms the room request goes out, but only if the current activity is
                // still a MainActivity.
                mHandler.postDelayed(new Runnable() {

                    public void run() {
                        if (WaWaSystem.getActivity() instanceof MainActivity) {
                            requestEnterHouse();
                        }
                    }
                }, 200);
            } else {
                requestEnterHouse();
            }
        } else {
            // The resume data is handed to the message handler right away, as message 459031.
            if (WaWaSystem.gameRoomInfo.resumeData != null) {
                LogWawa.i("enterHouse resume game !");
                Message newMsg = new Message();
                // 游戏恢复消息
                newMsg.what = 459031;
                newMsg.obj = WaWaSystem.gameRoomInfo.resumeData;
                WaWaSystem.mainhandler.sendMessage(newMsg);
            } else {
                // There is one retry after 7 seconds. If the resume data is still null then,
                // nothing more happens here.
                WaWaSystem.mainhandler.postDelayed(new Runnable() {

                    public void run() {
                        LogWawa.i("enterHouse retry resume game !");
                        if (WaWaSystem.gameRoomInfo.resumeData != null) {
                            LogWawa.i("enterHouse resume success!");
                            Message newMsg = new Message();
                            newMsg.what = 459031;
                            newMsg.obj = WaWaSystem.gameRoomInfo.resumeData;
                            if (WaWaSystem.mainhandler != null) {
                                WaWaSystem.mainhandler.sendMessage(newMsg);
                            }
                        }
                    }
                }, 7000);
            }
        }
    }

    private void playMusic() {
        // Playing clears the must-stop flag, pausing sets it, and closing leaves it unchanged.
        WaWaSystem.setMustStopMusic(false);
        SoundManager.getInstance(this).playBgMusic(R.raw.playing_game_bg);
    }

    private void pauseMusic() {
        WaWaSystem.setMustStopMusic(true);
        SoundManager.getInstance(this.getApplicationContext()).pauseBgMusic();
    }

    private void closeMusic() {
        SoundManager.getInstance(this.getApplicationContext()).stopBgMusic();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // The base class handles the volume key first, then the music volume is set again from
            // the saved setting, which defaults to 30.
            super.onKeyDown(keyCode, event);
            SoundManager.getInstance(this).setBgMusicVolume(GameHelp.setting.getInt(
                    "musicVolume", 30));
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void onPause() {
        super.onPause();
        // Any open simple window is closed before the guard, so this also runs when there is no
        // user.
        if (simpleWindow != null && isSimpleWindow) {
            GameManager.getInstance().handleCloseWindow(simpleWindow);
            isSimpleWindow = false;
        }
        if ((WaWaSystem.sysUser == null) || (WaWaSystem.gameRoomInfo == null)) {
            return;
        }
        pauseMusic();
        sensorUtil.unregisterListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogWawa.i();
        if ((WaWaSystem.sysUser == null) || (WaWaSystem.gameRoomInfo == null)) {
            return;
        }
        // gameExit is set before GameManager is torn down.
        gameExit = true;
        WaWaSystem.ignoreWait();
        GameManager.getInstance().destory();
        messageReceiver = null;
        // Any exception from unregistering is ignored, so closeMusic still runs.
        try {
            sensorUtil.unregisterListener();
        } catch (Exception e) {
        }
        closeMusic();
    }

    public void showGameSpeedMatchView() {
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back opens the exit window only when neither the treasure window nor the over window is
        // showing. With the over window showing, it sends leave-game instead. The key event is
        // always reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (!treasureShowing && !isOverWindowShowing){
                showExitWindow();
            }
            if (isOverWindowShowing){
                GameManager.getInstance().sendLeaveGame();
            }
        }
        return false;
    }

    public boolean isHadInitLord() {
        return hadInitLord;
    }

    public boolean isShoingNetWorkDisconnected = false;

    public void showNetWorkDisconnected() {
        // The error window opens at most once, because nothing here resets the flag.
        if (isShoingNetWorkDisconnected) {
            return;
        }
        SimpleWindowData simpleWindowData = new SimpleWindowData();
        simpleWindowData.setChangeColorText(null);
        simpleWindowData.setChangeColorTextIndex(null);
        simpleWindowData.setContent(Locale.get(this, R.string.content_net_errorSession));
        simpleWindowData.setOtherData(null);
        SimpleWindow netError = new SimpleWindow(WaWaSystem.getActivity(),
                8, 1,
                simpleWindowData);
        GameManager.getInstance().handleShowWindow(netError);
        isShoingNetWorkDisconnected = true;
        LogUitl.d(TAG, "showNetWorkDisconnected");
    }

    public boolean isShowingNetWorkBadTip = false;

    public void showNetWorkBadTip() {
        // The slow-network toast is shown only once, for the same reason.
        if (!isShowingNetWorkBadTip) {
            Toast.makeText(this, R.string.lord_toast_network_slow, Toast.LENGTH_LONG).show();
            isShowingNetWorkBadTip = true;
        }
    }

    public boolean isShowingNetWorkReconnect = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ((WaWaSystem.sysUser == null) || (WaWaSystem.gameRoomInfo == null)) {
            return;
        }
        WaWaSystem.setActivity(this);
        sensorUtil.register();
        GameHelp.setBrightness(GameHelp.diplayVolume);
        try {
            // Music restarts only once the game status is at or past SEND_POKER. Pausing first
            // resets the track. Any failure, such as a missing game context, is caught.
            if (GameManager.getInstance().getGameContext().getGameStatus().ordinal() >= GameStatus.SEND_POKER
                    .ordinal()) {
                pauseMusic();
                playMusic();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showTeatureNews() {
    }

    private boolean isDay = true; // 判断现在是白天还是夜晚

    SensorUtil sensorUtil;

    @Override
    public void sensorChange() {
        // The resource is parsed as a boolean, so any text other than "true" (in any letter case)
        // turns shake switching off.
        boolean condition = Boolean.parseBoolean(mContext.getString(R.string.isShakeChange));

        if (!condition) {
            return;
        }
        LogWawa.i("#################传感器，没事吧你！！！！！！！！！！-----------------------");
        // Each shake flips between the day and night backgrounds.
        isDay = !isDay;

        changeBackground(isDay);
    }

    int changeDayTime = -1; // 在几点的时候，变为白天
    int changeNightTime = -1; // 在几点的时候，变为黑夜

    /**
     * 判断当前时间是否为白天。
     */
    public boolean checkIsDayTime() {

        // The thresholds are read from resources once and cached, with -1 meaning not read yet.
        // Text that is not a number makes parseInt throw.
        if (changeDayTime == -1) {
            changeDayTime = Integer.parseInt(mContext.getString(R.string.backgroundChangeDayTime));
        }
        if (changeNightTime == -1) {
            changeNightTime = Integer.parseInt(mContext.getString(R.string.backgroundChangeNightTime));
        }

        boolean isDayTime = false;
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        int hour = t.hour;
        int minute = t.minute;

        // The time is packed as hhmm, so 9:05 gives 905.
        int currentTime = hour * 100 + minute; // 当前的时间用现在的hour*100+minute
        try {
            // The clock is shown only after cards have been dealt. Errors from the game context
            // are ignored.
            if (GameManager.getInstance().getGameContext().getGameStatus().ordinal() >= GameStatus.SEND_POKER
                    .ordinal()) {
                showTime(hour, minute);
            }
        } catch (Exception e) {

        }
        // Both comparisons are strict. With thresholds of 600 and 1800, 6:00 counts as night, 6:01
        // as day and 18:00 as night.
        if (currentTime > changeDayTime && currentTime < changeNightTime) {
            // 白天
            isDayTime = true;
        } else {
            isDayTime = false;
        }
        return isDayTime;
    }

    /**
     * 改变背景
     */
    public void changeBackground(boolean cond) {
        // Storing the flag keeps isDay in step with the background that is shown.
        isDay = cond;
        if (!isDay) {
            setBackground(getOneBackground(BitmapPaths.game_bg_night));
            // 黑夜
        } else {
            setBackground(getOneBackground(BitmapPaths.game_bg_day));
            // 白天
        }
    }

    public boolean isDay() {
        return isDay;
    }

    /**
     * 根据时间转变背景。
     */
    public void changeBackgroundByTime() {
        // The background is replaced only when the clock disagrees with the current flag.
        // checkIsDayTime runs twice, once to compare and once to set.
        if (checkIsDayTime() != isDay()) {
            changeBackground(checkIsDayTime());
        }
    }
}
