/*
 * Renders one playing card: setValue picks a back image, a face image and, for numbers below 13,
 * rank and suit overlays, and draw paints back or face at the unscaled position with an optional
 * grey selection veil. The card is driven by jump, which toggles a raised offset, choose, setBack,
 * and turn or turnSlowly, which squash the card sideways, flip the side at the midpoint, stretch
 * it back and then call the registered TurnOverListener.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.listener.WAnimationListener;
import com.galvavio.game.objects.ChildObject;
import com.obreno.wawapak.game.lord.model.Poker;

public class PokerChild extends ChildObject {
	private int isUp=-1;// 大于0表示已升起,小于0表示未升起
	private Bitmap smallColorBitmap;
	private Bitmap bigColorBitmap;
	private Bitmap numberBitmap;
	private boolean isBack=false;// 牌是否显示背面
	private boolean isChoose=false;// 是否被选中
	/**
	 * Read only by setColorAndNumber, so it must be set before setValue for the suit image to
	 * switch to index 4.
	 */
	boolean isFree=false;
	Poker poker;
	public PokerChild(Context context) {
		super(context);
	}
	public void setFree(boolean isFree){
		this.isFree = isFree;
	}
	public boolean isFree(){
		return isFree;
	}
	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			canvas.setMatrix(matrix);
				synchronized (Bitmaps) {
					// setValue adds the back image first (index 0) and the face second (index 1);
					// until both exist nothing is drawn, overlays included.
					if (Bitmaps.size() < 2) return;
					if(false==isBack){
						bitmapIndex=1;
					}else{
						bitmapIndex=0;
					}
					// Coordinates are divided by the matrix scale so the image lands at mPoint in
					// screen pixels: with X_SCALE 2 and x 100 it is drawn at 50 and the matrix
					// brings it back to 100.
					canvas.drawBitmap(Bitmaps.get(bitmapIndex), mPoint.x*X_SCALE_D, mPoint.y/Y_SCALE, mPaint);
				}
			// 绘制牌面和花色
				if(!isBack){
					canvas.setDrawFilter(ALIAS_DrawFilter);
					if(smallColorBitmap!=null&&numberBitmap!=null&&bigColorBitmap!=null){
						// Offsets are fractions of the card size: rank 5% in from the top-left,
						// small suit at 6.7% across and 33% down, large suit at 42% across and 60%
						// down.
						canvas.drawBitmap(numberBitmap, (int)(mPoint.x+getWidth()*0.05)*X_SCALE_D, (int)(mPoint.y+getHeigth()*0.05)*Y_SCALE_D, mPaint);
						synchronized (smallColorBitmap) {
							if(!smallColorBitmap.isRecycled()){
								canvas.drawBitmap(smallColorBitmap, (int)(mPoint.x+getWidth()*0.067)*X_SCALE_D, (int)(mPoint.y+getHeigth()*0.33)*Y_SCALE_D, mPaint);
							}
						}
						canvas.drawBitmap(bigColorBitmap, (int)(mPoint.x+getWidth()*0.42)*X_SCALE_D, (int)(mPoint.y+getHeigth()*0.6)*Y_SCALE_D, mPaint);
					}
					canvas.setDrawFilter(null);
				}
				if(isChoose){
					mPaint.setColor(0x7f7f7f7f);
					// The matrix is cleared so getRect is drawn in unscaled screen coordinates;
					// 0x7f7f7f7f is a half-transparent grey, and the paint goes back to black
					// afterwards.
					canvas.setMatrix(null);
					canvas.drawRect(getRect(), mPaint);
					mPaint.setColor(Color.BLACK);
				}
		}
	}

	@Override
	public void scale(float xScale,float yScale){
		X_SCALE=xScale;
		Y_SCALE=yScale;
		X_SCALE_D=1.0F/X_SCALE;
		Y_SCALE_D=1.0F/Y_SCALE;
		matrix.setScale(X_SCALE, Y_SCALE);
	}
	@Override
	public void addBackground(Bitmap bg) {
		super.addBackground(bg);
	}

	@Override
	public void clearBackgroud() {
		super.clearBackgroud();
	}
	
	/**
	 * 设置花色和牌号
	 * 
	 * @param color
	 * @param number
	 */
	public void setValue(int color, int number){
		poker = new Poker(number,color);
		// Order matters: the back image must enter Bitmaps before the face so draw can pick them
		// by index 0 and 1.
		setBackFrame();
		setFrontFrame(number);
		setColorAndNumber(number,color);
	}
	
	public Poker getPoker(){
		return poker;
	}
	/**
	 * 设置背面显示
	 * 
	 * @param isBack
	 */
	public void setBack(boolean isBack){
		this.isBack=isBack;
	}
	
	public void choose(boolean isChoose){
		this.isChoose=isChoose;
	}
	
	public boolean isChoose(){
		return isChoose;
	}
	
	/**
	 * 设置背面图片
	 */
	private void setBackFrame() {
		addBackground(GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_list_poker_surface)[3]);
	}

	/**
	 * 设置PokerChild正面
	 */
	private void setFrontFrame(int number){
		// 13 and 14 get their own whole-face images (surface indexes 2 and 1); every other number
		// uses index 0, and index 3 is the back.
		switch(number){
		case 13 :
			addBackground(GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_list_poker_surface)[2]);
			break;
		case 14 :
			addBackground(GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_list_poker_surface)[1]);
			break;
		default :
			addBackground(GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_list_poker_surface)[0]);
			break;
		}
	}
	
	/**
	 * 设置牌的花色和牌面
	 * 
	 * @param number
	 * @param color
	 */
	private void setColorAndNumber(int number,int color) {
		if (number < 13) {
			int tempColor = color;
			if(isFree){
				tempColor = 4;
			}
			/** 小花色 */
			Matrix matr = new Matrix();
			matr.setScale(0.7F, 0.7F);			
			smallColorBitmap = GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_list_poker_flower_small)[tempColor];
			/** 大花色 */
			bigColorBitmap = GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_list_poker_flower)[tempColor];
			// Rank images come in two blocks of 13, odd colours using the first and even colours
			// the second; 11 and 12 map to 0 and 1, lower numbers to number + 2, so 5 gives 7 for
			// colour 1 and 20 for colour 2.
			if (number > 10) {
				int i = number - 11;
				if (color % 2 == 1) {
					numberBitmap =  GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_list_poker_num)[i];
				} else {
					numberBitmap = GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_list_poker_num)[i + 13];
				}
			} else {
				if (color % 2 == 1) {
					numberBitmap =  GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_list_poker_num)[number + 2];
				} else {
					numberBitmap = GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_list_poker_num)[(number + 13) + 2];
				}
			}
		}
	}
	
	/**
	 * 跳动
	 */
	public void jump(){
		// The step is 20% of the card height in the current sign: from the resting -1 a 100-pixel
		// card moves 20 up, and the next call moves it 20 back down.
		move(0, (int) (isUp*getHeigth()*0.2));
		isUp=-isUp;
	}
	
	public boolean isUp(){
		if(isUp>0){
			return true;
		}
		return false;
	}
	/**
	 * 翻转
	 */
	public void turn(){
		final float tempScale_x = X_SCALE;
		final float tempScale_y = Y_SCALE;
		scaleTo(tempScale_x,tempScale_y, 0.1F, tempScale_y, 150);
		// The listener is set after scaleTo starts; when the 150 ms shrink to 0.1 wide ends it
		// installs a second listener, flips the side while the card is narrow and stretches back
		// over 200 ms, after which turnBackOver fires and the listener is cleared.
		setAnimationListener(new WAnimationListener() {
			public void animationStart() {
			}
			public void animationEnd() {
				setAnimationListener(new WAnimationListener() {
					public void animationStart() {
					}
					public void animationEnd() {
						turnBackOver();
						setAnimationListener(null);
					}
				});
				setBack(!isBack);
				scaleTo(0.1F, tempScale_y,tempScale_x, tempScale_y, 200);
			}
		});
	}
	/**
	 * 翻转
	 */
	public void turnSlowly(){
		final float tempScale_x = X_SCALE;
		final float tempScale_y = Y_SCALE;
		// Same two-phase flip as turn, with 250 ms to shrink and 320 ms to grow back.
		scaleTo(tempScale_x,tempScale_y, 0.1F, tempScale_y, 250);
		setAnimationListener(new WAnimationListener() {
			public void animationStart() {
			}
			public void animationEnd() {
				setAnimationListener(new WAnimationListener() {
					public void animationStart() {
					}
					public void animationEnd() {
						turnBackOver();
						setAnimationListener(null);
					}
				});
				setBack(!isBack);
				scaleTo(0.1F, tempScale_y,tempScale_x, tempScale_y, 320);
			}
		});
	}
	
	TurnOverListener mTurnOverListener=null;
	public void turnBackOver(){
		if(mTurnOverListener!=null){
			mTurnOverListener.over();
		}
	}
	public void setTurnBackListener(TurnOverListener listener){
		mTurnOverListener=listener;
	}
	
	/**
	 * 推牌
	 */
	public void push(int x,int y,int time){
		moveTo(getPosition().x, getPosition().y, x, y, time);
	}
	public int getPokerSoundId(){
		return -1;
	}
}
