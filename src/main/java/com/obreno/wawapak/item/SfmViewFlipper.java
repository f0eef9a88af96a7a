/*
 * Shows one child of a FrameLayout at a time and switches between them with optional in and out
 * animations. On layout, initChildren takes a one-time snapshot of the children in pages and hides
 * all except the current one. The switching methods index into that snapshot, so they need a
 * layout pass first, and children added later are never included. When a switch happens, any unset
 * animation is replaced by a no-change animation.
 */
package com.obreno.wawapak.item;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.obreno.wawagame.lord320.R;

public class SfmViewFlipper extends FrameLayout {
	private int currentChildIndex=0;
	private View[] pages;
	private Animation inAnimation;
	private Animation outAnimation;
	private Animation noneAnimation;
	private String TAG="SfmViewFlipper";
	
	public SfmViewFlipper(Context context) {
		super(context);
	}
	public SfmViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		initChildren();
	}
	
	private void initChildren(){
		// This runs only while pages is empty, so later layouts keep the first snapshot; a layout
		// with no children leaves it empty, and the next layout tries again.
		if(pages==null||pages.length==0){
			pages=new View[this.getChildCount()];
			for(int i=0;i<pages.length;i++){
				View child=this.getChildAt(i);
				if(i==currentChildIndex)
					child.setVisibility(View.VISIBLE);
				else
					child.setVisibility(View.INVISIBLE);
				
				pages[i]=child;
			}
			noneAnimation=AnimationUtils.loadAnimation(getContext(), R.anim.no_change);
		}
	}
	public void setDisplayChild(int index){
		View child=pages[index];
		// Asking for the page already shown does nothing.
		if(child!=null&&index!=currentChildIndex){
			View current=pages[currentChildIndex];
			child.setVisibility(View.VISIBLE);
			current.setVisibility(View.INVISIBLE);
			if(inAnimation==null)
				inAnimation=noneAnimation;
			if(outAnimation==null)
				outAnimation=noneAnimation;
			current.startAnimation(outAnimation);
			child.startAnimation(inAnimation);

			currentChildIndex=index;
			Log.i(TAG, "Display child "+child.getContentDescription());
		}
	}
	public void setDisplayChild(View child){
		if(child!=null){
			int index=getIndexOf(child);
			if(index==-1){
				throw new ArrayIndexOutOfBoundsException("There is no such child view in this group."+child);
			}else{
				setDisplayChild(index);
			}
		}
	}
	/**
	 * Compares by identity and returns -1 when the view is not in the snapshot;
	 * setDisplayChild(View) turns -1 into an exception.
	 */
	public int getIndexOf(View child){
		for(int i=0;i<pages.length;i++){
			if(child==pages[i]){
				return i;
			}
		}
		return -1;
	}
	
	public void showNext(){
		// Wraps around: with three pages, next from index 2 goes to 0.
		int next=currentChildIndex+1;
		setDisplayChild(next%pages.length);
	}
	public void showPrevious(){
		int pre=currentChildIndex-1;
		// Adding pages.length keeps the value non-negative: from index 0 of three pages, (3 - 1) %
		// 3 gives 2.
		setDisplayChild((pages.length+pre)%pages.length);
	}
	public Animation getInAnimation() {
		return inAnimation;
	}
	public void setInAnimation(Animation inAnimation) {
		this.inAnimation = inAnimation;
	}
	public Animation getOutAnimation() {
		return outAnimation;
	}
	public void setOutAnimation(Animation outAnimation) {
		this.outAnimation = outAnimation;
	}
}
