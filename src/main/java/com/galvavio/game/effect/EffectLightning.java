/*
 * Adds a lightning child to the scene's effect box, fades it from opaque to clear, and removes it
 * when the fade ends.
 */
package com.galvavio.game.effect;

import android.content.Context;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.gamescene.GameScene;
import com.galvavio.game.listener.WAnimationListener;
import com.galvavio.game.objects.ChildObject;

/**
 * 闪电效果：闪电图在效果层的屏幕上方中间亮起，FLASH_TIME 毫秒内渐隐，然后移除
 */
public class EffectLightning implements EffectInteface {
	public static final int FLASH_TIME = 600;

	Context mContext;

	public EffectLightning(Context context) {
		mContext = context;
	}

	@Override
	public void excuteEffect(final GameScene scene) {
		final ChildObject lightning = new ChildObject(mContext);
		lightning.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_list_lightning));
		// Centred horizontally; on a 1280-wide screen with a 400-wide image, x = 640 - 200 = 440.
		lightning.setPosition(BaseGameActivity.screenWidth / 2 - lightning.getWidth() / 2, 0);
		lightning.setAnimationListener(new WAnimationListener() {
			@Override
			public void animationStart() {
			}

			@Override
			public void animationEnd() {
				// effectsBox is locked for both the add below and this remove, so the two never
				// change it at the same time.
				synchronized (scene.effectsBox) {
					scene.effectsBox.remove(lightning);
				}
			}
		});
		// Alpha goes from 255 to 0 over 600 ms, and only the end callback takes the child out of
		// the box.
		lightning.alphaTo(255, 0, FLASH_TIME);
		synchronized (scene.effectsBox) {
			scene.effectsBox.add(lightning);
		}
		lightning.wakeUp();
	}
}
