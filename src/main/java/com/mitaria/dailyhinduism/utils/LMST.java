/*
 * Computes local mean sidereal time in hours, in [0, 24), from a Modified or full Julian Date and
 * an eastward longitude in degrees.
 */
package com.mitaria.dailyhinduism.utils;

public class LMST
{
  public LMST()
  {
  }
  
  public static double getLmstFromMJD(double mjd, double lon)
  {
    double mjd0 = Math.floor(mjd);
    // Julian centuries from MJD 51544.5 to the start of the given day; ut holds the hours since
    // that day began.
    double dt = (mjd0 - 51544.5) / 36525.0;
    double ut = (mjd - mjd0) * 24.0;

    double st0 = 6.697374558 + ut * 1.0027379093
                 + (8640184.812866 + (0.093104 - 0.0000062 * dt) * dt) * dt / 3600.0;

    double st = st0 + lon / 15.0;
    double m = (st / 24.0);

    return 24.0 * RoundUtil.pascalFrac(m); // 0 <= lmst < 24
  }

  public static double getLmstFromJD(double jd, double lon)
  {
    // A Modified Julian Date is the Julian Date minus 2400000.5.
    return getLmstFromMJD(jd - 2400000.5, lon); 
  }
}
