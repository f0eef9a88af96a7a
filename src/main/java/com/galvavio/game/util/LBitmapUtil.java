/*
 * Decodes a bitmap from resources or assets, and through split cuts it into equal cells and scales
 * each one by multiple. The source is recycled unless a cell is the source itself. Both getBitmaps
 * forms return null when decoding gives null.
 */
package com.galvavio.game.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 位图工具：从资源或 assets 解码位图，把一张图按行列切成多张
 */
public class LBitmapUtil {

	/** 解码资源图片 */
	public static Bitmap decodeResource(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** 解码 assets 下的图片，失败返回 null */
	public static Bitmap decodeBitmapFromAssets(Context context, String path) {
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			// A missing asset is logged and returns null, and the stream is closed on every path.
			LogWawa.e("no asset image: " + path);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 把资源图片切成 totalRow x totalCol 张，每张按 multiple 缩放 */
	public static Bitmap[] getBitmaps(Context context, Integer resId, int totalRow, int totalCol, float multiple) {
		return split(decodeResource(context, resId), totalRow, totalCol, multiple);
	}

	/** 把 assets 图片切成 totalRow x totalCol 张，每张按 multiple 缩放 */
	public static Bitmap[] getBitmaps(Context context, String path, int totalRow, int totalCol, float multiple) {
		return split(decodeBitmapFromAssets(context, path), totalRow, totalCol, multiple);
	}

	/**
	 * 按行优先的顺序切图：第 r 行第 c 列的小图下标为 r*totalCol+c。原图切完后回收（除非它本身就是切出的那张）。
	 */
	private static Bitmap[] split(Bitmap src, int totalRow, int totalCol, float multiple) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth() / totalCol;
		int h = src.getHeight() / totalRow;
		// Cell size truncates: 100x50 in 3 columns and 2 rows gives 33x25 cells, multiple 0.5
		// makes them 16x12, and neither side goes below 1 pixel.
		int dstW = Math.max(1, (int) (w * multiple));
		int dstH = Math.max(1, (int) (h * multiple));
		Bitmap[] pieces = new Bitmap[totalRow * totalCol];
		boolean srcKept = false;
		for (int r = 0; r < totalRow; r++) {
			for (int c = 0; c < totalCol; c++) {
				Bitmap piece = Bitmap.createBitmap(src, c * w, r * h, w, h);
				if (dstW != w || dstH != h) {
					Bitmap scaled = Bitmap.createScaledBitmap(piece, dstW, dstH, true);
					// createScaledBitmap can hand back its input, and the unscaled piece can be
					// src, so only a distinct intermediate is recycled.
					if (scaled != piece && piece != src) {
						piece.recycle();
					}
					piece = scaled;
				}
				// createBitmap may return src itself, for example with a 1x1 grid; src is then
				// kept alive.
				srcKept |= piece == src;
				pieces[r * totalCol + c] = piece;
			}
		}
		if (!srcKept) {
			src.recycle();
		}
		return pieces;
	}

}
