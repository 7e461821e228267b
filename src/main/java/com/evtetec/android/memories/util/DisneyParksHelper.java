/*
 * Decides whether a latitude and longitude lie within 10 km of one of three fixed points, using
 * great-circle distance, and maps the resulting index to a display name. isInPark runs the three
 * checks and returns -1 when none match, otherwise 0, 1 or 2, which getParkName turns into text.
 */
package com.evtetec.android.memories.util;

public class DisneyParksHelper {
  // 0=anaheim 1=orlando 2=aulani

  public static int isInPark(float lat, float lon) {
    // Later checks overwrite earlier ones, so if two radii overlapped the higher index would win.
    int ret = -1;
    if (isInDisneyLand(lat, lon))
      ret = 0;
    if (isInDisneyWorld(lat, lon))
      ret = 1;
    if (isInDisneyAulani(lat, lon))
      ret = 2;
    return ret;
  }

  /**
   * Haversine formula on a sphere of radius 6371 km, so the result is in kilometres. Note the
   * argument order: both latitudes come first, then both longitudes.
   */
  public static double distanceAsDouble(double lat1, double lat2, double lon1, double lon2) {
    double R = 6371;
    double toRadians = Math.toRadians(lat1);
    double toRadians2 = Math.toRadians(lat2);
    double toRadians3 = Math.toRadians(lon1);
    double toRadians4 = Math.toRadians(lon2);
    double dLat = toRadians2 - toRadians;
    double dLon = toRadians4 - toRadians3;
    double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(toRadians) * Math.cos(toRadians2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    double d = R * c;
    return d;
  }

  public static boolean isInDisneyLand(float lat, float lon) {
    float DLandlng = -117.921455f;
    float DLandlat = 33.810104f;
    // Strictly under 10 km counts as inside; exactly 10 km does not.
    return distanceAsDouble(lat, DLandlat, lon, DLandlng) < 10.0;
  }

  public static boolean isInDisneyWorld(float lat, float lon) {
    float DWorldlat = 28.383630f;
    float DWorldlng = -81.564224f;
    return distanceAsDouble(lat, DWorldlat, lon, DWorldlng) < 10.0;
  }

  public static boolean isInDisneyAulani(float lat, float lon) {
    float DAulanilng = -158.123600f;
    float DAulanilat = 21.339560f;
    return distanceAsDouble(lat, DAulanilat, lon, DAulanilng) < 10.0;
  }

  /**
   * Milliseconds in a day: 24*60*60*1000 = 86,400,000, which fits in the int arithmetic used
   * before widening to long.
   */
  public static long DAY = 24 * 60 * 60 * 1000;
  public static long DAYS = 14;

  /**
   * Any index other than 0, 1 or 2, including the -1 from isInPark, yields an empty string.
   */
  public static String getParkName(int parkType) {
    String parkString = "";
    switch (parkType) {
      case 0:
        parkString = "Disney Land";
        break;
      case 1:
        parkString = "Disney World";
        break;
      case 2:
        parkString = "Aulani Restort";
        break;
    }
    return parkString;

  }
}
