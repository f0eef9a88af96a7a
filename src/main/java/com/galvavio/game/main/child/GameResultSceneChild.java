/*
 * Shows one result image. Calling hit fades it out over two seconds and then runs the caller's
 * task.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Bitmap;

import com.galvavio.game.listener.WAnimationListener;
import com.galvavio.game.objects.ChildObject;

/**
 * 掼蛋的输赢场景图：落地（hit）后渐隐，隐去后执行回调
 */
public class GameResultSceneChild extends ChildObject {
	/** 渐隐时长（毫秒） */
	public static final int FADE_TIME = 2000;

	public GameResultSceneChild(Context context) {
		super(context);
	}

	public void setScene(Bitmap scene) {
		addBackground(scene);
	}

	public void hit(final Runnable runnable) {
		setAnimationListener(new WAnimationListener() {

			@Override
			public void animationStart() {
			}

			@Override
			public void animationEnd() {
				// Cleared before the task runs, so the listener only serves this one fade.
				setAnimationListener(null);
				runnable.run();
			}
		});
		alphaTo(255, 0, FADE_TIME);
	}
}
