/*
 * Owns at most one MediaPlayer: loopPlay creates one for a new resource, pause keeps it for
 * resuming, stop releases it, and resetVolume applies a 0-100 volume to it.
 */
package com.obreno.wawapak.game.lord;

import android.content.Context;
import android.media.MediaPlayer;

import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.util.LogUitl;

/**
 * 背景音乐播放器：循环播放一个raw资源，音量取设置中的背景音量(0-100)，
 * 设置里关掉背景音效时不播放。
 */
public class MusicPlayer {
	private static final String TAG = "MusicPlayer";

	private Context context;

	private MediaPlayer player;

	/* 当前player装载的资源 */
	private int playingResId;

	public MusicPlayer(Context context) {
		this.context = context;
	}

	/**
	 * 循环播放resId；同一首暂停后再调用时接着播放
	 */
	public void loopPlay(int resId) {
		if (!GameHelp.backgroundSound) {
			return;
		}
		// Switching to another resource releases the old player first; MediaPlayer.create returns
		// null when it cannot load the resource, and then nothing plays.
		if (player == null || playingResId != resId) {
			stop();
			player = MediaPlayer.create(context, resId);
			if (player == null) {
				LogUitl.e(TAG, "can not play resource " + resId);
				return;
			}
			playingResId = resId;
			player.setLooping(true);
		}
		// The volume is applied again on every call, so a changed setting takes effect when play
		// resumes.
		resetVolume(GameHelp.musicVolume);
		if (!player.isPlaying()) {
			player.start();
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void pause() {
		if (isPlaying()) {
			player.pause();
		}
	}

	public void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * @param musicVolume 0-100
	 */
	public void resetVolume(int musicVolume) {
		if (player != null) {
			// For example, 50 gives 0.5f on both channels.
			float volume = musicVolume / 100f;
			player.setVolume(volume, volume);
		}
	}
}
