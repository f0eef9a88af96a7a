/*
 * Draws one line of text in a role colour. Its width and height are measured from the same paint,
 * so layout matches what is drawn.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Canvas;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.objects.ChildObject;
import com.obreno.wawapak.font.WawaTypeface;

/**
 * 座位上的昵称：地主一方用金色，农民一方用白色。位置是文字的左上角。
 */
public class NicknameChild extends ChildObject {
	public static final int LORD_COLOR = 0xFFFFD700;
	public static final int FARMER_COLOR = 0xFFFFFFFF;

	String text = "";
	boolean isLord = false;

	public NicknameChild(Context context) {
		super(context);
		mPaint.setAntiAlias(true);
		// Text size follows screen height; on a 720-high screen it is 20 * 1.5 = 30 pixels.
		mPaint.setTextSize(20 * BaseGameActivity.getScaleYBase480());
		setRole(false);
	}

	/** 用界面的 assets 加载海报字体 */
	public void bindActivity(BaseGameActivity activity) {
		mPaint.setTypeface(WawaTypeface.getPosterTypeface(activity));
	}

	public void setInitText(String text) {
		setText(text);
	}

	public void setInitRole(boolean isLord) {
		setRole(isLord);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	/** 换颜色，保留当前透明度 */
	public void setRole(boolean isLord) {
		this.isLord = isLord;
		// setColor also sets alpha, so the old alpha is saved and put back; a faded name stays
		// faded after a role change.
		int alpha = mPaint.getAlpha();
		mPaint.setColor(isLord ? LORD_COLOR : FARMER_COLOR);
		mPaint.setAlpha(alpha);
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			// Subtracting the negative ascent moves the baseline down, so mPoint.y is the top of
			// the text.
			canvas.drawText(text, mPoint.x, mPoint.y - mPaint.ascent(), mPaint);
		}
	}

	@Override
	public int getWidth() {
		return (int) mPaint.measureText(text);
	}

	@Override
	public int getHeigth() {
		return (int) (mPaint.descent() - mPaint.ascent());
	}
}
