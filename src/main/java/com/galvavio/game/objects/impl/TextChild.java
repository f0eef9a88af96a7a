/*
 * Plain child object with no behaviour of its own beyond the ChildObject constructor.
 */
package com.galvavio.game.objects.impl;

import android.content.Context;

import com.galvavio.game.objects.ChildObject;

/**
 * 布局文件中的文字子对象：布局只给出它的背景图（文字画在图上），按普通子对象显示
 */
public class TextChild extends ChildObject {

	public TextChild(Context context) {
		super(context);
	}

}
