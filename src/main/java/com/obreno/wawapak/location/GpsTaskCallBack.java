/*
 * Receives either a GPS fix as GpsTask.GpsData or a notice that the GPS connection timed out.
 */
package com.obreno.wawapak.location;

public interface GpsTaskCallBack
{
    void gpsConnectedTimeOut();

    void gpsConnected(GpsTask.GpsData paramGpsData);
}
