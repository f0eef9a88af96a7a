/*
 * Renders a line of three text bitmaps side by side, title, value and suffix, drawn from
 * content[0], content[1] and content[2] at the given height. setText must run before addChilds and
 * the size getters, since it creates the three children and their bitmaps. clearBackgroud recycles
 * the box's own bitmap list under its lock and then the three text bitmaps. Width is the sum of
 * the three parts and height is the title's.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.galvavio.game.objects.ChildBox;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.SupportingScreenType;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.WawaTypeface;

/**
 * 用于显示用户或者机器人的描述
 * 
 */
public class UserWaitInfoChild extends ChildBox {

	ChildObject titleChild, valueChild, suffixChild;
	Bitmap titleBitmap, valueBitmap, suffixBitmap;
	int textHeight;
	String[] content;
	int mVipColor = Color.WHITE;

	public UserWaitInfoChild(Context context) {
		super(context);
	}

	/**
	 * content needs at least three entries, or an ArrayIndexOutOfBoundsException is thrown; each
	 * call builds new children and bitmaps.
	 */
	public void setText(String[] content, int height, int vipColor) {
		this.content = content;
		mVipColor = vipColor;
		int borderColor = mContext.getResources().getColor(
				R.color.darkbrown_dialog_text);
		titleChild = new ChildObject(mContext);
		titleChild.setSupportScreenScaleType(SupportingScreenType.NO_CHANGE);
		titleBitmap = new BitmapFont(content[0], height).setColor(Color.YELLOW)
				.disableBold().setBorder(borderColor)
				.setFont(WawaTypeface.POSTER, mContext).getBitmap();
		titleChild.addBackground(titleBitmap);
		valueChild = new ChildObject(mContext);
		valueChild.setSupportScreenScaleType(SupportingScreenType.NO_CHANGE);
		LogWawa.i("mVipColor:" + mVipColor);
		// A one-character value is drawn like the title, yellow with a border in the poster font;
		// longer values only get vipColor set.
		if (content[1].length() == 1) {
			valueBitmap = new BitmapFont(content[1], height)
					.setColor(Color.YELLOW).disableBold()
					.setBorder(borderColor).setFont(WawaTypeface.POSTER, mContext)
					.getBitmap();
		} else {
			valueBitmap = new BitmapFont(content[1], height).setColor(mVipColor)
					.getBitmap();
		}

		valueChild.addBackground(valueBitmap);
		// Positions chain left to right; e.g. a 50-wide title and 30-wide value put the value at x
		// 50 and the suffix at x 80, and getWidth returns 80 plus the suffix width.
		valueChild.setPosition(titleChild.getWidth(), 0);
		suffixChild = new ChildObject(mContext);
		suffixChild.setSupportScreenScaleType(SupportingScreenType.NO_CHANGE);
		suffixBitmap = new BitmapFont(content[2], height)
				.setColor(Color.YELLOW).disableBold().setBorder(borderColor)
				.setFont(WawaTypeface.POSTER, mContext).getBitmap();
		suffixChild.addBackground(suffixBitmap);
		suffixChild.setPosition(titleChild.getWidth() + valueChild.getWidth(),
				0);
	}

	@Override
	public void clearBackgroud() {
		isLife = false;
		synchronized (Bitmaps) {
			for (int i = 0; i < Bitmaps.size(); i++) {
				Bitmaps.get(i).recycle();
			}
			Bitmaps.clear();
		}
		// The text bitmaps are not in Bitmaps, so they are recycled separately after the list.
		titleBitmap.recycle();
		valueBitmap.recycle();
		suffixBitmap.recycle();
	}

	@Override
	public void addChilds() {
		addOneChild(titleChild);
		addOneChild(valueChild);
		addOneChild(suffixChild);
	}

	@Override
	public int getHeigth() {
		// All three parts are rendered with the same height argument, so the title's height stands
		// for the line.
		return titleChild.getHeigth();
	}

	@Override
	public int getWidth() {
		return titleChild.getWidth() + valueChild.getWidth()
				+ suffixChild.getWidth();
	}
}
