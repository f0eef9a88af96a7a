/*
 * Abstract data source that a list box asks for the item count, each item's data and id, and one
 * child object per position.
 */
package com.galvavio.game.adapter;

import com.galvavio.game.objects.ChildObject;

/**
 * 列表盒子的适配器：给出条目数、条目数据和每个条目的子对象
 */
public abstract class BaseChildAdapter {

	public abstract int getCount();

	public abstract Object getItem(int position);

	public abstract long getItemId(int position);

	/** 第 position 个条目的子对象，位置由列表盒子排定 */
	public abstract ChildObject getChildObject(int position);

}
