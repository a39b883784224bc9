/*
 * Degree-based wrappers over Math trig functions: inputs in degrees are turned into radians, and
 * inverse results are turned back into degrees.
 */
package com.mitaria.dailyhinduism.utils;

public class TrigUtil {
    public static double sinDeg(double in)
    {
        return Math.sin(((((in * 2.0) * Math.PI) / 360.0)));
    }

    public static double acosDeg(double in){
        return Math.acos(in) * 360.0 / (( 2 * Math.PI));
    }
    public static double asinDeg(double in){
        return Math.asin(in) * 360.0 / (( 2 * Math.PI));
    }
    public static double tanDeg(double in)
    {
        return Math.tan(((((in * 2.0) * Math.PI) / 360.0)));
    }
    public static double cosDeg(double in)
    {
        return Math.cos(((((in * 2.0) * Math.PI) / 360.0)));
    }
    public static double atan2Deg(double y, double x){
        // The result lies between -180 and 180 degrees; pass it to fixAngle for the 0 to 360
        // range.
        return (Math.atan2(y, x) * 360.0 / (( 2 * Math.PI)));
    }
    public static double fixAngle(double angle) {
        // Floor keeps negatives working, so the result is always in [0, 360): -30 gives 330, and
        // 725 gives 5.
        return angle - 360.0 * (Math.floor(angle / 360.0));
    }
}
