/*
 * Runs once as its own thread: it builds the report URL from the configured base, sends a GET
 * through ConnectorHelper and only logs the outcome.
 */
package com.obreno.wawapak.communication;

import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.util.LogUitl;
import com.obreno.wawapak.scene.SystemManager;

import java.net.URLEncoder;

/**
 * 充值成功后把计费 ID 和计费时间报给合作方，在后台线程发出 GET 请求。
 * 上报地址取自设置项 cpuploadurl，没有设置时不上报。
 */
public class CpUploadFeeInfo extends Thread {

	private static final String Tag = "CpUploadFeeInfo";
	private static final String KEY_UPLOAD_URL = "cpuploadurl";

	private final String feeID;
	private final String billTime;

	public CpUploadFeeInfo(String feeID, String billTime) {
		this.feeID = feeID;
		this.billTime = billTime;
	}

	public void run() {
		String url = GameHelp.getSetting(SystemManager.getActivity()).getString(KEY_UPLOAD_URL, null);
		if (url == null) {
			LogUitl.i(Tag, "no upload url, feeID=" + feeID + " billTime=" + billTime);
			return;
		}
		try {
			// A base without '?' gets '?feeid=...', one that already has a query gets
			// '&feeid=...'; both values are URL-encoded as UTF-8.
			url += (url.indexOf('?') == -1 ? "?" : "&") + "feeid=" + URLEncoder.encode(feeID, "UTF-8")
					+ "&billtime=" + URLEncoder.encode(billTime, "UTF-8");
			ConnectorHelper.sendHttpRequest(new HttpRequest(url, "GET", null, null));
			LogUitl.i(Tag, "uploaded " + url);
		} catch (Exception e) {
			LogUitl.e(Tag, "upload " + url + " failed: " + e);
		}
	}
}
