/*
 * Callback pair for the start and end of an animation.
 */
package com.galvavio.game.listener;

public interface WAnimationListener {
	
	abstract public void animationStart();
	
	abstract public void animationEnd();

}
