/*
 * Holds a clock time as whole hours, minutes and seconds, built either directly or from fractional
 * hours wrapped into [0, 24), and formats it as zero-padded HH:MM:SS or HH:MM.
 */
package com.mitaria.dailyhinduism.utils;

public class MoonTime
{
    protected int hour;
    protected int minute;
    protected int second;

 public MoonTime(int hour, int minute, int second)
  {
    this.hour = hour;
    this.minute = minute;
    this.second = second;
  }

  /**
   * Each field is truncated rather than rounded: 6.0625 gives 06:03:45, and −1.5 wraps to 22.5,
   * giving 22:30:00.
   */
  public MoonTime(double time)
  {
    while (time < 0)
      {
	time += 24;
      }

    while (time >= 24)
      {
	time -= 24;
      }

    hour = (int) time;
    minute = (int) ((time - hour) * 60.0);
    second = (int) (((time - hour) * 60.0 - minute) * 60.0);

  }

  public int getHour()
  {
    return hour;
  }

  public int getMinute()
  {
    return minute;
  }

  public int getSecond()
  {
    return second;
  }

  /**
   * Any fraction below a whole second was dropped at construction and is not recovered here.
   */
  public double getFractionalHours()
  {
    return hour + minute / 60.0 + second / 3600.0;
  }

  /**
   * Each field below 10 gets one leading zero, so 7, 5, 9 prints as 07:05:09.
   */
  public String toString()
  {
    String s = "";
    if (hour < 10)
      s += "0" + hour;
    else
      s += "" + hour;

    s += ":";

    if (minute < 10)
      s += "0" + minute;
    else
      s += "" + minute;

    s += ":";

    if (second < 10)
      s += "0" + second;
    else
      s += "" + second;

    return s;
  }

  public String toStringNoSec()
  {
    String s = "";
    if (hour < 10)
      s += "0" + hour;
    else
      s += "" + hour;

    s += ":";

    if (minute < 10)
      s += "0" + minute;
    else
      s += "" + minute;

    return s;
  }
}
