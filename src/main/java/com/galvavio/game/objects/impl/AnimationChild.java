/*
 * Plays frames on a background thread: each tick picks a frame through showFrame, calls playing,
 * then sleeps that frame's time. Subclasses redefine what a frame is by overriding getFrameCount
 * and showFrame. isStop and playId are shared by callers and every play thread, and stop or a
 * newer play makes older threads leave their loop.
 */
package com.galvavio.game.objects.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.galvavio.game.listener.WFramePlayListener;
import com.galvavio.game.objects.ChildObject;

/**
 * 帧动画子对象：位图列表里的每张图是一帧，按时间数组给出的毫秒数依次播放（没给的帧按 DEFAULT_FRAME_TIME）。
 * 默认只播一轮；setLoop(true) 时循环播放。每轮开始回调 startPlay，每轮播完回调 endPlay。
 */
public class AnimationChild extends ChildObject {
	/** 没有设置时间的帧的时长（毫秒） */
	public static final int DEFAULT_FRAME_TIME = 100;
	/** 是否停止了播放 */
	public boolean isStop = true;
	/** 每帧的时长（毫秒） */
	protected int[] timeArray = null;
	/** 是否循环播放 */
	protected boolean isLoop = false;
	/**
	 * Notified at frame 0 of each round and after the round's last frame; may be null.
	 */
	protected WFramePlayListener mFramePlayListener = null;
	/** 每次 play 加一，旧的播放线程发现它变了就退出 */
	private int playId = 0;

	public AnimationChild(Context context) {
		super(context);
	}

	/** 把一组图加到帧的末尾 */
	public void addImages(Bitmap[] images) {
		if (images != null) {
			for (Bitmap b : images) {
				addBackground(b);
			}
		}
	}

	public void setTimeArray(int[] timeArray) {
		this.timeArray = timeArray;
	}

	/** 在 endPlay 之前读取：一轮播完时若不循环就停在最后一帧 */
	public void setLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}

	public void setFramePlayListener(WFramePlayListener listener) {
		mFramePlayListener = listener;
	}

	/** 没在播放时从第一帧开始播放 */
	public void start() {
		// Unlike play, this does nothing while a round is running, so repeated calls don't restart
		// it.
		if (isStop) {
			play();
		}
	}

	public void stop() {
		isStop = true;
	}

	/** 从第一帧开始播放 */
	public void play() {
		final int id = ++playId;
		isStop = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int frame = 0;
				while (!isStop && id == playId) {
					// 从场景移除时位图被清空、生命结束，一帧时间后仍是这样就结束播放
					if (!isLife() && Bitmaps.isEmpty()) {
						sleep(DEFAULT_FRAME_TIME);
						if (!isLife() && Bitmaps.isEmpty()) {
							isStop = true;
							break;
						}
					}
					// With no frames yet, the thread idles in DEFAULT_FRAME_TIME steps instead of
					// ending, so frames added later still start playing.
					if (getFrameCount() == 0) {
						sleep(DEFAULT_FRAME_TIME);
						continue;
					}
					if (frame == 0 && mFramePlayListener != null) {
						mFramePlayListener.startPlay();
					}
					showFrame(frame);
					playing();
					sleep(getFrameTime(frame));
					frame++;
					// After the last frame the round ends: with three frames and no loop, frames
					// 0, 1 and 2 show, endPlay fires, then isStop ends the thread.
					if (frame >= getFrameCount()) {
						boolean again = isLoop;
						if (id == playId && mFramePlayListener != null) {
							mFramePlayListener.endPlay();
						}
						if (!again) {
							isStop = true;
						}
						frame = 0;
					}
				}
			}
		}).start();
	}

	/** 每显示一帧调用一次 */
	protected void playing() {
	}

	/** 一轮的帧数 */
	protected int getFrameCount() {
		return Bitmaps.size();
	}

	/** 显示一轮中的第 frame 帧 */
	protected void showFrame(int frame) {
		bitmapIndex = frame;
	}

	private int getFrameTime(int frame) {
		// Frames past the array end use the default, so {50, 200} over four frames gives 50, 200,
		// 100 and 100 ms.
		if (timeArray != null && frame < timeArray.length) {
			return timeArray[frame];
		}
		return DEFAULT_FRAME_TIME;
	}

	private void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
