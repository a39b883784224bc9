/*
 * Estimates local moonrise and moonset times for a date and site by sampling the Moon's altitude
 * every quarter hour. calculateLunarEphemeris turns a Julian Date into approximate right ascension
 * and declination from a short series of periodic terms and stores them in the instance.
 * getSinAltitude recomputes these and converts them, using local sidereal time, into the sine of
 * the altitude. The two static finders step through the local day, look for a change of sign and
 * interpolate linearly between samples.
 */
package com.mitaria.dailyhinduism.utils;

import com.mitaria.dailyhinduism.MoonTimesException;

public class MoonPosition
{
  /**
   * Static, so one value is shared by every instance and caller. Each constructor resets it to
   * false, and each finder sets it to whether its last search found an event.
   */
  public static Boolean moonTimeupdate;

  double latitude;
  double longitude;
  double ra; // in hours
  double dec; //in degrees

  public MoonPosition(double latitude,double longitude)
  {
    this.latitude = latitude;
    this.longitude = longitude;
    this.ra = 0;
    this.dec = 0;
    this.moonTimeupdate = false;
  }
  
  public void calculateLunarEphemeris(double jd)
  {
    double tt = (jd - 2451545.0) / 36525; //number of Julian centuries of dynamical time since J2000.

    // Mean arguments, in revolutions
    double l0 = 0.606433 + (1336.855225 * tt);
    double lp = 0.374897 + (1325.552410 * tt);
    double f  = 0.259086 + (1342.227825 * tt);
    double d  = 0.827361 + (1236.853086 * tt);
    double ms = 0.993133 + (  99.997361 * tt);

    // Reduce to interval [0, 1)
    l0 = RoundUtil.pascalFrac(l0);
    lp = RoundUtil.pascalFrac(lp);
    f  = RoundUtil.pascalFrac(f);
    d  = RoundUtil.pascalFrac(d);
    ms = RoundUtil.pascalFrac(ms);


    // Convert to radians
    lp *= 2.0 * Math.PI;
    // l0 is not scaled here. It stays in revolutions and is later added to g / 1296000, which
    // converts arc-seconds to revolutions at 1296000 per turn. Likewise, 206264.8062 below is the
    // number of arc-seconds per radian.
    ms *= 2.0 * Math.PI;
    f  *= 2.0 * Math.PI;
    d  *= 2.0 * Math.PI;

    // Longitude perturbations, in arc-seconds
    double g =  22640 * Math.sin(lp)
              - 4586  * Math.sin(lp - 2*d)
              + 2370  * Math.sin(2*d)
              + (769  * Math.sin(2*lp)
              - 668   * Math.sin(ms)
              - 412   * Math.sin(2*f))
              + (-212 * Math.sin(2*lp - 2*d)
              - 206   * Math.sin(lp + ms - 2*d))
              + (192  * Math.sin(lp + 2*d)
              - 165   * Math.sin(ms - 2*d))
              + (-125 * Math.sin(d)
              - 110   * Math.sin(lp + ms)
              + 148   * Math.sin(lp - ms))
              - 55    * Math.sin(2*f - 2*d);

    // Argument of latitude, in radians
    double s = f + (g + 412 * Math.sin(2*f) + 541 * Math.sin(ms)) / 206264.8062;

    // Latitude perturbations, in arc-seconds
    double l = - 526  * Math.sin(f - 2*d)
             + 44   * Math.sin(lp + (f - 2*d))
             - 31   * Math.sin(-lp + (f - 2*d))
             + (- 23 * Math.sin(ms + (f - 2*d))
             + 11   * Math.sin(- ms + (f - 2*d))
             - 25   * Math.sin(- 2*lp + f))
             + 21   * Math.sin(-lp + f);

    // Moon's longitude, normalised to [0, 1)
    double l_moon = RoundUtil.pascalFrac(l0 + g / 1296000);

    // Moon's ecliptic latitude, in radians
    double b_moon = (18520 * Math.sin(s) + l) / 206264.8062;

    // Conversion to ra and dec
    double coeps = 0.91748;
    // coeps and seps play the roles of cosine and sine of the ecliptic's obliquity in the
    // ecliptic-to-equatorial rotation, sin dec = sin eps cos b sin l + cos eps sin b; their
    // squares sum to 1.
    double seps  = 0.39778;

    double ll = 2 * Math.PI * l_moon;
    double bb = b_moon;

    double sl = Math.sin(ll);
    double nu = Math.cos(bb) * sl;
    double cc = Math.cos(ll) * Math.cos(bb);
    double sb = Math.sin(bb);
    double sdec = seps * nu + coeps * sb;
    double rr = Math.sqrt(1.0 - sdec*sdec);
    // half-angle form, so the result is half of the ra angle
    double ra_rad = Math.atan ((coeps * nu - seps * sb) / (cc + rr));

    double dec_rad = Math.atan(sdec / rr); // in radians
    // Because ra_rad is half the angle, 24/π equals 2 × 12/π: it both doubles the angle and
    // converts radians to hours, giving a range of −12 to 12 hours.
    double ra_hr = (24.0/Math.PI) * ra_rad;    // in hours of RA
    double dec_deg = (180.0/Math.PI) * dec_rad; // in degrees

    // Wraps the result into [0, 24); for example, −3 h becomes 21 h.
    if (ra_hr < 0)
      ra_hr += 24;

    this.ra = ra_hr;
    this.dec = dec_deg;
  }

  /**
   * Overwrites this.ra and this.dec for jd on every call. The hour angle is LST minus RA in
   * degrees, so LST 10 h and RA 8 h give 30°. The result is sin φ sin δ + cos φ cos δ cos H, which
   * is positive above the horizon.
   */
  public double getSinAltitude (double jd)
  {
    double cphi = TrigUtil.cosDeg(this.latitude);
    double sphi = TrigUtil.sinDeg(this.latitude);

    calculateLunarEphemeris (jd); // recalculate this.ra, this.dec;

    double lst = LMST.getLmstFromJD (jd, this.longitude); // in hours
    double hour_angle = (lst - this.ra) * 15.0; // in degrees

    double cdec = TrigUtil.cosDeg(dec);
    double sdec = TrigUtil.sinDeg(dec);

    // in horizontal coordinates:
    double sin_alt = sphi * sdec + cphi * cdec * TrigUtil.cosDeg(hour_angle);

    return sin_alt;
  }

  public static MoonTime getMoonriseTimeLocal(double latitude, double longitude, 
                                              int y, int m, int d) throws MoonTimesException
  {
    // Local hours become UT by subtracting this offset before dateToJD, so an hour below 0 or
    // above 24 simply moves into the neighbouring day's Julian Date.
    float tzoffset = TZ.getUtcOffset(y, m, d);

    MoonPosition position = new MoonPosition(latitude, longitude);

    // Find the local time of moonrise
    double rise = -1;
  
    {
      double jd = JulianDate.dateToJD (y, m, d, 0.0 - tzoffset);
      double sin_alt_last = position.getSinAltitude (jd);

      double dt = 0.25;                    // interval in hours

      // Samples run from 0.25 to 23.75 local hours, and each is compared with the previous one.
      // Quarter hours add exactly in float, so ut does not drift.
      for (float ut = (float)dt; ut < 24; ut += dt)
	{
	  jd = JulianDate.dateToJD (y, m, d, (double) ut - tzoffset);
	  double sin_alt = position.getSinAltitude (jd);

	  if (sin_alt >= 0 && sin_alt_last < 0)
	    {
	      // Linear interpolation inside the quarter hour, where 4.0 is 1/dt. At ut 6.25, a
	      // previous value of −0.01 and a current value of 0.03 give 6.0 + (−0.01)/(4 × −0.04) =
	      // 6.0625 h. If two rises occur, the later crossing is kept.
	      double frac = ut - dt + sin_alt_last/(4.0 * (sin_alt_last - sin_alt));
	      rise = frac;
	    }

	  sin_alt_last = sin_alt;
	}
    }

    // rise stays −1 when no crossing occurred. A found rise is at least ut − dt, so it is never
    // negative.
    if (rise >= 0)
      {
        MoonTime rtime = new MoonTime(rise);
        moonTimeupdate = true;
        return rtime;
      }
    else
      {
        moonTimeupdate = false;
        throw new MoonTimesException("None"); // no moonrise today
      }

  }

  public static MoonTime getMoonsetTimeLocal(double latitude, double longitude,
                                             int y, int m, int d) throws MoonTimesException
  {
    float tzoffset = TZ.getUtcOffset(y, m, d);

    MoonPosition position = new MoonPosition(latitude, longitude);

    // Find the local time of moonset
    double set = -1;
  
    {
      double jd = JulianDate.dateToJD (y, m, d, 0.0 - tzoffset);
      double sin_alt_last = position.getSinAltitude (jd);

      double dt = 0.25;                    // interval in hours

      for (float ut = (float) dt; ut < 24; ut += dt)
	{
	  jd = JulianDate.dateToJD (y, m, d, (double) ut - tzoffset);
	  double sin_alt = position.getSinAltitude (jd);

	  // The mirror of the rise test: the altitude goes from at or above the horizon to below it.
	  if (sin_alt < 0 && sin_alt_last >= 0)
	    {
	      double frac = ut - dt + sin_alt_last/(4.0 * (sin_alt_last - sin_alt));
	      set = frac;
	    }

	  sin_alt_last = sin_alt;
	}
    }

    if (set >= 0)
      {
        MoonTime stime = new MoonTime(set);
        moonTimeupdate = true;
        return stime;
      }
    else
      {
        moonTimeupdate = false;
        throw new MoonTimesException("None");  // no moonset today
      }
  }


  /**
   * Command-line check that takes year, month and day as arguments and uses a fixed site at
   * latitude 51°, longitude 0. It prints each time as HH:MM, or the exception message.
   */
  public static void main(String [] args)
  {
    int y = Integer.parseInt(args[0]);
    int m = Integer.parseInt(args[1]);
    int d = Integer.parseInt(args[2]);

    double latitude = 51;
    double longitude = 0 ;

    try
      {
        MoonTime rise = getMoonriseTimeLocal(latitude, longitude, y, m, d);
        System.out.println("rise = "+rise.toStringNoSec());
      }
    catch (MoonTimesException e)
      {
        System.out.println(e.getMessage());
      }

    try
      {
        MoonTime set = getMoonsetTimeLocal(latitude, longitude, y, m, d);
        System.out.println("set = "+set.toStringNoSec());
        moonTimeupdate = true;
      }
    catch (MoonTimesException e)
      {
        moonTimeupdate = false;
        System.out.println(e.getMessage());
      }
  }

}
