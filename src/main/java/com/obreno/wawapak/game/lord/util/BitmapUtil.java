/*
 * Decodes drawable resources into bitmaps, slices sprite sheets into equal cells and wraps bitmaps
 * as drawables. Sheets take the path getDrawables, then getBitmaps, then decodeResource, then
 * getBitmapsByBitmap. Single images go through toDrawable, which picks a nine-patch or a plain
 * drawable and can attach a fixed padding.
 */
package com.obreno.wawapak.game.lord.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 位图工具：解码资源图片，把按行列排好的整图切成小图，生成带内边距的Drawable和点九图。
 * 切出的小图按行优先编号：第r行第c列是下标 r * 列数 + c。
 */
public final class BitmapUtil {

	/**
	 * @param scaled true时按屏幕密度缩放(同Resources)，false时保留图片原始像素
	 */
	public static Bitmap decodeResource(Context context, int resId, boolean scaled) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inScaled false the decoded pixel size matches the file; with true it is scaled from
		// the resource's density to the screen's density.
		opts.inScaled = scaled;
		return BitmapFactory.decodeResource(context.getResources(), resId, opts);
	}

	public static Bitmap decodeResource(Context context, int resId) {
		return decodeResource(context, resId, true);
	}

	/**
	 * 用给定的解码选项解码原始资源，解码后关闭资源流（不按屏幕密度缩放，inDensity由调用方给出）
	 */
	public static Bitmap decodeRawResource(Resources res, int resId, BitmapFactory.Options opts) {
		InputStream in = res.openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			try {
				// A failure to close is ignored, so the decoded bitmap, or the decoder's own
				// exception, still reaches the caller.
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 把资源图片切成rows行cols列，每格再放大scale倍
	 */
	public static Bitmap[] getBitmaps(Context context, int resId, int rows, int cols, float scale, boolean scaled) {
		return getBitmapsByBitmap(context, decodeResource(context, resId, scaled), rows, cols, scale);
	}

	/**
	 * 把bitmap切成rows行cols列，每格再放大scale倍
	 */
	public static Bitmap[] getBitmapsByBitmap(Context context, Bitmap bitmap, int rows, int cols, float scale) {
		// Integer division drops leftover pixels: a sheet 100 pixels wide cut into 3 columns gives
		// 33-pixel cells, and the last pixel column is never used.
		int cellWidth = bitmap.getWidth() / cols;
		int cellHeight = bitmap.getHeight() / rows;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap[] cells = new Bitmap[rows * cols];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				// Each cell is copied from its offset and scaled through the matrix with
				// filtering; a scale of 1.5 turns a 33×40 cell into about 50×60.
				cells[r * cols + c] = Bitmap.createBitmap(bitmap, c * cellWidth, r * cellHeight, cellWidth,
						cellHeight, matrix, true);
			}
		}
		return cells;
	}

	public static Drawable[] getDrawables(Context context, int resId, int rows, int cols, float scale) {
		return getDrawables(context, resId, rows, cols, scale, true);
	}

	public static Drawable[] getDrawables(Context context, int resId, int rows, int cols, float scale,
			boolean scaled) {
		Bitmap[] cells = getBitmaps(context, resId, rows, cols, scale, scaled);
		Drawable[] drawables = new Drawable[cells.length];
		for (int i = 0; i < cells.length; i++) {
			drawables[i] = new BitmapDrawable(context.getResources(), cells[i]);
		}
		return drawables;
	}

	public static Drawable getDrawable(Context context, int resId) {
		return getDrawable(context, resId, null);
	}

	/**
	 * 点九图得到NinePatchDrawable，普通图得到BitmapDrawable；padding不为null时作为它的内边距
	 */
	public static Drawable getDrawable(Context context, int resId, Rect padding) {
		return toDrawable(context.getResources(), decodeResource(context, resId, true), padding);
	}

	public static Drawable get9Patch(Resources res, int resId, Rect padding) {
		return toDrawable(res, BitmapFactory.decodeResource(res, resId), padding);
	}

	private static Drawable toDrawable(Resources res, Bitmap bitmap, final Rect padding) {
		byte[] chunk = bitmap.getNinePatchChunk();
		// Only a bitmap that carries a valid nine-patch chunk becomes stretchable, and the padding
		// is passed in as that drawable's padding.
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			return new NinePatchDrawable(res, bitmap, chunk, padding, null);
		}
		if (padding == null) {
			return new BitmapDrawable(res, bitmap);
		}
		// A plain bitmap has no padding of its own, so this override reports the given rectangle
		// and returns true so that layouts apply it.
		return new BitmapDrawable(res, bitmap) {
			@Override
			public boolean getPadding(Rect outPadding) {
				outPadding.set(padding);
				return true;
			}
		};
	}
}
