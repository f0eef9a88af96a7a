/*
 * Hosts a game screen and hands bitmap lookups, child management, views and effects on to the
 * scene and the two skin caches. onCreate registers the activity with WSystem and stores the long
 * and short screen sides in static fields, which every scale getter reads, so those getters return
 * 0 until the first onCreate. Subclasses fill five hooks that onCreate and the main-thread handler
 * call in a fixed order. onDestroy drops queued handler work before releasing the scene and the
 * local bitmaps. It unregisters from WSystem only if it is still the registered activity.
 */
package com.galvavio.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galvavio.game.data.skin.BitmapSplitParam;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.data.skin.LocalitySkins;
import com.galvavio.game.effect.EffectInteface;
import com.galvavio.game.gamescene.GameScene;
import com.galvavio.game.listener.WChickMoveListener;
import com.galvavio.game.listener.WClickDownListener;
import com.galvavio.game.listener.WClickUpListener;
import com.galvavio.game.objects.ChildObject;

/**
 * 游戏界面的基类。内容视图是一个 RelativeLayout，里面铺满游戏场景 GameScene，界面上的其他 View 加在它上面。
 * 场景中的子对象分普通层和 Dialog 层；位图来自本界面的本地皮肤（背景和切图）和全局皮肤。
 * 位置以 800x480 的横屏为基准缩放（getScaleXBase800、getScaleYBase480），图片按 480x320 的屏幕画成（getDefaultScaleX、getDefaultScaleY）。
 * 创建时依次：量屏幕、建场景、加载全局位图、prepareResource（子类登记背景和切图）、同步加载背景、
 * setBackground、setCursor_And_Cut；onCreate 返回后在 mHandler 上调用 addChildsWithGlobalBitmap；
 * 本地切图在后台加载完成（消息 MSG_LOCALITY_LOADED）后调用 addChildsWithLocalityBitmap。
 */
public abstract class BaseGameActivity extends Activity implements WClickDownListener, WClickUpListener, WChickMoveListener {
	/** 本地皮肤加载完成的消息，由 LocalitySkins 发出 */
	private static final int MSG_LOCALITY_LOADED = 1;
	/** 基准屏幕宽度 */
	private static final int BASE_WIDTH = 800;
	/** 基准屏幕高度 */
	private static final int BASE_HEIGHT = 480;
	/** 图片按这个宽度的屏幕画成 */
	private static final int IMAGE_WIDTH = 480;
	/** 图片按这个高度的屏幕画成 */
	private static final int IMAGE_HEIGHT = 320;

	/** 屏幕宽度（横屏的长边） */
	public static int screenWidth;
	/** 屏幕高度（横屏的短边） */
	public static int screenHeight;

	public Context mContext = this;
	/** 主线程的 Handler */
	public Handler mHandler;

	private RelativeLayout mContentView;
	private GameScene mGameScene;
	/**
	 * Created in onCreate before prepareResource, so setBackgroundPaths and setSeveralParams can
	 * be used from that hook onward.
	 */
	private LocalitySkins mLocalitySkins;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WSystem.setGameActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Max and min make screenWidth the long side in either orientation, e.g. a 1080x1920
		// portrait report gives 1920 wide and 1080 high.
		screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
		screenHeight = Math.min(dm.widthPixels, dm.heightPixels);

		// Bound to the main looper so addChildsWithLocalityBitmap runs on the UI thread even
		// though the loaded message comes from background loading.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_LOCALITY_LOADED) {
					addChildsWithLocalityBitmap();
				}
			}
		};

		mGameScene = new GameScene(this);
		mGameScene.bindActivity(this);
		mContentView = new RelativeLayout(this);
		mContentView.addView(mGameScene, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mContentView);

		// LocalitySkins 先按 REGION 和 SIZE 生成图片路径，全局皮肤用这些路径
		mLocalitySkins = new LocalitySkins(this);
		GlobalSkins.getInstance(getApplicationContext());
		prepareResource();
		// Reads what prepareResource registered, so the two calls must stay in this order;
		// backgrounds are ready when it returns, which lets setBackground use getOneBackground
		// right after.
		mLocalitySkins.init();
		setBackground();
		setCursor_And_Cut();
		// 子类的 onCreate 建好它的管理者之后才加入子对象
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				addChildsWithGlobalBitmap();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing queued runnables and messages first keeps the posted child-adding hooks from
		// running against a destroyed scene.
		mHandler.removeCallbacksAndMessages(null);
		mGameScene.destroy();
		mLocalitySkins.recycleAllBitmaps();
		// A newer game activity may already have registered itself, so the static reference is
		// cleared only when it still points here.
		if (WSystem.getGameActivity() == this) {
			WSystem.setGameActivity(null);
		}
	}

	/** 登记本界面的背景（setBackgroundPaths）和切图（setSeveralParams） */
	protected abstract void prepareResource();

	/** 设置场景的背景 */
	public abstract void setBackground();

	/** 设置触摸时的游标和切割效果 */
	protected abstract void setCursor_And_Cut();

	/** 加入使用全局位图的子对象 */
	public abstract void addChildsWithGlobalBitmap();

	/** 加入使用本地切图的子对象 */
	protected abstract void addChildsWithLocalityBitmap();

	/** 场景的每个触摸事件分发给子对象之后回调这里 */
	public void LTouchEvent(MotionEvent event) {
	}

	/** 场景最近一次的触摸事件 */
	public MotionEvent getMotionEvent() {
		return mGameScene.mEvent;
	}

	/** 以本界面为弹起监听器的子对象弹起时回调 */
	@Override
	public void childClickUp(ChildObject childObject) {
	}

	/** 屏幕宽度相对 800 的比例 */
	public static float getScaleXBase800() {
		// The 1.0f forces float division; on a 1280x720 screen this is 1280 / 800 = 1.6.
		return screenWidth * 1.0f / BASE_WIDTH;
	}

	/** 屏幕高度相对 480 的比例 */
	public static float getScaleYBase480() {
		// On a 1280x720 screen: 720 / 480 = 1.5.
		return screenHeight * 1.0f / BASE_HEIGHT;
	}

	/** 图片的横向缩放：屏幕宽度相对 IMAGE_WIDTH 的比例 */
	public static float getDefaultScaleX() {
		// On a 1280x720 screen: 1280 / 480, about 2.67.
		return screenWidth * 1.0f / IMAGE_WIDTH;
	}

	/** 图片的纵向缩放：屏幕高度相对 IMAGE_HEIGHT 的比例 */
	public static float getDefaultScaleY() {
		// On a 1280x720 screen: 720 / 320 = 2.25.
		return screenHeight * 1.0f / IMAGE_HEIGHT;
	}

	/**
	 * Forwards to the local skins; called from prepareResource so the paths are set before
	 * mLocalitySkins.init loads them.
	 */
	public void setBackgroundPaths(Object[] paths) {
		mLocalitySkins.setBackgroundPaths(paths);
	}

	public void setSeveralParams(BitmapSplitParam[] params) {
		mLocalitySkins.setSeveralParams(params);
	}

	/** 取一张背景图 */
	public Bitmap getOneBackground(String path) {
		return mLocalitySkins.getOneBackground(path);
	}

	/** 取一张图：先找本地皮肤，再找全局皮肤。String 为 assets 路径，Integer 为资源 id */
	public Bitmap getOneBitmap(Object obj) {
		Bitmap bitmap = mLocalitySkins.getOneBitmap(obj);
		// A null from the local skins falls back to the global skins, so a null result means
		// neither source produced the bitmap.
		if (bitmap == null) {
			bitmap = GlobalSkins.getInstance(mContext).getOneBitmap(obj);
		}
		return bitmap;
	}

	public void setBackground(Bitmap bitmap) {
		mGameScene.setBackground(bitmap);
	}

	public void setCursorVisble(boolean visible) {
		mGameScene.setCursorVisible(visible);
	}

	public void setCutVisible(boolean visible) {
		mGameScene.setCutVisible(visible);
	}

	public void excuteEffect(EffectInteface effect) {
		// The effect is stored on the scene first because the scene's excuteEffect takes no
		// argument and runs what was stored.
		mGameScene.setEffect(effect);
		mGameScene.excuteEffect();
	}

	/** 加入普通层 */
	public void addOneChild(ChildObject obj) {
		mGameScene.addChildObject(obj);
		// The child is woken only after it is in the normal layer.
		obj.wakeUp();
	}

	/** 移出普通层并清理它的图片引用 */
	public void removeOneChild(ChildObject obj) {
		mGameScene.removeChildObject(obj);
	}

	/** 加入 Dialog 层 */
	public void addOneDialogChild(ChildObject obj) {
		mGameScene.addDialogObject(obj);
		// Same order as addOneChild, but into the dialog layer.
		obj.wakeUp();
	}

	/** 移出 Dialog 层并清理它的图片引用 */
	public void removeOneDialogChild(ChildObject obj) {
		mGameScene.removeDialogObject(obj);
	}

	/** 在场景上面加一个 View */
	public void addView(View view, RelativeLayout.LayoutParams params) {
		// The scene was added to this layout first, so views added here sit above it.
		mContentView.addView(view, params);
	}

	public void removeView(View view) {
		mContentView.removeView(view);
	}

	public View getContentView() {
		return mContentView;
	}
}
