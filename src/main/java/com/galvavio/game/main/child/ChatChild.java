/*
 * Draws wrapped text with a paint the caller can supply. The lines are rebuilt from the content on
 * every draw and size query, so width is the widest measured line and height is the line count
 * times the line height.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.galvavio.game.objects.ChildObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天文字：内容每 lineWordSize 个字一行，用画笔逐行画出。位置的 y 是第一行的基线。
 */
public class ChatChild extends ChildObject {
	String content = "";
	int lineWordSize = 8;

	public ChatChild(Context context) {
		super(context);
	}

	public void setContent(String content) {
		// Null becomes empty, which gives no lines and a width and height of 0.
		this.content = content == null ? "" : content;
	}

	public void setPaint(Paint paint) {
		mPaint = paint;
	}

	public void setLineWordSize(int size) {
		// Must be positive, or the loop in getLines never moves forward.
		lineWordSize = size;
	}

	private List<String> getLines() {
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < content.length(); i += lineWordSize) {
			// 19 characters at size 8 give lines of 8, 8 and 3.
			lines.add(content.substring(i, Math.min(content.length(), i + lineWordSize)));
		}
		return lines;
	}

	private int getLineHeight() {
		// Ascent is negative, so descent minus ascent is the full line height.
		return (int) (mPaint.descent() - mPaint.ascent());
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			List<String> lines = getLines();
			for (int i = 0; i < lines.size(); i++) {
				canvas.drawText(lines.get(i), mPoint.x, mPoint.y + i * getLineHeight(), mPaint);
			}
		}
	}

	@Override
	public int getWidth() {
		int w = 0;
		for (String line : getLines()) {
			w = Math.max(w, (int) mPaint.measureText(line));
		}
		return w;
	}

	@Override
	public int getHeigth() {
		return getLines().size() * getLineHeight();
	}
}
