package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for China Mobile's MM in-app purchase SDK, which cannot be had here. There is no billing
 * service to reach, so init and every order are answered, on the main thread, with a failure code:
 * the SDK never initialises and a purchase never succeeds.
 */
public class Purchase {
	private static final String TAG = "Purchase";

	/** The only code this stand-in reports: the billing service is unavailable. */
	private static final int SERVICE_UNAVAILABLE = 1;

	private static Purchase instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String appId;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public static String getReason(int code) {
		if (code == SERVICE_UNAVAILABLE) {
			return "计费服务不可用";
		}
		return "未知错误(" + code + ")";
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		Log.i(TAG, "init appId=" + appId + ": service unavailable");
		handler.post(new Runnable() {
			public void run() {
				listener.onInitFinish(SERVICE_UNAVAILABLE);
			}
		});
	}

	public void order(Context context, String payCode, final OnPurchaseListener listener) {
		Log.i(TAG, "order " + payCode + ": service unavailable");
		handler.post(new Runnable() {
			public void run() {
				listener.onBillingFinish(SERVICE_UNAVAILABLE, null);
			}
		});
	}
}
