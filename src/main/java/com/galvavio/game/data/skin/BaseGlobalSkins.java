/*
 * Caches decoded bitmaps in two maps keyed by their source, an Integer resource id or a String
 * assets path. Callers register sources through the two setters and then call init, which decodes
 * them all. getOneBitmap also decodes on a miss, but getSeveralBitmaps only returns what init
 * stored. Each map is locked on itself for every read and write.
 */
package com.galvavio.game.data.skin;

import android.content.Context;
import android.graphics.Bitmap;

import com.galvavio.game.util.LBitmapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局位图缓存：init 一次性解码 setSinglePaths 给出的单张图和 setSeveralParams 给出的切图。
 * 键是图片来源本身：String 为 assets 路径，Integer 为资源 id。不在列表里的单张图第一次取时再解码并缓存。
 */
public class BaseGlobalSkins {
	protected Context mContext;
	/**
	 * Stays null until setSinglePaths, and init then skips single images.
	 */
	Object[] SinglePaths = null;
	BitmapSplitParam[] params = null;

	Map<Object, Bitmap> SingleBitmaps = new HashMap<Object, Bitmap>();
	Map<Object, Bitmap[]> SeveralBitmaps = new HashMap<Object, Bitmap[]>();

	public BaseGlobalSkins(Context context) {
		mContext = context;
	}

	public void setSinglePaths(Object[] singlePaths) {
		SinglePaths = singlePaths;
	}

	public void setSeveralParams(BitmapSplitParam[] params) {
		this.params = params;
	}

	/** 解码全部单张图和切图 */
	public void init() {
		if (SinglePaths != null) {
			for (Object obj : SinglePaths) {
				getOneBitmap(obj);
			}
		}
		if (params != null) {
			for (BitmapSplitParam param : params) {
				Bitmap[] bitmaps = null;
				// A source that is neither Integer nor String leaves bitmaps null, and that null
				// is still stored under its key.
				if (param.resourcePath instanceof Integer) {
					bitmaps = LBitmapUtil.getBitmaps(mContext, (Integer) param.resourcePath, param.totalRow, param.totalCol, param.multiple);
				} else if (param.resourcePath instanceof String) {
					bitmaps = LBitmapUtil.getBitmaps(mContext, (String) param.resourcePath, param.totalRow, param.totalCol, param.multiple);
				}
				// Locking on the map itself matches getSeveralBitmaps, so a lookup never overlaps
				// a put.
				synchronized (SeveralBitmaps) {
					SeveralBitmaps.put(param.resourcePath, bitmaps);
				}
			}
		}
	}

	/** 取一张图，没有缓存时解码（解码失败也记下，不再重试） */
	public Bitmap getOneBitmap(Object obj) {
		synchronized (SingleBitmaps) {
			if (!SingleBitmaps.containsKey(obj)) {
				Bitmap bitmap = null;
				if (obj instanceof Integer) {
					bitmap = LBitmapUtil.decodeResource(mContext, (Integer) obj);
				} else if (obj instanceof String) {
					bitmap = LBitmapUtil.decodeBitmapFromAssets(mContext, (String) obj);
				}
				SingleBitmaps.put(obj, bitmap);
			}
			return SingleBitmaps.get(obj);
		}
	}

	/** 取一组切好的图，按行优先排列 */
	public Bitmap[] getSeveralBitmaps(String path) {
		// Takes a String, so entries init stored under an Integer resource id can't be fetched
		// through here.
		synchronized (SeveralBitmaps) {
			return SeveralBitmaps.get(path);
		}
	}
}
