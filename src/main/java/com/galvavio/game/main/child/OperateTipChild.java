/*
 * Builds a tip box: a translucent rounded panel with the tip text broken into centred rows of nine
 * characters. The panel bitmap is drawn once into a static field and shared by every instance
 * until recycled, and the box reports the panel's size as its own. Callers need setBoundary before
 * the size getters or addChilds, and setType or setText before addChilds.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.objects.ChildBox;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.SupportingScreenType;
import com.galvavio.game.objects.impl.SimpleTextChild;
import com.galvavio.imageFilters.FeatherFilter;
import com.obreno.wawagame.lord320.R;

public class OperateTipChild extends ChildBox{

	private int word_count = 9;
	private int line = 4;
	
	/**
	 * Shared panel image; its size comes from the first setBoundary call made while it is missing
	 * or recycled, and later calls reuse it whatever size they pass.
	 */
	static Bitmap bmp;
	
	String content;
	ChildObject bg;
	/**
	 * Records which of the two tip types has been shown; setType accepts only 0 and 1.
	 */
	public static boolean[] showed = new boolean[2];
	
	public OperateTipChild(Context context) {
		super(context);
	}

	public void setBoundary(int r_bottom_right_x, int r_bottom_right_y){
		if(bmp == null||bmp.isRecycled()){
			// Paints a full rounded rect in one colour, then a smaller one inset by 2 scaled units
			// in a darker colour, leaving a border, and feathers the result.
			Bitmap temp = Bitmap.createBitmap(r_bottom_right_x, r_bottom_right_y, Bitmap.Config.ARGB_8888);
			Canvas tc = new Canvas(temp);
			Paint tp = new Paint();
			tp.setColor(0xFF5F5F5F);
			tc.drawRoundRect(new RectF(0, 0, temp.getWidth(), temp.getHeight()), 10, 10, tp);
			tp.setColor(0xFF1F1F1F);
			tc.drawRoundRect(new RectF(2*BaseGameActivity.getScaleYBase480(), 2*BaseGameActivity.getScaleYBase480(), temp.getWidth()-2*BaseGameActivity.getScaleYBase480(), temp.getHeight()-2*BaseGameActivity.getScaleYBase480()), 2*BaseGameActivity.getScaleYBase480(), 2*BaseGameActivity.getScaleYBase480(), tp);
			FeatherFilter ff = new FeatherFilter(temp);
			Bitmap temp2 = ff.imageProcess().getDstBitmap();
			Path path = new Path();
			path.addRoundRect(new RectF(0, 0, temp2.getWidth(), temp2.getHeight()), 10*BaseGameActivity.getScaleYBase480(), 10*BaseGameActivity.getScaleYBase480(), Path.Direction.CCW);
	
			bmp = Bitmap.createBitmap(r_bottom_right_x, r_bottom_right_y, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmp);
			c.setDrawFilter(ALIAS_DrawFilter);
			// Clipping to a rounded path trims the feathered image's corners; both temporary
			// bitmaps are recycled once copied.
			c.clipPath(path);
			c.drawBitmap(temp2, new Matrix(), tp);
			temp.recycle();
			temp2.recycle();
		}
		bg = new ChildObject(mContext);
		// Alpha 100 makes the panel translucent over the game.
		bg.setAlpha(100);
		bg.setSupportScreenScaleType(SupportingScreenType.NO_CHANGE);
		bg.setAntialias(true);
		bg.addBackground(bmp);
	}
	
	public void setType(int type){
		showed[type] = true;
		switch(type){
		case 0:
			setText(mContext.getString(R.string.Tip_Operate_MoveTurnOut));
			break;
		case 1:
			setText(mContext.getString(R.string.Tip_Operate_DoubleClick));
			break;
		}
	}
	
	public void setText(String text){
		this.content = text;
	}
	
	@Override
	public void addChilds() {
		addOneChild(bg);
		// Row count is the ceiling of length over nine: 20 characters give 2 full rows plus a
		// remainder row, holding characters 0-8, 9-17 and 18-19. Empty text adds only the panel.
		line = content.length()/word_count;
		if(content.length()%word_count > 0){
			line++;
		}
		for(int i = 0; i < line; i++){
			SimpleTextChild item = new SimpleTextChild(mContext);
			item.getPaint().setTextSize(20*BaseGameActivity.getScaleYBase480());
			item.getPaint().setColor(0xFFFFFF00);
			String s;
			if((i+1)*word_count<content.length()){
				s = content.substring(i*word_count, (i+1)*word_count);
			}else{
				s = content.substring(i*word_count, content.length());
			}
			item.setText(s);
			// Rows sit at (i+2)/(line+2) of the height, so three rows land at 2/5, 3/5 and 4/5,
			// each centred horizontally.
			item.setPosition(getWidth()/2-item.getWidth()/2, (i+2)*getHeigth()/(line+2));
			addOneChild(item);
		}
	}

	@Override
	public int getWidth() {
		return bg.getWidth();
	}

	@Override
	public int getHeigth() {
		return bg.getHeigth();
	}
}
