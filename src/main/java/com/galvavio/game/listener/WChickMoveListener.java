/*
 * Callback for a finger dragging over a child object.
 */
package com.galvavio.game.listener;

import com.galvavio.game.objects.ChildObject;

/**
 * 子对象的拖拽（手指移动）监听器
 */
public interface WChickMoveListener {

	abstract public void clickMove(ChildObject childObject);

}
