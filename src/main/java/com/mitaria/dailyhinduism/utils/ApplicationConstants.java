package com.mitaria.dailyhinduism.utils;

/**
 * App-wide constants and a little shared state. Every web-service address is built from one base
 * address, the system property "dailyhinduism.server" (default "http://localhost:8080/", ending
 * with "/"), read once when this class is loaded. The fields that are not final are changed while
 * the app runs and start again from the values below in each new process.
 */
public class ApplicationConstants {

    private static final String BASE = System.getProperty("dailyhinduism.server",
            "http://localhost:8080/");

    // Web service. Those ending with "/" have ids appended by the callers.
    public static final String calender_InsertUSACustomer_url = BASE + "Customer/Insert";
    public static final String getTimeZoneList_url = BASE + "TimeZone/List";
    public static final String updateTimeZoneList_url = BASE + "TimeZone/Update";
    public static final String calendar_GetEventsGCmIdWise_url = BASE + "Events/";
    public static final String calendar_GetAllReligions_url = BASE + "Religions/";
    public static final String calendar_GetEventsCustomerWise_url = BASE + "PreferenceEvents/";
    public static final String calendar_InsertCustomerPreference = BASE + "Preference/Insert";
    public static final String inApp_check_status_url = BASE + "InApp/Status/";
    public static final String inApp_update_status_url = BASE + "InApp/Update/";
    public static final String calendar_getfaq_content_url = BASE + "Content/";
    public static final String globalSearchReault_url = BASE + "Search/";
    /** Image base; relative image paths such as "events/12.png" are appended. */
    public static final String server_url = BASE + "images/";
    /** Web listing of the app, used in share texts and as the rate fallback. */
    public static final String APPLICATION_URL = BASE + "app";
    /** Base of the Google web APIs, read from "dailyhinduism.googleapis". */
    public static final String GOOGLE_API_URL = System.getProperty("dailyhinduism.googleapis",
            "https://maps.googleapis.com/");

    // Request-body values and keys (placeholders, not real keys).
    public static final String SecurityKey = "security-key-placeholder";
    public static final String Appid = "1";
    public static final String Labelid = "1";
    public static final String PlateformId = "1";
    public static final String ApiKey = "google-api-key-placeholder";
    public static final String FlurryProjectkey = "flurry-project-key-placeholder";

    /** Set by RegistrationIntentService once a token is fetched. */
    public static String GCMId = "";

    // Default-preferences key names of the saved time zone.
    public static final String CityName = "CityName";
    public static final String CountryName = "CountryName";
    public static final String ShortName = "ShortName";
    public static final String TimeZoneID = "TimeZoneID";
    public static final String TimeZoneName = "TimeZoneName";
    public static final String GMT = "GMT";

    // Analytics event actions.
    public static final String ACTION_CLICK = "Click";
    public static final String ACTION_SELECT = "Select";
    public static final String ACTION_SEARCH = "Search";
    public static final String ACTION_FOLLOW = "Follow";
    public static final String ACTION_UNFOLLOW = "Unfollow";

    // In-app purchase.
    public static final String ITEM_SKU = "android.test.purchased";
    /** Request code of the purchase flow; fits in 16 bits for FragmentActivity. */
    public static final int ITEM_SKU_RESULT_CODE = 10001;
    public static final int CALENDER_UPDATE_RESULT_CODE = 10002;

    // Prefixes of the sun and moon toasts; the time text is appended.
    public static final String SUNRISE_TEXT = "Sunrise: ";
    public static final String SUNSET_TEXT = "Sunset: ";
    public static final String MOONRISE_TEXT = "Moonrise: ";

    /** The day shown on the home screen, set by CalenderActivity: "dd", "MM" and "yyyy". */
    public static String current_day = "";
    public static String current_month = "";
    public static String current_year = "";

    /** Last known position as numeric strings, set by CalenderActivity. */
    public static String location_latitude = "0.0";
    public static String location_longitude = "0.0";

    /**
     * Counter for alarm request codes. It starts above 0 because ReminderReceiver treats 0 as
     * "no id".
     */
    public static int notification = 1;
    /** Request code of the no-events-bar alarm; -1 until one is set. */
    public static int noEventsBarAlarmId = -1;
    /** "weekly" or "monthly", set in step with the NotificationPrefs file. */
    public static String notificationStatus = "weekly";
    /** 0 means the splash screen schedules the event notifications. */
    public static int isNotiCheck = 0;

    public static int reminderCount = 0;
    public static String searchKey = "";
    public static boolean onetimesearchinApp = false;
}
