/*
 * Draws one string with the object's paint and measures size from that paint, so the height is the
 * text size rather than the glyph bounds.
 */
package com.galvavio.game.objects.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.galvavio.game.objects.ChildObject;

/**
 * 单行文字子对象：用画笔在位置处画出文字，位置的 y 是文字的基线。文字大小由画笔给出，不随屏幕缩放。
 */
public class SimpleTextChild extends ChildObject {
	protected String text = "";

	public SimpleTextChild(Context context) {
		super(context);
	}

	public void setText(String text) {
		// Null becomes an empty string, so draw and getWidth always get a string.
		this.text = text == null ? "" : text;
	}

	public void setPaint(Paint paint) {
		// The given paint object itself is kept, so later changes to it show on the next draw.
		mPaint = paint;
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			if (isAntialias)
				canvas.setDrawFilter(ALIAS_DrawFilter);
			canvas.drawText(text, mPoint.x, mPoint.y, mPaint);
			canvas.setDrawFilter(null);
		}
	}

	@Override
	public int getWidth() {
		return (int) mPaint.measureText(text);
	}

	@Override
	public int getHeigth() {
		return (int) mPaint.getTextSize();
	}
}
