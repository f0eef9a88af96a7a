/*
 * Builds a background and two title-and-number pairs, one starting at x 0 and one at half the
 * background's width, each centred vertically. Titles are cells 0 and 1 of the split scoreboard
 * text. Numbers are list boxes fed by NumAdapter over the 11-cell tally strip, and later updates
 * only swap those adapters.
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
 * 记分板：底板左半边是第一个标题和数字，右半边是第二个标题和数字。
 * setResult 只记下数字，notifyDataChange 时才更新显示。
 */
public class ScoreBoard extends ChildBox {
	int result1, result2;
	ChildObject bg;
	LSListChildBox num1, num2;

	public ScoreBoard(Context context) {
		super(context);
		// 底板先建好，加入场景之前就能量出大小
		bg = new ChildObject(mContext);
		bg.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_scoreboard_1));
	}

	public void setResult(int result1, int result2) {
		this.result1 = result1;
		this.result2 = result2;
	}

	@Override
	public void addChilds() {
		addOneChild(bg);
		num1 = addHalf(0, result1, 0);
		// x is relative to the box; on a 300-wide board the second half starts at 150.
		num2 = addHalf(1, result2, getWidth() / 2);
	}

	/** 在 x 处放第 title 个标题，数字紧跟其后，都竖直居中 */
	private LSListChildBox addHalf(int title, int result, int x) {
		ChildObject titleChild = new ChildObject(mContext);
		titleChild.addBackground(GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_text_scoreboard)[title]);
		titleChild.setPosition(x, getHeigth() / 2 - titleChild.getHeigth() / 2);
		addOneChild(titleChild);

		LSListChildBox num = new LSListChildBox(mContext);
		num.setAdapter(newAdapter(result));
		// The number starts where the title ends.
		num.setPosition(x + titleChild.getWidth(), getHeigth() / 2 - num.getHeigth() / 2);
		addOneChild(num);
		return num;
	}

	private NumAdapter newAdapter(int result) {
		return new NumAdapter(mContext, result, GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_result_tally), 11);
	}

	public void notifyDataChange() {
		// num1 and num2 are set together in addChilds, so one check covers both; before that,
		// setResult only stores the values.
		if (num1 != null) {
			num1.setAdapter(newAdapter(result1));
			num2.setAdapter(newAdapter(result2));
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
