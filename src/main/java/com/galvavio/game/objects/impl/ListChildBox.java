/*
 * Lays adapter-supplied child objects in a line and handles touch. clickDown records the point,
 * clickMove shifts every item along the list axis when scrolling is on, and clickUp turns a short
 * press into itemClick, which finds the item under the point. notifyChange rebuilds the items from
 * the adapter, and every walk over box holds its lock.
 */
package com.galvavio.game.objects.impl;

import android.content.Context;

import com.galvavio.game.adapter.BaseChildAdapter;
import com.galvavio.game.listener.WChickMoveListener;
import com.galvavio.game.listener.WItemClickListener;
import com.galvavio.game.objects.ChildBox;
import com.galvavio.game.objects.ChildObject;

/**
 * 列表盒子：适配器给出的条目从上到下排列，条目之间隔 LINE_SPACE。
 * 手指在条目上抬起时回调条目点击监听器；可滚动时拖动会移动全部条目（拖动后抬起不算点击）。
 */
public class ListChildBox extends ChildBox {
	/** 拖动超过这个距离抬起时不算点击 */
	public static final int CLICK_SLOP = 10;

	protected BaseChildAdapter mAdapter = null;
	protected WItemClickListener itemClickListener = null;
	/** 条目间隔 */
	protected int LINE_SPACE = 0;
	/** 条目是否左右排列 */
	protected boolean isHorizontal = false;
	/** 是否可以拖动滚动 */
	protected boolean isScroll = false;
	/** 拖动时上一次的触点 */
	private int lastX, lastY;

	public ListChildBox(Context context) {
		super(context);
		// GameScene 对这种类型的对象每次 MOVE 都调用 clickMove
		setType("adapter_childBox");
		// 列表放在自己的背景（如 RectChild）之上；同一层时 GameScene 把点击交给先加入的背景，所以高一层
		setLayerIndex(1);
	}

	@Override
	public void addChilds() {
		// 条目由适配器给出，在 setAdapter 和 notifyChange 时加入
	}

	public void setAdapter(BaseChildAdapter adapter) {
		mAdapter = adapter;
		notifyChange();
	}

	/** 按适配器重建全部条目 */
	public void notifyChange() {
		synchronized (box) {
			// Old items are dropped first, so a rebuild never duplicates entries.
			box.clear();
			// 在第一次 setPosition 之前加入的条目，也随之后的 setPosition 移动
			if (savePoint == null)
				savePoint = getPosition();
			if (mAdapter == null)
				return;
			// Each item starts where the previous one ended plus the spacing: heights 20 and 30
			// with LINE_SPACE 5 give offsets 0 and 25.
			int offset = 0;
			for (int i = 0; i < mAdapter.getCount(); i++) {
				ChildObject item = mAdapter.getChildObject(i);
				// 盒子类的条目在第一次 setPosition 时加入自己的子对象，第二次时按子对象量出大小
				placeItem(item, offset);
				placeItem(item, offset);
				// Items take the box's current alpha at build time.
				item.setAlpha(getAlpha());
				addOneChild(item);
				offset += (isHorizontal ? item.getWidth() : item.getHeigth()) + LINE_SPACE;
			}
		}
	}

	private void placeItem(ChildObject item, int offset) {
		if (isHorizontal)
			item.setPosition(offset, 0);
		else
			item.setPosition(0, offset);
	}

	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	public int getCount() {
		// Counts the items actually placed, which after notifyChange equals the adapter count.
		return box.size();
	}

	public ChildObject getItemChild(int position) {
		return box.get(position);
	}

	public void setItemClickListener(WItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setLineSpace(int space) {
		LINE_SPACE = space;
	}

	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
		// GameScene 只把拖动交给设置了拖动监听器的对象；滚动本身在 clickMove(int, int) 里完成
		setClickMoveListener(isScroll ? new WChickMoveListener() {
			@Override
			public void clickMove(ChildObject childObject) {
			}
		} : null);
	}

	/** 排列方向上是各条目之和加间隔，另一方向取最大的条目 */
	@Override
	public int getWidth() {
		return measure(true);
	}

	@Override
	public int getHeigth() {
		return measure(false);
	}

	private int measure(boolean width) {
		int sum = 0;
		int max = 0;
		synchronized (box) {
			for (ChildObject item : box) {
				int length = width ? item.getWidth() : item.getHeigth();
				sum += length;
				max = Math.max(max, length);
			}
			// Across the list axis the size is the largest item; along it, the size is the items
			// plus the gaps, so widths 30, 40 and 50 with spacing 5 give 130. An empty box gives
			// 0.
			if (width != isHorizontal || box.isEmpty())
				return max;
			return sum + LINE_SPACE * (box.size() - 1);
		}
	}

	@Override
	public void clickDown(int x, int y) {
		super.clickDown(x, y);
		lastX = x;
		lastY = y;
	}

	@Override
	public void clickMove(int x, int y) {
		if (isScroll && isClickable) {
			// Only the list axis moves, and the last point is updated on every move so each step
			// applies just its own delta.
			int dx = isHorizontal ? x - lastX : 0;
			int dy = isHorizontal ? 0 : y - lastY;
			synchronized (box) {
				for (ChildObject item : box)
					item.move(dx, dy);
			}
			lastX = x;
			lastY = y;
		}
		super.clickMove(x, y);
	}

	@Override
	public void clickUp(int x, int y) {
		super.clickUp(x, y);
		// A release counts as a click unless scrolling is on and the finger travelled more than
		// CLICK_SLOP in x plus y: moving 6 and 5 gives 11, so no click.
		if (isClickable && (!isScroll || Math.abs(x - xDown) + Math.abs(y - yDown) <= CLICK_SLOP))
			itemClick(x, y);
	}

	/** 找出 (x, y) 所在的条目并回调条目点击监听器 */
	public void itemClick(int x, int y) {
		if (itemClickListener == null)
			return;
		ChildObject clicked = null;
		int position = 0;
		synchronized (box) {
			for (int i = 0; i < box.size(); i++) {
				ChildObject item = box.get(i);
				// Only the list axis is checked, with a half-open span; the first matching item
				// wins, and its index is also used for the adapter id.
				int start = isHorizontal ? item.getPosition().x : item.getPosition().y;
				int length = isHorizontal ? item.getWidth() : item.getHeigth();
				int pos = isHorizontal ? x : y;
				if (pos >= start && pos < start + length) {
					clicked = item;
					position = i;
					break;
				}
			}
		}
		if (clicked != null)
			itemClickListener.itemClick(clicked, position, mAdapter.getItemId(position));
	}
}
