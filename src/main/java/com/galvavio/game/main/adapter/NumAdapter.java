/*
 * Turns an integer into a row of digit cells, each cut from one sprite sheet of col columns. The
 * constructor records the sign and splits the absolute value into single digits. With 12 or more
 * columns, an extra leading cell shows a sign frame: column 10 when negative, 11 otherwise.
 */
package com.galvavio.game.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.galvavio.game.adapter.BaseChildAdapter;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.impl.ClipChild;
import com.galvavio.game.util.DataTransfer;
import com.galvavio.game.util.LogWawa;

import java.util.List;

public class NumAdapter extends BaseChildAdapter {

	Context mContext;
	List<Integer> nums;
	Bitmap bmps;
	int col;
	boolean negative = false;

	public NumAdapter(Context context,int n,Bitmap bmps,int col) {
		mContext = context;
		if(n < 0)
			negative = true;
		nums = DataTransfer.splitBigNumToSingles(Math.abs(n));
		this.bmps = bmps;
		this.col = col;
		LogWawa.i("n:"+n + "  nums:"+nums);
	}

	@Override
	public int getCount() {
		// With col 12 and three digits the count is 4: position 0 is the sign cell and position p
		// shows nums[p - 1].
		return col < 12 ? nums.size() : (nums.size() + 1); 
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
	public ChildObject getChildObject(int position) {
		ChildObject num;
		num = new ClipChild(mContext);
			((ClipChild)num).setAntialias(true);
		((ClipChild)num).setRowAndCol(1, col);
		// With fewer than 12 columns no sign cell exists, so a negative number shows only its
		// digits.
		if (col < 12)
			((ClipChild)num).setCurrentBitmapPos(nums.get(position),0);
		else {
			if (position == 0) {
				if (negative)
					((ClipChild)num).setCurrentBitmapPos(10,0);
				else
					((ClipChild)num).setCurrentBitmapPos(11,0);
			} else
				((ClipChild)num).setCurrentBitmapPos(nums.get(position - 1),0);
		}  

		num.addBackground(bmps);
		return num;
	}

}
