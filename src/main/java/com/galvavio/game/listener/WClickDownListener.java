/*
 * Callback when a touch goes down on a child object.
 */
package com.galvavio.game.listener;

import com.galvavio.game.objects.ChildObject;

/**
 * 子对象的按下监听器
 */
public interface WClickDownListener {

	abstract public void childClickDown(ChildObject childObject);

}
