package mm.purchasesdk;

import java.util.HashMap;

/**
 * Stand-in for China Mobile's MM in-app purchase SDK, which cannot be had here: the callbacks the
 * app implements (IAPListener). The stand-in Purchase calls onInitFinish and onBillingFinish.
 */
public interface OnPurchaseListener {
	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onBillingFinish(int code, HashMap result);

	void onInitFinish(int code);

	void onQueryFinish(int code, HashMap result);
}
