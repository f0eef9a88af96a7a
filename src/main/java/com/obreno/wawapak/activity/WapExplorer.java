/*
 * Shows a web page in a full-screen WebView, starting from the "URL" string in the launching
 * intent. Every link the page follows is caught and loaded again through load(), so the url field
 * always holds the last address asked for. A progress strip, and back and refresh buttons, sit
 * around the view. The back key walks the WebView history. An image picked in a file chooser goes
 * to the page's pending upload callback. Cookie sync and a wake lock follow the resume and pause
 * cycle, and two helpers fetch page text over HTTP outside the WebView.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.communication.APNMatchTools;
import com.obreno.wawapak.communication.ConnectorHelper;
import com.obreno.wawapak.communication.HttpRequest;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.ExitApplication;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

public class WapExplorer extends Activity {
	private WebView webView;
	private String url;
	private String data;
	private static final String Tag = "WapExplorerActivity";

	private ProgressBar progressBar;

	/**
	 * Keeps a handle on the activity for use inside the anonymous listeners below, where this
	 * would mean the listener.
	 */
	final Activity context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView, so these two
		// calls must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 没有标题栏
		requestWindowFeature(Window.FEATURE_PROGRESS); // 显示进度

		setProgressBarVisibility(true);
		setContentView(R.layout.webview);
		WaWaSystem.setActivity(this);

		ExitApplication.getInstance().addActivity(this);

		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		// createInstance must run before any getInstance call; onResume and onPause rely on this
		// instance existing.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();// 清除已存Cookies
		webView.clearCache(true);// 清除缓存
		webView.clearHistory();// 清除历史浏览记录
		View back = findViewById(R.id.back2);
		// The back button uses the first drawable and the refresh button the second, so the call
		// must return at least two.
		Drawable[] ds = BitmapUtil.getDrawables(context, R.drawable.btns_web, 1, 2, 1f, true);
		back.setBackgroundDrawable(ds[0]);
		back.setVisibility(View.VISIBLE);
		findViewById(R.id.layout_web_ooxx).setBackgroundColor(0xff804020);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View fresh = findViewById(R.id.fresh);
		fresh.setBackgroundDrawable(ds[1]);
		fresh.setVisibility(View.VISIBLE);
		fresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});
		webView.getSettings().setSupportZoom(true); // 支持缩放
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true); // 图片自适应屏幕大小

		// 设置可以支持显示更多的屏幕。关系到图片的显示。
		webView.getSettings().setUseWideViewPort(true);

		// getExtras returns null when the intent has no extras, so a caller must always supply a
		// "URL" string extra.
		Bundle b = getIntent().getExtras();
		url = b.getString("URL");

		// WebView加载web资源
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url1) {
				url = url1;
				load();
				return true;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The stored url is passed on instead of the address the callback received.
				super.onPageFinished(view, WapExplorer.this.url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, WapExplorer.this.url, favicon);
			}
		});

		// WebChromeClient是辅助WebView处理Javascript的对话框
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// WebView progress runs from 0 to 100, while the window progress scale runs to
				// 10000, so 45 becomes 4500; the inner bar gets the raw value, and its container
				// is hidden only at exactly 100.
				getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
				super.onProgressChanged(view, progress);
				context.setProgress(progress * 100);
				WapExplorer.this.progressBar.setProgress(progress);
				if (progress == 100) {
					WapExplorer.this.findViewById(R.id.web_relativeLayout_progress).setVisibility(
							View.INVISIBLE);
				} else {
					WapExplorer.this.findViewById(R.id.web_relativeLayout_progress).setVisibility(
							View.VISIBLE);
				}
			}

			// android 文件上传选择
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {

				// The callback is kept until onActivityResult brings back the chooser result under
				// the same request code.
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);

			}
		});

		load();
	}

	/**
	 * Holds the page's pending upload callback; it is null when no chooser is open.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 4;

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Loads the current url and moves focus to the view so that keys reach the page.
	 */
	private void load() {
		webView.loadUrl(url);
		webView.requestFocus();
	}

	private void httpLoad() {

		// A null result skips loading; replaceAll changes every "wml" substring, including those
		// inside words and URLs, to "html", and the url is the base so that relative links
		// resolve.
		String data = queryURL(url);
		if (data != null) {
			data = data.replaceAll("wml", "html");
			webView.loadDataWithBaseURL(url, data, "text/html", "UTF-8", null);
			webView.requestFocus();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled;
		// Only when the WebView has history is the key used up here; otherwise the default
		// handling runs, and for the back key that finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			handled = true;
			WebBackForwardList webBackForwardList = webView.copyBackForwardList();
			int length = webBackForwardList.getSize();
			for (int i = 0; i < length; i++) {
				String str = webBackForwardList.getItemAtIndex(i).getOriginalUrl();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;

	}

	private String connectURL(String url) {
		// Accept-Encoding is sent empty, so the reply is read as plain bytes and decoded as UTF-8;
		// any exception leaves the empty string as the result.
		Hashtable m_headHash = new Hashtable(3);
		m_headHash.put("Accept-Encoding", "");
		m_headHash.put("Accept", "*/*");
		m_headHash.put("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1)");
		HttpRequest req = new HttpRequest(url, "GET", null, m_headHash);
		String data = "";
		try {
			byte[] message = ConnectorHelper.sendHttpRequest(req);
			data = new String(message, "utf-8").trim().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;

	}

	/*
	 * Apache Http 获取wap站信息
	 */
	private String queryURL(String url) {
		HttpHost proxy = new HttpHost("10.0.0.172", 80);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ArrayList headers = new ArrayList();
		headers.add(new BasicHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1"));
		headers.add(new BasicHeader("Accept-Encoding", ""));
		headers.add(new BasicHeader("Accept", "*/*"));
		httpClient.getParams().setParameter("http.default-headers", headers);

		// The proxy route is set only when the CMWAP access point is reported as available; on
		// other networks the request goes out directly.
		if (APNMatchTools.isNetworkCMWAPAvailable(APNMatchTools.CMWAP)) {
			httpClient.getParams().setParameter("http.route.default-proxy", proxy);// cmnet方式不需要代理
		}

		HttpGet request = new HttpGet(url);

		try {
			HttpResponse response = httpClient.execute(request);
			int statuscode = response.getStatusLine().getStatusCode();

			// Only a 200 reply stores a body in the data field; the four redirect codes checked
			// are 302, 301, 303 and 307.
			if (statuscode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				data = EntityUtils.toString(entity);
			} else if (statuscode == HttpStatus.SC_MOVED_TEMPORARILY
					|| statuscode == HttpStatus.SC_MOVED_PERMANENTLY
					|| statuscode == HttpStatus.SC_SEE_OTHER
					|| statuscode == HttpStatus.SC_TEMPORARY_REDIRECT) {
				// 从头中取出转向的地址
				Header[] header = response.getHeaders("location");

				if (header != null) {
					// Only the first location header is used, and an empty or null value becomes
					// "/".
					String newuri = header[0].getValue();
					if ((newuri == null) || (newuri.equals("")))
						newuri = "/";
					HttpGet request1 = new HttpGet(newuri);
					httpClient.execute(request1);
					System.out.println("Redirect:" + newuri);

				} else
					System.out.println("Invalid redirect");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Platform notifications are turned on here and off in onStop, so the two calls stay
		// paired over the visible life of the activity.
		WebView.enablePlatformNotifications();
		CookieSyncManager.getInstance().startSync();
		GameHelp.acquireWakeLock(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().sync();
		synchronized (this) {
			// The wake lock taken in onResume is released here, so each resume is matched by one
			// release.
			GameHelp.releaseWakeLock();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		WebView.disablePlatformNotifications();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after super.onDestroy, and it must not be used after this
		// point.
		webView.destroy();
		System.out.println("------WapExplorer onDestroy!");
	}

	// 将选择的文件交给等待上传的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled pick or a missing intent sends null, so the page is never left waiting;
			// the callback is then cleared so each result is delivered only once.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		}
	}
}
