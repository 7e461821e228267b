/*
 * Reads GPS coordinates and a capture date from an ExifInterface. Coordinates arrive as three
 * rational degree, minute and second values, which convertToDegree turns into positive decimal
 * degrees. The latitude and longitude readers then apply the sign from the hemisphere reference
 * tag. Dates are tried against two patterns in turn.
 */
package com.evtetec.android.memories.util;

import android.media.ExifInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExifHelper {

  /**
   * Expects text such as "40/1,26/1,4630/100". Hemisphere letters are stripped, then each comma
   * part is split into numerator and denominator: 40 + 26/60 + 46.3/3600 ≈ 40.4462. Text with
   * missing parts, a missing slash or non-numeric pieces throws. A zero denominator gives infinity
   * or NaN instead of an exception.
   */
  public static Float convertToDegree(String stringDMS) {
    Float result = null;
    String[] DMS = stringDMS.replace("W", "").replace("N", "").replace("E", "").replace("S", "").split(",", 3);

    String[] stringD = DMS[0].split("/", 2);
    Double D0 = new Double(stringD[0]);
    Double D1 = new Double(stringD[1]);
    Double FloatD = D0 / D1;

    String[] stringM = DMS[1].split("/", 2);
    Double M0 = new Double(stringM[0]);
    Double M1 = new Double(stringM[1]);
    Double FloatM = M0 / M1;

    String[] stringS = DMS[2].split("/", 2);
    Double S0 = new Double(stringS[0]);
    Double S1 = new Double(stringS[1]);
    Double FloatS = S0 / S1;

    result = new Float(Math.abs(FloatD) + FloatM / 60 + FloatS / 3600);

    return result;

  };

  public static Float retrieveLatitude(ExifInterface exifInterface) {
    String attrLATITUDE = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
    Float Latitude = null;
    // Any reference other than "N" is treated as southern. The second check keeps the southern
    // result non-positive even if negative minutes or seconds made the converted value negative.
    if (exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF).equals("N")) {
      Latitude = ExifHelper.convertToDegree(attrLATITUDE);
    }

    else {
      Latitude = 0 - ExifHelper.convertToDegree(attrLATITUDE);
      if (Latitude > 0) {
        Latitude = 0 - Latitude;
      }

    }
    return Latitude;
  }

  public static Float retrieveLongitude(ExifInterface exifInterface) {
    String attrLONGITUDE = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
    Float Longitude = null;
    // As for latitude: any reference other than "E" is treated as western and forced non-positive.
    if (exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF).equals("E")) {
      Longitude = ExifHelper.convertToDegree(attrLONGITUDE);
    }
    else {
      Longitude = 0 - ExifHelper.convertToDegree(attrLONGITUDE);
      if (Longitude > 0) {
        Longitude = 0 - Longitude;
      }
    }

    return Longitude;
  }

  /**
   * Tries a month/day/year pattern first, then the EXIF yyyy:MM:dd HH:mm:ss form. Returns null if
   * the tag is missing or neither pattern parses.
   */
  public static Date getDate(ExifInterface exifInterface) {
    String newDateString = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);

    Date newDate = null;
    try {

      SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy hh:mm a");
      newDate = dateFormat.parse(newDateString);

    }
    catch (Throwable t) {
      try {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        newDate = dateFormat.parse(newDateString);

      }
      catch (Throwable t2) {
      }
    }
    return newDate;
  }

}
