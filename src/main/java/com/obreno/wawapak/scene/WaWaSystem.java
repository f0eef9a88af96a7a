package com.obreno.wawapak.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.CommonDialog;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.activity.LogonActivity;
import com.obreno.wawapak.activity.MainMenuActivity;
import com.obreno.wawapak.activity.PersonInfoActivity;
import com.obreno.wawapak.activity.VersionUpdateDialog;
import com.obreno.wawapak.activity.WapExplorer;
import com.obreno.wawapak.communication.AbstractCommunication;
import com.obreno.wawapak.communication.HttpCommunication;
import com.obreno.wawapak.communication.SocketCommunication;
import com.obreno.wawapak.hall.HallActivity;
import com.obreno.wawapak.item.Node;
import com.obreno.wawapak.multimedia.MidPlayer;
import com.obreno.wawapak.party3.LeDouHelp;
import com.obreno.wawapak.party3.MMIAPHelp;
import com.obreno.wawapak.party3.Nd91Help;
import com.obreno.wawapak.party3.SamsungHelp;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;
import com.obreno.wawapak.util.MobileUtil;

import java.util.HashMap;

/**
 * 系统中枢：全局状态（屏幕、当前用户、房间、消息处理器）以及与游戏服务器之间的登录、注销、通讯入口。
 */
public class WaWaSystem
    extends SystemManager
{
    private static final String Tag = "WaWaSystem";

    /** 保存账号和资源版本的配置项 */
    private static final String KEY_USER_ID = "userID";
    private static final String KEY_USER_PWD = "userPwd";
    private static final String KEY_SERVER_URLS = "serverurls";
    private static final String KEY_WAP_URL = "wapurl";
    /** 运营商门户（香港）的地址，默认本机 */
    private static final String KEY_PORTAL_URL = "portalurl";
    private static final String KEY_RES_VERSION = "res_";

    public static final int GAME_MODULEID = 1;
    public static final int GAME_REGION = 0;
    public static int GAME_HALLID;
    public static String GAME_MODEL;
    public static int GAME_LANGUAGE = 1;

    public static Activity mContext;
    public static Handler handler;
    public static Handler mainhandler;
    public static Component sysUser;
    public static Node gameRoomInfo;
    public static HallActivity mHallActivity;
    public static CommonDialog currentDialog;
    public static AbstractCommunication communication;
    public static MidPlayer soundPlayer;

    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static int systemBrightness;

    public static String region = "cn";
    public static String systemLocation = "";
    public static String broswerver = android.os.Build.VERSION.RELEASE;

    public static String SERVER_NETSOCKET;
    public static String SERVER_WAPSOCKET;
    /** true 时连接 SERVER_WAPSOCKET，否则连接 SERVER_NETSOCKET */
    private static boolean useWapServer;

    public static int[] GameIds;
    public static int[][] GamePlayTypes;

    public static boolean isLogining;
    public static boolean isInstalling;
    public static boolean isSend611;
    public static long time_send611;
    public static boolean matchGameRoom;
    public static boolean showFirstTimeLoginInfo;
    public static int enterType;
    public static int newMsgCount;

    public static int versionStatus;
    public static String downLoadUrl;
    public static String downDesc;
    public static String updateVersion;

    private static int sp = 1000;
    private static int op;
    private static boolean mustStopMusic;
    private static final HashMap<String, Object> helpers = new HashMap<String, Object>();

    public WaWaSystem(Context context)
    {
        super(context);
    }

    /**
     * 记下当前界面；第一次调用时建立系统实例和它的定时处理器。
     */
    public static void setContext(Activity a)
    {
        mContext = a;
        if (systemInstance == null)
        {
            handler = new Handler();
            systemInstance = new WaWaSystem(a);
        }
    }

    /**
     * 在基础初始化之后读出保存的账号、服务器地址和游戏配置。
     */
    @Override
    public void init(Activity mainActivity)
    {
        super.init(mainActivity);
        GAME_HALLID = Integer.parseInt(mainActivity.getString(R.string.game_hallid));
        GAME_MODEL = mainActivity.getString(R.string.game_model);

        SharedPreferences setting = GameHelp.getSetting(mainActivity);
        String defaultURL = mainActivity.getString(R.string.server_url);
        String[] urls = setting.getString(KEY_SERVER_URLS, defaultURL + "," + defaultURL).split(",");
        SERVER_WAPSOCKET = urls[0];
        SERVER_NETSOCKET = urls[urls.length - 1];

        if (sysUser == null)
        {
            sysUser = new Component(mainActivity);
            sysUser.setIntValue(0, setting.getInt(KEY_USER_ID, 0));
            sysUser.setObjectValue(7, setting.getString(KEY_USER_PWD, null));
            // 本次登录已绑定手机（绑定成功时为 true），个人信息的绑定按钮读它
            sysUser.setObjectValue(60, false);
        }
    }

    /**
     * 保存当前账号和密码，下次启动和登录界面的下拉框都能取到。
     */
    @Override
    public void saveSystemSetting()
    {
        int userID = sysUser.getIntValue(0);
        String password = (String) sysUser.getObjectValue(7);
        GameHelp.getSetting(getActivity()).edit().putInt(KEY_USER_ID, userID)
                .putString(KEY_USER_PWD, password).commit();
        if (password != null)
        {
            LogonActivity.saveAccount(String.valueOf(userID), password);
        }
    }

    /** 每 50 毫秒由 SystemManager 调用一次：处理收到的消息 */
    public static void handle()
    {
        AbstractCommunication c = communication;
        if (c != null)
        {
            c.handleNMessage();
        }
    }

    public static String getRegion()
    {
        return region;
    }

    public static String getPlatform()
    {
        return getActivity().getString(R.string.platform);
    }

    public static int getSP()
    {
        return sp;
    }

    public static void setSP(int value)
    {
        sp = value;
    }

    public static int getOP()
    {
        return op;
    }

    public static void setOP(int value)
    {
        op = value;
    }

    public static String getIMEI()
    {
        try
        {
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e)
        {
            return null;
        }
    }

    public static String getSimOperator()
    {
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperator();
    }

    /** 没有当前密码时取保存过的密码 */
    public static String getUserPwd()
    {
        return GameHelp.getSetting(getActivity()).getString(KEY_USER_PWD, null);
    }

    public static boolean isMustStopMusic()
    {
        return mustStopMusic;
    }

    public static void setMustStopMusic(boolean stop)
    {
        mustStopMusic = stop;
    }

    /**
     * 第三方平台的帮助对象，按平台名各建一个。
     */
    public static Object getMMIAPHelp(String name)
    {
        Object help = helpers.get(name);
        if (help == null)
        {
            if (name.equals("MMIAP"))
            {
                help = new MMIAPHelp();
            } else if (name.equals("samsung"))
            {
                help = new SamsungHelp();
            } else if (name.equals("91sdk"))
            {
                help = new Nd91Help();
            } else if (name.equals("LeDou"))
            {
                help = new LeDouHelp();
            }
            if (help != null)
            {
                helpers.put(name, help);
            }
        }
        return help;
    }

    // ---------------------------------------------------------------- 通讯

    public static AbstractCommunication getCommunication()
    {
        return communication;
    }

    /**
     * 选择下次连接的服务器地址：true 为 SERVER_WAPSOCKET，false 为 SERVER_NETSOCKET。
     */
    public static void setServerURL(boolean wap)
    {
        useWapServer = wap;
    }

    public static void openCommunication()
    {
        if (communication == null)
        {
            String url = useWapServer ? SERVER_WAPSOCKET : SERVER_NETSOCKET;
            LogWawa.i("openCommunication " + url);
            communication = url.startsWith("http") ? new HttpCommunication(url) : new SocketCommunication(url);
            communication.start();
        }
    }

    public static void stopCommunication()
    {
        if (communication != null)
        {
            communication.stop();
            communication = null;
            // 停掉的连接的通道号作废（找回密码等待新连接的通道号）
            AbstractCommunication.channelID = 0;
        }
    }

    /**
     * 收到的消息先由各界面处理，其余的交给 AllMessage；返回 false 表示没有处理（游戏内消息）。
     */
    public static boolean execute(int msgType, BytesReader reader)
    {
        if (reader != null && msgType == AllMessage.GameUserInfo && getActivity() instanceof PersonInfoActivity)
        {
            handleGameInfo((PersonInfoActivity) getActivity(), reader);
            return true;
        }
        // 界面自己发给自己的消息（如牌桌结束动画的 2..5）不带数据，不是服务器消息
        return reader != null && AllMessage.execute(getActivity(), msgType, reader);
    }

    /**
     * 个人信息的游戏信息：请求信息 11 的回复（游戏用户信息，读法同牌桌 MessageReceiver），
     * 积分、称号、场数、胜场、胜率、逃跑率放进 sysUser 的 60–66，由 GameInfo.mHandler 显示。
     */
    private static void handleGameInfo(PersonInfoActivity a, BytesReader reader)
    {
        reader.readInt(); // 用户号（请求的是界面上的用户）
        reader.readUTF();
        reader.readInt();
        reader.readUTF();
        reader.skip(1 + 2 + 4 + 1 + 4 + 4); // vip、等级、财富、性别、两个 int
        for (int i = 0; i < 5; i++)
        {
            reader.readUTF();
        }
        reader.readInt();
        reader.readUTF();
        reader.readUTF(); // 城市
        reader.skip(8);
        int gameCount = reader.readInt();
        int winPercent = reader.read();
        int terminate = reader.read();
        reader.read(); // 逃跑
        int gamePoint = reader.readInt();
        reader.readUnsignedShort(); // 游戏等级
        String gameLevelName = reader.readUTF();
        int winGame = reader.readInt();
        sysUser.setIntValue(60, gamePoint);
        sysUser.setObjectValue(61, gameLevelName);
        sysUser.setIntValue(62, gameCount);
        sysUser.setIntValue(63, winGame);
        sysUser.setIntValue(64, winPercent);
        sysUser.setIntValue(66, terminate);
        a.gameInfo.mHandler.sendEmptyMessage(0);
    }

    /**
     * 通用回复的预处理。登录、注册的回复都由 AllMessage.generic 显示和处理，这里不截留。
     */
    public static boolean generic(int headType, int result, String data, int reason)
    {
        LogWawa.i("generic type=" + Integer.toHexString(headType) + " result=" + result + " reason=" + reason);
        return false;
    }

    public static void sendLogon(String account, String password, int loginType)
    {
        GameHelp.resetVersionCheck();
        openCommunication();
        BytesWriter out = new BytesWriter();
        out.write(new byte[]{0x02, 0x01, 0x01});
        out.writeUTF(account);
        out.writeUTF(password);
        out.writeByte(loginType);
        out.writeShort(getOP());
        out.writeInt(getSP());
        out.writeInt(GAME_HALLID);
        out.writeUTF(GAME_MODEL);
        out.writeByte(GAME_LANGUAGE);
        AllMessage.send(out.toByteArray());
    }

    /**
     * 新注册的账号进大厅时显示新手提示（账号和密码）。
     */
    public static void sendRegister(String password, Object nickName, int gender, Object mail)
    {
        showFirstTimeLoginInfo = true;
        AllMessage.sendRegister(password, gender, mail == null ? null : mail.toString());
    }

    public static void sendLogout()
    {
        MainMenuActivity.sendLogonOutTime = System.currentTimeMillis();
        BytesWriter out = new BytesWriter();
        out.write(new byte[]{0x02, 0x01, 0x03});
        out.writeInt(sysUser.getIntValue(0));
        AllMessage.send(out.toByteArray());
    }

    /**
     * 用户信息：用户ID、头像ID、蛙币、蛙豆。
     */
    public static void handleUserInfo(int msgType, BytesReader reader)
    {
        int userID = reader.readInt();
        if (userID == sysUser.getIntValue(0))
        {
            sysUser.setIntValue(31, reader.readInt());
            sysUser.setIntValue(49, reader.readInt());
            sysUser.setIntValue(58, reader.readInt());
        }
    }

    /**
     * 主菜单信息（登录成功后的用户信息），读完进入大厅。
     */
    public static void handleGameMenuInfo(int msgType, BytesReader reader)
    {
        handleUserInfo(msgType, reader);
        ignoreWait();
        Activity a = getActivity();
        a.startActivity(new Intent(a, HallActivity.class));
    }

    /**
     * 服务器告知的资源包版本；本地版本不同的资源包向服务器请求下载。
     */
    public static void checkResPackVersionInRMS(String[] resFileName, String[] resFileVersion)
    {
        SharedPreferences setting = GameHelp.getSetting(getActivity());
        for (int i = 0; i < resFileName.length; i++)
        {
            if (!resFileVersion[i].equals(setting.getString(KEY_RES_VERSION + resFileName[i], null)))
            {
                BytesWriter out = new BytesWriter();
                out.write(new byte[]{0x02, 0x01, 0x0A});
                out.writeUTF(resFileName[i]);
                AllMessage.send(out.toByteArray());
            }
        }
    }

    public static void saveResLibToRMS(String resFile, String version, byte[] data, int offset, int length)
    {
        MobileUtil.saveDataToRms(getActivity(), resFile, data, offset, length);
        GameHelp.getSetting(getActivity()).edit().putString(KEY_RES_VERSION + resFile, version).commit();
    }

    // ---------------------------------------------------------------- 界面

    /**
     * 连接出错：停止通讯，弹出网络异常对话框（可从任意线程调用）。
     */
    public static void showConnectErrorDialog(int errorCode, String msg)
    {
        LogWawa.e("connect error " + errorCode + ": " + msg);
        ignoreWait();
        stopCommunication();
        GameHelp.matchDialog(getActivity(), 4,
                getActivity().getString(R.string.content_net_errorSession) + "(" + errorCode + ")", null);
    }

    public static void showVersionUpdateDialog(String description, String version, boolean forced)
    {
        ignoreWait();
        VersionUpdateDialog dialog = new VersionUpdateDialog(getActivity(), description, version);
        dialog.setCancelable(!forced);
        dialog.show();
    }

    public static void showGameVersionUpdateDialog(String description, boolean forced, Component game)
    {
        showVersionUpdateDialog(description, null, forced);
    }

    /**
     * 软键动作：-1 收起等待框，其他动作交给根部件处理。
     */
    public static void softKeyAction(int action, boolean pressed, Object c)
    {
        if (action == -1)
        {
            ignoreWait();
        } else if (pressed && systemInstance != null)
        {
            systemInstance.softKeyAction(action, (Component) c);
        }
    }

    /**
     * 资金不足：向服务器请求补满资金的充值项。
     */
    public static void callFullFeeCenter(int index, String data)
    {
        showWait(getActivity(), data, null);
        AllMessage.sendFullChargeMoneyInfo(index);
    }

    /** 短信类充值需要手机卡 */
    public static boolean handleChargeItem(ChargeMenu menu)
    {
        return GameHelp.getSimCardState();
    }

    public static String getUserPageURL(int page)
    {
        String url = GameHelp.getSetting(getActivity()).getString(KEY_WAP_URL,
                getActivity().getString(R.string.wap_url));
        return url + "?page=" + page + "&userid=" + sysUser.getIntValue(0);
    }

    /**
     * 运营商门户的地址：代码里写的地址换成设置 portalurl 的主机和端口（默认本机），路径不变。
     */
    public static String getPortalURL(String url)
    {
        return GameHelp.getSetting(getActivity()).getString(KEY_PORTAL_URL, "http://127.0.0.1:17001")
                + url.replaceFirst("^http://[^/]*", "");
    }

    public static void openWapExplorer(String url, String title)
    {
        Intent intent = new Intent(getActivity(), WapExplorer.class);
        intent.putExtra("URL", url);
        getActivity().startActivity(intent);
    }
}
