/*
 * Callback from a list box with the tapped child, its position and its adapter id.
 */
package com.galvavio.game.listener;

import com.galvavio.game.objects.ChildObject;

/**
 * 列表盒子的条目点击监听器
 */
public interface WItemClickListener {

	abstract public void itemClick(ChildObject child, int position, long id);

}
