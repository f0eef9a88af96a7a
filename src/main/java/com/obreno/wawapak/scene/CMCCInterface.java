/*
 * Logs in to a platform over HTTP on a background thread. The returned user id, key and an expiry
 * time are kept in a static table that all instances share. start checks the URL, clears the
 * cached credentials and starts run. run sends up to two GET requests through getUserKey, parses
 * the reply in parseUserID and reports each round to the listener through stateChanged. For the
 * login type, each round is preceded by a 12 to 19 second wait unless int value 5 is -1, and
 * rounds repeat hourly; other types stop after one round. Static helpers also keep a list of user
 * ids in an RMS record.
 */
package com.obreno.wawapak.scene;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.communication.APNMatchTools;
import com.obreno.wawapak.communication.ConnectorHelper;
import com.obreno.wawapak.communication.HttpRequest;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;
import com.obreno.wawapak.util.Locale;
import com.obreno.wawapak.util.MobileUtil;

import java.util.Hashtable;
import java.util.Random;

public final class CMCCInterface extends Component implements Runnable
{

    private static final String Tag = "CMCCInterface";

    /**
     * Session length in milliseconds, added to the current time when a login stores both id and
     * key; 13800000 ms is 230 minutes.
     */
    private static final long SESSION = 13800000L;

    private static final String RMS_USERID = "ncmcc_userid";

    private static final String CT_ADDRESS_CMCC = "http://10.233.235.41:9088/gameinterface/LoginClientGame?netElementId=888999&cpId=YOUR_CP_ID&cpProductId=YOUR_CP_PRODUCT_ID&channelId=YOUR_CHANNEL_ID";

    /**
     * Static, so credentials outlive any single instance. Entries are strings under uid0, key0 and
     * time0, and time0 holds the expiry as decimal milliseconds.
     */
    private static Hashtable uidMap = new Hashtable();

    /**
     * Status from the last parsed reply. It is 0 when none was found, 1875 when the reply lacks
     * hRet= but contains 1875, and otherwise the status= value. getErrorInfo turns it into a
     * message.
     */
    private int statusCode = 0;

    private static int itemID = 0;

    /**
     * Set in start and used only for the elapsed times written to the request log.
     */
    private long now;

    private final HttpRequest req;

    public static final int TYPE_Login = 2;

    public static final int TYPE_Charge = 3;

    public static final int TYPE_Balance = 4;

    public static final int TYPE_BuyGameTool = 5;

    public static final int TYPE_QueryConsumeList = 6;

    /**
     * Gets stateChanged(this) after each login round. The outcome is in int value 0 (1 success, 2
     * failure), and on failure the message is in object value 10000.
     */
    private Component listenter;

    private Context mContext;

    private int loginType;

    /**
     * The url argument is used as given unless the platform is CTOL. Then the fixed address
     * replaces it, and with the CTNET APN type the msisdn and imsi parameters are appended, the
     * latter filled from WaWaSystem.getIMEI.
     */
    public CMCCInterface(Context context, String url, Component listenter)
    {
        super(context);
        this.mContext = context;
        this.listenter = listenter;

        boolean isWawaOl = WaWaSystem.getPlatform().equals("CTOL");
        if (isWawaOl)
        {
            String type = APNMatchTools.getCTApnType(context);
            if (type.equals(APNMatchTools.CTNET))
            {
                url = CT_ADDRESS_CMCC + "&msisdn=&imsi="
                        + WaWaSystem.getIMEI();
            }
            else
            {
                url = CT_ADDRESS_CMCC;
            }
        }

        req = new HttpRequest(url, "GET", null, null);
        System.out.println("CMCCInterface listenter=" + this.listenter
                + ",url=" + url);

    }

    public void start()
    {
        // Only a URL starting with http starts a login; anything else shows an error dialog and
        // clears WaWaSystem.isInstalling.
        if (req.getURL() != null && req.getURL().startsWith("http"))
        {

            now = System.currentTimeMillis();
            // loginType is read before the thread starts, and run writes it back to int value 1
            // after each round.
            loginType = getIntValue(1);
            // Dropping the cached credentials first makes checkKey return false until this login
            // succeeds.
            clear(0);
            startThread();

        }
        else
        {

            GameHelp.basicDialog(
                    WaWaSystem.getActivity(),
                    "网游登陆地址:" + req.getURL()
                            + "错误");
            WaWaSystem.isInstalling = false;

        }
    }

    // All entries are stored under slot 0, whatever item is passed
    public static String getUserID(int itemId)
    {
        return (String) uidMap.get("uid0");
    }

    private static void putUserID(int itemId, String value)
    {
        uidMap.put("uid0", value);
    }

    public static String getUserKEY(int itemID)
    {
        return (String) uidMap.get("key0");
    }

    private static void putUserKEY(int itemID, String value)
    {
        uidMap.put("key0", value);
    }

    private static void putTimes(int itemID, long value)
    {
        uidMap.put("time0", Long.toString(value));
    }

    private static long getTimes(int itemID)
    {
        String value = (String) uidMap.get("time0");
        return value == null ? 0 : Long.parseLong(value);
    }

    /**
     * True only when id and key each have more than one non-blank character and the stored expiry
     * is still ahead. With no time stored, getTimes gives 0, so the check fails.
     */
    public static boolean checkKey(int itemID)
    {
        long time = getTimes(itemID);
        String uid = getUserID(itemID);
        String key = getUserKEY(itemID);
        Log.i(Tag, "uid=" + uid + " key=" + key + " time=" + time);
        return notNull(uid) && notNull(key) && checkTime(time);
    }

    private static boolean checkTime(long time)
    {
        long now = System.currentTimeMillis();
        return now < time;
    }

    private static boolean notNull(String value)
    {
        // Rejects null and any string of one character or less after trimming, so a single-digit
        // reply such as status=5 is not parsed.
        return value != null && value.trim().length() > 1;
    }

    /**
     * Known codes map to fixed messages. Any other code gets the 011 text on OL and the 012 text
     * elsewhere. A non-zero code also adds the 017 text, the code and a closing parenthesis; code
     * 1200 on OL gives the 011 text, the 017 text, then 1200).
     */
    private String getErrorInfo()
    {
        String errorStr = "";

        switch (statusCode)
        {
            case 1875:
                errorStr = Locale.get(mContext, R.string.ID_CMCCInterface_07);
                break;
            case 1876:
                errorStr = Locale.get(mContext, R.string.ID_CMCCInterface_08);
                break;
            case 1877:
                errorStr = Locale.get(mContext, R.string.ID_CMCCInterface_09);
                break;
            case 1879:
                errorStr = Locale.get(mContext, R.string.ID_CMCCInterface_010);
                break;

            case 1325:
                errorStr = Locale.get(mContext, R.string.ID_CMCCInterface_04);
                break;
            case 1836:
                errorStr = Locale.get(mContext, R.string.ID_CMCCInterface_06);
                break;
            case 1832:
                errorStr = Locale.get(mContext, R.string.ID_CMCCInterface_05);
                break;
            case -1:
                errorStr = Locale.get(mContext, R.string.ID_CMCCInterface_03);
                break;
            default:

                if ("OL".equals(WaWaSystem.getPlatform()))
                {
                    errorStr = Locale
                            .get(mContext, R.string.ID_CMCCInterface_011)
                            + (statusCode == 0 ? ""
                                    : Locale.get(mContext,
                                            R.string.ID_CMCCInterface_017)
                                            + statusCode + ")");
                }
                else
                {
                    errorStr = Locale
                            .get(mContext, R.string.ID_CMCCInterface_012)
                            + (statusCode == 0 ? ""
                                    : Locale.get(mContext,
                                            R.string.ID_CMCCInterface_017)
                                            + statusCode + ")");
                }
        }

        return errorStr;
    }

    // Appends the user id to the list kept in the RMS record
    public static void saveCmccUserId(String uid)
    {
        // A null or empty id leaves the record unchanged.
        if (uid == null || uid.length() == 0)
            return;

        int num;
        String[] spInfo;
        byte[][] datas = MobileUtil.loadDataFromRms(
                WaWaSystem.getActivity(), RMS_USERID);

        BytesWriter out = new BytesWriter();

        // The record is an unsigned short count followed by that many UTF strings. The whole list
        // is read and written back with the new id last, so count 2 with a, b becomes count 3 with
        // a, b, c. No duplicate check is made.
        if (datas != null && datas.length > 0)
        {
            BytesReader input = new BytesReader(datas[0]);

            num = input.readUnsignedShort();

            spInfo = new String[num];

            for (int i = 0; i < num; i++)
            {
                spInfo[i] = input.readUTF();
            }

            out.writeShort(num + 1);
            for (int i = 0; i < num; i++)
            {
                out.writeUTF(spInfo[i]);
            }
            out.writeUTF(uid);
        }
        else
        {
            out.writeShort(1);
            out.writeUTF(uid);
        }

        byte[] data = out.toByteArray();
        MobileUtil.saveDataToRms(WaWaSystem.getActivity(), RMS_USERID, data, 0,
                data.length);
    }

    /**
     * Checks only that the record loads; its contents are not read.
     */
    public static boolean hasCmccUserIDRecord()
    {

        byte[][] datas = MobileUtil.loadDataFromRms(
                WaWaSystem.getActivity(), RMS_USERID);

        if (datas != null && datas.length > 0)
        {

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Scans the stored ids in order and returns on the first equal one; returns false when no
     * record exists.
     */
    public static boolean checkCmccUserID(String uid)
    {

        byte[][] datas = MobileUtil.loadDataFromRms(
                WaWaSystem.getActivity(), RMS_USERID);

        if (datas != null && datas.length > 0)
        {
            BytesReader input = new BytesReader(datas[0]);

            int num = input.readUnsignedShort();

            for (int i = 0; i < num; i++)
            {
                String userid = input.readUTF();

                if (uid.equals(userid))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public void run()
    {

        // Looper.loop at the end is reached only after a non-login round breaks out of the loop;
        // login rounds keep looping.
        Looper.prepare();

        while (true)
        {
            LogWawa.i("移动伪码");
            int sleep = 0;
            if (loginType == TYPE_Login)
            {
                sleep = getIntValue(5);
                if (sleep != -1) // sleep 不为 -1 时等待12-19秒
                {
                    // nextInt() % 8 lies in -7..7, so abs gives 0..7 and the sleep is 12000 to
                    // 19000 ms; a remainder of -3 gives 15000.
                    sleep = (12 + Math.abs(new Random().nextInt() % 8)) * 1000;
                    MobileUtil.sleep((sleep <= 0 ? 3000L : sleep));
                }
            }
            getIntValue(1);
            boolean value = getUserKey();
            System.out.println("run loginType=" + loginType + ",listenter="
                    + listenter + " value=" + value);
            // Restores int value 1 to the login type read in start before the listener is told.
            setIntValue(1, loginType);
            if (value)
            {
                setIntValue(0, 1);
                req.append("登陆平台成功" + "sleep=" + sleep + ",耗时("
                        + (System.currentTimeMillis() - now) + "ms)\n");
            }
            else

            {
                setIntValue(0, 2);
                setObjectValue(10000, getErrorInfo());
                req.append("登陆平台失败" + "sleep=" + sleep + ",耗时("
                        + (System.currentTimeMillis() - now) + "ms)\n");
            }

            // Runs on this worker thread, not the thread that called start.
            listenter.stateChanged(this);

            // Other request types run a single round.
            if (loginType != TYPE_Login)
            {
                break;
            }
            else
            {
                // Login sessions are refreshed every hour
                try
                {
                    Thread.sleep(3600000L);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }

        Looper.loop();
    }

    /**
     * Tries at most twice, for i = 1 and 2. It stops early on success or on a positive status,
     * which only a parsed reply sets. A thrown error, a null reply, or status 0 or -1 leads to the
     * second try. statusCode is reset first so a code from an earlier round is not reported.
     */
    private boolean getUserKey()
    {
        boolean value = false;
        byte[] rawData;
        req.setDebug(true);
        req.append("开始登陆网游平台\n");
        statusCode = 0;
        for (int i = 1; i < 3; i++)
        {
            try
            {
                // Any Throwable is written to the request log and counts as a failed try.
                rawData = ConnectorHelper.sendHttpRequest(req);
                if (rawData != null)
                {
                    Log.i(Tag, "rawData length=" + rawData.length);
                    value = parseUserID(new String(rawData));

                    Log.i(Tag, " value=" + value);
                }

            }
            catch (Throwable e)
            {
                req.append("error=").append(e.toString()).append("\n");
                Log.i(Tag, "error=" + e.toString());
            }
            req.append("code=" + statusCode + ",第" + i + "次耗时("
                    + (System.currentTimeMillis() - now) + "ms)\n");
            Log.i(Tag, "code=" + statusCode + ",第" + i + "次耗时("
                    + (System.currentTimeMillis() - now) + "ms)\n");

            if (value || statusCode > 0)
            {
                break;
            }

        }
        return value;
    }

    private void startThread()
    {
        Thread mainThread = new Thread(this);
        mainThread.start();
    }

    /**
     * 
     * @param returnData
     * @return true if success and false is failure
     */
    private boolean parseUserID(String returnData)
    {
        System.out.println("returnData=" + returnData);
        req.append("returnData=").append(returnData).append("\n");
        boolean returnValue = false;
        String hRet = null;
        String status = null;

        // A reply without hRet= that mentions 1875 anywhere is taken as status 1875 and fails
        // without further parsing.
        if (returnData.indexOf("hRet=") == -1
                && returnData.indexOf("1875") != -1)
        {
            statusCode = 1875;
            return returnValue;
        }

        if (returnData.indexOf("hRet=") != -1)
        {
            String tempResult[] = null;
            String userId = null;
            String key = null;

            // Lines are split on the first separator found, preferring \r\n. A reply with no line
            // break leaves tempResult null, so no field is read and hRet stays null.
            if (returnData.indexOf("\r\n") != -1)
            {
                tempResult = MobileUtil.split(returnData, "\r\n");
            }
            else if (returnData.indexOf("\r") != -1)
            {
                tempResult = MobileUtil.split(returnData, "\r");
            }
            else if (returnData.indexOf("\n") != -1)
            {
                tempResult = MobileUtil.split(returnData, "\n");
            }

            String userIdParam;
            String keyPrarm;

            // The id and key field names depend on the platform. Both id names, custId and userId,
            // are six letters, so the fixed offset 7 fits either.
            if (WaWaSystem.getPlatform().equals("OL")
                    || WaWaSystem.getPlatform().equals("ct"))
            {
                // ct + ol
                userIdParam = "custId";
                keyPrarm = "md5code";
            }
            else
            {
                // cm
                userIdParam = "userId";
                keyPrarm = "key";
            }

            if (tempResult != null)
            {
                for (int i = 0; i < tempResult.length; i++)
                {
                    req.append("\ntempResult[").append(i + "]=")
                            .append(tempResult[i]);

                    // The substring offsets are the lengths of "hRet=", the id and key names
                    // followed by "=", and "status=".
                    if (tempResult[i].startsWith("hRet"))
                    {
                        hRet = tempResult[i].substring(5).trim(); // hRet=0
                    }
                    else if (tempResult[i].startsWith(userIdParam))
                    {
                        userId = tempResult[i].substring(7).trim(); // userId=277407
                    }
                    else if (tempResult[i].startsWith(keyPrarm))
                    {
                        key = tempResult[i].substring(keyPrarm.length() + 1).trim(); // key=123456789

                    }
                    else if (tempResult[i].startsWith("status"))
                    {
                        status = tempResult[i].substring(7).trim(); // status=1325
                    }

                }
            }

            // A status that is not a number keeps the current statusCode and only notes the bad
            // text in the log.
            if (notNull(status))
            {
                try
                {
                    statusCode = Integer.parseInt(status);
                }
                catch (Throwable e)
                {
                    req.append("\nparseInt error(").append(status)
                            .append(")");
                }

            }

            req.append("\nhRet=").append(hRet);
            req.append("\nstatus=").append(statusCode + "");
            req.append("\nuserId=").append(userId);
            req.append("\nkey=").append(key);

            Log.i(Tag, "hRet=" + hRet + " userid=" + userId + " key=" + key
                    + " statusCode=" + status + " returnValue=" + returnValue);
            // Success depends only on hRet being exactly 0, so the method returns true even when
            // id or key is absent. An id or key that is the text null, or is one character long,
            // is not stored.
            if ("0".equals(hRet))
            {
                if (notNull(userId) && !"null".equals(userId))
                {
                    putUserID(itemID, userId);
                }
                if (notNull(key) && !"null".equals(key))
                {
                    putUserKEY(itemID, key);
                }

                // The expiry is set only when both id and key are present, possibly kept from an
                // earlier reply; a login at time T sets T + 13800000.
                if (notNull(getUserID(itemID)) && notNull(getUserKEY(itemID)))
                {
                    putTimes(itemID, System.currentTimeMillis() + SESSION);
                }

                returnValue = true;
            }
        }

        return returnValue;
    }

    /**
     * Removes all three entries whatever itemID is, so a later checkKey fails.
     */
    public static void clear(int itemID)
    {
        uidMap.remove("uid0");
        uidMap.remove("key0");
        uidMap.remove("time0");
    }

    /**
     * Moves the expiry SESSION further from its stored value, or from now when none is stored; an
     * expiry E becomes E + 13800000 ms.
     */
    public static void delaySession(int itemID)
    {
        long value = getTimes(itemID);
        if (value <= 0)
        {
            value = System.currentTimeMillis();
        }
        putTimes(0, SESSION + value);
    }
}
