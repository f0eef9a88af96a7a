/*
 * Contract for a one-shot effect that runs on the scene passed in.
 */
package com.galvavio.game.effect;

import com.galvavio.game.gamescene.GameScene;

/**
 * 场景效果：在游戏场景的效果层上执行一次效果
 */
public interface EffectInteface {

	abstract public void excuteEffect(GameScene scene);

}
