/*
 * Lets the owner of a frame animation react as each round of frames starts and ends.
 */
package com.galvavio.game.listener;

/**
 * 帧动画监听器：一轮帧开始播放时调用 startPlay，一轮帧播放完时调用 endPlay。
 */
public interface WFramePlayListener {

	abstract public void startPlay();

	abstract public void endPlay();

}
