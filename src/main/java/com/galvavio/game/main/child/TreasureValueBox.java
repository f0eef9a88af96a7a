/*
 * Lays out a frame, a title chosen by the amount, and a centred row made of the amount's digits
 * and a unit image. When woken it starts a thread that waits SHOW_TIME and then fades the box.
 * When the fade ends, the box is removed from the current game activity's dialog layer and
 * handleGameOver is posted to the main activity's handler, so the settlement window follows the
 * reward.
 */
package com.galvavio.game.main.child;

import android.content.Context;

import com.galvavio.game.WSystem;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.listener.WAnimationListener;
import com.galvavio.game.main.adapter.NumAdapter;
import com.galvavio.game.objects.ChildBox;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.impl.LSListChildBox;
import com.obreno.wawapak.game.lord.logic.GameManager;

/**
 * 宝箱开出的奖励：框内上方是祝贺（有奖励）或鼓励（没有奖励）的文字，下方是数额和哇豆字样。
 * 加入场景 SHOW_TIME 毫秒后渐隐并把自己从 Dialog 层移除，然后出这一盘的结算窗口。
 */
public class TreasureValueBox extends ChildBox {
	/** 显示时长（毫秒） */
	public static final int SHOW_TIME = 3000;
	/** 渐隐时长（毫秒） */
	public static final int FADE_TIME = 1000;

	int account;
	ChildObject frame;

	public TreasureValueBox(Context context) {
		super(context);
		frame = new ChildObject(mContext);
		frame.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_treasure_frame));
	}

	/** value[0] 是奖励数额 */
	public void setValue(Object[] value) {
		// value[0] must be an Integer; a null fails on unboxing and any other type fails the cast.
		account = (Integer) value[0];
	}

	@Override
	public void addChilds() {
		addOneChild(frame);

		ChildObject title = new ChildObject(mContext);
		// An amount of zero or less picks the encourage text.
		title.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(
				account > 0 ? BitmapPaths.game_text_treasure_congradulation : BitmapPaths.game_text_treasure_encourage));
		// Centred horizontally at a quarter of the height; a 300-high frame gives y = 75 - title
		// height / 2.
		title.setPosition(getWidth() / 2 - title.getWidth() / 2, getHeigth() / 4 - title.getHeigth() / 2);
		addOneChild(title);

		LSListChildBox num = new LSListChildBox(mContext);
		num.setAdapter(new NumAdapter(mContext, account, GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_treasure), 10));
		ChildObject unit = new ChildObject(mContext);
		unit.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_treasure_wadou));
		// 数额和字样作为一行居中
		int x = getWidth() / 2 - (num.getWidth() + unit.getWidth()) / 2;
		// E.g. frame 400 wide, digits 120 and unit 60: x = 200 - 90 = 110 and the unit starts at
		// 230; both sit centred on the line at three fifths of the height.
		num.setPosition(x, getHeigth() * 3 / 5 - num.getHeigth() / 2);
		addOneChild(num);
		unit.setPosition(x + num.getWidth(), getHeigth() * 3 / 5 - unit.getHeigth() / 2);
		addOneChild(unit);
	}

	@Override
	public void wakeUp() {
		super.wakeUp();
		// The wait runs on its own thread so the caller of wakeUp isn't blocked for three seconds.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(SHOW_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				setAnimationListener(new WAnimationListener() {
					@Override
					public void animationStart() {
					}

					@Override
					public void animationEnd() {
						// Cleared first so this end handler runs only for this fade.
						setAnimationListener(null);
						// The null check covers the case where no game activity is registered any
						// more by the time the fade ends; the settlement call is then posted to
						// the main activity's handler.
						if (WSystem.getGameActivity() != null)
							WSystem.getGameActivity().removeOneDialogChild(TreasureValueBox.this);
						// 奖励看完，出这一盘的结算窗口
						GameManager.mainActivity.mHandler.post(new Runnable() {
							@Override
							public void run() {
								GameManager.getInstance().handleGameOver(GameManager.getInstance().getGameContext().getGameOverCommonData());
							}
						});
					}
				});
				alphaTo(255, 0, FADE_TIME);
			}
		}).start();
	}

	@Override
	public int getWidth() {
		return frame.getWidth();
	}

	@Override
	public int getHeigth() {
		return frame.getHeigth();
	}
}
