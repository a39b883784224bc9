/*
 * Helpers for truncation toward zero and a Pascal-style fractional part.
 */
package com.mitaria.dailyhinduism.utils;

public class RoundUtil
{
  public RoundUtil()
  {
  }
  
  public static double roundTowardsZero(double x)
  {
    return (x < 0 ? -1 : 1) * Math.floor(Math.abs(x));
  }

  public static double pascalFrac(double x)
  {
    // Negative values are shifted up by one, so −1.25 gives −0.25 + 1 = 0.75.
    double f = x - roundTowardsZero(x);
    if (f < 0) 
      f += 1;
    return f;
  }
}
