/*
 * Tree node for LayoutTree, holding one view object as data, its parent link, and an ordered child
 * list filled by addChild.
 */
package com.obreno.wawapak.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

//用来实现布局树节点
//节点存储布局或组件对象

class Node {
	Object data;
	Node parent;
	ArrayList<Node> childs = new ArrayList<Node>();
	Node(Object object) {
		data = object;
	}

	void addChild(Node child) {
		childs.add(child);
	}

	boolean isView() {
		return (data instanceof View);
	}
	
	boolean isViewGroup() {
		return (data instanceof ViewGroup);
	}
	boolean hasChilds() {
		return (childs.size() > 0);		
	}
}
