/*
 * Keeps the one game activity that BaseGameActivity registers, and picks the region whose table
 * images are in assets before the image paths are rebuilt.
 */
package com.galvavio.game;

import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.hall.HallActivity;
import com.obreno.wawapak.scene.WaWaSystem;

import java.io.IOException;

/**
 * 引擎的静态入口：正在运行的游戏界面，以及进牌桌之前选好牌桌图片的目录。
 */
public class WSystem {
	private static BaseGameActivity gameActivity;

	public static BaseGameActivity getGameActivity() {
		return gameActivity;
	}

	static void setGameActivity(BaseGameActivity activity) {
		gameActivity = activity;
	}

	/**
	 * 检查 assets 里有没有当前地区的牌桌图片目录 images/game_地区/lord/SIZE/：有就让 BitmapPaths 用这个地区，
	 * 没有就保留原来的 REGION。然后重新生成图片路径。
	 */
	public static void autoCheckGameImage(HallActivity hall) {
		String region = WaWaSystem.getRegion();
		try {
			String[] images = hall.getAssets().list(BitmapPaths.ROOT + "game_" + region + "/lord/" + BitmapPaths.SIZE);
			// An empty or null listing leaves REGION as it was, so the earlier region's paths stay
			// in use.
			if (images != null && images.length > 0) {
				BitmapPaths.REGION = region;
			}
		} catch (IOException e) {
			LogWawa.e("game images: " + e);
		}
		// Runs even after an IOException, so the paths are always rebuilt from whatever REGION
		// holds.
		BitmapPaths.update();
		LogWawa.i("game images: " + BitmapPaths.ROOT + BitmapPaths.GAME_LIST);
	}
}
