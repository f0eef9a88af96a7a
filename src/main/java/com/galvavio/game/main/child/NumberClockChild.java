/*
 * Works out the seconds left from the wall clock on each draw, so the countdown starts when the
 * child is constructed and needs no tick. It draws the tens and the units digit images side by
 * side.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.objects.ChildObject;

/**
 * 等待继续时的两位倒计时：从 COUNT 秒开始（继续游戏的等待也是 15 秒），到 0 停住
 */
public class NumberClockChild extends ChildObject {
	public static final int COUNT = 15;

	Bitmap[] nums;
	long startTime;

	public NumberClockChild(Context context) {
		super(context);
		nums = GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_text_number_clock_red);
		startTime = System.currentTimeMillis();
	}

	/** 剩余秒数 */
	int getSeconds() {
		// 4.5 s after the start this is 15 - 4 = 11; after 15 s it stays at 0.
		return Math.max(0, COUNT - (int) ((System.currentTimeMillis() - startTime) / 1000));
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null && nums != null) {
			int seconds = getSeconds();
			float x = mPoint.x * X_SCALE_D;
			float y = mPoint.y * Y_SCALE_D;
			canvas.setMatrix(matrix);
			// Digit images are indexed by value, so 15 draws image 1 and then image 5.
			canvas.drawBitmap(nums[seconds / 10], x, y, mPaint);
			// The units digit starts right after the tens image's width.
			canvas.drawBitmap(nums[seconds % 10], x + nums[seconds / 10].getWidth(), y, mPaint);
			canvas.setMatrix(null);
		}
	}

	@Override
	public int getWidth() {
		return nums == null ? 0 : (int) (nums[0].getWidth() * 2 * X_SCALE);
	}

	@Override
	public int getHeigth() {
		return nums == null ? 0 : (int) (nums[0].getHeight() * Y_SCALE);
	}
}
