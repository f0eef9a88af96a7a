/*
 * Same character box as Animal, with a shadow and a body that plays the clothes frame and then
 * dust frames. The difference is a smaller bob on the first frame in place of a high hop.
 * startPoint from setPosition is the rest point. The shadow shows only on the clothes frame.
 * setLifeTime must come before setClothes, and setClothes and setLeft before addChilds, because
 * the shadow width and frame times are taken from them.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.listener.WFramePlayListener;
import com.galvavio.game.objects.ChildBox;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.impl.AnimationChild;

public class AnimalNoJump extends ChildBox {
	
	int left = 1;
	AnimalBody mbody = new AnimalBody(mContext);
	Bitmap clothes;
	ChildObject shadow;
	Point startPoint;
	
	public AnimalNoJump(Context context){
		super(context);
		mbody.scale(left, 1);
		startPoint = new Point();
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// The shadow is visible only on frame 0; dust frames hide it.
		if (mbody.getBitmapIndex() != 0)
			shadow.setAlpha(0);
		else
			shadow.setAlpha(255);
	}

	public void setLifeTime(int time){
		mbody.setLifeTime(time);
	}
	
	public void setLeft(int l){
		left = l;
		mbody.setLeft(left);
	}
	
	@Override
	public void addChilds() {
		mbody.start();

		shadow = new ChildObject(mContext);
		Bitmap b = GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_anim_shadow);

		shadow
				.scale(1.0f * clothes.getWidth() / b.getWidth() * left, 1.0f);
		shadow.addBackground(b);
		// The shadow's bottom edge is aligned with the body's.
		shadow.setPosition(0, mbody.getHeigth() - shadow.getHeigth());
		addOneChild(shadow);
		
		addOneChild(mbody);
	}
	
	public void setClothes(Bitmap b){
		mbody.setClothes(b);
		clothes = b;
	}
	
	@Override
	public void setPosition(int xPos, int yPos) {
		super.setPosition(xPos, yPos);
		// The stored point is what the body's bob returns to.
		startPoint  = new Point(xPos,yPos);
	}
	
	@Override
	public int getWidth() {
		return mbody.getWidth();
	}
	
	@Override
	public int getHeigth() {
		return mbody.getHeigth();
	}
	
	public void setFramePlayListener(WFramePlayListener listener) {
		mbody.setFramePlayListener(listener);
	}
	
	class AnimalBody extends AnimationChild{
	
		long time = 0;
		boolean isUp;
		int lifeTime = 3000;
		int left = 1;
		
		public AnimalBody(Context context) {
			super(context);
		}
		
		public void setLifeTime(int time){
			lifeTime = time;
		}
		
		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			// In the raised phase the body is painted and then reset to startPoint. The lift from
			// jump therefore shows for a single frame.
			if(isUp)
				setPosition(startPoint.x, startPoint.y);
			if(bitmapIndex == 0)
				jump();
			else
				scale(1.0f * left * Bitmaps.get(0).getWidth() /  Bitmaps.get(bitmapIndex).getWidth() , 	
						1.0f * Bitmaps.get(0).getWidth() / Bitmaps.get(bitmapIndex).getWidth());
		}
		
		public void setClothes(Bitmap b){
			addBackground(b);
			addImages(GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_anim_dust));
			// The clothes frame stays up for lifeTime ms, and each of the next four frames lasts
			// 160 ms.
			setTimeArray(new int[]{lifeTime,160,160,160,160});
		}
		
		public void setLeft(int l){
			left = l;
		}
		
		public void jump(){
			// The bob phase toggles at most once per 200 ms.
			if(System.currentTimeMillis() - time > 200){
				time = System.currentTimeMillis();

				if (isUp) {
					// Down phase: a 100 px body drops 5 px and shrinks to 0.95 on both axes.
					move(0, (int) (getHeigth() * 0.05f));
					scale(0.95f * left, 0.95f);
				} else {
					scale(1 * left, 1.0f);
					// Up phase: full size, lifted a tenth of the height, so a 100 px body rises 10
					// px.
					setPosition(startPoint.x, startPoint.y - (int) (getHeigth() * 1.0f / 10));
				}
				isUp = !isUp;
			}
		}
		
		public int getBitmapIndex(){
			return bitmapIndex;
		}
		
	}

}
