/*
 * Picks an image size factor from the image kind and the screen width.
 */
package com.obreno.wawapak.game.lord.util;

import com.obreno.wawapak.scene.WaWaSystem;

public class RemoteImageUtil {

	/**
	 * 级别称号
	 */
	public static final int LEVEL_TEXT = 1;
	/**
	 * 头像
	 */
	public static final int HEAD = 2;
	
	public static int getImageSize(int i){
		int size = 4;
		
		// Unknown kinds keep the default 4, as does level text at widths other than 320 and 480. A
		// head gives 4 at width 480 and 6 at any unlisted width.
		switch (i) {
		case LEVEL_TEXT:
			if (WaWaSystem.screenWidth == 800 || WaWaSystem.screenWidth == 854) {
				size = 4;
			}
			if (WaWaSystem.screenWidth == 480) {
				size = 1;
			}
			if (WaWaSystem.screenWidth == 320) {
				size = 1;
			}
			break;
		case HEAD:
			if (WaWaSystem.screenWidth == 800 || WaWaSystem.screenWidth == 854) {
				size = 6;
			} else if (WaWaSystem.screenWidth == 480) {
				size = 4;
			} else if (WaWaSystem.screenWidth == 320) {
				size = 3;
			} else {
				size = 6;
			}
			break;

		default:
			break;
		}
		
		return size;
	}

}
