/*
 * Turns an array of bitmaps into anti-aliased menu children, one per bitmap, using the position as
 * the item id.
 */
package com.galvavio.game.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.galvavio.game.adapter.BaseChildAdapter;
import com.galvavio.game.objects.ChildObject;

/**
 * 菜单适配器：每张图是一个菜单项
 */
public class MenuAdapter extends BaseChildAdapter {

	Context mContext;
	/**
	 * Starts empty so getCount is 0 before setBitmaps; setBitmaps needs a non-null array because
	 * getCount reads its length.
	 */
	Bitmap[] bitmaps = new Bitmap[0];

	public MenuAdapter(Context context) {
		mContext = context;
	}

	public void setBitmaps(Bitmap[] bitmaps) {
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		return bitmaps.length;
	}

	@Override
	public Object getItem(int position) {
		return bitmaps[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public ChildObject getChildObject(int position) {
		// A new child is built on each call, so every request from the list box gets its own
		// object.
		ChildObject item = new ChildObject(mContext);
		item.setAntialias(true);
		item.addBackground(bitmaps[position]);
		return item;
	}

}
