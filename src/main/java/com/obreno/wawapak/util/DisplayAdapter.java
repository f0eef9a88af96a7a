/*
 * Scales a view tree laid out for a reference screen onto the current one. The constructor reads
 * the real screen metrics, and computeScales derives every ratio from them. setStandardSize and
 * setStandardDPI recompute the ratios, so they only take effect if called before adapt().
 * addViewType records exemptions by view ID, which adaptView checks as it walks the tree
 * depth-first. windowAdapt and getNinePatchDrawable use the same metrics to size a window and
 * decode a nine-patch.
 */
package com.obreno.wawapak.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvavio.game.util.LogWawa;

/**
 * 屏幕适配：界面按基准屏幕(默认854x480、240dpi)设计，adapt()把一棵View树的尺寸、边距、
 * 内边距和字号换算到当前屏幕，使它占屏幕的比例与在基准屏幕上相同。
 * 布局里的dp/sp已按密度换算过，所以横向再乘widthScalePX / widthScaleDPI，纵向乘
 * heightScalePX / heightScaleDPI，字号乘textSizeScalePX / heightScaleDPI。
 */
public class DisplayAdapter {
	/** addViewType的类型位：这些部分保持布局原样，不参与换算 */
	private static final int KEEP_SIZE = 1;
	private static final int KEEP_MARGIN = 2;
	private static final int KEEP_PADDING = 4;
	private static final int KEEP_TEXT_SIZE = 8;

	/** 当前屏幕宽、高与基准屏幕之比 */
	public float widthScalePX;
	public float heightScalePX;
	/** 文字随屏幕高度缩放 */
	public float textSizeScalePX;
	/** 屏幕横向比文字多放大的倍数(widthScalePX / textSizeScalePX) */
	public float textXScalePX;
	/** 当前屏幕密度与基准密度之比 */
	public float widthScaleDPI;
	public float heightScaleDPI;

	private View root;
	private int screenWidth;
	private int screenHeight;
	private int densityDpi;

	private int standardWidth = 854;
	private int standardHeight = 480;
	private int standardDPI = 240;

	/**
	 * Views with no entry get type 0, so everything about them is scaled. Views that share an ID,
	 * including those with no ID, share one entry.
	 */
	private SparseIntArray viewTypes = new SparseIntArray();

	public DisplayAdapter(View root, Activity activity) {
		this.root = root;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		densityDpi = dm.densityDpi;
		computeScales();
	}

	public DisplayAdapter setStandardSize(int width, int height) {
		standardWidth = width;
		standardHeight = height;
		computeScales();
		return this;
	}

	public DisplayAdapter setStandardDPI(int dpi) {
		standardDPI = dpi;
		computeScales();
		return this;
	}

	/**
	 * 给id为viewId的View指定类型(KEEP_*的组合)
	 */
	public DisplayAdapter addViewType(int viewId, int type) {
		viewTypes.put(viewId, type);
		return this;
	}

	private void computeScales() {
		widthScalePX = (float) screenWidth / standardWidth;
		heightScalePX = (float) screenHeight / standardHeight;
		textSizeScalePX = heightScalePX;
		// Example: 1280x720 against 854x480 gives widthScalePX ≈ 1.499 and heightScalePX = 1.5, so
		// textXScalePX ≈ 0.999.
		textXScalePX = widthScalePX / textSizeScalePX;
		widthScaleDPI = (float) densityDpi / standardDPI;
		// DisplayMetrics gives a single densityDpi here, so both directions use the same ratio.
		heightScaleDPI = widthScaleDPI;
	}

	/**
	 * 换算整棵View树，每个View只应换算一次
	 */
	public void adapt() {
		// Example: a 1280x720, 320dpi screen against 854x480 at 240dpi gives widthScaleDPI ≈
		// 1.333. That makes kx ≈ 1.124, ky = 1.125 and kText = 1.125, so a 100px width becomes
		// 112.
		adaptView(root, widthScalePX / widthScaleDPI, heightScalePX / heightScaleDPI,
				textSizeScalePX / heightScaleDPI);
	}

	private void adaptView(View view, float kx, float ky, float kText) {
		int type = viewTypes.get(view.getId(), 0);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			if ((type & KEEP_SIZE) == 0) {
				// Only positive sizes are scaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 keep
				// their meaning.
				if (lp.width > 0) {
					lp.width = Math.round(lp.width * kx);
				}
				if (lp.height > 0) {
					lp.height = Math.round(lp.height * ky);
				}
			}
			if ((type & KEEP_MARGIN) == 0 && lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				mlp.setMargins(Math.round(mlp.leftMargin * kx), Math.round(mlp.topMargin * ky),
						Math.round(mlp.rightMargin * kx), Math.round(mlp.bottomMargin * ky));
			}
			// Setting the params again makes the view apply the changed values and request a new
			// layout.
			view.setLayoutParams(lp);
		}
		if ((type & KEEP_PADDING) == 0) {
			view.setPadding(Math.round(view.getPaddingLeft() * kx), Math.round(view.getPaddingTop() * ky),
					Math.round(view.getPaddingRight() * kx), Math.round(view.getPaddingBottom() * ky));
		}
		if ((type & KEEP_TEXT_SIZE) == 0 && view instanceof TextView) {
			TextView tv = (TextView) view;
			// getTextSize returns pixels, so the new size is given in COMPLEX_UNIT_PX to avoid a
			// second density conversion.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * kText);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Each child is checked against its own type; a KEEP type on a parent does not carry
			// over to its children.
			for (int i = 0; i < group.getChildCount(); i++) {
				adaptView(group.getChildAt(i), kx, ky, kText);
			}
		}
	}

	/**
	 * 窗口宽、高设为屏幕的widthPercent、heightPercent
	 */
	public DisplayAdapter windowAdapt(Window window, float widthPercent, float heightPercent) {
		WindowManager.LayoutParams lp = window.getAttributes();
		// The cast truncates: 0.9 of a 721px height is 648.9, which becomes 648.
		lp.width = (int) (screenWidth * widthPercent);
		lp.height = (int) (screenHeight * heightPercent);
		window.setAttributes(lp);
		return this;
	}

	/**
	 * 把点九图当作按dpi密度绘制来解码，再随屏幕高度缩放heightScalePX倍
	 */
	public Drawable getNinePatchDrawable(Context context, int resId, int dpi) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Lowering inDensity makes the decoder scale up by heightScalePX more. Example: dpi 240
		// with heightScalePX 1.5 gives inDensity 160, so a 320dpi screen decodes the image at 2x.
		opts.inDensity = (int) (dpi / heightScalePX);
		opts.inTargetDensity = densityDpi;
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId, opts);
		byte[] chunk = bmp.getNinePatchChunk();
		// 解码结果没有点九信息时当普通图拉伸
		if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
			return new BitmapDrawable(context.getResources(), bmp);
		}
		return new NinePatchDrawable(context.getResources(), bmp, chunk, null, null);
	}

	public void printParams() {
		LogWawa.i("DisplayAdapter screen=" + screenWidth + "x" + screenHeight + "@" + densityDpi + " standard="
				+ standardWidth + "x" + standardHeight + "@" + standardDPI + " widthScalePX=" + widthScalePX
				+ " heightScalePX=" + heightScalePX + " textSizeScalePX=" + textSizeScalePX + " textXScalePX="
				+ textXScalePX + " widthScaleDPI=" + widthScaleDPI + " heightScaleDPI=" + heightScaleDPI);
	}
}
