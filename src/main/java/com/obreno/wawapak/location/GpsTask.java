package com.obreno.wawapak.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galvavio.game.util.LogWawa;

/**
 * Waits for one GPS fix. execute() starts listening on the GPS provider; the first position goes
 * to callBack.gpsConnected, or callBack.gpsConnectedTimeOut is called when none has come within
 * timeOut ms. Either way the task stops listening. Callbacks run on the main thread.
 */
public class GpsTask
{
  private LocationManager locationManager;
  private GpsTaskCallBack callBack;
  private long timeOut;
  private Handler handler = new Handler(Looper.getMainLooper());

  private LocationListener listener = new LocationListener()
  {
    @Override
    public void onLocationChanged(Location location)
    {
      finish();
      callBack.gpsConnected(new GpsData(location.getLatitude(), location.getLongitude()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }
  };

  private Runnable timeOutRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      finish();
      callBack.gpsConnectedTimeOut();
    }
  };

  public GpsTask(Activity activity, GpsTaskCallBack callBack, long timeOut)
  {
    this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    this.callBack = callBack;
    this.timeOut = timeOut;
  }

  public void execute()
  {
    LogWawa.i("gps enabled=" + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
    handler.postDelayed(timeOutRunnable, timeOut);
  }

  private void finish()
  {
    handler.removeCallbacks(timeOutRunnable);
    locationManager.removeUpdates(listener);
  }

  public static class GpsData
  {
    private double latitude;
    private double longitude;

    public GpsData(double latitude, double longitude)
    {
      this.latitude = latitude;
      this.longitude = longitude;
    }

    public double getLatitude()
    {
      return latitude;
    }

    public double getLongitude()
    {
      return longitude;
    }
  }
}
