/*
 * Lets layout parsing add and remove children without knowing the container type.
 */
package com.galvavio.game.layout;

import com.galvavio.game.objects.ChildObject;

/**
 * 可以装入子对象的容器（布局文件解析时的目标）
 */
public interface LayoutPort {

	abstract public void addOneChild(ChildObject obj);

	abstract public void removeOneChild(ChildObject obj);

}
