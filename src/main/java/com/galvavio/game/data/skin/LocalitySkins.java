/*
 * Loads the images for an activity and keeps three maps of decoded bitmaps: whole images,
 * backgrounds and cut sprite sheets. The setters record what to load, and init then decodes
 * backgrounds on the calling thread and everything else on a new thread. When that thread
 * finishes, it notifies the activity's handler. Getters look bitmaps up by the same Integer or
 * String used to load them, and recycleAllBitmaps releases them all.
 */
package com.galvavio.game.data.skin;

import android.content.Context;
import android.graphics.Bitmap;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.util.LBitmapUtil;
import com.galvavio.game.util.LogWawa;
import com.galvavio.game.util.WawaSafe;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LocalitySkins
{
	BaseGameActivity mActivity = null;
	/**
	 * Set only after the loader thread has filled the single and sheet maps; until then their
	 * getters return null.
	 */
	protected boolean isLoadFinish = false;
	/**
	 * Set before backgrounds are decoded, so a second init call does not decode them again.
	 */
	protected boolean isHaveBackground = false;
	// 本地图片路径存放
	Object[] SinglePaths = null;
	Object[] BackgroundPaths = null;
	BitmapSplitParam[] params = null;

	Map<Object, Bitmap> SingleBitmaps = null;
	Map<Object, Bitmap> BackgroundBitmaps = null;
	/**
	 * Maps each sheet's source to the array of pieces cut from it.
	 */
	Map<Object, Bitmap[]> SeveralBitmaps = null;
	Context mContext;

	public LocalitySkins(BaseGameActivity activity)
	{
		mActivity = activity;
		mContext = mActivity.getBaseContext();
		// 存放单张图片
		SingleBitmaps = new HashMap<Object, Bitmap>();
		BackgroundBitmaps = new HashMap<Object, Bitmap>();
		// 存放切割的图片
		SeveralBitmaps = new HashMap<Object, Bitmap[]>();
		BitmapPaths.update();
	}

	public void setSinglePaths(Object[] singlePaths)
	{
		SinglePaths = singlePaths;
	}

	public void setBackgroundPaths(Object[] PngPaths)
	{
		BackgroundPaths = PngPaths;
	}

	public void setSeveralParams(BitmapSplitParam[] params)
	{
		this.params = params;
	}

	/**
	 * Call the setters first: null or empty lists make the matching loading step do nothing.
	 * Backgrounds are ready as soon as init returns, but single and sheet bitmaps arrive later on
	 * the loader thread.
	 */
	public void init()
	{
		// 加载背景图资源，同步
		if (!isHaveBackground)
		{
			isHaveBackground = true;
			initBackground();
		}
		// 开启线程加载图片资源
		if (!isLoadFinish)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// 初始化
					initAllBitmaps();
					// 完成初始化
					isLoadFinish = true;
					// 加载完成，通知Activity改变状态
					notifyActivity();
				}
			}).start();
		}
	}

	/**
	 * Sends message 1 only when loading has finished, so a call made earlier does nothing.
	 */
	public void notifyActivity()
	{
		if (isLoadFinish)
		{
			mActivity.mHandler.sendEmptyMessage(1);
		}
	}

	// 参数为String则是从Assets文件夹下取得，为Int则是从com.lewis.game资源中取得
	public void addOneBackground(Object obj)
	{
		// int
		if (obj instanceof Integer)
		{
			BackgroundBitmaps.put(obj, LBitmapUtil.decodeResource(mContext, (Integer) obj));
		}
		// String
		else if (obj instanceof String)
		{
			BackgroundBitmaps.put(obj, LBitmapUtil.decodeBitmapFromAssets(mContext, (String) obj));
		}
	}

	// 参数为String则是从Assets文件夹下取得，为Int则是从com.lewis.game资源中取得
	public void addOneBitmap(Object obj)
	{
		// int
		if (obj instanceof Integer)
		{
			SingleBitmaps.put(obj, LBitmapUtil.decodeResource(mContext, (Integer) obj));
		}
		// String
		else if (obj instanceof String)
		{
			SingleBitmaps.put(obj, LBitmapUtil.decodeBitmapFromAssets(mContext, (String) obj));
		}
	}

	// 同上
	public void addSeveralBitmaps(Object obj, int totalRow, int totalCol, float multiple)
	{
		// int
		if (obj instanceof Integer)
		{
			SeveralBitmaps.put(obj, LBitmapUtil.getBitmaps(mContext, (Integer) obj, totalRow, totalCol, multiple));
		}
		// String
		else if (obj instanceof String)
		{
			SeveralBitmaps.put(obj, LBitmapUtil.getBitmaps(mContext, (String) obj, totalRow, totalCol, multiple));
		}
	}

	/**
	 * Returns null for a key that was never loaded, one not yet loaded, or one cleared by
	 * recycleAllBitmaps.
	 */
	public Bitmap getOneBitmap(Object obj)
	{
		return SingleBitmaps.get(obj);
	}

	public Bitmap getOneBackground(Object obj)
	{
		LogWawa.i(Integer.valueOf(BackgroundBitmaps.size()));
		return BackgroundBitmaps.get(obj);
	}

	public Bitmap[] getSeveralBitmaps(Object obj)
	{
		return SeveralBitmaps.get(obj);
	}

	public void initBackground()
	{
		if (BackgroundPaths != null && BackgroundPaths.length > 0)
		{
			for (Object obj : BackgroundPaths)
			{
				this.addOneBackground(obj);
			}
		}
	}

	protected void initAllBitmaps()
	{
		if (SinglePaths != null && SinglePaths.length > 0)
		{
			for (Object obj : SinglePaths)
			{
				this.addOneBitmap(obj);
			}
		}
		if (params != null && params.length > 0)
		{
			for (BitmapSplitParam param : params)
			{
				this.addSeveralBitmaps(param.resourcePath, param.totalRow, param.totalCol, param.multiple);
			}
		}
	}

	/**
	 * Recycles every stored bitmap and every piece of every sheet, then empties all three maps, so
	 * afterwards each getter returns null until loading runs again.
	 */
	public void recycleAllBitmaps()
	{
		Iterator<Map.Entry<Object, Bitmap>> it_Background = BackgroundBitmaps.entrySet().iterator();
		while (it_Background.hasNext())
		{
			Map.Entry<Object, Bitmap> entry = it_Background.next();
			entry.getValue().recycle();
		}
		BackgroundBitmaps.clear();
		Iterator<Map.Entry<Object, Bitmap>> it_Single = SingleBitmaps.entrySet().iterator();
		while (it_Single.hasNext())
		{
			Map.Entry<Object, Bitmap> entry = it_Single.next();
			entry.getValue().recycle();
		}
		SingleBitmaps.clear();
		Iterator<Map.Entry<Object, Bitmap[]>> it_Several = SeveralBitmaps.entrySet().iterator();
		while (it_Several.hasNext())
		{
			Map.Entry<Object, Bitmap[]> entry = it_Several.next();
			Bitmap[] arr = entry.getValue();
			for (Bitmap b : arr)
			{
				b.recycle();
			}
		}
		SeveralBitmaps.clear();
		WawaSafe.GC(3);
	}

}
