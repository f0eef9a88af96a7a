/*
 * Feeds a list box one rolling digit child per digit of the new number. Both numbers are split
 * after taking absolute values, so signs are dropped. Each child starts at the old digit in the
 * same place counted from the right. On each operate call it steps forward once per STEP_TIME
 * until it shows the new digit.
 */
package com.galvavio.game.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.galvavio.game.adapter.BaseChildAdapter;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.impl.ClipChild;
import com.galvavio.game.util.DataTransfer;

import java.util.List;

/**
 * 滚动数字适配器：显示新数字的每一位，每一位从旧数字同一位置上的数字滚动到新数字。
 * 数字图是一行 col 格，第 i 格是数字 i。
 */
public class ScrollNumAdapter extends BaseChildAdapter {
	/** 每滚一格的时长（毫秒） */
	public static final int STEP_TIME = 80;

	Context mContext;
	List<Integer> oldNums;
	List<Integer> nums;
	Bitmap bmps;
	int col;

	public ScrollNumAdapter(Context context, int oldNum, int num, Bitmap bmps, int col) {
		mContext = context;
		oldNums = DataTransfer.splitBigNumToSingles(Math.abs(oldNum));
		nums = DataTransfer.splitBigNumToSingles(Math.abs(num));
		this.bmps = bmps;
		this.col = col;
	}

	@Override
	public int getCount() {
		return nums.size();
	}

	@Override
	public Object getItem(int position) {
		return nums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public ChildObject getChildObject(int position) {
		// 右对齐取旧数字的同一位，旧数字位数不够的补 0
		int oldIndex = oldNums.size() - nums.size() + position;
		// E.g. old 95 and new 1203: position 0 gives 2 - 4 + 0 = -2, so it starts from 0, and
		// position 3 gives index 1, the 5.
		int from = oldIndex >= 0 ? oldNums.get(oldIndex) : 0;
		ScrollNumChild num = new ScrollNumChild(mContext, from, nums.get(position));
		num.setAntialias(true);
		num.setRowAndCol(1, col);
		num.addBackground(bmps);
		return num;
	}

	/** 一位滚动的数字 */
	class ScrollNumChild extends ClipChild {
		int current;
		int target;
		long lastTime = 0;

		ScrollNumChild(Context context, int from, int target) {
			super(context);
			current = from;
			this.target = target;
			// Shows the cell at column current in the strip's single row.
			setCurrentBitmapPos(current, 0);
		}

		@Override
		public void operate() {
			super.operate();
			// lastTime starts at 0, so the first operate call takes a step at once.
			if (current != target && System.currentTimeMillis() - lastTime >= STEP_TIME) {
				lastTime = System.currentTimeMillis();
				// Always counts upward and wraps 9 to 0; going from 7 to 2 shows 8, 9, 0, 1, 2,
				// five steps of 80 ms.
				current = (current + 1) % 10;
				setCurrentBitmapPos(current, 0);
			}
		}
	}

}
