/*
 * Builds and manages one horizontal row of action buttons on the game activity.
 * createActionButtons makes an ActionListBox from a list of text-image ids, spaces it, centres it
 * on screen and adds it to the activity, so it must run before showActionList, getItemChild or the
 * enable/disable calls. Taps reach the box, which maps the x coordinate to a button index and
 * calls back itemClick here. Subclasses override createButton and itemClick to choose the buttons
 * and act on them. closePositions records which buttons are disabled, and
 * closeItemClick/openItemClick keep it in step with a grey or identity colour filter.
 */
package com.galvavio.game.main.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.listener.WAnimationListener;
import com.galvavio.game.listener.WItemClickListener;
import com.galvavio.game.main.adapter.ActionAdapter;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.impl.LSListChildBox;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.game.lord.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ActionList implements WItemClickListener {
	public static final int T_NORMAL = 0;
	public static final int T_MAX_DISTANCE = 1;
	/**
	 * Layout variant read by createActionButtons; set it through setType before that call, because
	 * T_MAX_DISTANCE only changes spacing at build time.
	 */
	private int type;

	/**
	 * Static, so every list shares it: ActionListBox.wakeUp fills it from the first four-button
	 * row and leaves it alone once x is non-zero.
	 */
	public static Point clockPosition = new Point();

	/**
	 * Entry i true means button i is disabled, and handlers return early on it; the four slots
	 * match the largest row built.
	 */
	protected boolean[] closePositions = { false, false, false, false };

	BaseGameActivity mActivity;

	Context mContext;

	public ActionList(BaseGameActivity activity) {
		this.mActivity = activity;
		this.mContext = activity.getBaseContext();
	}

	public void showActionList() {
		// Re-enables every slot in closePositions; colour filters already set on the buttons are
		// not changed here.
		closePositions = new boolean[] { false, false, false, false };
		// The listener removes itself at animationEnd, so it serves only this showing.
		actionButtonList.setAnimationListener(new WAnimationListener() {

			@Override
			public void animationStart() {

			}

			@Override
			public void animationEnd() {
				actionButtonList.setAnimationListener(null);
			}
		});
		actionButtonList.setPosition(actionButtonList.getPosition().x,
				actionButtonList.getPosition().y);
	}

	/**
	 * Hook for subclasses, which call createActionButtons from it; the base version builds
	 * nothing.
	 */
	public void createButton() {

	}

	protected void setType(int type) {
		this.type = type;
	}

	public void createActionButtons(int[] textImages) {
		actionButtonList = new ActionListBox(mContext);
		Bitmap actionBg = GlobalSkins.getInstance(mContext).getOneBitmap(
				BitmapPaths.game_bg_play_btn);
		ActionAdapter actionAdapter = new ActionAdapter(mContext);
		actionAdapter.setBackground(actionBg);
		actionAdapter.setTextList(textImages);

		// The gap between buttons starts at one scaled button width; with more than two buttons it
		// shrinks to a tenth of that.
		int actlinespace = (int) (actionBg.getWidth() * BaseGameActivity
				.getDefaultScaleX());

		if (textImages.length > 2) {
			actlinespace = (int) (actlinespace * 0.1f);
			// The entry at index 1 pushes button 1 and every later button to the right (see
			// wakeUp).
			if (MainActivity.lordType != 98) {
				actionButtonList
						.setItemSpaces(new int[] {
								0,
								(int) (80 * BaseGameActivity.getScaleXBase800()),
								0, 0 });

			}
		}

		switch (type) {
		case T_MAX_DISTANCE:
			// Both buttons move left by 14% of the screen width, then the second moves a further
			// 25% right, widening the gap.
			actionButtonList.setItemSpaces(new int[] {
					(int) (BaseGameActivity.screenWidth * -0.14f),
					(int) (BaseGameActivity.screenWidth * 0.25f) });
			break;

		default:
			break;
		}

		actionButtonList.setLineSpace(actlinespace);
		actionButtonList.setScroll(false);
		if (MainActivity.lordType == 98) {
			// Left x is the anchor minus half the row width (n scaled buttons plus n-1 gaps); e.g.
			// bg width 100 at scale 1, two buttons, gap 100: (200 + 100) / 2 = 150, so on a
			// 1000-wide screen the 0.5 anchor gives x = 500 - 150 = 350.
			actionButtonList.setPosition(
					(int) (BaseGameActivity.screenWidth * 0.55f)
							- (int) (((actionBg.getWidth() * textImages.length * BaseGameActivity
									.getDefaultScaleX()) + (textImages.length - 1)
									* actlinespace) / 2),
					(int) (BaseGameActivity.screenHeight * 0.48f));
		} else if (textImages.length > 2) {
			actionButtonList.setPosition(
					(int) (BaseGameActivity.screenWidth * 0.445f)
							- (int) (((actionBg.getWidth() * textImages.length * BaseGameActivity
									.getDefaultScaleX()) + (textImages.length - 1)
									* actlinespace) / 2),
					(int) (BaseGameActivity.screenHeight * 0.44f));
		} else {
			actionButtonList.setPosition(
					(int) (BaseGameActivity.screenWidth * 0.5f)
							- (int) (((actionBg.getWidth() * textImages.length * BaseGameActivity
									.getDefaultScaleX()) + (textImages.length - 1)
									* actlinespace) / 2),
					(int) (BaseGameActivity.screenHeight * 0.44f));

		}

		actionButtonList.setAdapter(actionAdapter);
		actionButtonList.setItemClickListener(this);
		addOneChild(actionButtonList);

	}

	ActionListBox actionButtonList;

	class ActionListBox extends LSListChildBox {
		/**
		 * Extra x offsets; entry i applies to child i and every later child, so the shifts add up.
		 */
		List<Integer> itemSpaces = new ArrayList<Integer>();

		public ActionListBox(Context context) {
			super(context);
			// The layer of its rows (ActionAdapter), so taps reach it over the table and the
			// full-screen TouchBox.
			setLayerIndex(10);
		}

		public void setItemSpaces(int[] spaces) {
			if (spaces != null) {
				for (int i = 0; i < spaces.length; i++)
					itemSpaces.add(spaces[i]);
			}
		}

		@Override
		public void wakeUp() {
			super.wakeUp();
			// Example: spaces {0, 80, 0, 0} leave child 0 in place and shift children 1 to 3 right
			// by 80.
			for (int i = 0; i < itemSpaces.size(); i++) {
				for (int j = i; j < this.box.size(); j++) {
					this.box.get(j).move(itemSpaces.get(i), 0);
				}
			}

			// With four children, x is the midpoint of the gap between child 0's right edge and
			// child 1's left edge, and y is child 0's vertical centre.
			if (this.box.size() == 4 && ActionList.clockPosition.x == 0) {
				ActionList.clockPosition.x = (this.box.get(0).getPosition().x
						+ this.box.get(0).getWidth() + this.box.get(1)
						.getPosition().x) / 2;
				ActionList.clockPosition.y = this.box.get(0).getPosition().y
						+ this.box.get(0).getHeigth() / 2;
			}
		}

		@Override
		public void itemClick(int x, int y) {
			if (itemClickListener != null) {
				// Walks the children left to right, subtracting each one's width, LINE_SPACE and
				// its extra spacing from the tap offset; the number of steps taken before the
				// offset goes negative is the tapped index.
				int selectX = x - getPosition().x;
				int position = 0;
				try {
					for (int i = 0; i < this.box.size(); i++) {
						ChildObject s = this.box.get(i);
						int space = s.getWidth() + LINE_SPACE
								+ itemSpaces.get(i);
						selectX -= space;
						if (selectX < 0)
							break;
						else
							position++;
					}
				} catch (Exception e) {
					for (ChildObject s : this.box) {
						selectX -= s.getWidth() + LINE_SPACE;
						if (selectX >= 0)
							position++;
						else
							break;
					}
				}

				LogWawa.i("position:" + position);
				int childX = this.box.get(position).getPosition().x;
				// Taps in the gap to the right of the found button are ignored.
				if (x <= this.box.get(position).getWidth() + childX)
					itemClickListener.itemClick(this.box.get(position),
							position, position);
			}
		}

		@Override
		public int getWidth() {
			// Adds the extra spacing so the reported width covers the shifted children.
			int w = super.getWidth();
			for (int i : itemSpaces) {
				w += i;
			}
			return w;
		}
	}

	/**
	 * This only returns on a disabled slot, which does not stop the caller, so subclasses check
	 * closePositions again.
	 */
	public void itemClick(ChildObject obj, int position, long id) {
		if (closePositions[position])
			return;
	}

	public void closeItemClick(int[] positions) {
		for (int position : positions) {
			closePositions[position] = true;
		}
		// Saturation 0 turns the button grey.
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);

		for (int position : positions) {
			getItemChild(position).setColorFilter(cf);
		}
	}

	public void openItemClick(int[] positions) {
		for (int position : positions) {
			closePositions[position] = false;
		}
		ColorMatrix cm = new ColorMatrix();
		// An identity scale restores the button's own colours, replacing the grey filter.
		cm.setScale(1, 1, 1, 1);
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);

		for (int position : positions) {
			getItemChild(position).setColorFilter(cf);
		}
	}

	public void addOneChild(ChildObject obj) {
		mActivity.addOneChild(obj);
	}

	public void clear() {
		// Removes the row from the activity; this object and its closePositions are kept.
		mActivity.removeOneChild(actionButtonList);
	}

	public ChildObject getItemChild(int position) {
		return actionButtonList.getItemChild(position);
	}
}
