/*
 * Shows a dialog with the details of one game held in an AppBean: name, version, size,
 * description, install count, icon with a decoration sign, up to four screenshots, and one
 * download button whose image tracks the bean's state. Download events from DownloadController
 * arrive on mHandler, are filtered by the bean's URL, and update the button and progress row.
 * Clicks on the button add or remove the bean in the controller's download list and then start the
 * list head. Saved offset and total length come from a per-file SharedPreferences named after the
 * last URL segment. mHandler is registered in the constructor and in onStart, and cleared in
 * onStop.
 */
package com.obreno.wawapak.moregame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.RemoteImageUtil;
import com.obreno.wawapak.scene.RemoteImage;
import com.obreno.wawapak.scene.WaWaSystem;

import java.io.File;

/**
 * Dialog bound to the owning Activity, which supplies drawables, preferences and the context for
 * starting install or launch intents.
 */
public class MoreGameDetailWindow extends AlertDialog implements
		View.OnClickListener {
	private Activity mContext;
	private AppBean mAppBean;
	private TextView gameNameView; // 游戏名称
	private ImageView gameIconView; // 游戏图标
	private TextView gameVersionView; // 游戏版本
	private TextView gameSizeView; // 游戏大小
	private TextView gameDesView; // 游戏描述
	private TextView gameInstalledNumView; // 安装人数
	private LinearLayout gameShotLinear;// 游戏截屏图片部分
	private ImageView gameLoadView; // 游戏下载组件
	private ImageView gameEnterView; // 游戏进入
	private ImageView gameUpdateView; // 游戏更新
	private ImageView gameIconSignView; // 游戏图标修饰
	private LinearLayout buttonLinear;
	private ImageView backView;
	private ProgressBar loadBar;
	private TextView progressTextView;
	private int position = 0;
	private Drawable immediatelyLoadImg; // 选中下载图片
	private Drawable pauseLoadImg; // 暂停下载图片
	private Drawable continueLoadImg; // 继续下载图片
	private Drawable enterImg;
	private Drawable updateImg;
	private Drawable enterGameImg;//开始游戏
	private Drawable installImg;//安装图片
	private Drawable signHotImg; // 图标修饰hot
	private Drawable signFireImg; // 图标修饰上升
	private Drawable signSuggestImg;//图标修饰推荐

	/**
	 * Each message carries a DLTask.DownloadInfo in obj and a status in what: 0 start, 1 progress,
	 * 2 error, 3 success, 5 pause. The URL comparison keeps events for other games from changing
	 * this dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			DLTask.DownloadInfo info = (DLTask.DownloadInfo) msg.obj;
			if(info.url.equals(mAppBean.getGameUrl())){
				LogWawa.i("===state==detail"+msg.what);
				switch (msg.what) {

				case 2: // 错误状态
					handleError(info);
					break;

				case 1: // 下载状态
					handleLoading(info);
					break;

				case 0: // 开始下载
					handleStart(info);
					break;
				case 3: // 下载成功状态
					handleSuccess(info);
					break;

				case 5: // 暂停状态
					handlePause();
					break;

				default:
					break;
				}
			}
		}

	};

	/**
	 * 开始下载时设置按钮等控件
	 * 
	 * @param info
	 */
	private void handleStart(DLTask.DownloadInfo info) {
		gameLoadView.setBackgroundDrawable(pauseLoadImg);
		// The bar counts bytes, so its maximum is set from the reported total before progress
		// messages arrive.
		loadBar.setMax(info.length);
	}

	/**
	 * 下载过程中设置按钮等控件
	 * 
	 * @param info
	 */
	private void handleLoading(DLTask.DownloadInfo info) {
		loadBar.setProgress(info.downFileSize);
		// Integer division by 1024 truncates, e.g. 1536 of 10240 bytes shows "1k/10k".
		progressTextView.setText(info.downFileSize / 1024 + "k" + "/"
				+ info.length / 1024 + "k");
	}

	/**
	 * 暂停下载时设置按钮等控件
	 */
	private void handlePause() {
		gameLoadView.setBackgroundDrawable(continueLoadImg);
	}

	/**
	 * 下载成功时设置按钮等控件
	 * 
	 * @param info
	 */
	private void handleSuccess(DLTask.DownloadInfo info) {
		gameLoadView.setBackgroundDrawable(installImg);
		// Success swaps the progress row for the version row and turns the button into the install
		// image; the bean's state is not changed here.
		findViewById(R.id.more_relative_detail_bar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_linear_detail_version).setVisibility(View.VISIBLE);
	}

	/**
	 * 下载失败时设置按钮等控件
	 * 
	 * @param info
	 */
	private void handleError(DLTask.DownloadInfo info) {
		findViewById(R.id.more_relative_detail_bar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_linear_detail_version).setVisibility(View.VISIBLE);
		
	}

	public MoreGameDetailWindow(Activity context, int theme, AppBean mApp, int position) {
		super(context, theme);
		mContext = context;
		mAppBean = mApp;
		this.position = position;
		// Registering here lets events be received as soon as the dialog exists, before onStart
		// runs.
		DownloadController.getInstance().setDetaiHandler(mHandler);
		LogWawa.i("===appbean==" + mAppBean);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered again on every start because onStop clears the controller's handler.
		DownloadController.getInstance().setDetaiHandler(mHandler);
	}

	@Override
	protected void onStop() {
		DownloadController.getInstance().setDetaiHandler(null);
		// Drops download messages still queued, so none reach the views after the dialog has
		// stopped.
		mHandler.removeCallbacksAndMessages(null);
		super.onStop();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews, and initDrawable must run before setBackground,
		// which uses the loaded drawables.
		setContentView(R.layout.game_more_detail);
		// 初始化view
		initDrawable();
		findViews();
		setListener();
		setBackground(mAppBean.getState());
		setDatas();
		setGameIconImg(gameIconView, mAppBean.getGameIconId(),
				RemoteImageUtil.getImageSize(2));
		// 游戏截屏初始化
		initGameScreenShotPictures();
	}

	/**
	 * Function: 初始化界面需要的图片资源文件
	 */
	private void initDrawable() {
		immediatelyLoadImg = BitmapUtil.getDrawable(mContext,
				R.drawable.btn_bg_immediately_load);
		pauseLoadImg = BitmapUtil.getDrawable(mContext,
				R.drawable.btn_bg_pause_load);
		continueLoadImg = BitmapUtil.getDrawable(mContext,
				R.drawable.btn_bg_continue_load);
		enterImg = BitmapUtil.getDrawable(mContext, R.drawable.btn_bg_enter);
		enterGameImg = BitmapUtil.getDrawable(mContext, R.drawable.btn_bg_enter_game);
		
		updateImg = BitmapUtil.getDrawable(mContext, R.drawable.btn_bg_update);
		installImg = BitmapUtil.getDrawable(mContext, R.drawable.btn_bg_install);
		signHotImg = BitmapUtil.getDrawable(mContext, R.drawable.icon_sign_hot);
		signFireImg = BitmapUtil
				.getDrawable(mContext, R.drawable.icon_sign_fire);
		signSuggestImg =BitmapUtil.getDrawable(mContext, R.drawable.icon_sign_suggest);
	}

	private void findViews() {
		gameShotLinear = (LinearLayout) findViewById(R.id.more_linear_screemShot);
		gameIconView = (ImageView) findViewById(R.id.more_imageView_detail_gameIcon);
		gameNameView = (TextView) findViewById(R.id.more_textView_detail_gameName);
		gameInstalledNumView = (TextView) findViewById(R.id.more_textView_detail_installedNum);
		gameVersionView = (TextView) findViewById(R.id.more_textView_detail_gameVersion);
		gameSizeView = (TextView) findViewById(R.id.more_textView_detail_gameSize);
		gameLoadView = (ImageView) findViewById(R.id.more_imageView_detail_load);
		gameEnterView = (ImageView) findViewById(R.id.more_imageView_detail_enter);
		gameUpdateView = (ImageView) findViewById(R.id.more_imageView_detail_update);
		gameDesView = (TextView) findViewById(R.id.more_imageView_detail_gameDes);
		buttonLinear = (LinearLayout) findViewById(R.id.more_linear_detail_button);
		backView = (ImageView) findViewById(R.id.more_imageView_detail_back);
		gameIconSignView = (ImageView) findViewById(R.id.more_imageView_detail_sign);
		loadBar = (ProgressBar) findViewById(R.id.more_progress_detail_load);
		progressTextView = (TextView) findViewById(R.id.more_textView_detail_progress);
	}

	// 游戏详情截屏
	private ImageView[] shotViews = null;

	/**
	 * 游戏截屏图片
	 */
	private void initGameScreenShotPictures() {

		gameShotLinear.removeAllViews();
		// There are always four slots, but only those whose bitmap is cached are added to the
		// layout.
		shotViews = new ImageView[4];
		int width = 0;
		int height = 0;
		// The first screenshot is cached under the bare icon id at type 9. If it is present, the
		// scroll row is shown; otherwise a loading panel is shown until updatePitruresHandler runs
		// this method again. Width and height are only logged.
		if ((RemoteImage.getRemoteImage(
				String.valueOf(mAppBean.getGameIconId()),
				9)) != null) {
			width = (RemoteImage.getRemoteImage(
					String.valueOf(mAppBean.getGameIconId()),
					9)).getWidth();
			height = (RemoteImage.getRemoteImage(
					String.valueOf(mAppBean.getGameIconId()),
					9)).getHeight();
			findViewById(R.id.more_scroll_screenShot).setVisibility(View.VISIBLE);
			findViewById(R.id.detail_linear_progress).setVisibility(View.GONE);
		} else {
			findViewById(R.id.more_scroll_screenShot).setVisibility(View.GONE);
			findViewById(R.id.detail_linear_progress).setVisibility(View.VISIBLE);
		}
		LogWawa.i("===width=" + width + ";===height=" + height);
		LinearLayout.LayoutParams layoutParams;
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// One params object is shared by all screenshot views, each with a 15 px left gap.
		layoutParams.leftMargin = 15;
		for (int i = 0; i < shotViews.length; i++) {

			shotViews[i] = new ImageView(mContext);
			// Keys append the index to the icon id, e.g. id 57 with i = 2 gives "572"; index 0 is
			// replaced below by the bare "57".
			Bitmap b = RemoteImage.getRemoteImage((mAppBean.getGameIconId()) + ""
					+ i, 9);
			// 第一张截图不带序号
			if (i == 0) {
				b = RemoteImage.getRemoteImage((mAppBean.getGameIconId())
						+ "", 9);
			}
			if (b != null) {
				// Setting the bitmap density controls how large it is drawn: with density 1.5 and
				// a screen height of 800 this gives 180 * 480 / 800 = 108, and a lower density
				// draws the bitmap larger.
				b.setDensity(((int) (120 * WaWaSystem.density)) * 480
						/ WaWaSystem.screenHeight);
				shotViews[i].setBackgroundDrawable(new BitmapDrawable(mContext
						.getResources(), b));
				gameShotLinear.addView(shotViews[i], layoutParams);
			}
		}
		gameShotLinear.requestLayout();
	}

	private void setListener() {
		gameLoadView.setOnClickListener(this);
		gameEnterView.setOnClickListener(this);
		gameUpdateView.setOnClickListener(this);
		backView.setOnClickListener(this);
	}

	private void setBackground(int state) {

		// Bar height scales with screen height at 25 px per 480: 800 px gives 41. Screens taller
		// than 720 at density 1 use 30 per 480, so 1080 gives 67.
		int maxHeight = (int) (WaWaSystem.screenHeight * 1.0f / 480 * 25);
		if(WaWaSystem.screenHeight>720&&WaWaSystem.density==1){
			maxHeight = (int) (WaWaSystem.screenHeight * 1.0f / 480 * 30);
		}
		// Resizing errors are only printed, so the rest of the setup still runs.
		try {
			GameHelp.setProgressBarHeight(maxHeight, maxHeight,
					loadBar);
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById(R.id.more_root_detail).setBackgroundDrawable(
				BitmapUtil.getDrawable(mContext, R.drawable.bg_a));
		backView.setBackgroundDrawable(BitmapUtil.getDrawable(mContext,
				R.drawable.btn_back));
		// Placeholder icon; setGameIconImg replaces it later in onCreate when a cached bitmap
		// exists.
		gameIconView
				.setImageBitmap(((BitmapDrawable) BitmapUtil.getDrawable(
						mContext, R.drawable.more_game_icon_loading))
						.getBitmap());
		gameUpdateView.setBackgroundDrawable(updateImg);
		gameEnterView.setBackgroundDrawable(enterImg);
		// State 1 is downloading: the pause image and the progress row are shown.
		if (state == 1) {
			gameLoadView.setBackgroundDrawable(pauseLoadImg);
			findViewById(R.id.more_relative_detail_bar)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.more_linear_detail_version)
					.setVisibility(View.GONE);
		} else if (state == 5) {
			LogWawa.i("==state=");
			// For a paused bean, still being in the queue means it is waiting to download, so
			// pause is shown. Otherwise continue is shown.
			if (DownloadController.getInstance().getDownLoadList().getHead() == null 
					|| !DownloadController.getInstance().getDownLoadList().isContainsValue(mAppBean)){
				gameLoadView.setBackgroundDrawable(continueLoadImg);
				LogWawa.i("==state=");
			} else {
				gameLoadView.setBackgroundDrawable(pauseLoadImg);
				LogWawa.i("==state=");
			}
			findViewById(R.id.more_relative_detail_bar)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.more_linear_detail_version)
					.setVisibility(View.GONE);
		} else if (state == 0) {
			// A state-0 bean that is already queued is shown as pending, with the pause image and
			// the progress row. An unqueued one shows the start image and the version row.
			if((DownloadController.getInstance().getDownLoadList().getHead()!=null&& DownloadController.getInstance().getDownLoadList().isContainsValue(mAppBean))){
				gameLoadView.setBackgroundDrawable(pauseLoadImg);
				progressTextView.setText(mAppBean.getDownSize()
						+ "k" + "/" + mAppBean.getGameRoundSize() / 1024
						+ "k");
				findViewById(R.id.more_relative_detail_bar)
					.setVisibility(View.VISIBLE);
				findViewById(R.id.more_linear_detail_version)
						.setVisibility(View.GONE);
			}else{
				gameLoadView.setBackgroundDrawable(immediatelyLoadImg);
				findViewById(R.id.more_relative_detail_bar)
						.setVisibility(View.INVISIBLE);
				findViewById(R.id.more_linear_detail_version)
						.setVisibility(View.VISIBLE);
			}
		}else if (state == 3) {
			gameLoadView.setBackgroundDrawable(installImg);
			findViewById(R.id.more_relative_detail_bar)
					.setVisibility(View.INVISIBLE);
			findViewById(R.id.more_linear_detail_version)
					.setVisibility(View.VISIBLE);
		}else if (state == 6) {
			gameLoadView.setBackgroundDrawable(enterGameImg);
			findViewById(R.id.more_relative_detail_bar)
					.setVisibility(View.INVISIBLE);
			findViewById(R.id.more_linear_detail_version)
					.setVisibility(View.VISIBLE);
		}else if (state == 4) {
			// State 4 hides the single load button and shows the row holding the enter and update
			// buttons. States not handled by any branch leave the layout's defaults.
			gameLoadView.setVisibility(View.INVISIBLE);
			buttonLinear.setVisibility(View.VISIBLE);
			gameVersionView.setVisibility(View.VISIBLE);
			findViewById(R.id.more_relative_detail_bar)
					.setVisibility(View.INVISIBLE);
			gameSizeView.setVisibility(View.VISIBLE);
			findViewById(R.id.more_linear_detail_version)
					.setVisibility(View.VISIBLE);
		} 
	}

	/**
	 * Function: 设置游戏图标修饰语
	 * @param view
	 */
	private void setHotImg(ImageView view) {
		// A hots value of 0, or any value not listed, leaves the sign view without a background.
		switch (mAppBean.getHots()) {
		case 0:
			break;
		case 1:
			view.setBackgroundDrawable(signHotImg);
			break;
		case 2:
			view.setBackgroundDrawable(signSuggestImg);
			break;
		case 3:
			view.setBackgroundDrawable(signFireImg);
			break;
		}
	}

	private void setDatas() {
		gameNameView.setText(mAppBean.getGameName());
		gameInstalledNumView
				.setText(mAppBean.getDownLoadCount() + "人安装");
		gameVersionView
				.setText("版本：" + mAppBean.getGameVersion());
		gameSizeView.setText("大小：" + mAppBean.getGameSize());
		gameDesView.setText(mAppBean.getGameDes());
		// In state 0 the total comes from the bean's getGameRoundSize; in other states it comes
		// from the stored file_length. Both use whole kilobytes.
		if(mAppBean.getState()==0){
			progressTextView.setText(getLastPos(mAppBean.getGameUrl())/1024
					+ "k" + "/" + mAppBean.getGameRoundSize()/1024 + "k");
		}else{
		progressTextView.setText(getLastPos(mAppBean.getGameUrl())/1024 + "k"
				+ "/" + getFileLength(mAppBean.getGameUrl())/1024
				+ "k");
		}
		// The maximum is set before the progress, because ProgressBar clamps progress to the
		// current maximum.
		loadBar.setMax(getFileLength(mAppBean.getGameUrl()));
		loadBar.setProgress(getLastPos(mAppBean.getGameUrl()));
		setHotImg(gameIconSignView);
		
	}

	/**
	 * Function: 设置游戏图标,按指定尺寸取图,取不到时依次尝试更小的尺寸
	 * 
	 * @param view
	 *            :显示图片的指定view对象
	 * @param gameIconID
	 *            :游戏图标id
	 * @param imageSize
	 *            :首选的图片尺寸
	 */
	public void setGameIconImg(ImageView view, int gameIconID, int imageSize) {
		LogWawa.i("moregame===游戏图标为：" + gameIconID);
	
		// Tries the preferred size first, then sizes 6, 5, 4 and 3. If none is cached, the
		// placeholder set in setBackground stays.
		Bitmap gameIconBmp = RemoteImage.getRemoteImage(gameIconID+"",imageSize);
		if (gameIconBmp != null) { // 正确获取到图片
			view.setImageBitmap(gameIconBmp);

		} else { // 没有对应程度的图片
			LogWawa.e("moregame===游戏图标为null。");
			gameIconBmp = RemoteImage.getRemoteImage(gameIconID+"", 6);
			if (gameIconBmp != null) {
				view.setImageBitmap(gameIconBmp);
			} else {
				gameIconBmp = RemoteImage.getRemoteImage(gameIconID+"", 5);
				if (gameIconBmp != null) {

					view.setImageBitmap(gameIconBmp);
				} else {
					gameIconBmp = RemoteImage.getRemoteImage(gameIconID+"", 4);
					if (gameIconBmp != null) {
						view.setImageBitmap(gameIconBmp);
					} else {
						gameIconBmp = RemoteImage.getRemoteImage(
								gameIconID+"", 3);
						if (gameIconBmp != null) {
							view.setImageBitmap(gameIconBmp);
						}
					}

				}

			}

		}

	}

	/**
	 * Time of the last accepted click on the load button, in milliseconds.
	 */
	double lastClickTime = 0;
	/**
	 * Public so other code can post to it when installation finishes. It sets state 6, so the next
	 * load click launches the game.
	 */
	public Handler installedHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			LogWawa.i("====安装成功==");
			mAppBean.setState(6);
			gameLoadView.setBackgroundDrawable(enterGameImg);
			findViewById(R.id.more_relative_detail_bar).setVisibility(View.INVISIBLE);
			findViewById(R.id.more_linear_detail_version).setVisibility(View.VISIBLE);
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_imageView_detail_load:
			LogWawa.i("==detail=="+mAppBean.getState());
			// 防止连续点击
			if (System.currentTimeMillis() - lastClickTime < 1500) {
				return;
			}
			lastClickTime = System.currentTimeMillis();
			// The action is chosen from the bean's state, not from the image currently on the
			// button.
			switch (mAppBean.getState()) {
			case 0:
				// 初始状态 ：点击开始下载
				clickStartState(MoreGameActivity.unUpdate);
				break;
			case 1:
				// 下载中 从队列中删除，暂停当前任务，并从头部开启下个未下载完成的任务，重新开始
				clickLoadingState();
				break;
			case 5:
				// 单击5表示要由暂停开始下载，即点击暂停下载-->继续下载
				clickPauseState();

				break;
			case 3:
				installGame();

				break;
				
			case 6:
				MoreGameActivity.doEnterApp(mAppBean,mContext);
				break;
			}

			break;
		case R.id.more_imageView_detail_enter:
			MoreGameActivity.doEnterApp(mAppBean,mContext);
			break;
		case R.id.more_imageView_detail_update:
			clickUpdateDoSomething();
			break;
		case R.id.more_imageView_detail_back:
			// Dismissing stops the dialog, and onStop then unregisters mHandler.
			dismiss();
		default:
			break;
		}
	}

	/**
	 * 点击下载-->暂停下载，已在队列中则取消
	 */
	private void clickStartState(boolean isUpdate) {
		// Works as a toggle. A bean not in the queue is appended at the tail and shows pause. A
		// bean already queued is removed and shows start again.
		if (!DownloadController.getInstance().getDownLoadList()
				.isContainsValue(mAppBean)) {
			findViewById(R.id.more_relative_detail_bar).setVisibility(
					View.VISIBLE);
			findViewById(R.id.more_linear_detail_version).setVisibility(
					View.GONE);
			gameLoadView.setBackgroundDrawable(pauseLoadImg);
			DownloadController.getInstance().getDownLoadList()
					.addToTail(mAppBean);
		} else {
			gameLoadView.setBackgroundDrawable(immediatelyLoadImg);
			DownloadController.getInstance().getDownLoadList()
					.remove(mAppBean);
		}
		// Only the head of the queue is started, and only if it is not already downloading.
		// isUpdate is passed on to the controller unchanged.
		AppBean headApp = (AppBean) DownloadController.getInstance()
				.getDownLoadList().getHead();
		if (headApp != null && headApp.getState() != 1) {
			DownloadController.getInstance().execute(headApp, isUpdate, false);
		}
	}

	/**
	 * 单击1表示要由进行中，即点击下载中-->下载
	 */
	private void clickLoadingState() {
		// The running task is stopped before it leaves the queue. The next head is then started.
		DownloadController.getInstance().stop(mAppBean); // 停止当前任务
		DownloadController.getInstance().getDownLoadList()
				.remove(mAppBean); // 停止当前任务并删除

		AppBean headApp = (AppBean) DownloadController.getInstance()
				.getDownLoadList().getHead();
		if (headApp != null && headApp.getState() != 1) {
			// The resume flag depends on the head's saved offset: 0 starts fresh, while a nonzero
			// value such as 20480 resumes from that position.
			if (getLastPos(headApp.getGameUrl()) == 0) { // 如果没有下载过,执行普通下载
				DownloadController.getInstance().execute(headApp, MoreGameActivity.unUpdate, false);
			} else {// 如果在暂停状态，则断点下载停止后的开始
				DownloadController.getInstance().execute(headApp, MoreGameActivity.unUpdate, true);
			}
		}

	}

	/**
	 * 单击5表示要由暂停开始下载，即点击暂停下载-->继续下载
	 */
	private void clickPauseState() {
		// Same toggle as clickStartState, but between the pause and continue images. A started
		// head is always run with the resume flag set.
		if (!DownloadController.getInstance().getDownLoadList()
				.isContainsValue(mAppBean)) {
			gameLoadView.setBackgroundDrawable(pauseLoadImg);
			DownloadController.getInstance().getDownLoadList()
					.addToTail(mAppBean);
		} else {
			gameLoadView.setBackgroundDrawable(continueLoadImg);
			DownloadController.getInstance().getDownLoadList()
					.remove(mAppBean);
		}
		AppBean headApp = (AppBean) DownloadController.getInstance()
				.getDownLoadList().getHead();
		if (headApp != null && headApp.getState() != 1) {
			DownloadController.getInstance().execute(headApp, MoreGameActivity.unUpdate, true);
		}
	}

	/**
	 * 点击更新按钮后的逻辑处理，即从初始状态开始下载
	 */
	private void clickUpdateDoSomething() {
		gameLoadView.setVisibility(View.VISIBLE);
		buttonLinear.setVisibility(View.GONE);
		// Resetting the saved offset to 0 and the state to 0 makes the new version download from
		// the start. The update flag then goes to the controller through clickStartState.
		saveLastPos(mAppBean.getGameUrl(), 0);
		mAppBean.setState(0);
		clickStartState(MoreGameActivity.update);

	}
	
	/**安装游戏*/
	private void installGame() {
		// The APK is expected at the external storage root, named by package name plus version,
		// e.g. "pkg" and "1.2" give "<storage>/pkg1.2.apk".
		String fileName = Environment.getExternalStorageDirectory() + "/"
				+ mAppBean.getPackageName() + mAppBean.getGameVersion()
				+ ".apk";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type sends the intent to the system installer.
		intent.setDataAndType(Uri.fromFile(new File(fileName)),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * 取出配置文件中已下载到的位置
	 * 
	 * @param urlStr
	 * @return 已下载的位置
	 */
	private int getLastPos(String urlStr) {
		// Mode 0 is MODE_PRIVATE. A missing key returns 0, which callers treat as "not downloaded
		// yet".
		SharedPreferences share = mContext.getSharedPreferences(
				getSingleFileName(urlStr), 0);
		return share.getInt("file_last_pos", 0);
	}

	private void saveLastPos(String key, int value) {
		SharedPreferences share = mContext.getSharedPreferences(
				getSingleFileName(key), 0);
		// commit writes synchronously, so a following getLastPos already sees 0.
		share.edit().putInt("file_last_pos", value).commit();
	}
	
	
	private int getFileLength(String urlStr) {
		SharedPreferences share = mContext.getSharedPreferences(
				getSingleFileName(urlStr), 0);
		// The total length stored for the file; 0 if it was never saved.
		return share.getInt("file_length", 0);
	}

	/**
	 * Public so other code can post to it when remote images arrive. It reloads the icon and
	 * screenshots, and the screenshot method clears its container first, so repeated posts do not
	 * duplicate views.
	 */
	public Handler updatePitruresHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setGameIconImg(gameIconView, mAppBean.getGameIconId(),
					RemoteImageUtil.getImageSize(2));
			initGameScreenShotPictures();
		};
	};

	/*
	 * 取出下载链接中的文件名作为key存储偏移量
	 */
	public String getSingleFileName(String url) {
		// Takes the text after the last slash, e.g. ".../dl/game.apk" gives "game.apk". A URL
		// without a slash is returned whole, and URLs ending in the same file name share one
		// preferences file.
		return url.substring(url.lastIndexOf("/") + 1);
	}
}
