/*
 * Draws the nickname twice: first a black stroke pass that uses the fill colour's alpha, then the
 * normal fill through the parent.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 掼蛋的昵称：没有底板，直接画在桌面上，所以文字带黑色描边
 */
public class GuanDanNickName extends NicknameChild {
	public static final int BORDER_COLOR = 0xFF000000;
	public static final float BORDER_WIDTH = 3f;

	public GuanDanNickName(Context context) {
		super(context);
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			int color = mPaint.getColor();
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(BORDER_WIDTH);
			mPaint.setColor(BORDER_COLOR);
			// setColor makes the border opaque black, so the text's alpha is copied back and the
			// border fades along with the text.
			mPaint.setAlpha(Color.alpha(color));
			canvas.drawText(text, mPoint.x, mPoint.y - mPaint.ascent(), mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			// Fill style and the saved colour go back before super.draw, so the parent draws the
			// coloured text over the border.
			mPaint.setColor(color);
		}
		super.draw(canvas);
	}
}
