/*
 * Head part of the player figure, drawn on layer 4 with height-based scaling and a lord or farmer
 * head skin chosen by setRole through the attached activity. State handlers pick play boundaries
 * within a six-column sheet, bullet collisions call receive(), and, unlike the body, it sends no
 * message in any state.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Canvas;

import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.objects.SupportingScreenType;
import com.galvavio.game.sprite.Sprite;

public class ManHead extends ManChild{

	public static final String TAG="TestSprite";
	
	boolean isEast = true;
	
	int speedX;
	int speedY;
	
	int lastTouchType=1;

	public ManHead(Context context) {
		super(context);
		setTag(TAG);
		
		start();
		
		setLayerIndex(4);
		setRowAndCol(1, 6);
		setSupportScreenScaleType(SupportingScreenType.DEPPENDING_HEIGHT);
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
			addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_list_head_lord));
		else
			addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_list_head_farmer));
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
		// receiverNormal runs first, then the boundary 0 to 2 replaces what it set.
		receiverNormal();
		this.setPlayBoundary(0, 2, 0, 0);
	}
	
	@Override
	public void receiverNormal() {
		this.setPlayBoundary(2, 4, 0, 0);
	}
	
	@Override
	public void receiverFighting() {
		this.setPlayBoundary(4, 6, 0, 0);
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
