/*
 * State machine on top of the sheet animation. setCurrentState stores a state and calls its send
 * hook, and receive calls the receive hook of the stored state. All hooks plus crash are empty for
 * subclasses to fill, and mActivity is only stored here.
 */
package com.galvavio.game.sprite;

import android.content.Context;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.objects.impl.AnimationSingleChild;

/**
 * 精灵：带状态的单图帧动画。进入一个状态时发出该状态的消息（send*），
 * 收到消息时按当前状态作出反应（receiver*），与别的精灵相碰时 crash 被调用。
 */
public class Sprite extends AnimationSingleChild {

	/** 精灵的状态 */
	public enum State {
		NORMAL, FIGHTING, HURT
	}

	/** 精灵所在的游戏界面 */
	public BaseGameActivity mActivity;

	protected State currentState = State.NORMAL;

	public Sprite(Context context) {
		super(context);
	}

	public void bindActivity(BaseGameActivity activity) {
		mActivity = activity;
	}

	/**
	 * Returns the initial state as a plain Object, matching setCurrentState's parameter.
	 */
	public Object getStateNormal() {
		return State.NORMAL;
	}

	/** 进入状态 state 并发出该状态的消息 */
	public void setCurrentState(Object state) {
		// The argument must be a State value; anything else fails the cast, and null fails the
		// switch.
		currentState = (State) state;
		switch (currentState) {
		case NORMAL:
			sendNormal();
			break;
		case FIGHTING:
			sendFighting();
			break;
		case HURT:
			sendHurt();
			break;
		}
	}

	/** 重生：回到普通状态，不发消息 */
	public void born() {
		currentState = State.NORMAL;
	}

	/** 收到消息，按当前状态作出反应 */
	public void receive() {
		switch (currentState) {
		case NORMAL:
			receiverNormal();
			break;
		case FIGHTING:
			receiverFighting();
			break;
		case HURT:
			receiverHurt();
			break;
		}
	}

	/** 与 sprite 相碰 */
	public void crash(Sprite sprite) {
	}

	public void sendNormal() {
	}

	public void sendFighting() {
	}

	public void sendHurt() {
	}

	public void receiverNormal() {
	}

	public void receiverFighting() {
	}

	public void receiverHurt() {
	}
}
