/*
 * Downloads the update package on AsyncTask's worker thread and reports percent progress to the UI
 * thread. Back on the UI thread it closes the update dialog, then either shows the network-error
 * dialog or opens the system installer on the saved file. doInBackground returns null on any
 * failure, and that null is what sends onPostExecute down the error path.
 */
package com.obreno.wawapak.communication;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.activity.VersionUpdateDialog;
import com.obreno.wawapak.game.lord.util.LogUitl;
import com.obreno.wawapak.scene.SystemManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新下载：在后台把 execute 的第一个参数（下载地址）下载到外部存储，
 * 进度（百分比）显示在 GameHelp.bar / GameHelp.tv_percent，下载完关闭更新对话框并打开安装界面。
 */
public class DownloadFilesTask extends AsyncTask<String, Integer, File> {

	private static final String Tag = "DownloadFilesTask";

	private final VersionUpdateDialog dialog;

	public DownloadFilesTask(VersionUpdateDialog dialog) {
		this.dialog = dialog;
	}

	protected File doInBackground(String... urls) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			int length = conn.getContentLength();
			// The file keeps the URL's last path segment when that ends in .apk; otherwise it is
			// saved as update.apk, e.g. a path ending in /download.
			String name = new File(conn.getURL().getPath()).getName();
			File file = new File(Environment.getExternalStorageDirectory(), name.endsWith(".apk") ? name : "update.apk");
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] b = new byte[4096];
				int total = 0;
				int n;
				while ((n = in.read(b)) > 0) {
					out.write(b, 0, n);
					total += n;
					// A server that sends no Content-Length gives -1, so no progress is published.
					if (length > 0) {
						// The long multiply avoids int overflow: 30,000,000 bytes times 100 would
						// exceed 2,147,483,647.
						publishProgress((int) (total * 100L / length));
					}
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			return file;
		} catch (Exception e) {
			LogUitl.e(Tag, "download " + urls[0] + " failed: " + e);
			return null;
		}
	}

	protected void onProgressUpdate(Integer... values) {
		if (GameHelp.bar != null) {
			GameHelp.bar.setProgress(values[0]);
		}
		if (GameHelp.tv_percent != null) {
			GameHelp.tv_percent.setText(values[0] + "%");
		}
	}

	protected void onPostExecute(File file) {
		dialog.dismiss();
		if (file == null) {
			GameHelp.basicDialog(SystemManager.getActivity(),
					dialog.getContext().getString(R.string.content_net_errorSession));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start from the dialog's context even when that context is
		// not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialog.getContext().startActivity(intent);
	}
}
