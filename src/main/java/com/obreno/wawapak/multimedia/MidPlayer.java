package com.obreno.wawapak.multimedia;

import android.app.Activity;
import android.media.AudioManager;

/**
 * Sound player of the system (WaWaSystem.soundPlayer). The game's sounds and music go to the
 * music stream, so it binds the activity's volume keys to that stream.
 */
public class MidPlayer {
	public MidPlayer(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
}
