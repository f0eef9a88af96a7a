/*
 * Shows a grid of other games decoded from a server byte message, works out for each game whether
 * it can be downloaded, resumed, installed, updated or opened, and drives downloads through the
 * shared DownloadController queue. onCreate decodes the message into parallel arrays, takes a
 * snapshot of installed packages and of the .apk names in the external storage root, then builds
 * AppBean items whose numeric state picks each row's button. Row clicks enqueue, remove, stop or
 * restart downloads, or start an install or the game itself. A package-added broadcast moves
 * matching rows to the enter-game state. Download progress lives in per-URL SharedPreferences
 * under file_last_pos and file_length.
 */
package com.obreno.wawapak.moregame;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.GameActivity;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.RemoteImageUtil;
import com.obreno.wawapak.scene.RemoteImage;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.ExitApplication;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 更多好玩页面
 * 
 */
public class MoreGameActivity extends GameActivity {
	/**
	 * Loaded once in initDrawable and shared by every row, so state changes only swap which of
	 * these objects a button shows.
	 */
	private Drawable enterGameImg, immediatelyLoadImg, pauseLoadImg,
			continueLoadImg, enterImg, updateImg, installImg, signHotImg,
			signFireImg, signSuggestImg;

	/**
	 * Created and registered in onStart only while null, and unregistered in onDestroy.
	 */
	private InstallApkReceiver installReceiver;
	/**
	 * Matches the platform's package-added action; onReceive compares each incoming action against
	 * this string.
	 */
	public static final String INSTALL_ACTION = "android.intent.action.PACKAGE_ADDED";
	private ImageView backView, titleView;
	private GridView mGridView;
	private MyAdapter mAdapter;
	/**
	 * Items actually shown, in grid order; the entry whose hall id equals WaWaSystem.GAME_HALLID
	 * is left out, so positions here can differ from indexes into the parsed arrays.
	 */
	private List<AppBean> appList;
	/**
	 * Passed as the second argument of DownloadController.execute: update from the update button,
	 * unUpdate from the load button.
	 */
	public static boolean update = true, unUpdate = false;
	/**
	 * Most recently opened detail dialog, kept so image-arrival and install messages can be
	 * forwarded to it.
	 */
	private MoreGameDetailWindow detailWindow;
	/**
	 * Snapshot taken once in onCreate; packages installed later reach the screen only through the
	 * install broadcast.
	 */
	private List<PackageInfo> intallsPackageInfo;
	/**
	 * Bare file names, not paths, of .apk entries in the storage root, compared against
	 * packageName + gameVersion + ".apk".
	 */
	private List<String> downloadFileNames;
	/**
	 * gameId包名HOID，gameVersion，gameSize，ProviderType，hots，ImageCount，DownLoaUrl
	 * ，gameInfo，DownloadCount
	 */
	private int count, loadIds[], hallIds[], gameFileSizes[], downLoadCounts[];
	/**
	 * Parallel arrays indexed by message entry, all sized to count in handleMoreGameList.
	 */
	private String gameNames[], packageNames[], gameVersions[],
			downLoadUrls[], gameIntroduces[], gameDescriptions[];
	private byte providerTypes[], hots[], imageCounts[];
	/**
	 * One builder per entry, used to assemble the full download URL with its query parameters.
	 */
	private StringBuilder[] urlBuilders;

	private String[] testVerson = { "aa", "bb", "cc", "dd", "ee" };
	/**
	 * One decimal place for megabyte labels: 3,670,016 bytes / 1024 / 1024 = 3.5, shown as
	 * "3.5MB".
	 */
	private DecimalFormat df = new DecimalFormat("#.0");
	/**
	 * Keyed by package name and refreshed on every getView, so it holds the last row holder bound
	 * for that package; installedHandler uses it to switch the button.
	 */
	private Map<String, ViewHolder> holderMap = new HashMap<String, ViewHolder>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list must be decoded before setContentView and initViews, because initGridView reads
		// the arrays filled here.
		BytesReader gameMoreReader = (BytesReader) getIntent().getExtras()
				.getSerializable("gameMoreReader");
		LogWawa.i("gameMoreReader=" + gameMoreReader);
		if (gameMoreReader != null) {
			handleMoreGameList(gameMoreReader);
		}
		WaWaSystem.ignoreWait();
		setContentView(R.layout.game_more);

		// Both snapshots must exist before initViews, whose initGridView calls initAppState, which
		// reads them.
		intallsPackageInfo = getInstalledPackageName(this);
		downloadFileNames = getSdRootApkFiles();

		initDrawable();
		initViews();
		DownloadController.getInstance().bindContext(this);
	}

	@Override
	public boolean execute(Message msg) {
		boolean ret = true;
		switch (msg.what) {
		// Remote image arrival: redrawing the grid makes setGameIconImg look the cached bitmaps up
		// again, and the same code is forwarded to an open detail dialog.
		case 16711681:
			LogWawa.i("moregame====远程图片返回");
			if (mGridView.getAdapter() != null) {
				((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
			}
			if (detailWindow != null) {
				Message message = new Message();
				message.obj = 16711681;
				detailWindow.updatePitruresHandler.sendMessage(message);
			}
			break;
		default:
			ret = super.execute(msg);
			break;
		}
		return ret;
	}

	/**
	 * 处理更多好玩消息
	 * @param reader
	 */
	private void handleMoreGameList(BytesReader reader) {
		// Wire layout is an unsigned short count followed by each entry's fields in a fixed order;
		// the reads below must keep that order, or every later field is shifted.
		count = reader.readUnsignedShort();
		LogWawa.i("moregame==:count=" + count);
		loadIds = new int[count];
		gameNames = new String[count];
		packageNames = new String[count];
		hallIds = new int[count];
		gameVersions = new String[count];
		gameFileSizes = new int[count];
		providerTypes = new byte[count];
		hots = new byte[count];
		imageCounts = new byte[count];
		downLoadUrls = new String[count];
		gameIntroduces = new String[count];
		gameDescriptions = new String[count];
		downLoadCounts = new int[count];
		urlBuilders = new StringBuilder[count];

		for (int i = 0; i < count; i++) {
			urlBuilders[i] = new StringBuilder();
			loadIds[i] = reader.readInt();
			gameNames[i] = reader.readUTF();
			packageNames[i] = reader.readUTF();
			hallIds[i] = reader.readInt();
			gameVersions[i] = reader.readUTF();
			// A missing version becomes "0" so the URL parameter and the packageName + version +
			// ".apk" file name always have a value.
			if (gameVersions[i] == null || gameVersions[i].equals("")) {
				gameVersions[i] = "0";
			}
			gameFileSizes[i] = reader.readInt();
			providerTypes[i] = reader.readByte();
			hots[i] = reader.readByte();
			imageCounts[i] = reader.readByte();
			downLoadUrls[i] = reader.readUTF();
			// The received URL gets clientver, hallid, cdid (the load id), op, sp, userid and
			// resume=false appended; for version "2.0", hall 7, load id 15 it gains
			// "&clientver=2.0&hallid=7&cdid=15&op=…". This full string is the key used by
			// DownloadController.getApps, the listener map and, through getSingleFileName, the
			// preferences file name.
			downLoadUrls[i] = urlBuilders[i].append(downLoadUrls[i])
					.append("&clientver=").append(gameVersions[i])
					.append("&hallid=").append(hallIds[i]).append("&cdid=")
					.append(loadIds[i]).append("&op=")
					.append(WaWaSystem.getOP()).append("&sp=")
					.append(WaWaSystem.getSP()).append("&userid=")
					.append(WaWaSystem.sysUser.getIntValue(0))
					.append("&resume=").append(false).toString();
			gameIntroduces[i] = reader.readUTF();
			gameDescriptions[i] = reader.readUTF();
			downLoadCounts[i] = reader.readInt();
			LogWawa.i("moregame==:loadIds=" + loadIds[i] + ";gameNames="
					+ gameNames[i] + ";clientKeys=" + packageNames[i]
					+ ";hallIds=" + hallIds[i] + ";gameVersions="
					+ gameVersions[i] + ";gameFileSizes=" + gameFileSizes[i]
					+ ";providerTypes=" + providerTypes[i] + ";hots="
					+ hots[i] + ";imageCounts=" + imageCounts[i]
					+ ";downLoadUrls=" + downLoadUrls[i] + ";gameIntroduces="
					+ gameIntroduces[i] + ";gameDes=" + gameDescriptions[i]
					+ ";downLoadCount=" + downLoadCounts[i]);
			// The icon is requested only when it is not already cached at the size from
			// getImageSize(2).
			if (RemoteImage.getRemoteImage(
					String.valueOf(loadIds[i]),
					RemoteImageUtil.getImageSize(2)) == null) {
				RemoteImage.sendImageRequest(13, loadIds[i],
						"0", 0, loadIds[i], RemoteImageUtil
								.getImageSize(2));
			}
			// The first entry checks its size-9 image under the load id alone, later ones under
			// the load id with the index appended (entry 2 with load id 15 checks "152"); the
			// request itself has the same arguments in both branches.
			if (i == 0) {
				if (RemoteImage.getRemoteImage(String.valueOf(loadIds[i]),
						9) == null) {
					RemoteImage.sendImageRequest(14,loadIds[i],
							"0", 0, loadIds[i], 9);
				}
			} else {
				if (RemoteImage.getRemoteImage(String.valueOf(loadIds[i]) + i,
						9) == null) {
					RemoteImage.sendImageRequest(14, loadIds[i],
							"0", 0, loadIds[i], 9);
				}
			}
		}
	}

	private void initDrawable() {
		immediatelyLoadImg = BitmapUtil.getDrawable(this,
				R.drawable.btn_bg_immediately_load);
		pauseLoadImg = BitmapUtil.getDrawable(this, R.drawable.btn_bg_pause_load);
		continueLoadImg = BitmapUtil.getDrawable(this,
				R.drawable.btn_bg_continue_load);
		enterImg = BitmapUtil.getDrawable(this, R.drawable.btn_bg_enter);
		enterGameImg = BitmapUtil.getDrawable(this, R.drawable.btn_bg_enter_game);
		updateImg = BitmapUtil.getDrawable(this, R.drawable.btn_bg_update);
		installImg = BitmapUtil.getDrawable(this, R.drawable.btn_bg_install);
		signHotImg = BitmapUtil.getDrawable(this, R.drawable.icon_sign_hot);
		signFireImg = BitmapUtil.getDrawable(this, R.drawable.icon_sign_fire);
		signSuggestImg = BitmapUtil.getDrawable(this,
				R.drawable.icon_sign_suggest);
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * The null check stops a second registration when the activity is started again after being
	 * stopped.
	 */
	protected void onStart() {
		super.onStart();
		if (installReceiver == null) {
			registerBroadCastReceiver();
		}
	}

	/**
	 * 注册广播接收器
	 */
	private void registerBroadCastReceiver() {
		installReceiver = new InstallApkReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(INSTALL_ACTION);
		// Package-added broadcasts carry a "package:" data URI, so the filter only matches once
		// this scheme is added.
		filter.addDataScheme("package");
		registerReceiver(installReceiver, filter);
	}

	private void initGridView() {
		appList = new ArrayList<AppBean>();
		// A bean DownloadController already tracks for this URL is reused, so a download in
		// progress keeps its state and progress; otherwise a fresh bean is filled from the arrays.
		for (int i = 0; i < downLoadUrls.length; i++) {
			AppBean app = null;
			if (DownloadController.getInstance().getApps().get(downLoadUrls[i]) != null) {
				app = (AppBean) DownloadController.getInstance().getApps().get(downLoadUrls[i]);
			} else {
				app = new AppBean();
				app.setGameUrl(downLoadUrls[i].toString());
				app.setPackageName(packageNames[i]);
				app.setHots(hots[i]);
				app.setGameName(gameNames[i]);
				app.setGameIntroduce(gameIntroduces[i]);
				app
						.setGameSize(df
								.format(((float) gameFileSizes[i] / 1024 / 1024))
								+ "MB");
				app.setGameRoundSize(gameFileSizes[i]);
				app.setGameVersion(gameVersions[i]);
				app.setGameDes(gameDescriptions[i]);
				app.setDownLoadCount(downLoadCounts[i]);
				app.setGameIconId(loadIds[i]);
				app.setHallId(hallIds[i]);
				app.setGameScreenShotCount(imageCounts[i]);
			}
			
			// Only kept items get a state computed and appear in the grid.
			if (app.getHallId() != WaWaSystem.GAME_HALLID) {
				initAppState(app);
				appList.add(app);
			}
		}
		mAdapter = new MyAdapter(this);
		mAdapter.setGameList(appList);
		mGridView.setAdapter(mAdapter);
	}

	/**
	 * Used when no bytes were saved: state 0, unless the package is installed, then 6 if its
	 * versionName equals the game version and 4 otherwise.
	 */
	private void checkLastPosNoneState(AppBean appBean) {
		appBean.setState(0);
		if (intallsPackageInfo != null) {
			for (int i = 0; i < intallsPackageInfo.size(); i++) {
				if (appBean.getPackageName().equals(
						intallsPackageInfo.get(i).packageName)) {
					if (intallsPackageInfo.get(i).versionName.equals(appBean
							.getGameVersion())) {
						appBean.setState(6);
					} else {
						appBean.setState(4);
					}
				}
			}
		}
	}

	/**
	 * Picks the starting state from saved progress. lastPos 0 goes to checkLastPosNoneState. With
	 * lastPos 1000 and fileLength 5000 it is 5 when the apk name is in storage, otherwise 0 with
	 * progress reset. When lastPos reaches fileLength (also when fileLength is 0), an installed
	 * package gets 6 or 4 by version, and an uninstalled one gets 3 when the file exists,
	 * otherwise 0 with the download stopped and progress reset. A negative lastPos leaves the
	 * state untouched.
	 */
	private void initAppState(AppBean appBean) {
		int lastPos = getLastPos(appBean.getGameUrl(), this);
		int fileLength = getFileLength(appBean.getGameUrl());
		LogWawa.i("==moregame=" + lastPos + ";"
				+ fileLength + ";" + appBean.getPackageName());
		if (lastPos == 0) {
			checkLastPosNoneState(appBean);
		} else if (lastPos > 0) {
			if (lastPos < fileLength) {
				if (checkSDcardHasFile(appBean)) {
					appBean.setState(5);
				} else {
					appBean.setState(0);
					saveLastPos(appBean.getGameUrl(), 0);
				}
			} else {
				if (checkHasInstall(appBean)) {
					// Both branches end the same way: 6 when the installed versionName equals the
					// game version, 4 otherwise; the 3 set first is always overwritten.
					if (!checkSDcardAndInstall(appBean)) {
						appBean.setState(3);
						if (!checkNeedUpdate(appBean)) {
							appBean.setState(6);
						} else {
							appBean.setState(4);
						}
					} else {
						appBean.setState(6);
						if (checkNeedUpdate(appBean)) {
							appBean.setState(4);
						}
					}
				} else {
					if (checkSDcardHasFile(appBean)) {
						appBean.setState(3);
					} else {
						appBean.setState(0);
						DownloadController.getInstance().stop(appBean);
						saveLastPos(appBean.getGameUrl(), 0);
					}
				}
			}
		}
	}

	/**
	 * 判断SD卡是否存在该游戏的apk的文件
	 * @param appBean
	 * @return
	 */
	private boolean checkSDcardHasFile(AppBean appBean) {
		// Every name is compared without an early exit; any match makes the result true.
		boolean hasFile = false;
		for (int j = 0; j < downloadFileNames.size(); j++) {
			if (downloadFileNames.get(j).equals(
					appBean.getPackageName() + appBean.getGameVersion()
							+ ".apk")) {
				hasFile = true;
			}
		}
		LogWawa.i(hasFile);
		return hasFile;
	}

	/**
	 * 判断SD卡存在的游戏文件与安装的版本是否一致
	 * @param appBean
	 * @return
	 */
	private boolean checkSDcardAndInstall(AppBean appBean) {
		// True only when the package is installed and packageName + installed versionName + ".apk"
		// equals the game's expected file name, which also has to be present in storage; if
		// several packages matched, the last one found would be used.
		PackageInfo packageInfo = null;
		for (int i = 0; i < intallsPackageInfo.size(); i++) {
			if (intallsPackageInfo.get(i).packageName.equals(appBean.getPackageName())) {
				packageInfo = intallsPackageInfo.get(i);
			}
		}
		String fileName = null;
		for (int j = 0; j < downloadFileNames.size(); j++) {
			if (downloadFileNames.get(j).equals(
					appBean.getPackageName() + appBean.getGameVersion()+ ".apk")) {
				fileName = downloadFileNames.get(j);
			}
		}
		LogWawa.i("fileName:" + fileName);
		if (packageInfo != null && fileName != null) {
			String packgeName = packageInfo.packageName + packageInfo.versionName+ ".apk";
			LogWawa.i("packgeName:" + packgeName);
			if (packgeName.equals(fileName)) {
				LogWawa.i("true");
				return true;
			}
		}
		LogWawa.i("false");
		return false;
	}

	/**
	 * 检查是否安装游戏
	 * @param appBean
	 * @return
	 */
	private boolean checkHasInstall(AppBean appBean) {
		boolean hasInstall = false;
		for (int i = 0; i < intallsPackageInfo.size(); i++) {
			if (intallsPackageInfo.get(i).packageName.equals(appBean.getPackageName())) {
				hasInstall = true;
			}
		}
		LogWawa.i("==check=HasInstall="
				+ hasInstall);
		return hasInstall;
	}

	private boolean checkNeedUpdate(AppBean appBean) {
		// Starts true, so a package that isn't installed at all also counts as needing an update.
		boolean needUpdate = true;
		for (int j = 0; j < intallsPackageInfo.size(); j++) {
			if (intallsPackageInfo.get(j).packageName.equals(appBean.getPackageName())
					&& intallsPackageInfo.get(j).versionName.equals(appBean.getGameVersion())) {
				needUpdate = false;
			}
		}
		LogWawa.i("==check=NeedUpdate=" + needUpdate);
		return needUpdate;
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.more_imageView_back);
		titleView = (ImageView) findViewById(R.id.more_imageView_title);
		titleView.setBackgroundDrawable(BitmapUtil.getDrawable(this,
				R.drawable.more_game_title_txt));
		backView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		backView.setBackgroundDrawable(BitmapUtil.getDrawable(this,
				R.drawable.btn_back));
		mGridView = (GridView) findViewById(R.id.more_gridView_content);

		// Must run after mGridView is looked up, since it sets the adapter on it.
		initGridView();

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				enterDetailWindow(position);
			}
		});
	}

	/**
	 * 点击某一项，弹出信息窗
	 * @param position
	 */
	private void enterDetailWindow(int position) {
		// The position indexes the adapter's list, which excludes the skipped hall entry, not the
		// parsed arrays.
		AppBean itemBean = mAdapter.getGameList().get(position);
		detailWindow = new MoreGameDetailWindow(mContext,
				R.style.Dialog_Fullscreen, itemBean, position);
		detailWindow.show();
	}

	/**
	 * 设置游戏图标图片
	 * @param holder
	 * @param appBean
	 */
	public void setGameIconImg(ViewHolder holder, AppBean appBean) {
		// Tries the cached bitmap at the size from getImageSize(2), then sizes 6, 5, 4 and 3; the
		// first hit is shown, and if none is cached the loading placeholder set at inflation
		// stays.
		int gameIconID = appBean.getGameIconId();
		Bitmap gameIconBmp = RemoteImage.getRemoteImage(
				String.valueOf(gameIconID),
				RemoteImageUtil.getImageSize(2));
		if (gameIconBmp != null) {
			holder.gameIcon.setImageBitmap(gameIconBmp);
		} else {
			gameIconBmp = RemoteImage.getRemoteImage(
					String.valueOf(gameIconID),6);
			if (gameIconBmp != null) {
				holder.gameIcon.setImageBitmap(gameIconBmp);
			} else {
				gameIconBmp = RemoteImage.getRemoteImage(
						String.valueOf(gameIconID),5);
				if (gameIconBmp != null) {
					holder.gameIcon.setImageBitmap(gameIconBmp);
				} else {
					gameIconBmp = RemoteImage.getRemoteImage(
							String.valueOf(gameIconID),4);
					if (gameIconBmp != null) {
						holder.gameIcon.setImageBitmap(gameIconBmp);
					} else {
						gameIconBmp = RemoteImage.getRemoteImage(
								String.valueOf(gameIconID),3);
						if (gameIconBmp != null) {
							holder.gameIcon.setImageBitmap(gameIconBmp);
						}
					}
				}
			}
		}
	}

	/**
	 * Hot values 1, 2 and 3 choose a badge; any other value leaves the badge background as it was.
	 */
	private void setHotImg(ViewHolder holder, AppBean appBean) {
		switch (appBean.getHots()) {
		case 1:
			holder.gameSign.setBackgroundDrawable(signHotImg);
			break;
		case 2:
			holder.gameSign.setBackgroundDrawable(signSuggestImg);
			break;
		case 3:
			holder.gameSign.setBackgroundDrawable(signFireImg);
			break;
		}
	}

	/**
	 * Maps state to the row's controls. States 5 and 0 show pause only while the bean is in the
	 * download queue, checked after confirming the queue has a head; otherwise 5 shows continue
	 * and 0 shows the download button with size and description.
	 */
	private void initButtonAndProgressBar(ViewHolder holder, AppBean appBean) {
		if (appBean.getState() == 1){
			holder.load.setBackgroundDrawable(pauseLoadImg);
			holder.gameDescrptionTv.setVisibility(View.INVISIBLE);
			holder.gameSizeTv.setVisibility(View.INVISIBLE);
			holder.progressLayout.setVisibility(View.VISIBLE);
		} else if (appBean.getState() == 5) {
			if (DownloadController.getInstance().getDownLoadList().getHead() != null && 
					DownloadController.getInstance().getDownLoadList().isContainsValue(appBean)) {
				holder.load.setBackgroundDrawable(pauseLoadImg);
			} else {
				holder.load.setBackgroundDrawable(continueLoadImg);
			}
			holder.progressLayout.setVisibility(View.VISIBLE);
			holder.gameDescrptionTv.setVisibility(View.INVISIBLE);
			holder.gameSizeTv.setVisibility(View.INVISIBLE);
		} else if (appBean.getState() == 0) {
			if (DownloadController.getInstance().getDownLoadList().getHead() != null &&
					DownloadController.getInstance().getDownLoadList().isContainsValue(appBean)) {
				holder.load.setBackgroundDrawable(pauseLoadImg);
				holder.progressLayout.setVisibility(View.VISIBLE);
				holder.gameDescrptionTv.setVisibility(View.INVISIBLE);
				holder.gameSizeTv.setVisibility(View.INVISIBLE);
			} else {
				holder.load.setBackgroundDrawable(immediatelyLoadImg);
				holder.progressLayout.setVisibility(View.INVISIBLE);
				holder.gameDescrptionTv.setVisibility(View.VISIBLE);
				holder.gameSizeTv.setVisibility(View.VISIBLE);
			}
		} else if (appBean.getState() == 3) {
			holder.load.setBackgroundDrawable(installImg);
			holder.progressLayout.setVisibility(View.INVISIBLE);
			holder.gameDescrptionTv.setVisibility(View.VISIBLE);
			holder.gameSizeTv.setVisibility(View.INVISIBLE);
		} else if (appBean.getState() == 6) {
			holder.load.setBackgroundDrawable(enterGameImg);
			holder.progressLayout.setVisibility(View.INVISIBLE);
			holder.gameDescrptionTv.setVisibility(View.VISIBLE);
			holder.gameSizeTv.setVisibility(View.INVISIBLE);
		} else if (appBean.getState() == 4) {
			// State 4 hides the single load button and shows the enter and update pair instead.
			holder.load.setVisibility(View.INVISIBLE);
			holder.linearEnterAndUpdate.setVisibility(View.VISIBLE);
			holder.progressLayout.setVisibility(View.INVISIBLE);
			holder.gameDescrptionTv.setVisibility(View.VISIBLE);
			holder.gameSizeTv.setVisibility(View.VISIBLE);
		}
	}

	private void buildViews(ViewHolder holder, View convertView) {
		holder.update = (ImageView) convertView
				.findViewById(R.id.more_imageView_update);
		holder.enter = (ImageView) convertView
				.findViewById(R.id.more_imageView_enter);
		holder.load = (ImageView) convertView
				.findViewById(R.id.more_imageView_load);
		holder.progress = (ProgressBar) convertView
				.findViewById(R.id.more_progress_load);
		holder.progressTv = (TextView) convertView
				.findViewById(R.id.more_textView_progress);
		holder.gameNameTv = (TextView) convertView
				.findViewById(R.id.more_textView_game_name);
		holder.gameSizeTv = (TextView) convertView
				.findViewById(R.id.more_textView_game_size);
		holder.gameDescrptionTv = (TextView) convertView
				.findViewById(R.id.more_textView_game_des);
		holder.progressLayout = (RelativeLayout) convertView
				.findViewById(R.id.more_relative_bar);
		holder.gameSign = (ImageView) convertView
				.findViewById(R.id.more_imageView_sign);
		holder.gameIcon = (ImageView) convertView
				.findViewById(R.id.more_imageView_icon);
		holder.linearEnterAndUpdate = (LinearLayout) convertView
				.findViewById(R.id.more_linear_button);

		holder.update.setBackgroundDrawable(updateImg);
		holder.enter.setBackgroundDrawable(enterImg);
		// Bar height scales from a 480-pixel baseline: 25 units at 480, so an 800-pixel screen
		// gives (int)(800/480*25) = 41. Screens taller than 720 at density 1 use 30, so 1080 gives
		// 67.
		int maxHeight = (int)((float)WaWaSystem.screenHeight/(float)480 * 25);
		if (WaWaSystem.screenHeight > 720 && WaWaSystem.density == 1) {
			maxHeight = (int)((float)WaWaSystem.screenHeight/(float)480 * 30);
		}
		try {
			GameHelp.setProgressBarHeight(maxHeight, maxHeight, holder.progress);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The tag lets getView recover the holder when it reuses this row view.
		convertView.setTag(holder);
	}

	/**
	 * Adapter over appList that builds each row once per position and wires its buttons to a
	 * per-game listener.
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * One listener per download URL, created in setGameList without a holder; getView attaches
		 * the first holder bound for that URL.
		 */
		private Map<String, MyOnClickListener> listeners = new HashMap<String, MyOnClickListener>();
		List<AppBean> gameList = new ArrayList<AppBean>();
		/**
		 * Inflated rows are cached per position and preferred over the view GridView offers, so
		 * each position always keeps its own view and holder.
		 */
		Map<Integer, View> positionViews = new HashMap<Integer, View>();
		Context mContext;

		public MyAdapter(Context ctx) {
			mContext = ctx;
		}

		public void setGameList(List<AppBean> list) {
			gameList = list;
			for (AppBean app : gameList) {
				listeners.put(app.getGameUrl(), new MyOnClickListener(app, null));
			}
		}

		public List<AppBean> getGameList() {
			return gameList;
		}

		public int getCount() {
			return gameList.size();
		}

		public Object getItem(int position) {
			return gameList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			AppBean appBean = gameList.get(position);
			MyOnClickListener listener = listeners.get(appBean.getGameUrl());
			if (positionViews.get(position) != null) {
				convertView = positionViews.get(position);
			}
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.game_more_item, null);
				((ImageView)convertView.findViewById(R.id.more_imageView_icon))
						.setImageBitmap(((BitmapDrawable)BitmapUtil.getDrawable(MoreGameActivity.this, 
								R.drawable.more_game_icon_loading)).getBitmap());
				buildViews(holder, convertView);
				positionViews.put(position, convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the first holder is attached, so clicks keep acting on that row's controls.
			if (listener.getHolder() == null) {
				listener.setHolder(holder);
			}
			holder.load.setTag(appBean.getGameUrl());
			holder.enter.setTag(appBean.getGameUrl());
			holder.update.setTag(appBean.getPackageName());
			// Registers this holder with DownloadController under the URL so download progress can
			// be drawn into this row.
			DownloadController.getInstance().addTaskView(appBean.getGameUrl(), holder);
			holder.load.setOnClickListener(listener);
			holder.enter.setOnClickListener(listener);
			holder.update.setOnClickListener(listener);
			// The maximum is the stored file_length, 0 until a download records one.
			holder.progress.setMax(getFileLength(appBean.getGameUrl()));
			// With no in-memory download size, text and bar come from the saved position: saved
			// 2,048,000 bytes of a 5,120,000-byte game shows "2000k/5000k".
			if (appBean.getDownSize() == 0) {
				holder.progressTv.setText(getLastPos(appBean.getGameUrl(), 
						MoreGameActivity.this) / 1024 + "k" + "/"
						+ appBean.getGameRoundSize() / 1024 + "k");
				holder.progress.setProgress(getLastPos(appBean.getGameUrl(), 
						MoreGameActivity.this));
			}
			holder.gameNameTv.setText(appBean.getGameName());
			holder.gameSizeTv.setText(appBean.getGameSize());
			holder.gameDescrptionTv.setText(appBean.getGameIntroduce());
			holderMap.put(appBean.getPackageName(), holder);

			initButtonAndProgressBar(holder, appBean);
			setHotImg(holder, appBean);
			setGameIconImg(holder, appBean);
			return convertView;
		}
	}

	class MyOnClickListener implements View.OnClickListener {
		/**
		 * Time in milliseconds of the last accepted click.
		 */
		double lastClickTime = 0;
		private AppBean mApp;
		private MoreGameActivity.ViewHolder holder;

		public MyOnClickListener(AppBean mApp, MoreGameActivity.ViewHolder currView) {
			this.mApp = mApp;
			this.holder = currView;
		}

		public int getState() {
			return mApp.getState();
		}

		public MoreGameActivity.ViewHolder getHolder() {
			return holder;
		}

		public void setHolder(MoreGameActivity.ViewHolder holder) {
			this.holder = holder;
		}

		public void onClick(View arg0) {
			LogWawa.i("===test===" + mApp);
			// Clicks within 1500 ms of the last accepted one are ignored; the window is shared by
			// the load, enter and update buttons of the same game.
			if (System.currentTimeMillis() - lastClickTime < 1500) {
				return;
			}
			lastClickTime = System.currentTimeMillis();
			switch (arg0.getId()) {
			case R.id.more_imageView_load:
				clickLoadDoSomething(arg0, mApp, holder);
				break;
			case R.id.more_imageView_enter:
				doEnterApp(mApp, MoreGameActivity.this);
				break;
			case R.id.more_imageView_update:
				clickUpdateDoSomething(arg0, mApp, holder);
				break;
			}
		}
	}

	private void clickUpdateDoSomething(View arg0, AppBean mApp,
			ViewHolder holder) {
		// The update button is tagged with the package name in getView, so only a matching tag
		// proceeds.
		if (arg0.getTag().equals(mApp.getPackageName())) {
			holder.linearEnterAndUpdate.setVisibility(View.GONE);
			holder.load.setVisibility(View.VISIBLE);
			holder.load.setBackgroundDrawable(pauseLoadImg);
			// Resetting the saved position to 0 makes the new version download from the start; the
			// bean is queued with state 0 only if it is not already queued.
			saveLastPos(mApp.getGameUrl(), 0);
			if (!DownloadController.getInstance().getDownLoadList().
					isContainsValue(mApp)) {
				holder.progressLayout.setVisibility(View.VISIBLE);
				holder.gameDescrptionTv.setVisibility(View.INVISIBLE);
				holder.gameSizeTv.setVisibility(View.INVISIBLE);
				mApp.setState(0);
				DownloadController.getInstance().getDownLoadList().addToTail(mApp);
			}
			AppBean headApp = (AppBean) DownloadController.getInstance().
					getDownLoadList().getHead();
			// Only the queue head is started, and only when it is not already in state 1, so a
			// running download is not started twice.
			if (headApp != null && headApp.getState() != 1) {
				DownloadController.getInstance().execute(headApp, update, false);
			}
		}
	}

	/**
	 * 点击下载按钮，按当前状态排队下载、暂停、继续、安装或进入游戏
	 * @param arg0
	 * @param mApp
	 * @param holder
	 */
	private void clickLoadDoSomething(View arg0, AppBean mApp,
			ViewHolder holder) {
		LogWawa.i("==clickLoadDoSomething" + mApp + ";" + mApp.getGameUrl());
		// The load button is tagged with the download URL in getView.
		if (arg0.getTag().equals(mApp.getGameUrl())) {
			switch (mApp.getState()) {
			// State 0 toggles queue membership: an unqueued game goes to the tail with a pause
			// image and a toast if it became head; a queued one is removed and shows the download
			// image. Afterwards the head is started from zero unless already in state 1.
			case 0:
				if (!DownloadController.getInstance().getDownLoadList().
						isContainsValue(mApp)) {
					holder.progressLayout.setVisibility(View.VISIBLE);
					holder.gameDescrptionTv.setVisibility(View.INVISIBLE);
					holder.gameSizeTv.setVisibility(View.INVISIBLE);
					holder.load.setBackgroundDrawable(pauseLoadImg);
					DownloadController.getInstance().getDownLoadList().addToTail(mApp);
					AppBean myHeadApp = (AppBean) DownloadController.getInstance()
							.getDownLoadList().getHead();
					if (myHeadApp != null && mApp.equals(myHeadApp)) {
						Toast.makeText(this, getString(R.string.moreGame_toast_tips), 
								Toast.LENGTH_SHORT).show();
					}
				} else {
					holder.load.setBackgroundDrawable(immediatelyLoadImg);
					DownloadController.getInstance().getDownLoadList().remove(mApp);
				}
				AppBean headApp = (AppBean) DownloadController.getInstance().getDownLoadList()
						.getHead();
				if (headApp != null && headApp.getState() != 1) {
					DownloadController.getInstance().execute(headApp, unUpdate, false);
				}
				break;
			// State 1 stops and dequeues this game; the next head resumes (third argument true)
			// when it has a saved position, e.g. 500,000 bytes, and starts fresh at 0.
			case 1:
				holder.load.setBackgroundDrawable(continueLoadImg);
				DownloadController.getInstance().stop(mApp);
				DownloadController.getInstance().getDownLoadList().remove(mApp);
				AppBean headApp1 = (AppBean) DownloadController.getInstance().getDownLoadList()
						.getHead();
				if (headApp1 != null && headApp1.getState() != 1) {
					if (getLastPos(headApp1.getGameUrl(), this) == 0) {
						DownloadController.getInstance().execute(headApp1, unUpdate, false);
					} else {
						DownloadController.getInstance().execute(headApp1, unUpdate, true);
					}
				}
				break;
			// State 5 toggles queue membership the same way, but the head is always executed with
			// the resume flag set.
			case 5:
				if (!DownloadController.getInstance().getDownLoadList()
						.isContainsValue(mApp)) {
					DownloadController.getInstance().getDownLoadList().addToTail(mApp);
					holder.load.setBackgroundDrawable(pauseLoadImg);
				} else {
					DownloadController.getInstance().getDownLoadList()
							.remove(mApp);
					holder.load.setBackgroundDrawable(continueLoadImg);
				}
				AppBean headApp2 = (AppBean) DownloadController.getInstance()
						.getDownLoadList().getHead();
				if (headApp2 != null
						&& headApp2.getState() != 1) {
					DownloadController.getInstance().execute(headApp2, unUpdate,true);
				}
				break;
			case 3:
				installApp(mApp);
				break;
			case 6:
				doEnterApp(mApp,MoreGameActivity.this);
				break;
			case 4:
				break;
			}
		}
	}

	/**
	 * 进入游戏，除游戏大厅外，第一次进入的话，会弹窗提醒
	 * @param mApp
	 * @param mContext
	 */
	public static void doEnterApp(AppBean mApp, Activity mContext) {
		// The hard-coded hall package opens at once. Other games open directly only after their
		// first-enter flag is set by openApp; before that, dialog 1111 shows a tip formatted with
		// this app's label and the game name, each twice in that order.
		if (mApp.getPackageName().equals("cn.emagsoftware.gamehall")) {
			openApp(mApp,mContext);
		} else {
			if (GameHelp.getSetting(mContext).getBoolean(
					mApp.getPackageName() + FIRST_ENTER_OTHERAPP, false)) {
				openApp(mApp,mContext);
			} else {
				String tips = String.format(mContext
						.getString(R.string.moreGame_enter_dialog_tips), 
						mContext.getApplicationInfo().loadLabel(
						mContext.getPackageManager()), mApp.getGameName(),
						mContext.getApplicationInfo().loadLabel(
						mContext.getPackageManager()), mApp.getGameName());
				GameHelp.matchDialog(mContext, 1111, tips, mApp);
			}
		}
	}

	/**
	 * Builds the same storage-root name checkSDcardHasFile looks for and hands it to the system
	 * installer through ACTION_VIEW with the package-archive MIME type.
	 */
	private void installApp(AppBean appBean) {
		String fileName = Environment.getExternalStorageDirectory() + "/"
				+ appBean.getPackageName() + appBean.getGameVersion() + ".apk";
		LogWawa.i(fileName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Runs on the main thread for each installed package name. For a name found in appList it
	 * switches that row's button to enter-game, forwards the name to the detail dialog and sets
	 * every bean with that package to state 6.
	 */
	private Handler installedHandler = new Handler() {
		public void handleMessage(Message msg) {
			String obj = (String) msg.obj;
			LogWawa.i("====安装成功==" + obj);
			LogWawa.i(holderMap.get(obj) + ";"
					+ holderMap.size());
			for (int i = 0; i < appList.size(); i++) {
				if (obj.equals(appList.get(i).getPackageName())) {
					if (holderMap.get(obj) != null) {
						LogWawa.i(obj
								+ ";"
								+ holderMap.get(obj).load);
						holderMap.get(obj).load
								.setBackgroundDrawable(enterGameImg);
					}
					String singlePackageName = obj;
					if (detailWindow != null) {
						Message message = new Message();
						message.obj = singlePackageName;
						detailWindow.installedHandler.sendMessage(message);
					}
					for (int j = 0; j < appList.size(); j++) {
						if (appList.get(j).getPackageName().equals(singlePackageName)) {
							appList.get(j).setState(6);
						}
					}
				}
			}
		}
	};

	class InstallApkReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(INSTALL_ACTION)) {
				Message message = new Message();
				// The data string has the form "package:<name>", so the part after the colon is
				// the package name.
				message.obj = intent.getDataString().split(":")[1];
				installedHandler.sendMessage(message);
				LogWawa.i("===安装成功==包名："
								+ intent.getDataString());
			}
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {

			}
		}
	}

	/**
	 * Per-row view references, filled by buildViews and stored as the row view's tag.
	 */
	class ViewHolder {
		public ImageView update, enter, load, gameIcon, gameSign;
		public ProgressBar progress;
		public RelativeLayout progressLayout;
		public LinearLayout linearEnterAndUpdate;
		public TextView progressTv, gameNameTv, gameSizeTv, gameDescrptionTv;
	}

	/**
	 * Sets the first-enter flag first, so doEnterApp skips its dialog next time. Returns quietly
	 * if the package is not installed. Otherwise it launches the first launcher activity of that
	 * package with the account from sysUser int value 0 and the string form of object value 7 as
	 * extras, then shuts this app down unless the target is the hall package.
	 */
	public static void openApp(AppBean mAppBean, Activity mContext) {
		if (!GameHelp.getSetting(mContext).getBoolean(mAppBean.getPackageName() + FIRST_ENTER_OTHERAPP, false)) {
			GameHelp.getSetting(mContext).edit().putBoolean(mAppBean.getPackageName() + FIRST_ENTER_OTHERAPP, true).commit();
		}
		PackageInfo pi = null;
		try {
			pi = mContext.getPackageManager().getPackageInfo(mAppBean.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pi == null) {
			return;
		}
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN,null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);

		List<ResolveInfo> apps = mContext.getPackageManager().queryIntentActivities(resolveIntent, 0);

		// Takes the first launcher activity the query returned, or null if there is none.
		ResolveInfo ri = apps.iterator().hasNext() ? apps.iterator().next() : null;
		if (ri != null) {
			String activityPackage = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			Bundle bundle = new Bundle();
			bundle.putInt("moreGame_account", WaWaSystem.sysUser
					.getIntValue(0));
			bundle.putString("moreGame_passwd", ""
					+ WaWaSystem.sysUser.getObjectValue(7));
			launchIntent.putExtras(bundle);
			ComponentName cn = new ComponentName(activityPackage, className);
			launchIntent.setComponent(cn);
			mContext.startActivity(launchIntent);
			if (!mAppBean.getPackageName().equals("cn.emagsoftware.gamehall")) {
				closeThisApp();
			}
		}
	}

	/**
	 * Stops all downloads, cancels notification 9999 and stops communication before
	 * ExitApplication ends the app.
	 */
	public static void closeThisApp() {
		DownloadController.getInstance().stop();
		NotificationManager notificationManager = (NotificationManager) WaWaSystem
				.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(9999);
		WaWaSystem.stopCommunication();
		ExitApplication.getInstance().exit();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onStart.
		unregisterReceiver(installReceiver);
	}

	public static final String PACKAGENAME = "wawa_game_packageName";
	public static final String VERSIONNAME = "wawa_game_versionName";
	public static final String VERSIONSHARED = "wawa_game_version_shared";
	/**
	 * Suffix added to a package name to form the first-entry setting key, e.g. "com.a.b" +
	 * "first_enter_otherApp".
	 */
	public static String FIRST_ENTER_OTHERAPP = "first_enter_otherApp";

	/**
	 * Each download URL has its own preferences file named by getSingleFileName; 0 means no saved
	 * progress.
	 */
	public static int getLastPos(String urlStr, Context context) {
		int ret = context.getSharedPreferences(
				getSingleFileName(urlStr), Context.MODE_PRIVATE).getInt("file_last_pos", 0);
		return ret;
	}

	private void saveLastPos(String urlStr, int size) {
		getSharedPreferences(getSingleFileName(urlStr), Context.MODE_PRIVATE)
				.edit().putInt("file_last_pos", size).commit();
	}

	private int getFileLength(String urlStr) {
		return getSharedPreferences(getSingleFileName(urlStr), Context.MODE_PRIVATE)
				.getInt("file_length", 0);
	}

	/**
	 * Returns the text after the last '/', or the whole string when there is none (-1 + 1 = 0);
	 * "a/b/get?id=3&clientver=1" gives "get?id=3&clientver=1", so a different version or id gives
	 * a different file.
	 */
	public static String getSingleFileName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * 获取以安装应用的包名及版本信息
	 * @param context
	 * @return
	 */
	public static List<PackageInfo> getInstalledPackageName(Context context) {
		// Every installed package is copied into a new list, with its name and version logged.
		List<PackageInfo> installedPackageName = new ArrayList<PackageInfo>();

		List<PackageInfo> packageInfos = context.getPackageManager()
				.getInstalledPackages(0);
		for (Iterator<PackageInfo> iterator = packageInfos.iterator(); iterator
				.hasNext();) {
			PackageInfo packageInfo = iterator.next();
			String packageName = packageInfo.packageName;
			String packageVersion = packageInfo.versionName;
			installedPackageName.add(packageInfo);
			Log.i("------", "======packageName=" + packageName
					+ " packageVersion=" + packageVersion);
		}
		return installedPackageName;
	}

	/**
	 * Lists only the storage root, not subfolders; when listFiles returns null the result is an
	 * empty list.
	 */
	private List<String> getSdRootApkFiles() {
		List<String> fileNamesList = new ArrayList<String>();
		File file = new File(Environment.getExternalStorageDirectory() + "/");
		File[] files = file.listFiles(new FileFilterTest(".apk"));
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				fileNamesList.add(files[i].getName());
			}
		}
		return fileNamesList;
	}

	class FileFilterTest implements FileFilter {
		String condition = "";

		public FileFilterTest(String condition) {
			this.condition = condition;
		}

		public boolean accept(File pathname) {
			String filename = pathname.getName();
			// Accepts any name containing the condition anywhere, so "x.apk.tmp" passes as well as
			// "x.apk".
			return filename.lastIndexOf(condition) != -1;
		}
	}
}
