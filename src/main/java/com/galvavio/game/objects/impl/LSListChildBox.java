/*
 * Same list box laid out left to right; only the orientation flag differs.
 */
package com.galvavio.game.objects.impl;

import android.content.Context;

/**
 * 横向列表盒子：适配器给出的条目从左到右排列，条目之间隔 LINE_SPACE
 */
public class LSListChildBox extends ListChildBox {

	public LSListChildBox(Context context) {
		super(context);
		isHorizontal = true;
	}

}
