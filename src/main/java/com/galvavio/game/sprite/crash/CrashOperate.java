/*
 * Pairs up the Sprite objects in a box and calls crash on both sprites of each pair whose
 * rectangles overlap.
 */
package com.galvavio.game.sprite.crash;

import android.graphics.Rect;

import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.sprite.Sprite;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 碰撞处理：找出列表中边框相交的精灵，互相通知
 */
public class CrashOperate {

	public void freshBox(Vector<ChildObject> box) {
		// Sprites are copied out under the lock, so crash callbacks run without holding it.
		List<Sprite> sprites = new ArrayList<Sprite>();
		synchronized (box) {
			for (ChildObject obj : box) {
				if (obj instanceof Sprite)
					sprites.add((Sprite) obj);
			}
		}
		for (int i = 0; i < sprites.size(); i++) {
			// Each pair is tested once, so three sprites give three tests.
			for (int j = i + 1; j < sprites.size(); j++) {
				Sprite a = sprites.get(i);
				Sprite b = sprites.get(j);
				if (Rect.intersects(a.getRect(), b.getRect())) {
					a.crash(b);
					b.crash(a);
				}
			}
		}
	}
}
