/*
 * Supplies one list row per entry of an int array. Each row is a ChildBox holding the shared line
 * bitmap with one text image centred on it. The text image is picked from the game_text_act set by
 * the array value. setTextList must be called before the count is read, and setBackground before
 * rows are built.
 */
package com.galvavio.game.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.galvavio.game.adapter.BaseChildAdapter;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.objects.ChildBox;
import com.galvavio.game.objects.ChildObject;

public class ActionAdapter extends BaseChildAdapter {
	
	Context mContext;
	int[] textList;
	Bitmap bg = null;

	public ActionAdapter(Context context) {
		mContext = context;
	}
	
	public void setBackground(Bitmap bitmap){
		bg = bitmap;
	}
	
	public void setTextList(int[] textlist){
		textList = textlist;
	}

	@Override
	public int getCount() {
		// Throws NullPointerException until setTextList has been called.
		return textList.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public ChildObject getChildObject(final int position) {
		ChildBox actionLine = new ChildBox(mContext){
			@Override
			public void addChilds() {
				ChildObject line = new ChildObject(mContext);
				line.setLayerIndex(10);
				line.addBackground(bg);
				addOneChild(line);
				
				ChildObject text = new ChildObject(mContext);
				text.setLayerIndex(10);
				Bitmap[] bitmaps = GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_text_act);
				// Each textList value is an index into the game_text_act bitmap array, so it must
				// lie within that array.
				text.addBackground(bitmaps[textList[position]]);
				
				// The text background is added first so its size is known. For example, a 200x40
				// line and an 80x20 text put the text at (60, 10).
				text.setPosition(  line.getWidth()/2 - text.getWidth()/2  ,  line.getHeigth()/2 - text.getHeigth()/2  );
				addOneChild(text);
			}
		};
		
		actionLine.setTag("action_list");
		return actionLine;
	}

}
