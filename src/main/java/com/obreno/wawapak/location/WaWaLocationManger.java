/*
 * Resolves the device location into a string and stores it in WaWaSystem.systemLocation, using
 * either Wi-Fi data or a GPS fix. Each lookup runs AddressTask.doWifiPost or doGpsPost inside an
 * AsyncTask's background thread, and onPostExecute writes the result on the UI thread. The GPS
 * path has two stages: a GpsTask waits for a fix with a timeout argument of 3000, and its callback
 * starts a second AsyncTask that turns the coordinates into an address. A failed lookup still
 * writes an empty string to systemLocation.
 */
package com.obreno.wawapak.location;

import android.os.AsyncTask;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.scene.WaWaSystem;

public class WaWaLocationManger
{
  public static void do_wifi()
  {
    new AsyncTask<Void,Void,String>()
    {
      protected String doInBackground(Void[] params)
      {
        // Stays empty when AddressTask throws or returns null, so a failed lookup clears
        // systemLocation instead of keeping the previous value.
        String result="";

        IAddressTask.MLocation location=null;
        try
        {
          location=new AddressTask(WaWaSystem.getActivity(),2).doWifiPost();
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }

        if(location!=null)
        {
          LogWawa.i("location="+location.toString());
          result=location.toString();
        }
        else
        {
          LogWawa.i("wifi getlocation failed");
        }

        return result;
      }

      @Override
      protected void onPreExecute()
      {
        super.onPreExecute();
      }

      @Override
      protected void onPostExecute(String result)
      {
        LogWawa.i("location="+result);
        // Whichever lookup finishes last wins, since both paths assign the same static field.
        WaWaSystem.systemLocation=result;
        super.onPostExecute(result);
      }
    }.execute();
  }

  public static void do_gps()
  {
    GpsTask gpstask=new GpsTask(WaWaSystem.getActivity(), new GpsTaskCallBack()
    {
      @Override
      public void gpsConnectedTimeOut()
      {
        LogWawa.i("gps getLocation timeout");
      }

      @Override
      public void gpsConnected(GpsTask.GpsData paramGpsData)
      {
        // Passes the fix to the private overload so the address lookup runs in a new background
        // task.
        do_gps(paramGpsData);
      }

    },3000);

    gpstask.execute();
  }

  private static void do_gps(final GpsTask.GpsData gpsdata)
  {
    new AsyncTask<Void,Void,String>()
    {
      protected String doInBackground(Void[] params)
      {
        String result="";

        IAddressTask.MLocation location=null;
        try
        {
          // gpsdata is the final parameter captured by this anonymous task; its coordinates feed
          // the GPS address request.
          location=new AddressTask(WaWaSystem.getActivity(),0).doGpsPost(gpsdata.getLatitude(),gpsdata.getLongitude());
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }

        if(location==null)
        {
          LogWawa.i("gps getLocation erro");
        }
        else
        {
          result=location.toString();
        }

        return result;
      }

      @Override
      protected void onPreExecute()
      {
        super.onPreExecute();
      }

      @Override
      protected void onPostExecute(String result)
      {
        LogWawa.i("location="+result);
        WaWaSystem.systemLocation=result;
        super.onPostExecute(result);
      }
    }.execute();
  }
}
