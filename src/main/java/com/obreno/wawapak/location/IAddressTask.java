package com.obreno.wawapak.location;

/**
 * Looks up the address of where the phone is, from the Wi-Fi access point it is connected to or
 * from a GPS position.
 */
public interface IAddressTask
{
  MLocation doWifiPost() throws Exception;

  MLocation doGpsPost(double latitude, double longitude) throws Exception;

  /**
   * An address; toString() gives it as shown to the player, e.g. region, city and street.
   */
  class MLocation
  {
    public String region = "";
    public String city = "";
    public String street = "";

    @Override
    public String toString()
    {
      return region + city + street;
    }
  }
}
