/*
 * Blocks double taps by disabling the tapped child and re-enabling it from a separate thread a
 * second later.
 */
package com.galvavio.game.listener;

import com.galvavio.game.objects.ChildObject;

/**
 * 防连点的按下监听器：子类先调用 super.childClickDown，被点的子对象在 SAFE_TIME 毫秒内不再响应点击。
 */
public abstract class SafeClickListener implements WClickDownListener {

	public static final int SAFE_TIME = 1000;

	@Override
	public void childClickDown(final ChildObject childObject) {
		childObject.setClickable(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(SAFE_TIME);
				} catch (InterruptedException e) {
					// An interrupt only cuts the wait short, and the child is still re-enabled.
					e.printStackTrace();
				}
				childObject.setClickable(true);
			}
		}).start();
	}

}
