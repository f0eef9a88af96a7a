/*
 * Callback SensorUtil invokes when acceleration changes past its threshold.
 */
package com.obreno.wawapak.util;

public interface SensorChangeListener {

	public void sensorChange();
}
