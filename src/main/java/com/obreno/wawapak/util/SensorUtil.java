/*
 * Watches accelerometer samples through SensorListener and tells registered SensorChangeListener
 * objects about sudden large changes. Samples are taken at most every 100 ms, compared with a
 * stored baseline, and a notice goes out at most once per 3 seconds; register and
 * unregisterListener attach and detach it from SensorManager.
 */
package com.obreno.wawapak.util;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public class SensorUtil implements SensorListener {
	SensorManager sm = null;
	Context mContext;

	List<SensorChangeListener> listenerBox;

	public SensorUtil(Context context) {
		mContext = context;
		sm = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		listenerBox = new ArrayList<SensorChangeListener>();
	}

	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
			synchronized (this) {
				// Samples under 100 ms after the last accepted one are dropped under the same lock
				// that guards the baseline.
				if (System.currentTimeMillis() - lastTestTime < 100) {
					return;
				}
				lastTestTime = System.currentTimeMillis();

				float x = values[SensorManager.DATA_X];
				float y = values[SensorManager.DATA_Y];
				float z = values[SensorManager.DATA_Z];
				// An all-zero baseline means no sample has been kept yet, so the first sample
				// becomes the baseline and its diff is 0.
				if (lastX == 0 && lastY == 0 && lastZ == 0) {
					lastX = x;
					lastY = y;
					lastZ = z;
				}
				// For baseline (0.5, 9.8, 0.2) and sample (20, -5, 1) the sum is 19.5 + 14.8 + 0.8
				// = 35.1, above 30, so listeners are notified.
				float diff = Math.abs(x - lastX) + Math.abs(y - lastY)
						+ Math.abs(z - lastZ);
				if (diff > 30) {
					notifyChange();
					// The baseline moves even when notifyChange skips its listeners inside the
					// 3-second gap; below 30 it stays put, so slow drift adds up against it.
					lastX = x;
					lastY = y;
					lastZ = z;
				}
			}
		}
	}

	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	long lastNotifyTime = 0;

	public void registerListener(SensorChangeListener changeListener) {
		listenerBox.add(changeListener);
	}

	public void notifyChange() {
		// A second call within 3000 ms of the last notice does nothing.
		if (System.currentTimeMillis() - lastNotifyTime < 3000) {
			return;
		}
		lastNotifyTime = System.currentTimeMillis();
		// Listeners run in registration order, and one added twice is called twice.
		for (SensorChangeListener listener : listenerBox) {
			listener.sensorChange();
		}
	}

	public void register() {
		sm.registerListener(this, SensorManager.SENSOR_ACCELEROMETER);
	}

	public void unregisterListener() {
		sm.unregisterListener(this);
	}

	float lastX;
	float lastY;
	float lastZ;
	long lastTestTime = 0;
}
