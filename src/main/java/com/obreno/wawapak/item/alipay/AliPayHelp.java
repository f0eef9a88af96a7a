/*
 * Starts a payment through the phone's secure-pay component and reports the result. mobilePay
 * checks that the component is present, builds the signed order string and passes it to
 * MobileSecurePayer together with a shared handler, showing a wait dialog if the call is accepted.
 * The handler later closes that dialog, reads the result status, and shows a dialog for any status
 * other than 9000. strOrderInfo must be set before mobilePay runs, and the activity passed in is
 * kept so those dialogs can be shown.
 */
package com.obreno.wawapak.item.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.scene.WaWaSystem;

import java.net.URLEncoder;

public class AliPayHelp {
	private static Activity myActivity = null;

	// 商户PID
	private static final String PARTNER = "YOUR_PARTNER_ID";
	private static final String TAG = "AliPayHelp";
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";

	public static String strOrderInfo;
	public static final String server_url = "https://msp.alipay.com/x.htm";

	public static void checkMobileSecurePay(Context mContext) {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(mContext);
		mspHelper.detectMobile_sp();
	}

	public static void mobilePay(Activity mContext, String data) {
		myActivity = mContext;
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(mContext);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		Log.v(TAG, "isMobile_spExist=" + isMobile_spExist);
		if (isMobile_spExist) {
			String getSignType = "sign_type=\"RSA\"";
			// data holds the signature before the first comma and the order text after it; for
			// example, "S,A" becomes "A&" + strOrderInfo + "&sign=\"S\"&sign_type=\"RSA\"", with S
			// URL-encoded.
			String signData[] = data.split(",");

			String strSign = URLEncoder.encode(signData[0]);
			String info = signData[1] + "&" + strOrderInfo + "&sign=\"" + strSign + "\"&" + getSignType;

			Log.i(TAG, "info=" + info);

			MobileSecurePayer msp = new MobileSecurePayer();
			boolean bRet = msp.pay(info, mHandler, AlixId.RQF_PAY, mContext);
			if (bRet) {
				// 显示"正在支付..."
				WaWaSystem.ignoreWait();

				WaWaSystem.showWait(mContext, "正在支付", null);
			}
		}
	}

	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			try {
				String strRet = (String) msg.obj;
				Log.e(TAG, strRet);

				switch (msg.what) {
				case AlixId.RQF_PAY: {
					WaWaSystem.ignoreWait();

					{

						BaseHelper.log(TAG, strRet);

						String tradeStatus = "resultStatus={";
						try {

							// For "resultStatus={9000};memo=..." the start is 14 and the end is
							// 18, so the status is "9000"; if either marker is missing, substring
							// throws and the raw reply is shown instead.
							int imemoStart = strRet.indexOf("resultStatus=");
							imemoStart += tradeStatus.length();

							int imemoEnd = strRet.indexOf("};memo=");

							tradeStatus = strRet.substring(imemoStart, imemoEnd);
							if (!tradeStatus.equals("9000")) {
								tradeStatus = "支付失败。交易状态码:" + tradeStatus;
								GameHelp.basicDialog(myActivity, tradeStatus);
							}

						} catch (Exception e) {
							e.printStackTrace();
							GameHelp.basicDialog(myActivity, strRet);
						}

					}

				}
					break;

				default:
					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
