/*
 * Cuts one cell out of a sprite-sheet resource. Each call decodes the whole image, divides it
 * evenly by rows and columns, and wraps the 1-based cell in a new drawable.
 */
package com.obreno.wawapak.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片工具：从按行列排好的整图中取出一格。
 */
public class ImageUtil {
	/**
	 * 横排count格的图中第index格(从1开始)
	 */
	public static Drawable getImage(Resources res, int resId, int index, int count) {
		return getImage(res, resId, 1, index, 1, count);
	}

	/**
	 * rows行cols列的图中第row行第col列(都从1开始)的一格
	 */
	public static Drawable getImage(Resources res, int resId, int row, int col, int rows, int cols) {
		Bitmap src = BitmapFactory.decodeResource(res, resId);
		// Integer division drops leftover pixels: a 100px-wide sheet with 3 columns gives 33px
		// cells, and the last pixel column is never used.
		int cellWidth = src.getWidth() / cols;
		int cellHeight = src.getHeight() / rows;
		Bitmap cell = Bitmap.createBitmap(src, (col - 1) * cellWidth, (row - 1) * cellHeight, cellWidth,
				cellHeight);
		return new BitmapDrawable(res, cell);
	}
}
