/*
 * Mirrors a ViewGroup hierarchy as a tree of Node objects, built once in the constructor, then
 * answers queries by depth-first walks over that snapshot. Each query starts from the root's
 * children, so the root layout itself is never in a result.
 */
package com.obreno.wawapak.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

//用来构建查找布局树，用深度优先遍历查找ViewGroup类型布局和组件
class LayoutTree {
	
	static int count = 1;
	Node root;
	
	//构造函数构造布局树
	public LayoutTree(ViewGroup layout) {
		root = new Node(layout);
		root.parent = null;
		setChildNode(root);
	}

	//递归设置子节点
	public void setChildNode(Node parent) {
		// The cast needs a ViewGroup; the root is one by the constructor's type, and other nodes
		// reach here only when their view implements ViewParent.
		ViewGroup tempViewGroup = (ViewGroup)(parent.data);
		for (int i = 0; i < tempViewGroup.getChildCount(); i++) {
			View temp = tempViewGroup.getChildAt(i);
			Node tempNode = new Node(temp);
			// A child's subtree is finished before the child is attached, and plain views keep
			// empty child lists.
			if (temp instanceof ViewParent) {
				setChildNode(tempNode);
			}
			tempNode.parent = parent;
			parent.addChild(tempNode);
		}
	}
	
	//获得所有布局
	public ArrayList<Node> getAllTheViewGroup() {
		ArrayList<Node> viewGroups = new ArrayList<Node>();
		traverseViewGroup(root, viewGroups);
		return viewGroups;
	}
	
	//获得所有组件
	public ArrayList<Node> getAllTheWidget() {
		ArrayList<Node> widgets = new ArrayList<Node>();
		traverseWidget(root, widgets);
		return widgets;
	}
	

	
	//获得所有节点
		public ArrayList<Node> getAllTheView() {
			ArrayList<Node> views = new ArrayList<Node>();
			traverseView(root, views);
			return views;
		}
		
//遍历节点以获得所有节点
	private void traverseView (Node parent, ArrayList<Node> views) {
		// Post-order: for root children [A (a group holding b), c] the list is [b, A, c].
		for (int i = 0; i < parent.childs.size(); i++) {
			Node tempNode = parent.childs.get(i);
			if (tempNode.data instanceof ViewGroup) {
				traverseView(tempNode, views);
			}
			views.add(tempNode);
		}
	}
	
		
	//遍历节点以获得布局
	private void traverseViewGroup (Node parent, ArrayList<Node> viewGroups) {
		for (int i = 0; i < parent.childs.size(); i++) {
			Node tempNode = parent.childs.get(i);
			// Pre-order: the same tree gives [A], and a group comes before any group nested in it.
			if (tempNode.data instanceof ViewGroup) {
				viewGroups.add(tempNode);
				traverseViewGroup(tempNode, viewGroups);
			}
		}
	}
	
	//遍历节点以获得组件
	private void traverseWidget (Node parent, ArrayList<Node> widgets) {
		for (int i = 0; i < parent.childs.size(); i++) {
			Node tempNode = parent.childs.get(i);
			// Groups are walked but not added, so the same tree gives [b, c].
			if (tempNode.data instanceof ViewGroup) {
				traverseWidget(tempNode, widgets);
			} else {
				widgets.add(tempNode);
			}
		}
	}


}
