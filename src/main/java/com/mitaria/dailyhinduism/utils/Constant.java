package com.mitaria.dailyhinduism.utils;

/**
 * Shared state between screens.
 */
public class Constant {

    /**
     * The screen that last set it: "SearchScreen", "EventDetailScreen", "AddReminder" or "".
     * Callers compare it with ==, so only literals may be assigned.
     */
    public static String LAST_ACTIVITY = "";

    /** Set when a follow changed, so the home screen reloads on return. */
    public static boolean UPDATED_PREFERENCE = false;

    /** Folder under external storage for the temple image cache. */
    public static final String URL_Image_DWL_PATH = "DailyHinduism/ImageCache";
}
