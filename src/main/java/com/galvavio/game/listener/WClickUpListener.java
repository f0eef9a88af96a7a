/*
 * Callback when a touch lifts from a child; BaseGameActivity gives it an empty body.
 */
package com.galvavio.game.listener;

import com.galvavio.game.objects.ChildObject;

/**
 * 子对象的弹起监听器
 */
public interface WClickUpListener {

	abstract public void childClickUp(ChildObject childObject);

}
