/*
 * Builds a frame list of cycling clothes followed by the dust frames, along with a matching array
 * of frame times. Playback starts when the child is woken.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Bitmap;

import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.objects.impl.AnimationChild;

/**
 * 王炸里的王：加入场景后在两帧服饰间交替 lifeTime 毫秒，再播一段扬尘，播完回调 endPlay。
 */
public class KingChild extends AnimationChild {
	/** 服饰每帧的时长（毫秒） */
	public static final int CLOTHES_FRAME_TIME = 200;
	/** 扬尘每帧的时长（毫秒） */
	public static final int DUST_FRAME_TIME = 160;

	int lifeTime = 2000;

	public KingChild(Context context) {
		super(context);
	}

	/** 在 setClothes 之前调用才有效 */
	public void setLifeTime(int time) {
		lifeTime = time;
	}

	/** 1 朝右，-1 水平翻转（位置是右边缘） */
	public void setLeft(int left) {
		scale(left, 1.0f);
	}

	public void setClothes(Bitmap[] clothes) {
		Bitmap[] dust = GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_anim_dust);
		// lifeTime 2000 gives 10 clothes frames, anything under 200 ms still gives 1, and null
		// clothes give none.
		int count = clothes == null ? 0 : Math.max(1, lifeTime / CLOTHES_FRAME_TIME);
		int dustCount = dust == null ? 0 : dust.length;
		// One time slot per frame, clothes first and dust after, in the same order the images are
		// added.
		int[] times = new int[count + dustCount];
		for (int i = 0; i < count; i++) {
			// i modulo the array length cycles through the clothes, so two images alternate.
			addBackground(clothes[i % clothes.length]);
			times[i] = CLOTHES_FRAME_TIME;
		}
		addImages(dust);
		for (int i = count; i < times.length; i++) {
			times[i] = DUST_FRAME_TIME;
		}
		setTimeArray(times);
	}

	/** 加入场景就开始播放 */
	@Override
	public void wakeUp() {
		super.wakeUp();
		start();
	}
}
