package com.mitaria.dailyhinduism.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static helpers over SharedPreferences. Most values live in the default preferences file, but the
 * customer id and the in-app and no-events flags each live in their own named files, so a reader
 * must use the same file as its writer.
 */
public class SavePreferences {

    Context mContext;

    public SavePreferences(Context context) {
    }

    /**
     *
     * @param key string to save preferences key
     * @param value boolean value to be saved to preferences
     * @param context current context of app
     */
    public static void savePreferences(String key, boolean value, Context context) {
        // commit() writes to disk synchronously and blocks the calling thread; its boolean result
        // is ignored here.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     *
     * @param key string to save preferences key
     * @param value string value to be saved to preferences
     * @param context current context of app
     */
    public static void savePreferences(String key, String value, Context context) {
        // Writes to the default file that the timezone getters read. A key written both here and
        // by the boolean overload holds whichever type was written last, and reading it as the
        // other type throws ClassCastException.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     *
     * @param context current context of app
     * @return CustomerId in Shared preferences
     */
    public static String getCustomerId(Context context) {
        // Reads the named "customeridPref" file, not the default file, so savePreferences never
        // supplies this value. Returns "" when no id is stored.
        SharedPreferences prefs = context.getSharedPreferences("customeridPref", Context.MODE_PRIVATE);
        String str_customerId = prefs.getString("customeridPref", "");
        return str_customerId;
    }

    /**
     *
     * @param context current context of app
     * @return city_name in Shared preferences
     */
    public static String getTimezoneCityName(Context context) {
        SharedPreferences settings;
        String str_city_name = "";
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        str_city_name = settings.getString(ApplicationConstants.CityName, "");
        return str_city_name;
    }
    public static String getTimezoneCountryName(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String str_country_name = settings.getString(ApplicationConstants.CountryName, "");
        return str_country_name;
    }
    public static String getTimezoneShortName(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String str_short_name = settings.getString(ApplicationConstants.ShortName, "");
        return str_short_name;
    }
    public static String getTimezoneTimeZoneID(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Unlike the other timezone getters, this falls back to "0", not an empty string, when
        // nothing is stored.
        String str_time_zone_id = settings.getString(ApplicationConstants.TimeZoneID, "0");
        return str_time_zone_id;
    }
    public static String getTimezoneTimeZoneName(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String str_time_zone_name = settings.getString(ApplicationConstants.TimeZoneName, "");
        return str_time_zone_name;
    }
    public static String getTimezoneGMT(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String str_gmt = settings.getString(ApplicationConstants.GMT, "");
        return str_gmt;
    }
    private static final String KEY_INAPP = "customerInApp";

    /**
     * This function is used for changing mode of InApp.
     *
     * @param mContext This parameter contain context for updating inApp mode.
     * @param newMode  This Parameter contain the boolean value to set mode.
     */
    public static void updateInAppMode(Context mContext, boolean newMode) {
        SharedPreferences myCache;
        // The file name and the key inside it are both "customerInApp".
        myCache = mContext.getSharedPreferences(KEY_INAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = myCache.edit();
        editor.putBoolean(KEY_INAPP, newMode);
        editor.commit();
    }


    /**
     * This method get the InAPP Mode.
     *
     * @param mContext This parameter is contain the context to fetch inAPP mode.
     * @return boolean value.
     */
    public static boolean getInAppMode(Context mContext) {
        SharedPreferences myCache;

        boolean mode = false;
        myCache = mContext.getSharedPreferences(KEY_INAPP, Context.MODE_PRIVATE);
        // Reads false when the mode has never been set.
        mode = myCache.getBoolean(KEY_INAPP, false);
        return mode;
    }

    private static final String KEY_SHOW_NO_EVENTS = "showNoEvents";

    /**
     * This method sets whether the no events bar is shown.
     *
     * @param mContext current context
     * @param newMode  new boolean value.
     */
    public static void updateNoEventsBar(Context mContext, boolean newMode) {
        SharedPreferences myCache;
        // This flag is kept in the in-app file, not the default file, so showNoEventsBar must open
        // the same file.
        myCache = mContext.getSharedPreferences(KEY_INAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = myCache.edit();
        editor.putBoolean(KEY_SHOW_NO_EVENTS, newMode);
        editor.commit();
    }

    /**
     * This method gets whether the no events bar is shown.
     *
     * @param mContext The mContext from which method is called.
     * @return boolean value.
     */
    public static boolean showNoEventsBar(Context mContext) {
        SharedPreferences myCache;
        boolean mode = false;
        myCache = mContext.getSharedPreferences(KEY_INAPP, Context.MODE_PRIVATE);
        mode = myCache.getBoolean(KEY_SHOW_NO_EVENTS, false);
        return mode;
    }
}
