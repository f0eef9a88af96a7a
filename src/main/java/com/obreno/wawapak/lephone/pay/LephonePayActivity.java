/*
 * On creation, builds a fixed set of order parameters, signs them with
 * LenovoPaySignature.genSignURL using GBK, and keeps the signed query string in paramString. Its
 * Handler turns result codes into a toast and finishing the activity, and PAY_GOTO runs payTask.
 * getPartner_order pulls one value out of a query string. parserXml writes a string to a file on
 * external storage, then reads it back into an InternalPayModelInfo through PayUtil.parserXml.
 */
package com.obreno.wawapak.lephone.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.obreno.wawagame.lord320.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class LephonePayActivity extends Activity {
    private final String TAG = "LephonePayActivity";

    private String queueString = null;

    private String paramString = null;

    /**
     * Values compared against Message.what in the handler.
     */
    private final int NET_ERROR = 1;

    private final int PAY_SUCCESS = 2;

    private final int PAY_CANCLE = 3;

    private final int GET_ORDER_FAIL = 4;

    private final int PAY_GOTO = 5;

    private final int PAY_FAIL = 6;

    private final int GET_LENOVO_DATA_FAIL = 7;

    private final int NOT_LOGIN = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOrderParamString();
    }

    private void initOrderParamString() {
        String appinternalsequence;
        String appproductdesc;
        String notifyurl;
        String payamount;
        String payflag;
        String porderno;
        String versioncode;
        String sign;

        // Fixed order values; only versioncode comes from a string resource.
        appinternalsequence = "01";
        appproductdesc = "wawa";
        payamount = "2.00";
        payflag = "true";
        versioncode = this.getString(R.string.version_code);
        porderno = "LX120011105121802140001005340";
        notifyurl = "http://203.0.113.10:9566/lx/notify.jsp";

        Properties p = new Properties();
        p.setProperty("appinternalsequence", appinternalsequence);
        p.setProperty("appproductdesc", appproductdesc);
        p.setProperty("notifyurl", notifyurl);
        p.setProperty("payamount", payamount);
        p.setProperty("payflag", payflag);
        p.setProperty("porderno", porderno);
        p.setProperty("versioncode", versioncode);
        // genSignURL also adds sign and sign_type to p itself, so p is changed after this call.
        sign = LenovoPaySignature.genSignURL(p, LenovoPaySignature.PRIVATE_KEY,
                "GBK");
        System.out.println(sign);

        paramString = sign;
    }

    private void payTask() {

    }

    private void checkPayResult() {
        // If queueString is null, split throws inside getPartner_order, which catches it and
        // returns null.
        String paramString = "OrderNo=" + getPartner_order(queueString);
    }

    /**
     * Example: "a=1&partner_order=X9&b=2" gives "X9", and if the key appears twice the last value
     * wins. An exception ends the scan, and the method returns whatever was found before it.
     */
    private static String getPartner_order(String paramString) {
        String partner_order = null;
        try {
            String paramArray[] = paramString.split("&");
            for (String s : paramArray) {
                String properties[] = s.split("=");
                if (properties[0].equals("partner_order"))
                    partner_order = properties[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return partner_order;
    }

    /**
     * Deletes any earlier file first, writes the string's bytes in the platform default charset,
     * then parses the file. Any exception is logged and null is returned.
     */
    private InternalPayModelInfo parserXml(String paramString) {
        InternalPayModelInfo internalPayModelInfo = null;
        try {
            File file = new File("/sdcard/download/order.xml");
            if (file.exists())
                file.delete();
            FileOutputStream out = new FileOutputStream(file);
            byte[] bytes = paramString.getBytes();
            out.write(bytes, 0, bytes.length);
            if (file.exists())
                internalPayModelInfo = (InternalPayModelInfo) PayUtil.parserXml(
                        InternalPayModelInfo.class, new FileInputStream(file));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return internalPayModelInfo;
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructs the
     * activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Network error, cancel and failure each show a short toast ("network error, check
            // your network", "payment cancelled", "payment error, try again later") and then
            // finish. Success finishes without a toast. GET_ORDER_FAIL, GET_LENOVO_DATA_FAIL and
            // NOT_LOGIN have no case here.
            switch (msg.what) {
            case NET_ERROR:
                Toast.makeText(LephonePayActivity.this, "网络错误，请重新检查您的网络",
                        Toast.LENGTH_SHORT).show();
                finish();
                break;
            case PAY_SUCCESS:
                finish();
                break;
            case PAY_CANCLE:
                Toast.makeText(LephonePayActivity.this, "取消支付",
                        Toast.LENGTH_SHORT).show();
                Log.i("paylog", "quxiao");
                finish();
                break;
            case PAY_FAIL:
                Log.i(TAG, "zhifuyichang shaohou");
                Toast.makeText(LephonePayActivity.this, "支付异常，请稍候再试",
                        Toast.LENGTH_SHORT).show();
                finish();
                break;
            case PAY_GOTO:
                payTask();
                break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
