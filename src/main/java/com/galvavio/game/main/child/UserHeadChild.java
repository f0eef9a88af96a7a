/*
 * Shows a user's head: a background frame, a clothes animation centred on it, and a VIP badge in
 * its bottom-right corner for VIP levels 1 to 3. The clothes bitmap is scaled to 85% of the head
 * background and followed by dust frames, the first frame lasting the life time; start() plays the
 * animation and takes the background away. setVip must precede addChilds and setLifeTime must
 * precede setClothes, as each value is read only there. The box's size always comes from the
 * background child.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.listener.WFramePlayListener;
import com.galvavio.game.objects.ChildBox;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.SupportingScreenType;
import com.galvavio.game.objects.impl.AnimationChild;
import com.galvavio.game.objects.impl.ClipChild;

/**
 * 用于显示用户头像
 */
public class UserHeadChild extends ChildBox {
	int left = 1;
	int vip = -1;
	AnimalBody mbody = new AnimalBody(mContext);// 服饰所在的表现层
	Point startPoint;// 初始点
	Bitmap clothes;
	ChildObject mBackgroundChild = new ChildObject(mContext);

	public UserHeadChild(Context context) {
		super(context);
		mBackgroundChild.addBackground(GlobalSkins.getInstance(mContext)
				.getOneBitmap(BitmapPaths.game_bg_head));// 为人物回合添加一个背景
		mBackgroundChild
				.setSupportScreenScaleType(SupportingScreenType.DEPPENDING_WIDTH);
		// With left at 1 this call is scale(1, 1).
		mbody.scale(left, 1);
		startPoint = new Point();
		// The box scales with screen height while its background scales with screen width.
		this.setSupportScreenScaleType(SupportingScreenType.DEPPENDING_HEIGHT);
	}

	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * 设置时间
	 */
	public void setLifeTime(int time) {
		mbody.setLifeTime(time);
	}

	/**
	 * 设置左右
	 * 
	 * @param l
	 */
	public void setLeft(int l) {
		left = l;
		mbody.setLeft(l);
	}

	/**
	 * 设置vip
	 * 
	 * @param v
	 */
	public void setVip(int v) {
		vip = v;
	}

	@Override
	public void addChilds() {
		addOneChild(mBackgroundChild);
		// Centres the body on the background; e.g. a 100x100 background and a 60x40 body give (20,
		// 30).
		mbody.setPosition(mBackgroundChild.getWidth() / 2 - mbody.getWidth()
				/ 2, mBackgroundChild.getHeigth() / 2 - mbody.getHeigth() / 2);
		addOneChild(mbody);

		// 添加vip标志
		ClipChild vipIcon = new ClipChild(mContext);
		vipIcon.setRowAndCol(1, 3);
		vipIcon.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(
				BitmapPaths.game_list_vip_icons));
		vipIcon.setPosition(
				(int) (mBackgroundChild.getWidth() - vipIcon.getWidth() * 1.0f),
				(int) (mBackgroundChild.getHeigth() - vipIcon.getHeigth() * 1.0f));
		// VIP 1, 2 and 3 pick columns 0, 1 and 2 of the one-row, three-column badge strip; any
		// other value, including the default -1, adds no badge.
		switch (vip) {
		case 1:
			vipIcon.setCurrentBitmapPos(0, 0);
			addOneChild(vipIcon);
			break;
		case 2:
			vipIcon.setCurrentBitmapPos(1, 0);
			addOneChild(vipIcon);
			break;
		case 3:
			vipIcon.setCurrentBitmapPos(2, 0);
			addOneChild(vipIcon);
			break;
		default:
			break;
		}
	}

	/**
	 * 开始播放
	 */
	public void start() {
		mbody.start();
		// Size getters still read the removed background, so the box keeps its dimensions after
		// start.
		removeOneChild(mBackgroundChild);
	}

	public void setClothes(Bitmap b) {
		if (b != null) {
			// Scales the clothes to 85% of the head background; e.g. a 100x120 background and a
			// 200x200 bitmap give (0.425, 0.51). A null bitmap skips scaling but is still handed
			// on.
			mbody.scale(GlobalSkins.getInstance(mContext)
					.getOneBitmap(BitmapPaths.game_bg_head).getWidth() * 0.85f
					/ b.getWidth(), GlobalSkins.getInstance(mContext)
					.getOneBitmap(BitmapPaths.game_bg_head).getHeight()
					* 0.85f / b.getHeight());
		}
		mbody.setClothes(b);
		clothes = b;
	}

	@Override
	public void setPosition(int xPos, int yPos) {
		super.setPosition(xPos, yPos);
		// startPoint records the latest position given here.
		startPoint = new Point(xPos, yPos);
	}

	public int getWidth() {
		return mBackgroundChild.getWidth();
	}

	public int getHeigth() {
		return mBackgroundChild.getHeigth();
	}

	/**
	 * 增加播放监听事件
	 */
	public void setFramePlayListener(WFramePlayListener listener) {
		mbody.setFramePlayListener(listener);
	}

	/**
	 * 动画放服饰动画
	 */
	class AnimalBody extends AnimationChild {
		boolean isUp;
		long time = 0;
		int lifeTime = 20;
		int left = 1;

		public AnimalBody(Context context) {
			super(context);
			this.setAntialias(true);
		}

		/**
		 * @param lifeTime
		 *            the lifeTime to set
		 */
		public void setLifeTime(int lifeTime) {
			this.lifeTime = lifeTime;
		}

		public void draw(Canvas canvas) {
			super.draw(canvas);
		}

		/**
		 * @param clothes
		 *            the clothes to set
		 */
		public void setClothes(Bitmap clothes) {
			this.clearBackgroud();
			this.addBackground(clothes);// 将衣服放到服饰中
			this.addImages(GlobalSkins.getInstance(mContext)
					.getSeveralBitmaps(BitmapPaths.game_anim_dust));// 加入一个扬起的动画
			// The first entry times the clothes frame with lifeTime and the rest 160 each;
			// lifeTime is read only here, so a later setLifeTime has no effect until setClothes
			// runs again.
			this.setTimeArray(new int[] { lifeTime, 160, 160, 160, 160 });
		}

		/**
		 * @param left
		 *            the left to set
		 */
		public void setLeft(int left) {
			this.left = left;
		}

		public int getBitmapIndex() {
			return bitmapIndex;
		}

	}
}
