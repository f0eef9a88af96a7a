/*
 * Shows a steel plate image with a crack image over its lower part, kept at alpha 0 until hit()
 * fades the crack in over 2000 ms and then runs the caller's callback. addChilds must run before
 * the size getters and before hit, since the crack's position and the box size come from the plate
 * bitmap loaded there.
 */
package com.galvavio.game.main.child;

import android.content.Context;

import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.listener.WAnimationListener;
import com.galvavio.game.objects.ChildBox;
import com.galvavio.game.objects.ChildObject;

/**
 * 钢板击打
 */
public class SteelChild extends ChildBox {
	ChildObject body = new ChildObject(mContext);// 钢板本体
	ChildObject flaw = new ChildObject(mContext);// 钢板破损

	public SteelChild(Context context) {
		super(context);
	}

	@Override
	public void addChilds() {
		body.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(
				BitmapPaths.gd_anim_steel));
		flaw.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(
				BitmapPaths.gd_anim_steel_flaw));
		// Centres the crack horizontally and puts its centre at 85% of the plate height; e.g. a
		// 200x100 plate and a 40x20 crack give position (80, 75).
		flaw.setPosition(body.getWidth() / 2 - flaw.getWidth() / 2,
				(int) (body.getHeigth() * 0.85f) - flaw.getHeigth() / 2);
		flaw.setAlpha(0);
		addOneChild(flaw);
		addOneChild(body);
	}

	/**
	 * 钢板被击打
	 */
	public void hit(final Runnable runnable) {
		if (flaw != null) {
			// The runnable must not be null, since it is called without a check when the fade
			// ends; the listener replaces any earlier one on the crack.
			flaw.setAnimationListener(new WAnimationListener() {

				@Override
				public void animationStart() {
				}

				@Override
				public void animationEnd() {
					runnable.run();
				}
			});
			flaw.alphaTo(0, 255, 2000);
		}
	}

	/**
	 * Width and height report the plate only, not the crack.
	 */
	public int getWidth() {
		return body.getWidth();
	}

	public int getHeigth() {
		return body.getHeigth();
	}
}
