/*
 * Builds and refreshes a bottom status bar made of bitmap numerals. On the left it shows the
 * current and total inning count and a task icon. In the centre it shows a base value and a
 * multiple value. On the right it shows a balance, its label and a charge icon. The setters only
 * store pending values: addChilds lays out every piece once, and notifyDataChange compares each
 * pending value with its last-shown copy, swaps in a fresh adapter and shifts neighbours by any
 * width change. A click listener turns taps at either end of the bar into a charge request or a
 * task help dialog.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Rect;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.listener.WClickDownListener;
import com.galvavio.game.main.adapter.NumAdapter;
import com.galvavio.game.main.adapter.ScrollNumAdapter;
import com.galvavio.game.main.manager.AnimalManager;
import com.galvavio.game.objects.ChildBox;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.impl.LSListChildBox;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.scene.WaWaSystem;

/**
 * 结果展示bar
 */
public class BottomBar extends ChildBox {
	int n1, n2;// 显示出来的结果数字
	/**
	 * Values last handed to the result adapters; notifyDataChange rebuilds an adapter only when
	 * the pending value differs from these.
	 */
	int o1, o2;
	/**
	 * Not synced in addChilds, so the first notifyDataChange rebuilds these rows even when
	 * unchanged; the width shift is then zero.
	 */
	int oCurInning, oTotalInning;
	int oCash;

	LSListChildBox result, result2, current, total, cashChild;
	ChildObject middle;
	ChildObject bg, titleBase, titleTotalMultiple, taskIcon, titleCash;
	ScrollNumAdapter mAdapter, mAdapter2;

	NumAdapter mAdapterCurr, mAdapterTotal, mAdapterCash;
	String taskString = null;

	public BottomBar(Context context) {
		super(context);
	}

	/**
	 * Only stores the values; nothing on screen changes until notifyDataChange runs.
	 */
	public void setResult(int res1, int res2) {
		this.n1 = res1;
		this.n2 = res2;


	}

	int curInning, totalInning;

	/**
	 * Stores the counts for the next notifyDataChange; no layout happens here.
	 */
	public void setGameCount(int curInning2, int totalInning2) {
		this.curInning = curInning2;
		this.totalInning = totalInning2;

		
		
	}

	/**
	 * Pending balance, shown only after notifyDataChange.
	 */
	public void setCash(int cash2) {
		this.cash = cash2;
	}

	int cash;

	public int getCash() {

		return cash;
	}

	/**
	 * Order matters: bg comes first so getWidth and getHeigth return its size, and each later x
	 * position adds the widths of pieces placed before it; each piece is centred vertically on the
	 * bar.
	 */
	@Override
	public void addChilds() {
		bg = new ChildObject(mContext);
		bg.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_bottom_bar));
		this.addOneChild(bg);

		// 当前对局
		int pizW = (int) (BaseGameActivity.screenWidth * 0.001f);
		ChildObject title_1 = new ChildObject(mContext);
		title_1.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_duiju));
		title_1.setPosition(pizW, bg.getHeigth() / 2 - title_1.getHeigth() / 2);
		current = new LSListChildBox(mContext);
		current.setLineSpace(0);
		mAdapterCurr = new NumAdapter(mContext, curInning, GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_result_tally), 11);
		current.setAdapter(mAdapterCurr);
		current.setPosition(title_1.getWidth() + pizW, bg.getHeigth() / 2 - current.getHeigth() / 2);
		middle = new ChildObject(mContext);
		// The eleventh slice of the numeral strip serves as the separator between current and
		// total.
		middle.addBackground(GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_text_num_result_tally)[10]);
		middle.setPosition(title_1.getWidth() + pizW + current.getWidth(), bg.getHeigth() / 2 - middle.getHeigth() / 2);

		// 总局数
		total = new LSListChildBox(mContext);
		mAdapterTotal = new NumAdapter(mContext, totalInning, GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_result_tally), 11);
		total.setLineSpace(0);
		total.setAdapter(mAdapterTotal);
		total.setPosition(title_1.getWidth() + pizW + current.getWidth() + middle.getWidth(), bg.getHeigth() / 2 - total.getHeigth() / 2);
		// Left group runs title, current, separator, total, task icon, each x being the sum of the
		// widths before it.
		taskIcon = new ChildObject(mContext);// 任务图标
		taskIcon.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_icon_task));
		taskIcon.setPosition(title_1.getWidth() + pizW + current.getWidth() + middle.getWidth() + total.getWidth(), bg.getHeigth() / 2 - taskIcon.getHeigth() / 2);

		// 有宝箱时才显示对局和任务
		LogWawa.i("WaWaSystem.gameRoomInfo.hasTreasureBox():" + WaWaSystem.gameRoomInfo.hasTreasureBox());
		// The left pieces are always created and positioned, so notifyDataChange can move them
		// even when they were never added.
		if (WaWaSystem.gameRoomInfo.hasTreasureBox() && (MainActivity.zoneWinType == 2 || MainActivity.zoneWinType == 5)) {
			this.addOneChild(title_1);
			this.addOneChild(current);
			this.addOneChild(middle);
			this.addOneChild(total);
			this.addOneChild(taskIcon);
		}

		// 标志基数
		titleBase = new ChildObject(mContext);
		titleBase.addBackground(GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_text_scoreboard)[0]);
		// titleBase sits two of its widths left of centre and result follows it;
		// titleTotalMultiple starts at centre and result2 follows it. E.g. bar 800 wide, title 60:
		// titleBase 280, result 340, titleTotalMultiple 400.
		titleBase.setPosition(getWidth() / 2 - titleBase.getWidth() * 2, getHeigth() / 2 - titleBase.getHeigth() / 2);
		this.addOneChild(titleBase);
		// 标志倍数
		titleTotalMultiple = new ChildObject(mContext);
		titleTotalMultiple.addBackground(GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_text_scoreboard)[1]);
		titleTotalMultiple.setPosition(getWidth() / 2, getHeigth() / 2 - titleTotalMultiple.getHeigth() / 2);
		this.addOneChild(titleTotalMultiple);

		result = new LSListChildBox(mContext);
		// Built from the old value o1 to the new n1; on the first build o1 is still 0.
		mAdapter = new ScrollNumAdapter(mContext, o1, n1, GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_result_tally), 11);
		result.setLineSpace(0);// 间距＝0
		result.setAdapter(mAdapter);
		result.setPosition(getWidth() / 2 - titleBase.getWidth() * 2 + titleBase.getWidth(), getHeigth() / 2 - result.getHeigth() / 2);
		this.addOneChild(result);

		result2 = new LSListChildBox(mContext);
		result2.setLineSpace(0);// 间距＝0
		mAdapter2 = new ScrollNumAdapter(mContext, o2, n2, GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_result_tally), 11);
		result2.setAdapter(mAdapter2);
		result2.setPosition(getWidth() / 2 + titleTotalMultiple.getWidth(), getHeigth() / 2 - result2.getHeigth() / 2);
		this.addOneChild(result2);

		// Records what is now shown so the next notifyDataChange only rebuilds on a real change.
		o1 = n1;
		o2 = n2;

		// ---右边------
		ChildObject chargeIcon = new ChildObject(mContext);
		chargeIcon.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_icon_charge));
		// Right group is right-aligned: charge icon at the edge, balance to its left, label to the
		// left of that.
		chargeIcon.setPosition(getWidth() - chargeIcon.getWidth(), getHeigth() / 2 - chargeIcon.getHeigth() / 2);
		if (MainActivity.zoneWinType == 2 || MainActivity.zoneWinType == 5) {
			this.addOneChild(chargeIcon);
		}
		// 余额
		cashChild = new LSListChildBox(mContext);
		cashChild.setLineSpace(0);// 间距＝0
		mAdapterCash = new NumAdapter(mContext, cash, GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_result_tally), 11);
		cashChild.setAdapter(mAdapterCash);
		cashChild.setPosition(getWidth() - chargeIcon.getWidth() - cashChild.getWidth(), getHeigth() / 2 - cashChild.getHeigth() / 2);
		if (MainActivity.zoneWinType == 2 || MainActivity.zoneWinType == 5) {
			this.addOneChild(cashChild);
		}

		titleCash = new ChildObject(mContext);
		// For any other zone type the label gets no background and is not added.
		if (MainActivity.zoneWinType == 2) {
			titleCash.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_wabi));
		} else if (MainActivity.zoneWinType == 5) {
			titleCash.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_wadou));
		}
		titleCash.setPosition(getWidth() - chargeIcon.getWidth() - cashChild.getWidth() - titleCash.getWidth(), getHeigth() / 2 - titleCash.getHeigth() / 2);

		if (MainActivity.zoneWinType == 2 || MainActivity.zoneWinType == 5) {
			this.addOneChild(titleCash);
		}

		// ---右边end------

		setLayerIndex(700);
		this.setChildChickDownListener(new WClickDownListener() {

			@Override
			public void childClickDown(ChildObject obj) {
				try {
					// Taps are ignored while speed matching is running.
					if (!GameManager.mainActivity.isSpeedMatching()) {
						Rect r = getRect();
						// Charge area is the last fifth of the screen width inside the bar, e.g.
						// 216 px on a 1080 px screen; the task area is the first fifth.
						Rect r2 = new Rect((int) (r.right - BaseGameActivity.screenWidth * 0.2f), r.top, r.right, r.bottom);// 充值按钮的点击
						Rect r3 = new Rect(r.left, r.top, (int) (r.left + BaseGameActivity.screenWidth * 0.2f), r.bottom);// 任务区域的点击
						// The charge area is tested first, so it wins where the two areas overlap.
						if (r2.contains((int) GameManager.mainActivity.getMotionEvent().getX(), (int) (GameManager.mainActivity.getMotionEvent().getY()))) {
							LogWawa.i((int) GameManager.mainActivity.getMotionEvent().getX() + "," + (int) GameManager.mainActivity.getMotionEvent().getY());
							if (MainActivity.zoneWinType == 2) {
								// Skips sending again while the full wait overlay is already up,
								// so repeated taps do not send duplicate requests.
								if (GameManager.mainActivity.mAnimalManager.getWaitType() != AnimalManager.TPYE_SHOW_WAIT_FULL) {
									GameManager.mainActivity.mAnimalManager.showWait(null, AnimalManager.TPYE_SHOW_WAIT_FULL);
									AllMessage.sendFullChargeMoneyInfo(12);
								}
							} else if (MainActivity.zoneWinType == 5) {
								if (GameManager.mainActivity.mAnimalManager.getWaitType() != AnimalManager.TPYE_SHOW_WAIT_FULL) {
									GameManager.mainActivity.mAnimalManager.showWait(null, AnimalManager.TPYE_SHOW_WAIT_FULL);
									AllMessage.sendFullChargeMoneyInfo(13);
								}

							}
						} else if (WaWaSystem.gameRoomInfo.hasTreasureBox() && r3.contains((int) GameManager.mainActivity.getMotionEvent().getX(), (int) (GameManager.mainActivity.getMotionEvent().getY()))) {

							// 宝箱玩法，显示任务说明
							if (MainActivity.zoneWinType == 2 || MainActivity.zoneWinType == 5) {

								GameHelp.basicDialog(GameManager.mainActivity, GameManager.getInstance().getGameContext().getTaskString());
							}

						}
					}

				} catch (Exception e) {

					// Any failure while reading the touch or opening dialogs is only printed, so
					// the click handler never throws.
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Fades only the centre group. addChilds must have run first, since these fields are null
	 * before it.
	 */
	public void setResultAlpha(int a) {

		titleBase.setAlpha(a);
		titleTotalMultiple.setAlpha(a);

		result.setAlpha(a);
		result2.setAlpha(a);

	}

	@Override
	public int getWidth() {

		// Falls back to the box's own size until addChilds has created bg.
		return bg != null ? bg.getWidth() : super.getWidth();
	}

	@Override
	public int getHeigth() {

		return bg != null ? bg.getHeigth() : super.getHeigth();
	}

	/**
	 * Does nothing until addChilds has built the rows. Each row is rebuilt only when its pending
	 * value changed, and afterwards all last-shown copies are synced.
	 */
	public void notifyDataChange() {

		if (result != null) {
			LogWawa.i();

			if (oCurInning != curInning) {
				// Width is captured before the swap so neighbours can be shifted by the
				// difference.
				int oCurWidth = current.getWidth();

				mAdapterCurr = new NumAdapter(mContext, curInning, GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_result_tally), 11);
				current.setAdapter(mAdapterCurr);
				current.notifyChange();
				// A change in digit count shifts the separator, total and task icon. For example,
				// 9 to 10 moves them right by one digit width.
				middle.move(current.getWidth() - oCurWidth, 0);
				total.move(current.getWidth() - oCurWidth, 0);
				taskIcon.move(current.getWidth() - oCurWidth, 0);
			}
			if (oTotalInning != totalInning) {
				// Only the task icon sits to the right of total, so only it follows total's width
				// change.
				int oTotalWidth = total.getWidth();
				mAdapterTotal = new NumAdapter(mContext, totalInning, GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_result_tally), 11);
				total.setAdapter(mAdapterTotal);
				total.notifyChange();
				taskIcon.move(total.getWidth() - oTotalWidth, 0);
			}
			if (oCash != cash) {
				int oCashW = cashChild.getWidth();
				mAdapterCash = new NumAdapter(mContext, cash, GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_result_tally), 11);
				cashChild.setAdapter(mAdapterCash);
				cashChild.notifyChange();
				// The balance grows leftward from the fixed charge icon, so it and its label shift
				// by old minus new width; e.g. 99 to 100 moves both left by one digit width.
				cashChild.move(oCashW - cashChild.getWidth(), 0);
				titleCash.move(oCashW - cashChild.getWidth(), 0);// 余额移动
			}

			if (o1 != n1) {

				mAdapter = new ScrollNumAdapter(mContext, o1, n1, GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_result_tally), 11);
				result.setAdapter(mAdapter);

				result.notifyChange();

			}
			if (o2 != n2) {
				// Plays the x2 effect only when the new multiple is exactly double the old, e.g. 4
				// to 8.
				if (o2 * 2 == n2) {
					GameManager.mainActivity.mAnimalManager.show_x2();

				}
				mAdapter2 = new ScrollNumAdapter(mContext, o2, n2, GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_result_tally), 11);
				result2.setAdapter(mAdapter2);

				result2.notifyChange();

			}
			// Syncing here makes repeated calls with unchanged values do nothing.
			o1 = n1;
			o2 = n2;
			oCash = cash;
			oCurInning = curInning;
			oTotalInning = totalInning;

		}

	}

}
