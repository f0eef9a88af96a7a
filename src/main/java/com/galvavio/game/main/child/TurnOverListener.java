/*
 * Callback type with a single method, over, for a finished card turn-over.
 */
package com.galvavio.game.main.child;

/**
 * 扑克牌翻转完成的监听器
 */
public interface TurnOverListener {

	abstract public void over();

}
