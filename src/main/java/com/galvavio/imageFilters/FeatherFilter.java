/*
 * Fades alpha near the edges into a new ARGB bitmap; call imageProcess before getDstBitmap, which
 * is null until then.
 */
package com.galvavio.imageFilters;

import android.graphics.Bitmap;

/**
 * 羽化滤镜：离边缘不到 FEATHER（短边的比例）的像素，透明度从里向外线性减到 0。结果是一张新图。
 */
public class FeatherFilter {
	public static final float FEATHER = 0.1f;

	Bitmap srcBitmap;
	Bitmap dstBitmap;

	public FeatherFilter(Bitmap src) {
		srcBitmap = src;
	}

	public FeatherFilter imageProcess() {
		int w = srcBitmap.getWidth();
		int h = srcBitmap.getHeight();
		int[] pixels = new int[w * h];
		srcBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		float size = Math.max(1, Math.min(w, h) * FEATHER);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// d is the distance to the nearest edge: on a 200x100 image size is 10, so d 3
				// turns alpha 255 into 76, and edge pixels become 0.
				int d = Math.min(Math.min(x, w - 1 - x), Math.min(y, h - 1 - y));
				if (d < size) {
					int i = y * w + x;
					int alpha = (int) ((pixels[i] >>> 24) * d / size);
					pixels[i] = (alpha << 24) | (pixels[i] & 0x00FFFFFF);
				}
			}
		}
		dstBitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		return this;
	}

	public Bitmap getDstBitmap() {
		return dstBitmap;
	}
}
