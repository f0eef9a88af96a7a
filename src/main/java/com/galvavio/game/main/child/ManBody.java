/*
 * Body part of the player figure, drawn on layer 3 with a lord or farmer skin picked by setRole
 * from GlobalSkins through the attached activity, so mActivity must be set before setRole. State
 * handlers choose play boundaries within a nine-column sheet, bullet collisions call receive(),
 * and sendFighting posts message 111 with the body's position. getRect cuts the hit area to the
 * upper 70% of the sprite.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Message;

import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.sprite.Sprite;
import com.galvavio.game.sprite.SpriteSendMessageObject;

public class ManBody extends ManChild{

	public static final String TAG="TestSprite";
	
	boolean isEast = true;
	
	
	int speedX;
	int speedY;
	
	int lastTouchType=1;

	public ManBody(Context context) {
		super(context);
		
		setTag(TAG);
		
		start();
		
		setLayerIndex(3);
		setRowAndCol(1, 9);
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		super.draw(canvas);
		
	}


	@Override
	public void setRole(boolean isLordSide) {
		super.setRole(isLordSide);
		clearBackgroud();
		if(isLordSide)
			addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_list_lord));
		else
			addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_list_farmer));
	}



	@Override
	public void clickDown(int x, int y) {
		super.clickDown(x, y);
	}
	
	@Override
	public void born() {
		super.born();
		this.setPlayBoundary(0, 1, 0, 0);
	}
	
	@Override
	public void turnMePlayPoker() {
		// receiverNormal runs first, then the boundary 2 to 5 replaces what it set.
		receiverNormal();
		this.setPlayBoundary(2, 5, 0, 0);
	}
	
	@Override
	public void receiverNormal() {
		this.setPlayBoundary(5, 7, 0, 0);
	}
	
	@Override
	public void receiverFighting() {
		this.setPlayBoundary(7, 9, 0, 0);
	}
	
	@Override
	public void receiverHurt() {
		// Returns to the normal state and re-runs born(), which puts the boundary back to 0 to 1.
		this.setCurrentState(this.getStateNormal());
		this.born();
	}
	
	@Override
	public void sendNormal() {
	}

	@Override
	public void sendFighting() {
		if(mActivity!=null){
			Message m=new Message();
			m.what=111;
			m.obj=new SpriteSendMessageObject(0, getPosition());
			mActivity.mHandler.sendMessage(m);
		}
	}

	@Override
	public void sendHurt() {
	}


	@Override
	public void crash(Sprite sprite) {
		if (sprite.getTag()!=null
				&&sprite.getTag()=="bullit") {
			receive();
		}
	}
	
	@Override
	public Rect getRect(){
		Rect rect = null;
		if(X_SCALE<0){
			int top = getPosition().y;
			int right = getPosition().x;
			int left = right-Math.abs(getWidth());
			int bottom = (int) (top+getHeigth()*0.7f);
			rect = new Rect(left, top, right, bottom);
		}else{
			Rect r = super.getRect();
			rect = new Rect(r.left, r.top, r.right, (int) (r.top+getHeigth()*0.7f));
		}
		return rect;
	}
}
