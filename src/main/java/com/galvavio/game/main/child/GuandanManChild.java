/*
 * Animated player-figure sprite whose frame sheet is a clothes bitmap supplied by the caller;
 * setRole swaps the background for it, so setClothes has to come first. Each state handler narrows
 * the play boundary, a hurt sprite is reborn in the normal state, touches and collisions with a
 * sprite tagged "bullit" call receive(), and sendFighting posts message 111 carrying the sprite's
 * position to the activity's handler.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;

import com.galvavio.game.sprite.Sprite;
import com.galvavio.game.sprite.SpriteSendMessageObject;

public class GuandanManChild extends ManChild {

	public static final String TAG="TestSprite";
	
	boolean isEast = true;
	
	Bitmap clothes;
	
	int speedX;
	int speedY;
	
	int lastTouchType=1;

	/**
	 * Registers the tag, starts animating, draws on layer 4 and splits the sheet into one row of
	 * four frames.
	 */
	public GuandanManChild(Context context) {
		super(context);
		
		
		setTag(TAG);
		
		start();
		
		setLayerIndex(4);
		setRowAndCol(1, 4);
	}
	
	public void setClothes(Bitmap clothes){
		this.clothes=clothes;
	}

	@Override
	public void draw(Canvas canvas) {
		
		super.draw(canvas);
		
	}



	@Override
	public void setRole(boolean isLordSide) {
		super.setRole(isLordSide);
		clearBackgroud();
		addBackground(clothes);
	}



	@Override
	public void clickDown(int x, int y) {
		super.clickDown(x, y);
		receive();
	}
	
	@Override
	public void born() {
		super.born();
		this.setPlayBoundary(0, 1, 0, 0);
	}
	
	@Override
	public void turnMePlayPoker() {
		// receiverNormal runs first, then the boundary 0 to 2 replaces what it set.
		receiverNormal();
		for(int i=0;i<5;i++)
			this.setPlayBoundary(0, 2, 0, 0);
	}
	
	@Override
	public void receiverNormal() {
		for(int i=0;i<5;i++)
		this.setPlayBoundary(2, 4, 0, 0);
	}
	
	@Override
	public void receiverFighting() {
		for(int i=0;i<5;i++)
		this.setPlayBoundary(2, 4, 0, 0);
	}
	
	@Override
	public void receiverHurt() {
		// Returns to the normal state and calls born(), which sets the boundary back to 0 to 1.
		this.setCurrentState(this.getStateNormal());
		this.born();
	}
	
	@Override
	public void sendNormal() {
	}

	@Override
	public void sendFighting() {
		// Nothing is sent when no activity is attached.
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

}
