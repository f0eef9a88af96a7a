/*
 * Draws a filled rounded rectangle, half-transparent grey by default, through the scale matrix;
 * its size comes from the rectangle given to setRect or setBoundary rather than from a bitmap.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.SupportingScreenType;

/**
 * 矩形Object
 */
public class RectChild extends ChildObject {
	RectF mRect;
	int rx=5;
	int ry=5;
	public RectChild(Context context){
		super(context);
		mPaint.setColor(0x7f7f7f7f);
		setSupportScreenScaleType(SupportingScreenType.NO_CHANGE);
	}
	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			mPaint.setColorFilter(mColorFilter);
			canvas.setMatrix(matrix);
			// mRect is assigned only by setRect or setBoundary, so one of them must run before
			// draw, getWidth, getHeigth or getRect.
			canvas.drawRoundRect(mRect, rx, ry, mPaint);
			canvas.setMatrix(null);
			mPaint.setColorFilter(null);
		}
	}
	
	public void setRect(RectF rect) { 
		mRect = rect;
	}
	
	public void setCornerRadius(int rx,int ry){
		this.rx=rx;
		this.ry=ry;
	}
	
	public void setBoundary(int left,int top,int right,int bottom){
		mRect = new RectF(left, top, right, bottom);
	}
	
	/**
	 * 获取宽度
	 */
	public int getWidth(){
		return (int) mRect.width();
	}
	
	public int getHeigth(){
		return (int) mRect.height();
	}
	
	public Rect getRect(){
		// Coordinates are truncated toward zero, so 10.7 becomes 10.
		return new Rect((int) mRect.left, (int) mRect.top,(int) mRect.right, (int) mRect.bottom);
	}
}
