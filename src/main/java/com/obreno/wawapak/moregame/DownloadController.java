/*
 * Keeps one shared controller that starts game downloads on background threads and turns their
 * progress messages into list-row updates. execute registers the app under its game URL and
 * creates a DLTask, which reports back through the main-looper handler from getHandler. Each
 * message is forwarded to the optional detail and animation handlers, then sets the app's state
 * code (0 start, 1 loading, 3 done, 5 paused or failed) and restyles the row registered for that
 * URL. When a download finishes, the next app in downLoadList is started. bindContext must run
 * before any download so tasks receive a context and the button drawables exist.
 */
package com.obreno.wawapak.moregame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.moregame.DLTask.DownloadInfo;
import com.obreno.wawapak.moregame.MoreGameActivity.ViewHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadController {

	/**
	 * Message what codes; the switch in mHandler acts on start, loading, error, success and pause,
	 * and the other codes are only forwarded to the listener handlers.
	 */
	public static final int T_START = 0;
	public static final int T_LOADING = 1;
	public static final int T_ERROR = 2;
	public static final int T_SUCCESS = 3;
	public static final int T_NEW_VERSION = 4;
	public static final int T_PAUSE = 5;
	public static final int T_INSTALL_SUCCESS = 6;

	private Context mContext;

	private Drawable immediatelyLoadImg;
	private Drawable pauseLoadImg;
	private Drawable continueLoadImg;
	private Drawable enterImg;
	private Drawable enterGameImg;
	private Drawable updateImg;
	private Drawable installImg;
	private Drawable signNewImg;
	private Drawable signSuggestImg;
	private Drawable signHotImg;

	public boolean isStop = false;

	private boolean pause = false;

	/** 任务池： */
	private Map<String, DLTask> tasks = new ConcurrentHashMap<String, DLTask>();
	/**
	 * Row holders keyed by game URL; every handler compares the row's load tag with the URL before
	 * touching views, because a row may now show another app.
	 */
	private Map<String, ViewHolder> taskViews = new HashMap<String, ViewHolder>();
	/**
	 * Apps keyed by game URL; their state field is what execute checks to refuse a second start
	 * while loading.
	 */
	private Map<String, AppBean> appMap = new ConcurrentHashMap<String, AppBean>();
	/**
	 * Pending apps; the head is started each time a download succeeds.
	 */
	private AppQueue<AppBean> downLoadList = new AppQueue<AppBean>();

	private Handler detaiHandler;
	private Handler downloadAnimationHandler;

	private static DownloadController instance;



	private DownloadController() {

	}




	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	public Handler getDetaiHandler() {
		return detaiHandler;
	}

	public void setDetaiHandler(Handler detaiHandler) {
		this.detaiHandler = detaiHandler;
	}

	public void setShowAnimationHandler(Handler mHandler) {
		this.downloadAnimationHandler = mHandler;
	}

	public void addTaskView(String url, ViewHolder view) {
		taskViews.put(url, view);
	}

	public void setTaskViews(Map<String, ViewHolder> views) {
		this.taskViews = views;
	}

	/**
	 * Creates the single instance lazily on first call.
	 */
	public static DownloadController getInstance() {
		if (instance == null) {
			instance = new DownloadController();
		}
		return instance;
	}

	/**
	 * Loads the button drawables used by the handlers below, so it must precede the first status
	 * message.
	 */
	public void bindContext(Context context) {
		this.mContext = context;
		initDrawable(mContext);
	}

	private void initDrawable(Context context) {
		immediatelyLoadImg = BitmapUtil.getDrawable(context, R.drawable.btn_bg_immediately_load);
		pauseLoadImg = BitmapUtil.getDrawable(context, R.drawable.btn_bg_pause_load);
		continueLoadImg = BitmapUtil.getDrawable(context, R.drawable.btn_bg_continue_load);
		enterImg = BitmapUtil.getDrawable(context, R.drawable.btn_bg_enter);
		enterGameImg = BitmapUtil.getDrawable(context, R.drawable.btn_bg_enter_game);
		updateImg = BitmapUtil.getDrawable(context, R.drawable.btn_bg_update);
		installImg = BitmapUtil.getDrawable(context, R.drawable.btn_bg_install);
	}

	/**
	 * Runs on the main thread, so row views may be changed here; a fresh Message is built for each
	 * listener because one Message object can be sent only once.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(android.os.Message msg) {
			final DownloadInfo info = (DownloadInfo) msg.obj;
			if (detaiHandler != null) {
				Message message = new Message();
				message.what = msg.what;
				message.obj = msg.obj;
				detaiHandler.sendMessage(message);
			}
			if (downloadAnimationHandler != null) {
				Message message = new Message();
				message.what = msg.what;
				message.obj = msg.obj;
				downloadAnimationHandler.sendMessage(message);
			}
			switch (msg.what) {
			case DownloadController.T_START:
				handleStart(info);
				break;
			case DownloadController.T_LOADING:
				handleLoading(info);
				break;
			case DownloadController.T_ERROR:
				handleError(info);
				break;
			case DownloadController.T_SUCCESS:
				handleSuccess(info);
				break;
			case DownloadController.T_PAUSE:
				handlePause(info);
				break;
			default:
				break;
			}
		}
	};

	public Handler getHandler() {
		return mHandler;
	}

	
	/**
	 * Registers the app if its URL is new, then decides on a new thread whether to start; the
	 * check and the put happen under the tasks lock so two calls for one URL cannot both create a
	 * task.
	 */
	public void execute(final AppBean app, final boolean isUpdate, final boolean isResume) {
		if (!appMap.containsKey(app.getGameUrl())) {
			appMap.put(app.getGameUrl(), app);
		}
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// start a new task unless this app is already downloading or a live task exists
				DLTask t = null;
				synchronized (tasks) {
					// A task is created only when the app is not in state 1 and either no task
					// exists for the URL or the existing one reports stopped.
					if ((appMap.get(app.getGameUrl()) == null || appMap.get(app.getGameUrl()).getState() != 1)
							&& ((tasks.get(app.getGameUrl()) == null) || (tasks.get(app.getGameUrl()) != null && tasks
									.get(app.getGameUrl()).isStop()))) {
						t = new DLTask(mContext, app, isUpdate, isResume);
						tasks.put(app.getGameUrl(), t);
					}
				}
				if (t != null) {
					// load runs outside the lock on this worker thread, so a long download does
					// not block other execute calls.
					t.load();
				}
			}
		});
		t.start();
	}

	/**
	 * Clears the queue before stopping tasks, so no queued app is started afterwards by a success
	 * message.
	 */
	public void stop() {
		LogWawa.i("tasks.size:" + tasks.size());
		downLoadList.clear();
		for (DLTask task : tasks.values()) {
			task.stop();
		}
	}

	public void stop(AppBean app) {
		LogWawa.i("===appbean===" + app);
		DLTask task = tasks.get(app.getGameUrl());
		if (task != null) {
			task.stop();
		}
	}

	/**
	 * 处理开始下载的ui view
	 * 
	 * @param info
	 */
	private void handleStart(final DownloadInfo info) {
		LogWawa.i();
		AppBean app = appMap.get(info.url);
		app.setState(0);
		ViewHolder holder = taskViews.get(info.url);
		if (holder.load.getTag().equals(info.url)) {
			// The bar's maximum is the total length, matching the byte counts later passed to
			// setProgress.
			holder.progress.setMax(info.length);
			holder.linearEnterAndUpdate.setVisibility(View.GONE);
			holder.load.setVisibility(View.VISIBLE);
			holder.load.setBackgroundDrawable(pauseLoadImg);
			holder.progressLayout.setVisibility(View.VISIBLE);
			holder.gameDescrptionTv.setVisibility(View.INVISIBLE);
			holder.gameSizeTv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 下载中ui view
	 * 
	 * @param info
	 */
	private void handleLoading(final DownloadInfo info) {
		AppBean app = appMap.get(info.url);
		ViewHolder holder = taskViews.get(info.url);
		if (null != app) {
			// State 1 marks the app as downloading, which makes execute refuse to start it again.
			app.setState(1);
			if (holder.load.getTag().equals(info.url)) {
				app.setDownSize(info.downFileSize);
				holder.progress.setProgress(info.downFileSize);
				Log.i("test", info.downFileSize / 1024 + "k" + "/" + info.length / 1024 + "k");
				// Sizes are shown in whole kilobytes by integer division: 524288 of 2097152 bytes
				// gives "512k/2048k".
				holder.progressTv.setText(info.downFileSize / 1024 + "k" + "/" + info.length / 1024 + "k");
				holder.progressTv.requestLayout();
			}
		} else {
			LogWawa.i(appMap.get(info.url) + "  info.url:" + info.url);
		}
	}

	/**
	 * 处理下载失败
	 * 
	 * @param info
	 */
	private void handleError(final DownloadInfo info) {
		LogWawa.i();
		// A failure uses state 5, the same code as a pause.
		appMap.get(info.url).setState(5);
		ViewHolder v = taskViews.get(info.url);
		// 判断下载失败的时候显示该条目，防止退出、反复下载，导致下载失败后的处理与view无法对应上
		if (v.load.getTag().equals(info.url)) {
		}
	}

	/**
	 * 处理下载完成
	 * 
	 * @param info
	 */
	private void handleSuccess(final DownloadInfo info) {
		AppBean appBean = appMap.get(info.url);
		appBean.setState(3);
		final ViewHolder holder = taskViews.get(info.url);
		LogWawa.i(holder.load.getTag());
		if (holder.load.getTag().equals(info.url)) {
			LogWawa.i("==success");
			holder.load.requestLayout();
			holder.load.setBackgroundDrawable(installImg);
			holder.progressLayout.setVisibility(View.INVISIBLE);
			holder.gameDescrptionTv.setVisibility(View.VISIBLE);
			holder.gameSizeTv.setVisibility(View.INVISIBLE);
		}
		// The next queued app is started whether or not the view still matches this URL.
		downLoadList.remove(appBean);
		AppBean app1 = downLoadList.getHead();
		if (null != app1
				&& app1.getState() != 1) {
			// A saved position of 0 starts from scratch; any other value passes isResume true to
			// continue the earlier download.
			if (MoreGameActivity.getLastPos(app1.getGameUrl(), mContext) == 0)
				getInstance().execute(app1, MoreGameActivity.unUpdate, false);
			else
				getInstance().execute(app1, MoreGameActivity.unUpdate, true);
		}
	}

	/**
	 * 处理下载暂停
	 * 
	 * @param info
	 */
	private void handlePause(final DownloadInfo info) {
		AppBean appBean = appMap.get(info.url);
		ViewHolder holder = taskViews.get(info.url);
		appBean.setState(5);
		if (holder.load.getTag().equals(info.url)) {
			holder.load.setBackgroundDrawable(continueLoadImg);
		}
		// Dropping the task and the app entry lets a later execute register the app again and
		// build a new task.
		tasks.remove(info.url);
		appMap.remove(info.url);
	}

	/**
	 * Returns the live map, so callers see and change the same entries the handlers update.
	 */
	public Map<String, AppBean> getApps() {
		return appMap;
	}

	public AppQueue<AppBean> getDownLoadList() {
		return downLoadList;
	}

	
}
