/*
 * Builds a spring scene inside a child box: a caption, a rainbow, rows of flowers and grass along
 * the bottom edge, and two animated butterflies. Each y is computed in screen space and then
 * reduced by this box's own y. Every draw paints the children and then calls fly, so the
 * butterflies advance one step per frame and the new position shows on the next frame.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Canvas;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.objects.ChildBox;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.impl.AnimationSingleChild;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SpringChild extends ChildBox {
	long currentTime;
	long lastTime;
	boolean isMove = false;
	 int flyForward=1;
	 /**
	  * Scale given to each flower and grass child, appended in creation order.
	  */
	 List<Float> xScales =  new ArrayList<Float>();
	 List<Float> yScales = new ArrayList<Float>();
	 AnimationSingleChild fly1 = new AnimationSingleChild(mContext);
	 AnimationSingleChild fly2 = new AnimationSingleChild(mContext);
	 public SpringChild(Context context) {
		super(context);
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		fly();
	}
	
	private void blow(){
		synchronized (box) {
			int i = 0;
			Enumeration<ChildObject> enu = box.elements();
			while (enu.hasMoreElements()) {
				ChildObject obj = enu.nextElement();
				if(obj.getTag()!=null&&obj.getTag().equals("flower_1")){
					if(currentTime - lastTime > 200){
						obj.scale(0.05f+xScales.get(i),yScales.get(i)-0.03f);
					}else{
						obj.scale(xScales.get(i),yScales.get(i));
					}
				}
				i ++;
			}
		}
		
	}
	private void fly(){
		
		// When either butterfly touches the left or right screen edge, both reverse together and
		// are mirrored by a horizontal scale of flyForward.
		if(fly1.getPosition().x+fly1.getWidth()>=BaseGameActivity.screenWidth||fly1.getPosition().x<=0
				||fly2.getPosition().x+fly2.getWidth()>=BaseGameActivity.screenWidth||fly2.getPosition().x<=0){
			flyForward=-flyForward;
			fly1.scale(flyForward, 1.0F);
			fly2.scale(flyForward, 1.0F);
		}
		// The horizontal step is 20 scaled units in the current direction; the vertical jitter is
		// -20 times a value in [-0.5, 0.5), so about -10 to 10 before scaling.
		fly1.move((int)(flyForward*20*BaseGameActivity.getScaleXBase800()),(int) (BaseGameActivity.getScaleYBase480()*(-20)*(Math.random()-0.5)));
		fly2.move((int)(flyForward*20*BaseGameActivity.getDefaultScaleX()),(int) (BaseGameActivity.getScaleYBase480()*(-20)*(Math.random()-0.5)));
	}
	@Override
	public void addChilds() {
		addWords();
		addRainbow();
		addFlowers();
		addButterFlys();
	}
	private void addWords(){
		ChildObject text = new ChildObject(mContext);
		text.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_spring));
		// Centred horizontally with its bottom edge at 40% of the screen height.
		text.setPosition(BaseGameActivity.screenWidth/2-(int)(text.getWidth()*0.5), (int) (BaseGameActivity.screenHeight*0.4)-getPosition().y-text.getHeigth());
		addOneChild(text);
	}
	private void addFlowers(){
		int count=8;
		// Eight equal columns; x = width * (i + 0.2 * random) / 8 puts each plant in column i with
		// up to a fifth of a column of jitter, so on an 800-pixel screen column 3 gives 300 to
		// 320.
		for(int i=0;i<count;i++){
			// With 70% chance a column also gets a pair of second-type flowers, the second
			// mirrored, pushed right by its width and stretched to a random height scale from 0 to
			// 2.
			if(Math.random()<0.7){
				AnimationSingleChild flower2 = new AnimationSingleChild(mContext);
				flower2.setRowAndCol(1, 2);
				flower2.setPlayBoundary(0, 2, 0, 0);
				flower2.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_flower_2));
				flower2.setPosition((int)(BaseGameActivity.screenWidth*(i+0.2f*Math.random())/count),BaseGameActivity.screenHeight-getPosition().y-flower2.getHeigth());
				addOneChild(flower2);
				flower2.start();
				xScales.add(1.0f);
				yScales.add(1.0f);
				
				AnimationSingleChild flower3 = new AnimationSingleChild(mContext);
				flower3.setRowAndCol(1, 2);
				flower3.setPlayBoundary(0, 2, 0, 0);
				flower3.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_flower_2));
				float y3 = (float) (2*Math.random());
				flower3.scale(-1.0f, y3);
				xScales.add(-1.0f);
				yScales.add(y3);
				flower3.setPosition((int)(BaseGameActivity.screenWidth*(i+0.2f*Math.random())/count)+flower3.getWidth(),BaseGameActivity.screenHeight-getPosition().y-flower3.getHeigth());
				addOneChild(flower3);
				flower3.start();
			}
			AnimationSingleChild flower1 = new AnimationSingleChild(mContext);
			flower1.setRowAndCol(1, 2);
			flower1.setPlayBoundary(0, 2, 0, 0);
			flower1.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_flower_1));
			flower1.setTag("flower_1");
			// random - 0.5 is pushed 0.7 away from zero, giving a size between 0.7 and 1.2 with a
			// random mirror: 0.9 gives 1.1 and 0.2 gives -1.0; the vertical scale takes the
			// absolute value so the flower never turns upside down.
			float xscale = (float) (Math.random()-0.5);
			if(xscale>0){
				xscale = 1.0f*(xscale+0.7f);
			}else{
				xscale =1.0f*(xscale-0.7f);
			}
			flower1.scale(xscale,Math.abs(xscale));
			xScales.add(xscale);
			yScales.add(Math.abs(xscale));
			// Sunk by a fifth of its height below the bottom edge.
			flower1.setPosition((int)(BaseGameActivity.screenWidth*(i+0.2f*Math.random())/count),BaseGameActivity.screenHeight-getPosition().y-(int)(flower1.getHeigth()*0.8));
			addOneChild(flower1);
			flower1.start();
			
			ChildObject grass = new ChildObject(mContext);
			grass.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_grass));
			// Grass starts one column to the left, so column 0 begins at -100 on an 800-pixel
			// screen.
			grass.setPosition(BaseGameActivity.screenWidth*(i-1)/count,BaseGameActivity.screenHeight-getPosition().y-grass.getHeigth());
			addOneChild(grass);
			xScales.add(1.0f);
			yScales.add(1.0f);
		}
	}
	
	private void addRainbow(){
		ChildObject rainBow = new ChildObject(mContext);
		rainBow.scale(2.5f, 2.5f);
		rainBow.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_rainbow));
		// Placed at the screen width minus 70% of its width, with its bottom on the screen bottom.
		rainBow.setPosition(BaseGameActivity.screenWidth-(int)(rainBow.getWidth()*0.7f),BaseGameActivity.screenHeight-getPosition().y-rainBow.getHeigth());
		addOneChild(rainBow);
	}
	private void addButterFlys(){
		fly1.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_anim_butterfly));
		fly1.setRowAndCol(1, 2);
		fly1.setPlayBoundary(0, 2, 0, 0);
		// The two butterflies start at 10% and 20% across, with bottoms at 50% and 60% of the
		// screen height.
		fly1.setPosition((int)(BaseGameActivity.screenWidth*0.1f),(int)(BaseGameActivity.screenHeight*0.5-getPosition().y-fly1.getHeigth()));
		addOneChild(fly1);
		fly1.start();
		
		fly2.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_anim_butterfly));
		fly2.setRowAndCol(1, 2);
		fly2.setPlayBoundary(0, 2, 0, 0);
		fly2.setPosition((int)(BaseGameActivity.screenWidth*0.2f),(int)(BaseGameActivity.screenHeight*0.6-getPosition().y-fly2.getHeigth()));
		addOneChild(fly2);
		fly2.start();
	}
}
