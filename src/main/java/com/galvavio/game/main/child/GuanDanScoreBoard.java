/*
 * Combines a background child and a list box of digits. ValueAdapter chains the first number's
 * digits, one separator image and the second number's digits. Size comes only from the background.
 * addChilds places the digits relative to a box at 0,0, while notifyDataChange rebuilds the
 * adapter and places the digits from the box's current position.
 */
package com.galvavio.game.main.child;

import android.content.Context;

import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.main.adapter.NumAdapter;
import com.galvavio.game.objects.ChildBox;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.impl.LSListChildBox;

/**
 * 掼蛋记分板：底板上显示“数字一 分隔符 数字二”。左边的记分板（setLeft(true)）内容靠左，
 * 右边的内容靠右，把另一边留给压在板边上的图标。setValue 只记下数字，notifyDataChange 时才更新显示。
 */
public class GuanDanScoreBoard extends ChildBox {
	int value1, value2;
	boolean isLeft = false;
	ChildObject bg;
	LSListChildBox nums;

	public GuanDanScoreBoard(Context context) {
		super(context);
		// 底板先建好，加入场景之前就能量出大小
		bg = new ChildObject(mContext);
		bg.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.gd_bg_scoreboard));
	}

	public void setValue(int value1, int value2) {
		this.value1 = value1;
		this.value2 = value2;
	}

	public void setLeft(boolean isLeft) {
		this.isLeft = isLeft;
	}

	@Override
	public void addChilds() {
		addOneChild(bg);
		nums = new LSListChildBox(mContext);
		nums.setAdapter(new ValueAdapter());
		placeNums(0, 0);
		addOneChild(nums);
	}

	/** 相对 (x, y) 放数字，离板边留出板宽的 1/8 */
	private void placeNums(int x, int y) {
		// E.g. a board 240 wide with digits 90 wide: space is 30, so a left board puts the digits
		// at x + 30 and a right board at x + 240 - 30 - 90 = x + 120.
		int space = getWidth() / 8;
		x += isLeft ? space : getWidth() - space - nums.getWidth();
		nums.setPosition(x, y + getHeigth() / 2 - nums.getHeigth() / 2);
	}

	public void notifyDataChange() {
		// nums exists only after addChilds, so before that this call does nothing and setValue
		// just keeps the numbers.
		if (nums != null) {
			nums.setAdapter(new ValueAdapter());
			placeNums(getPosition().x, getPosition().y);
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

	/** 两个数字的各位，中间是数字图第 10 格的分隔符 */
	class ValueAdapter extends NumAdapter {
		/**
		 * Built together with the adapter, so it reads value2 as it stands at that moment.
		 */
		NumAdapter second = new NumAdapter(mContext, value2, GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_result_tally), 11);

		ValueAdapter() {
			super(mContext, value1, GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_result_tally), 11);
		}

		@Override
		public int getCount() {
			// 12 and 345 give 2 + 1 + 3 = 6 items.
			return super.getCount() + 1 + second.getCount();
		}

		@Override
		public ChildObject getChildObject(int position) {
			// Positions below the first number's count map to its digits, positions above it map
			// into the second number after shifting by count + 1, and the position equal to the
			// count is the separator.
			if (position < super.getCount())
				return super.getChildObject(position);
			if (position > super.getCount())
				return second.getChildObject(position - super.getCount() - 1);
			ChildObject separator = new ChildObject(mContext);
			// Cell 10 of the tally strip, which NumAdapter also splits into 11 cells.
			separator.addBackground(GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_text_num_result_tally)[10]);
			return separator;
		}
	}
}
