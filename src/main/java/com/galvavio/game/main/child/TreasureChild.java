/*
 * A treasure chest inside a bubble bounces around the screen each frame until it is cut down, by a
 * click-move gesture when the region is "hk" or otherwise automatically 2000 ms after creation.
 * Cutting sends the bubble up off screen while the chest drops to 60% of screen height; when that
 * move ends the chest's frames play, and when they end the chest is opened. Opening removes the
 * touch box and this object from the main activity's dialog layer, then on the main thread shows
 * the result and sends the open request using the two Integers given to setValue.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.listener.WAnimationListener;
import com.galvavio.game.listener.WChickMoveListener;
import com.galvavio.game.listener.WFramePlayListener;
import com.galvavio.game.objects.ChildBox;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.impl.AnimationSingleChild;
import com.galvavio.game.objects.touchcontrol.TouchBox;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.game.lord.event.MessageSender;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.scene.WaWaSystem;

public class TreasureChild extends ChildBox {
	ChildObject bubble;
	TouchBox touchBox;
	int xForward = 1;
	int yForward = 1;
	boolean isFly = true;
	AnimationSingleChild treasureBox;
	long createTime = 0;
	Object[] value;

	public void setValue(Object[] value) {
		this.value = value;
	}

	public TreasureChild(Context context) {
		super(context);
		// createTime anchors the 2000 ms automatic cut checked in draw.
		createTime = System.currentTimeMillis();
		setLayerIndex(500);

		touchBox = new TouchBox(mContext);
		touchBox.setVisible(true);
		touchBox.setLayerIndex(200);
		// The touch box goes into the dialog layer together with the chest and is removed again in
		// openTreasureBox.
		GameManager.mainActivity.addOneDialogChild(touchBox);
		touchBox.setPosition(0, 0);

		bubble = new ChildObject(mContext);
		bubble.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(
				BitmapPaths.game_bg_bubble));

		treasureBox = new AnimationSingleChild(mContext);
		treasureBox.setRowAndCol(1, 7);
		// The strip is one row of seven frames; playback first covers 0 to 7 and is narrowed to 5
		// to 7 once the first play ends.
		treasureBox.setPlayBoundary(0, 7, 0, 0);
		treasureBox.addBackground(GlobalSkins.getInstance(mContext)
				.getOneBitmap(BitmapPaths.game_list_box));
		if (WaWaSystem.getRegion().equals("hk")) {
			setClickMoveListener(new WChickMoveListener() {

				@Override
				public void clickMove(ChildObject childObj) {
					cutDown();
				}
			});
		}
		GameManager.mainActivity.setCutVisible(true);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Movement is driven from draw, so it advances once per frame; cutDown sets isFly false,
		// which stops both the bouncing and the timer check, so the timer calls cutDown only once.
		if (isFly) {
			fly();
			if (!WaWaSystem.getRegion().equals("hk")) {
				if (System.currentTimeMillis() - createTime > 2000) {
					cutDown();
				}
			}
		}
	}

	@Override
	public void addChilds() {
		addOneChild(bubble);
		treasureBox.setPosition(bubble.getWidth() / 2 - treasureBox.getWidth()
				/ 2, (int) (bubble.getHeigth() * 0.7f));
		addOneChild(treasureBox);
	}

	public void cutDown() {
		isFly = false;
		setLayerIndex(1);
		// Clearing the listener keeps the gesture from calling cutDown a second time.
		setClickMoveListener(null);
		bubble.moveTo(bubble.getPosition().x, bubble.getPosition().y,
				bubble.getPosition().x, 0 - getHeigth(), 1000);
		// Listeners chain: the chest's move end starts the frame animation, and the frame end
		// narrows the range and opens the box; each clears itself first so it fires once.
		treasureBox.setAnimationListener(new WAnimationListener() {

			@Override
			public void animationStart() {
			}

			@Override
			public void animationEnd() {
				treasureBox.setAnimationListener(null);
				treasureBox.setFramePlayListener(new WFramePlayListener() {

					@Override
					public void startPlay() {
					}

					@Override
					public void endPlay() {
						treasureBox.setFramePlayListener(null);
						treasureBox.setPlayBoundary(5, 7, 0, 0);
						openTreasureBox();
					}
				});
				treasureBox.start();
			}
		});
		treasureBox.moveTo(treasureBox.getPosition().x,
				treasureBox.getPosition().y, treasureBox.getPosition().x,
				(int) (BaseGameActivity.screenHeight * 0.6f), 1000);
	}

	private void fly() {
		// Direction flips on touching any screen edge; each frame moves 20 units scaled by the
		// 800-wide and 480-high bases, e.g. (±20, ±20) pixels at scale 1, truncated by the int
		// cast.
		if (this.getPosition().x + getWidth() >= BaseGameActivity.screenWidth
				|| getPosition().x <= 0) {
			xForward = -xForward;
		}
		if (this.getPosition().y + this.getHeigth() >= BaseGameActivity.screenHeight
				|| getPosition().y <= 0) {
			yForward = -yForward;
		}
		this.move((int) (xForward * 20 * BaseGameActivity.getScaleXBase800()),
				(int) (yForward * 20 * BaseGameActivity.getScaleYBase480()));
	}

	/**
	 * 打开宝箱
	 */
	public void openTreasureBox() {
		LogWawa.i();
		GameManager.mainActivity.setCutVisible(false);
		GameManager.mainActivity.removeOneDialogChild(touchBox);
		GameManager.mainActivity.removeOneDialogChild(this);
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// value[0] feeds treasueID and value[1] feeds account; setValue must have been
				// called with Integers there, or the cast or index throws.
				int treasueID = (Integer) value[0];
				int account = (Integer) value[1];
				GameManager.mainActivity
						.showTreasureResult(new Object[] { account });

				MessageSender.sendOpenTreasureBox(treasueID);// 获取宝箱
			}
		});
	}

	public int getWidth() {
		return super.getWidth();
	}

	/**
	 * Height counts the bubble down to where the chest sits, 70% of it, plus the chest; e.g. a
	 * 100-high bubble and 40-high chest give 110, used by fly's edge test and cutDown's off-screen
	 * target.
	 */
	public int getHeigth() {
		return (int) (bubble.getHeigth() * 0.7f + treasureBox.getHeigth());
	}
}
