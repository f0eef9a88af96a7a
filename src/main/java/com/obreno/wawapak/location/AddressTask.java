package com.obreno.wawapak.location;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.activity.GameHelp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * Asks the location service for the address of a Wi-Fi access point or of a GPS position.
 * The request is a JSON POST:
 *   {"request_address":true,"address_language":"zh_CN","wifi_towers":[{"mac_address":..,"signal_strength":..}]}
 *   {"request_address":true,"address_language":"zh_CN","location":{"latitude":..,"longitude":..}}
 * and the answer {"location":{"latitude":..,"longitude":..,"address":{"region":..,"city":..,"street":..}}}.
 * The service URL is the setting "locationurl" (GameHelp settings), by default on this machine.
 * Runs the network call on the calling thread, so it is called from a background task.
 */
public class AddressTask implements IAddressTask
{
  private static final int DO_WIFI = 2;

  private static final String KEY_LOCATION_URL = "locationurl";
  private static final String DEFAULT_LOCATION_URL = "http://127.0.0.1:17001/loc/json";

  private static final int TIMEOUT = 10000;

  private Activity activity;
  /** DO_WIFI when the phone is on Wi-Fi; otherwise requests go through the mobile network's proxy, if it has one. */
  private int postType;

  public AddressTask(Activity activity, int postType)
  {
    this.activity = activity;
    this.postType = postType;
  }

  /**
   * The address of the connected access point, or null when there is none.
   */
  public MLocation doWifiPost() throws Exception
  {
    WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = wifi.getConnectionInfo();
    if (info == null || info.getBSSID() == null)
    {
      LogWawa.i("no wifi access point");
      return null;
    }
    JSONObject tower = new JSONObject();
    tower.put("mac_address", info.getBSSID());
    tower.put("signal_strength", info.getRssi());
    JSONObject request = newRequest();
    request.put("wifi_towers", new JSONArray().put(tower));
    return post(request);
  }

  public MLocation doGpsPost(double latitude, double longitude) throws Exception
  {
    JSONObject location = new JSONObject();
    location.put("latitude", latitude);
    location.put("longitude", longitude);
    JSONObject request = newRequest();
    request.put("location", location);
    return post(request);
  }

  private JSONObject newRequest() throws Exception
  {
    JSONObject request = new JSONObject();
    request.put("request_address", true);
    request.put("address_language", "zh_CN");
    return request;
  }

  private MLocation post(JSONObject request) throws Exception
  {
    String url = GameHelp.getSetting(activity).getString(KEY_LOCATION_URL, DEFAULT_LOCATION_URL);
    LogWawa.i("location post(" + postType + ") " + url + " " + request);
    HttpURLConnection conn = open(new URL(url));
    try
    {
      conn.setConnectTimeout(TIMEOUT);
      conn.setReadTimeout(TIMEOUT);
      conn.setDoOutput(true);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      OutputStream out = conn.getOutputStream();
      out.write(request.toString().getBytes("UTF-8"));
      out.close();
      if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
      {
        LogWawa.i("location response " + conn.getResponseCode());
        return null;
      }
      JSONObject location = new JSONObject(readAll(conn.getInputStream())).getJSONObject("location");
      JSONObject address = location.optJSONObject("address");
      MLocation result = new MLocation();
      if (address != null)
      {
        result.region = address.optString("region");
        result.city = address.optString("city");
        result.street = address.optString("street");
      }
      return result;
    }
    finally
    {
      conn.disconnect();
    }
  }

  @SuppressWarnings("deprecation")
  private HttpURLConnection open(URL url) throws Exception
  {
    String proxyHost = android.net.Proxy.getDefaultHost();
    if (postType != DO_WIFI && proxyHost != null)
    {
      return (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
          new InetSocketAddress(proxyHost, android.net.Proxy.getDefaultPort())));
    }
    return (HttpURLConnection) url.openConnection();
  }

  private static String readAll(InputStream in) throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[1024];
    int n;
    while ((n = in.read(buf)) != -1)
    {
      out.write(buf, 0, n);
    }
    in.close();
    return out.toString("UTF-8");
  }
}
