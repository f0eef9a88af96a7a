package com.obreno.wawapak.game.lord.window;

/**
 * 自定义事件
 * 
 */
public interface SimpleWindowClickListeners {
	/**
	 * 确定事件
	 */
	void confirm();

	/**
	 * 取消事件
	 */
	void cancel();
}
