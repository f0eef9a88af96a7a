/*
 * Adds pull-up-to-load-more behaviour to the bottom of an AbsListView, using a footer view that
 * holds a tip text, an arrow and a progress bar. The scroll listener tracks whether the last item
 * is visible, and the touch listener passes every event to tryScroll, which moves through the
 * idle, push, wait-for-release and loading states while scrolling the list and revealing the
 * footer. Each state change goes through onScrollStateChange, which updates the footer and calls
 * the OnLoadDataListener on entering loading. Loading lasts until the caller calls idle(), and
 * setLoadOver(true) stops all later gestures.
 */
package com.obreno.wawapak.item;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.font.WawaTypeface;

public class SfmLoader {
	public static final int STATE_IDLE=0;
	public static final int STATE_PUSH=1;
	public static final int STATE_WAIT_FOR_RELEASE=2;
	public static final int STATE_LOADING=3;
	
	private int scrollState=0;
	private int footerHeight;
	private float RELEASE_RATIO=1.4f;//触发释放的滑动距离，为头部滑动高度的n倍，n>1.

	private View footer;
	private TextView txtTip;
	private ProgressBar prgBar;
	private ImageView imgArrow;
	private AbsListView list;
	private Animation rotate180;
	private OnLoadDataListener onLoadDataListener;

	private int scrollerLeft;
	private int scrollerTop;
	private int scrollerRight;
	private int scrollerBottom;
	/**
	 * Finger Y at the first move of a gesture, with 0 meaning not yet recorded; it is reset on
	 * every release.
	 */
	private int recordY;

	/**
	 * These are static, so every instance shares the tip strings loaded by the most recent
	 * constructor.
	 */
	private static String strLoading;
	private static String strPull;
	private static String strMore;
	private boolean reachBottom = false;
	private String TAG="SfmLoader";
	
	private boolean debug=true;
	private boolean loadOver=false;
	public interface OnLoadDataListener{
		void onLoadData();
	}
	public SfmLoader(Context MainActivity,View footer,AbsListView list){
		this.footer=footer;
		this.list=list;
		txtTip=(TextView) footer.findViewById(R.id.head_tipsTextView);
		prgBar=(ProgressBar) footer.findViewById(R.id.head_progressBar);
		imgArrow=(ImageView) footer.findViewById(R.id.head_arrowImageView);
		txtTip.setTypeface(WawaTypeface.getPosterTypeface(MainActivity));

		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(firstVisibleItem + visibleItemCount == totalItemCount){
					reachBottom=true;
				}else{
					reachBottom=false;
				}
			}
		});

		list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(debug)
					LogWawa.w("On Grid touch.");
				tryScroll(event);
				// Consuming the event whenever the state is not idle keeps the list's own
				// scrolling from handling it during a pull.
				return scrollState!=STATE_IDLE;
			}
		});

		strLoading = MainActivity.getString(R.string.shop_refresh_loading);
		strPull = MainActivity.getString(R.string.shop_refresh_pull);
		strMore = MainActivity.getString(R.string.shop_refresh_more);
		rotate180=AnimationUtils.loadAnimation(MainActivity,R.anim.rotate180);
	}

	private void changeFootSize(int height) {
		if(debug)
			LogWawa.i("height="+height);

		// Bounds are read whenever the stored left and top are both zero, normally the first call
		// after layout; footerHeight is set to 10% above the measured height.
		if(scrollerLeft == 0&&scrollerTop==0){
			scrollerLeft=footer.getLeft();
			scrollerTop=footer.getTop();
			scrollerRight=footer.getRight();
			scrollerBottom=footer.getBottom();
			footerHeight=(int)(footer.getMeasuredHeight()*1.1f);
			Log.i(TAG,"l t r b :"+scrollerLeft+" "+scrollerTop+" "+scrollerRight+" "+scrollerBottom+" mh="+footer.getMeasuredHeight());
		}

		// Example: with footerHeight 110 and height 40, y is -70, shifting the footer content 70
		// pixels down; height 0 gives -110, and any height from 110 up gives 0, so the footer is
		// fully shown.
		int y=Math.min(height,footerHeight)-footerHeight;
		footer.scrollTo(0, y);
	}

	public boolean tryScroll(MotionEvent e) {
		if(loadOver){
			LogWawa.i("当前页面数据已经加载完毕。");
		}else{
			View scroller = list;
			switch (e.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (recordY == 0) {
					recordY = (int) e.getY();
				}
				int temp = (int) e.getY();
				View last=list.getChildAt(list.getChildCount()-1);
				if(last!=null){
					int distance =list.getHeight()- last.getBottom();
					// A pull counts only when the last item is visible, its bottom is at most 10
					// pixels below the list's edge, the finger has moved up since recordY, and no
					// load is running.
					if (reachBottom&&distance >= -10&&recordY > temp&&scrollState!=STATE_LOADING) {
						int delta = recordY - temp;
						if (scrollState != STATE_IDLE) {
							changeFootSize(delta);
							scroll(scroller, (int) Math.min(delta, footerHeight * RELEASE_RATIO));
							setVisibility(footer, true);
						}
						// The first qualifying move only enters push and resets both offsets;
						// later moves scroll the list by delta, capped at RELEASE_RATIO times
						// footerHeight (154 pixels when footerHeight is 110).
						if (scrollState == STATE_IDLE) {
							scrollState = STATE_PUSH;
							onScrollStateChange();
							scroll(scroller, 0);
							changeFootSize(0);
						} else if (scrollState == STATE_PUSH&& delta > RELEASE_RATIO * footerHeight) {
							scrollState = STATE_WAIT_FOR_RELEASE;
							onScrollStateChange();
						}
					}
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				recordY=0;
				// A release past the threshold keeps the list scrolled by footerHeight so the
				// footer stays visible while loading; any other release snaps back and leaves a
				// loading state unchanged.
				if (scrollState == STATE_WAIT_FOR_RELEASE) {
					scrollState = STATE_LOADING;
					onScrollStateChange();
					scroll(scroller, footerHeight);
					changeFootSize(footerHeight);
				} else {
					if (scrollState == STATE_PUSH)
						scrollState = STATE_IDLE;
					scroll(scroller, 0);
					changeFootSize(0);
				}

				break;
			}
			if(debug)
				LogWawa.i("end touch. scr_state="+scrollState);
		}
		// Always returns false; the touch listener returns its own result, based on scrollState.
		return false;
	}

	private void scroll(View scroller, int height) {
		if(debug)
			LogWawa.i("On Scroll height="+height);
		scroller.scrollTo(0, height);
	}

	private void onScrollStateChange() {
		switch (scrollState) {
		case STATE_IDLE:
		case STATE_PUSH:
			if(!txtTip.getText().equals(strPull))
				txtTip.setText(strPull);
			setVisibility(prgBar, false);
			setVisibility(imgArrow, true);
			break;
		case STATE_WAIT_FOR_RELEASE:
			if(!txtTip.getText().equals(strMore))
				txtTip.setText(strMore);
			setVisibility(prgBar, false);
			setVisibility(imgArrow, true);
			imgArrow.startAnimation(rotate180);
			break;
		case STATE_LOADING:
			if(!txtTip.getText().equals(strLoading))
				txtTip.setText(strLoading);
			imgArrow.clearAnimation();
			setVisibility(prgBar, true);
			setVisibility(imgArrow, false);
			if(onLoadDataListener!=null){
				onLoadDataListener.onLoadData();
			}
			break;
		default:
			break;
		}
	}

	private void setVisibility(View v, boolean visible) {
		if(v==null)
			return;
		if (v.getVisibility() != View.VISIBLE && visible) {
			v.setVisibility(View.VISIBLE);
		} else if (v.getVisibility() == View.VISIBLE && !visible) {
			// Hidden views become INVISIBLE, so they keep their layout space; a null view is
			// ignored.
			v.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Ends a load by restoring the pull text, scrolling the list back and hiding the footer, and
	 * clears reachBottom so the next pull needs a fresh scroll to the bottom.
	 */
	public void idle(){
		scrollState=STATE_IDLE;
		onScrollStateChange();
		list.scrollTo(0,0);
		changeFootSize(0);
		setVisibility(footer, false);
		reachBottom=false;
	}

	public boolean isLoadOver() {
		return loadOver;
	}

	public void setLoadOver(boolean loadOver) {
		this.loadOver = loadOver;
	}

	public boolean isReachBottom() {
		return reachBottom;
	}

	public void setReachBottom(boolean reachBottom) {
		this.reachBottom = reachBottom;
	}

	public OnLoadDataListener getOnLoadDataListener() {
		return onLoadDataListener;
	}

	public void setOnLoadDataListener(OnLoadDataListener onLoadDataListener) {
		this.onLoadDataListener = onLoadDataListener;
	}
	
}
