/*
 * Full-screen child object: width and height are always the screen size, and draw paints a shade
 * over that area only when it is made visible.
 */
package com.galvavio.game.objects.touchcontrol;

import android.content.Context;
import android.graphics.Canvas;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.objects.ChildObject;

/**
 * 触摸盒子：铺满整个屏幕的点击区域，挡住层次比它低的对象。可见时画一层半透明的黑色遮罩。
 */
public class TouchBox extends ChildObject {
	/** 遮罩颜色 */
	public static final int SHADE_COLOR = 0x7f000000;

	/**
	 * This affects drawing only; the reported size stays full screen while hidden.
	 */
	boolean isVisible = false;

	public TouchBox(Context context) {
		super(context);
		// Alpha 0x7f is about half opacity over black.
		mPaint.setColor(SHADE_COLOR);
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null && isVisible) {
			canvas.drawRect(mPoint.x, mPoint.y, mPoint.x + getWidth(), mPoint.y + getHeigth(), mPaint);
		}
	}

	@Override
	public int getWidth() {
		return BaseGameActivity.screenWidth;
	}

	@Override
	public int getHeigth() {
		return BaseGameActivity.screenHeight;
	}
}
