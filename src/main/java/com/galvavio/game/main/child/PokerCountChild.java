/*
 * Shows a card-count badge: the constructor loads a background and a strip of digit images, and
 * draw paints the background and then count centred on it as one or two digits.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.objects.ChildObject;

public class PokerCountChild  extends ChildObject {
	int count=0;
	int site=0;
	Bitmap [] clockNums;
	public PokerCountChild(Context context) {
		super(context);
		addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_remainder_poker));
		setNumBitmaps(GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_text_num_charge));
		
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			canvas.setDrawFilter(ALIAS_DrawFilter);
			synchronized (Bitmaps) {
				// Nothing is drawn unless the current background exists; a negative count draws
				// only the background.
				if (Bitmaps.size() > bitmapIndex&&Bitmaps.get(bitmapIndex)!=null) {
						canvas.setMatrix(matrix);
						mPaint.setColorFilter(mColorFilter);
						canvas.drawBitmap(Bitmaps.get(bitmapIndex), mPoint.x*X_SCALE_D, mPoint.y*Y_SCALE_D, mPaint);
						if(count>=0){
							// numberY centres the digit vertically on the badge.
							float numberY= mPoint.y*Y_SCALE_D + getHeigth()/2/Y_SCALE - clockNums[count%10].getHeight()/2;
							float numberWidth = clockNums[count / 10].getWidth()*X_SCALE;
							// From 10 up two digits meet at the horizontal centre, so 27 puts the
							// 2 left of it and the 7 right of it; 0 to 9 draw one digit moved left
							// of centre by half of numberWidth.
							if(count>=10){ 
								canvas.drawBitmap(clockNums[count/10],mPoint.x*X_SCALE_D + getWidth()/2*X_SCALE_D-numberWidth/X_SCALE,numberY, mPaint);
								canvas.drawBitmap(clockNums[count%10], mPoint.x*X_SCALE_D + getWidth()/2/X_SCALE, numberY, mPaint);
							}else if(count>=0){
								canvas.drawBitmap(clockNums[count],mPoint.x*X_SCALE_D + getWidth()/2*X_SCALE_D-numberWidth/2.0F*X_SCALE_D,numberY, mPaint);
							}
						}
						mPaint.setColorFilter(null);
						canvas.setMatrix(null);
				}
			}
			canvas.setDrawFilter(null);
		}
		
	}
	public void setCount(int count){
		this.count=count;
	}
	public int getCount(int count){
		return this.count;
	}

	public void setNumBitmaps(Bitmap[] clockNums) {
		this.clockNums = clockNums;
	}
	public int getSite(){
		return site;
	}
}
