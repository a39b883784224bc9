/*
 * Converts a Gregorian date and an hour of day into a Julian Date using floor-based whole-day
 * arithmetic.
 */
package com.mitaria.dailyhinduism.utils;

public class JulianDate
{
  public JulianDate()
  {
  }
  
  public static double dateToJD(int y, int m, int d, double h)
  {
     double A = Math.floor((14.0-m)/12.0);
     double year_prime = y + 4800.0 - A;
     double month_prime = m + 12.0*A - 3.0;

     double jd = d - 1 + Math.floor((153.0*month_prime + 2.0)/5.0)
     + 365.0*year_prime + Math.floor(year_prime/4.0)
     - Math.floor(year_prime/100.0) + Math.floor(year_prime/400.0) - 32045.0;

     // The sum is the day number at noon, so the half day added here plus h/24 works out exactly:
     // 2000-01-01 with h 12 gives 2451544 + 0.5 + 0.5 = 2451545.0.
     jd = jd + 0.5 + h/24.0;

     return jd;
  }
}
