/*
 * Shows a map of Hindu temples near a search centre and draws driving routes to a chosen temple.
 * The centre starts at the GPS fix, moves when the user drags the centre marker, and lives in the
 * static strings central_latitude and central_longitude, which every Places request reads. A
 * temple search chains six AsyncTasks, a download and a parse for each of three result pages, and
 * each task but the last starts the next from onPostExecute. Markers are added and their positions
 * collected in bounds until the third page fits the camera to all of them. Tapping a temple's info
 * window can request a route from the Directions service, which DownloadTask then ParseRoutesTask
 * draws; ads show while no purchase is stored.
 */
package com.mitaria.dailyhinduism;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mitaria.dailyhinduism.maps.CustomMarker;
import com.mitaria.dailyhinduism.maps.DirectionsJSONParser;
import com.mitaria.dailyhinduism.maps.PlaceJSONParser;
import com.mitaria.dailyhinduism.utils.Analytics;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.Constant;
import com.mitaria.dailyhinduism.utils.GPSTracker;
import com.mitaria.dailyhinduism.utils.InAppUtils;
import com.mitaria.dailyhinduism.utils.LoaderProgressDialog;
import com.mitaria.dailyhinduism.utils.NetworkUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The camera and drag callbacks take effect only after onMapReady registers this activity on the
 * map; LocationListener only records fixes in mLatitude and mLongitude.
 */
public class TempleSearchActivity extends FragmentActivity implements LocationListener, OnCameraChangeListener,
        OnMarkerDragListener, OnMapReadyCallback {

    /**
     * Marker titles double as marker kinds: the info window adapter and the info window click
     * listener compare a marker's title against these strings to decide how to treat it.
     */
    private final String NEW_MARKER_TITLE = "Show Nearest Temples";
    private final String TEMPLES = "Temples";
    private final String DEFAULT_MARKER_TITLE = "This is your current location";
    private final String CONST_START_POINT = "Start Point";
    /**
     * Keys read from each place row that PlaceJSONParser returns; a row without lat or lng makes
     * Double.parseDouble throw.
     */
    private final String PLACE_LATITUDE = "lat";
    private final String PLACE_LONGITUDE = "lng";
    private final String PLACE_NAME = "name";
    private final String PLACE_FORMATTED_ADDRESS = "formatted_address";
    private final String PLACE_TOKEN_REFERENCE = "token_reference";
    private final String PLACE_PHOTO_REFERENCE = "photo_reference";

    /**
     * Requested maximum height and width, in pixels, of the Places photo shown in a temple's info
     * window.
     */
    private final int IMAGE_MAX_HEIGHT_WIDTH = 100;
    /**
     * Starts from the stored purchase flag and is set by the purchase broadcast; onDestroy uses it
     * to decide whether to unregister, matching the registration done in onCreate.
     */
    private boolean mIsAppPurchased = false;
    /**
     * Name, address and photo reference of the temple whose info window was built last;
     * ParseRoutesTask copies them onto the destination marker of the next route.
     */
    private String mDestinationTitle = null;
    private String mDestinationAddress = null;
    private String mDestinationPhoto = null;
    Context mContext;
    /**
     * Latest fix passed to onLocationChanged.
     */
    double mLatitude = 0;
    double mLongitude = 0;
    ImageButton btn_show_nearest_temple;
    /**
     * Search centre as decimal strings, shared across the class: set from GPS in setUpMap and from
     * the drop point in onMarkerDragEnd, and read by every Places URL, the centre marker and the
     * fallback route origin. String.valueOf and Double.parseDouble round-trip the value, so 12.97
     * becomes "12.97" and back.
     */
    public static String central_latitude;
    /**
     * centerMarker is the draggable marker at the search centre, re-created on every camera
     * change; startMarker and destinationMarker are the two ends of the last drawn route.
     */
    Marker centerMarker, startMarker, destinationMarker;
    public static String central_longitude;
    GPSTracker gps;
    private Polyline polyline, routePolyline;
    /**
     * destinationLocationparams is the position of the temple whose window was built last and is
     * the route destination; newLocation is the last drop point of the centre marker and stays
     * null until the first drag; routeSource and routeDestination are stored by getDirectionsUrl
     * for ParseRoutesTask.
     */
    LatLng destinationLocationparams, newLocation, routeSource, routeDestination;
    File myFile = new File(Environment.getExternalStorageDirectory(), "dailyHinduism");
    Bitmap bitmap;
    LinearLayout ll_declaration, ll_help, ll_contactus, ll_rateapp,
            ll_shareapp, ll_faqs;
    ImageView backButton, btn_Search;
    LatLngBounds routeBounds;
    LatLngBounds.Builder routeBuilder = new LatLngBounds.Builder();
    /**
     * Positions of temples added during one search, gathered across all three pages;
     * ThirdTempleResultsParserTask fits the camera to them and then empties the list, and the
     * button and info-window search paths clear it before searching.
     */
    List<LatLng> bounds = new ArrayList<LatLng>();
    private AdView mAdView;
    private ImageView mCloseAddButton;
    /**
     * Marker whose info window getInfoWindow built last; getInfoContents hides and re-shows its
     * window after the photo loads.
     */
    private Marker marker;
    /**
     * Page tokens taken from the first and second result pages and appended to the request for the
     * next page.
     */
    private String tokenReferencefirst, tokenReferencesecond;
    private Tracker mTracker;
    boolean FirstTime = true;
    private final String TAG = TempleSearchActivity.class.getSimpleName();
    /**
     * Title given to the route destination marker; the adapter and the click listener use it to
     * tell that marker apart from temple markers.
     */
    public String tempDestinationName;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    ImageView img;
    ArrayList<LatLng> points;
    private GoogleMap mGoogleMap;
    private ImageView mBackButton = null;
    /**
     * Links each map Marker to the CustomMarker holding its label, address and photo reference,
     * which the info window adapter reads. Entries are keyed by Marker object, so clearing the map
     * does not remove them; the button and info-window search paths clear both together.
     */
    private HashMap<Marker, CustomMarker> mMarkersHashMap;
    /**
     * This variable holds the progress dialog
     */
    private ProgressDialog iProgressDialog;

    /**
     * This method is used to show progress dialog
     */
    private void showProgressDialog() {
        // Each call builds a fresh dialog and keeps only that one for dismissProgressDialog; the
        // user cannot cancel it, so it stays up until a temple task dismisses it.
        iProgressDialog = LoaderProgressDialog.ctor(mContext);
        iProgressDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialo_bg);
        iProgressDialog.setCancelable(false);
        iProgressDialog.show();
    }

    /**
     * This method is used to dismiss progress dialog
     */
    private void dismissProgressDialog() {
        // Null until the first showProgressDialog call, so a dismiss before any search does
        // nothing.
        if (iProgressDialog != null) {
            iProgressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mapview layout supplies the map fragment, buttons and ad views looked up below.
        setContentView(R.layout.mapview);
        // The activity itself, passed to the progress dialog helpers.
        mContext = TempleSearchActivity.this;
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // Tracker used for the screen view in onResume and for the purchase events.
        mTracker = application.getDefaultTracker();

        TextView textView1 = (TextView) findViewById(R.id.textView1);
        textView1.setText(getString(R.string.header_templet));

        // The tracker decides below whether the map is set up now or only after the user returns
        // from the location settings.
        gps = new GPSTracker(getApplicationContext());
        btn_show_nearest_temple = (ImageButton) findViewById(R.id.btn_show_nearest_temple);
        backButton = (ImageView) findViewById(R.id.backButton);
        btn_Search = (ImageView) findViewById(R.id.btn_Search);
        mAdView = (AdView) findViewById(R.id.ad_view);
        mCloseAddButton = (ImageView) findViewById(R.id.closeAdv);
        // The receiver is registered only while no purchase is stored; onDestroy and the receiver
        // itself unregister on the same condition.
        mIsAppPurchased = SavePreferences.getInAppMode(this);
        if (!mIsAppPurchased) {
            registerReceiver();
        }

        // The search icon opens SearchActivity; nothing here waits for a result from it.
        btn_Search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                startActivity(intent);
            }
        });

        // Without a location the map is not set up here; OK opens the location settings with
        // request code 1, and onActivityResult rebuilds the tracker and calls setUpMap on return.
        if (!gps.canGetLocation()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            alertDialog.setTitle(getString(R.string.error_location_not_found_title));
            alertDialog.setMessage(getString(R.string.error_location_not_found_msg));
            // On pressing Settings button
            alertDialog.setPositiveButton(getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 1);
                        }
                    });
            Dialog dialog = alertDialog.create();
            // Outside touches do not close the dialog; the back key still can, since the dialog
            // stays cancelable.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            try {
                // Any exception from map setup is logged and the screen stays without a map.
                setUpMap();
            } catch (Exception e) {
                Log.e(TAG, "onCreate: ", e);
            }
        }
        // backButton and mBackButton both look up R.id.backButton; the listener is set through
        // this second reference.
        mBackButton = (ImageView) findViewById(R.id.backButton);
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs after all views are bound, because it shows or hides mAdView and mCloseAddButton.
        updateAddsOnUI();

    }

    /**
     * This method is used to display add on screen
     */
    public void updateAddsOnUI() {
        // Ads load only with a network and no stored purchase; otherwise the ad and its close
        // button are both hidden. The purchase receiver calls this method again, so the stored
        // flag is re-read each time.
        if (NetworkUtility.isNetworkAvailable(this) && !SavePreferences.getInAppMode(this)) {
            // The close button becomes visible only once an ad has loaded, and both views hide
            // again when loading fails.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                    mCloseAddButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    mAdView.setVisibility(View.GONE);
                    mCloseAddButton.setVisibility(View.GONE);
                    Log.d("Daily Hinduism", "Failed to load Add : Error Code " + errorCode);
                }
            });
            CommonUtility.displayAds(mAdView);

            // Closing the ad offers a purchase: Yes hands over to InAppUtils.closeAds, No just
            // cancels the dialog.
            mCloseAddButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtility.sendEvent(mTracker, "AD Purchase", ApplicationConstants.ACTION_CLICK, "ADClose_Purchase");
                    // setup dialog box
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TempleSearchActivity.this);
                    // set title
                    alertDialogBuilder.setTitle(getString(R.string.app_name));

                    alertDialogBuilder.setMessage(getString(R.string.add_dialog_msg))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            InAppUtils.getInstance(TempleSearchActivity.this).closeAds(TempleSearchActivity.this);
                                        }
                                    })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
        } else {
            mAdView.setVisibility(View.GONE);
            mCloseAddButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sends a screen view every time the screen comes to the front, not only on creation.
        mTracker.setScreenName("NearebyTemple Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Sets up the image loader and the map, then loads the nearby temples
     **/
    public void setUpMap() {
        // The search centre starts at the tracker's fix; onCameraChange and getAllMarkers read
        // these strings once the map is ready.
        central_latitude = String.valueOf(gps.getLatitude());
        central_longitude = String.valueOf(gps.getLongitude());
        mMarkersHashMap = new HashMap<Marker, CustomMarker>();
        // Options for temple photos: a placeholder while loading or for an empty URI, memory and
        // disc caching, corners rounded with radius 10, and RGB_565 bitmaps, which take two bytes
        // per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.details_view_default)
                .showImageForEmptyUri(R.drawable.details_view_default).cacheInMemory().cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(10))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader = ImageLoader.getInstance();

        // Without Play Services the Google error dialog is shown and no map is requested, so
        // onMapReady never runs and no search starts.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        // Showing status
        if (status != ConnectionResult.SUCCESS) { // Google Play Services are not available
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
            dialog.show();
        } else {
            // The map is requested only when the shared device location strings are set; these are
            // separate from the tracker values above, and the routing code parses them later.
            if (!(TextUtils.isEmpty(ApplicationConstants.location_latitude)) && !(TextUtils.isEmpty(ApplicationConstants.location_longitude))) {
                // Getting reference to the SupportMapFragment
                SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                // The image loader is set up before getMapAsync, so it is ready before any info
                // window asks it for a photo.
                initImageLoader();
                // onMapReady runs later on the main thread and starts the first search.
                fm.getMapAsync(this);
                // A notice built from R.layout.map_dialog is shown on each setup; its OK area only
                // dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View layout = getLayoutInflater().inflate(R.layout.map_dialog, null);

                builder.setView(layout);
                final AlertDialog alertDialog = builder.create();
                LinearLayout ok = (LinearLayout) layout.findViewById(R.id.map_ok);
                ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            } else {
                // With no stored device location only a toast is shown and the map stays unloaded.
                Toast.makeText(TempleSearchActivity.this,
                        getString(R.string.error_gps_not_working), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

        // Only the centre marker is created draggable, so a drop always moves the search centre;
        // the search does not rerun until the user taps the revealed button.
        LatLng droppedPosition = marker.getPosition();
        central_latitude = String.valueOf(droppedPosition.latitude);
        central_longitude = String.valueOf(droppedPosition.longitude);
        // Kept as newLocation so later routes can start from the dropped point.
        newLocation = droppedPosition;
        btn_show_nearest_temple.setVisibility(View.VISIBLE);
        btn_show_nearest_temple.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Old positions, marker data and map objects are cleared before searching around
                // the new centre, so markers from the previous search do not stay behind;
                // getAllMarkers hides the button again.
                bounds.clear();
                mMarkersHashMap.clear();
                mGoogleMap.clear();
                getAllMarkers(central_latitude, central_longitude);
            }
        });
    }

    /**
     * Chooses the window by marker title: centre and placeholder titles get an empty view, route
     * ends get a one-line label, and any other marker is treated as a temple looked up in
     * mMarkersHashMap.
     */
    class CustomInfoWindowAdapter implements InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {
            TextView prompt;

            // Remembered so getInfoContents can refresh this window once its photo arrives.
            TempleSearchActivity.this.marker = marker;
            // An empty TextView rather than null, so these markers open a blank window instead of
            // the map's default title window.
            if (marker != null && marker.getTitle() != null && DEFAULT_MARKER_TITLE.equals(marker.getTitle())) {

                TextView emptyView = new TextView(TempleSearchActivity.this);

                return emptyView;
            } else if (marker != null && marker.getTitle() != null && NEW_MARKER_TITLE.equals(marker.getTitle())) {

                TextView emptyView = new TextView(TempleSearchActivity.this);

                return emptyView;

            } else if (marker != null && marker.getTitle() != null && TEMPLES.equals(marker.getTitle())) {
                TextView emptyView = new TextView(TempleSearchActivity.this);

                return emptyView;
            } else if (marker != null && marker.getTitle() != null && CONST_START_POINT.equals(marker.getTitle())) {
                View v = getLayoutInflater().inflate(R.layout.search_windowtag, null);
                prompt = (TextView) v.findViewById(R.id.searchprompt);
                prompt.setText(getString(R.string.start_point));
                return v;
            } else if (marker != null && marker.getTitle() != null && marker.getTitle().equals(tempDestinationName)) {
                View v = getLayoutInflater().inflate(R.layout.search_windowtag, null);
                prompt = (TextView) v.findViewById(R.id.searchprompt);

                prompt.setText(tempDestinationName);
                return v;
            } else {

                // Temple markers are added without a title, so they reach this branch and their
                // data comes from mMarkersHashMap.
                final CustomMarker myMarker = mMarkersHashMap.get(marker);

                View v = getLayoutInflater().inflate(R.layout.mapinfo_window_layout, null);
                Button btnDirections = (Button) v.findViewById(R.id.directionsButton);
                LatLng currentPos = new LatLng(Double.valueOf(ApplicationConstants.location_latitude), Double.valueOf(ApplicationConstants.location_longitude));
                // Opening a temple's window makes it the route destination for the click listener
                // and the location dialogs.
                destinationLocationparams = marker.getPosition();

                    // Button visibility follows the CustomMarker's showDirectionsOption flag.
                    if (myMarker.showDirectionsOption()) {
                        btnDirections.setVisibility(View.VISIBLE);
                    } else {
                        btnDirections.setVisibility(View.GONE);
                    }

                img = ((ImageView) v.findViewById(R.id.mapimg));
                img.setScaleType(ScaleType.FIT_XY);
                // The photo comes from the Places photo endpoint at no more than 100 by 100
                // pixels. A map info window is drawn once as an image, so the listener calls
                // getInfoContents when loading ends to re-show the window with the picture in it.
                imageLoader.displayImage(
                        ApplicationConstants.GOOGLE_API_URL + "maps/api/place/photo?photoreference="
                                + myMarker.getPhotoReference()
                                + "&sensor=false" + "&maxheight="
                                + IMAGE_MAX_HEIGHT_WIDTH + "&maxwidth="
                                + IMAGE_MAX_HEIGHT_WIDTH + "&key=" + ApplicationConstants.ApiKey.trim(), img, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                getInfoContents(marker);
                            }
                        });

                TextView tvName = (TextView) v.findViewById(R.id.name);
                TextView tvAddress = (TextView) v.findViewById(R.id.address);
                tvName.setText(myMarker.getLabel());
                tvAddress.setText(myMarker.getAddress());

                // A temple marker gets its label as its title the first time its window opens, so
                // later title checks in the click listener see that name.
                if (marker.getTitle() == null) {
                    marker.setTitle(myMarker.getLabel());
                }

                // Kept for ParseRoutesTask, which labels the route destination with these values.
                mDestinationTitle = myMarker.getLabel();
                mDestinationAddress = myMarker.getAddress();
                mDestinationPhoto = myMarker.getPhotoReference();

                // Zoom is truncated, so 10.7 counts as 10. At zoom 10 the camera centre moves 90 /
                // 2^10, about 0.088 degrees, north of the marker, leaving the marker below the
                // screen centre; each zoom step halves the shift. moveCamera fires onCameraChange,
                // which re-creates the centre marker.
                final int zoomlev = (int) mGoogleMap.getCameraPosition().zoom;

                LatLng center = new LatLng(marker.getPosition().latitude + 90.0 / Math.pow(2.0, zoomlev), marker.getPosition().longitude);
                CameraUpdate camUpdate = CameraUpdateFactory.newLatLngZoom(center, zoomlev);
                mGoogleMap.moveCamera(camUpdate);

                return v;
            }

        }

        /*
         * Re-shows the currently open info window so that it picks up the loaded image
         */
        @Override
        public View getInfoContents(Marker marker) {
            if (TempleSearchActivity.this.marker != null && TempleSearchActivity.this.marker.isInfoWindowShown()) {
                TempleSearchActivity.this.marker.hideInfoWindow();
                TempleSearchActivity.this.marker.showInfoWindow();
            }
            // getInfoWindow returns a view in every branch, so the map never uses this return
            // value; only the manual refresh above matters.
            return null;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Every map call below needs mGoogleMap, and the camera callback can fire as soon as it is
        // registered.
        mGoogleMap = googleMap;
        mGoogleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        mGoogleMap.setOnCameraChangeListener(this);

        // Asks for fine and coarse location, with request code 1234, when fine location is not
        // granted.
        if (ActivityCompat.checkSelfPermission(TempleSearchActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(TempleSearchActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1234);
        }
        //noinspection MissingPermission
        mGoogleMap.setMyLocationEnabled(true);

        // First temple search, around the centre set by setUpMap.
        getAllMarkers(central_latitude, central_longitude);

        // Set this class for onMarkerDragListener().
        mGoogleMap.setOnMarkerDragListener(this);
        // Info window clicks: the centre title and the route end titles do nothing, TEMPLES reruns
        // the search, and any other title is taken as a temple to route to.
        mGoogleMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                if (marker != null && DEFAULT_MARKER_TITLE.equals(marker.getTitle())) {
                } else if (marker != null && NEW_MARKER_TITLE.equals(marker.getTitle())) {
                } else if (marker != null && TEMPLES.equals(marker.getTitle())) {
                    // Same reset as the nearest-temples button, followed by a fresh search around
                    // the current centre.
                    bounds.clear();
                    mMarkersHashMap.clear();
                    mGoogleMap.clear();
                    getAllMarkers(central_latitude, central_longitude);
                } else if (marker.getTitle() != null && (CONST_START_POINT.equals(marker.getTitle()) || marker.getTitle().equals(tempDestinationName))) {
                } else {
                    // Routing needs the stored device location strings; without them only a toast
                    // appears.
                    if ((!(TextUtils.isEmpty(ApplicationConstants.location_latitude))) && !(TextUtils.isEmpty(ApplicationConstants.location_longitude))) {
                        // If the geocoder fails, or newLocation is still null, the check counts
                        // as the same country. The null origin is then replaced by the search
                        // centre just below.
                        if (isFromSameCountry(getApplicationContext(), newLocation, destinationLocationparams)) {
                            // The map is cleared and temples are reloaded before the route is
                            // requested; the reload and the route download run as separate task
                            // chains, and each changes the map when it finishes.
                            bounds.clear();
                            mMarkersHashMap.clear();
                            mGoogleMap.clear();
                            getAllMarkers(central_latitude, central_longitude);
                            if (newLocation == null) {
                                newLocation = new LatLng(Double.valueOf(central_latitude), Double.valueOf(central_longitude));
                            }
                            // destinationLocationparams was set when this temple's window was
                            // built, so the route ends at the tapped temple.
                            String url = getDirectionsUrl(newLocation, destinationLocationparams);

                            DownloadTask downloadTask = new DownloadTask();

                            // Start downloading json data from Google Directions API
                            downloadTask.execute(url);
                        }
                    } else {
                        Toast.makeText(TempleSearchActivity.this, getString(R.string.error_gps_not_working), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        mGoogleMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // With a location, the tap opens the marker's window and true stops the map's
                // default handling; without one, false leaves the tap to the map's default
                // handling.
                if (gps.canGetLocation()) {
                    marker.showInfoWindow();
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    @Override
    public void onLocationChanged(Location location) {
        // Stores the fix; searches take their coordinates from the centre strings instead.
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    // Builds the Google Directions API URL for the route and remembers its end points.
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        // Each point goes in as a plain latitude,longitude pair, so origin (12.9, 77.6) gives
        // "origin=12.9,77.6".
        String str_origin = "origin=" + origin.latitude + ","
                + origin.longitude;
        // Origin of route
        routeSource = origin;
        // Stored so ParseRoutesTask can place the start and destination markers of the route this
        // URL asks for; each call overwrites them.
        routeDestination = dest;

        // Destination of route

        String str_dest = "destination=" + dest.latitude + ","
                + dest.longitude;

        // Sensor parameter
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = ApplicationConstants.GOOGLE_API_URL + "maps/api/directions/"
                + output + "?" + parameters;

        // The result has the form GOOGLE_API_URL +
        // "maps/api/directions/json?origin=...&destination=...&sensor=false".
        return url;
    }

    @Nullable
    @Override
    public View onCreateView(String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * A method to download json data from url
     */
    private String downloadUrl(String strUrl) throws IOException {
        // Any failure inside the try is logged and the method returns what data held, the empty
        // string, so callers get "" rather than an exception; only the closes in finally can
        // throw.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(
                    iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            // Lines are joined without separators, which leaves JSON content intact.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        } finally {
            // The stream and connection are released in finally even after a failed read;
            // iStream.close can throw the IOException this method declares.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * Second half of the route chain: parses the Directions JSON off the main thread, then draws
     * the route, its end markers and the camera move on the main thread.
     */
    private class ParseRoutesTask extends
            AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(
                String... jsonData) {
            JSONObject jObject;
            // Stays null when the text is not valid JSON, such as the empty string downloadUrl
            // returns on failure, and onPostExecute then reports that no routes are available.
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        // Executes in UI thread, after the parsing process
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {

            // Null and empty both lead to the toast; the route progress dialog is dismissed at the
            // end in either case.
            if (result == null || result.size() == 0 || result.isEmpty()) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_no_routes_available), Toast.LENGTH_SHORT).show();
            } else {
                PolylineOptions lineOptions = null;
                ArrayList<LatLng> points = null;
                // Each route is a list of point rows holding lat and lng strings, as produced by
                // DirectionsJSONParser.
                for (int i = 0; i < result.size(); i++) {
                    points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();
                    List<HashMap<String, String>> path = result.get(i);
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);

                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng temppoint = new LatLng(lat, lng);

                        points.add(temppoint);
                    }

                }

                lineOptions.addAll(points);
                lineOptions.width(6);
                lineOptions.color(Color.BLUE);

                // Removing the previous route line keeps a single route line on the map.
                if (routePolyline != null) {
                    routePolyline.remove();
                }

                // The destination marker takes the last opened temple's name as its title, and
                // tempDestinationName records it so the adapter and the click listener recognise
                // this marker.
                tempDestinationName = mDestinationTitle;
                startMarker = mGoogleMap.addMarker(new MarkerOptions().position(routeSource).title(CONST_START_POINT));
                destinationMarker = mGoogleMap.addMarker(new MarkerOptions().position(routeDestination).title(tempDestinationName).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_temple_annotation)));

                // Table entries for both ends, so they are tracked alongside the other markers.
                mMarkersHashMap.put(startMarker, new CustomMarker(CONST_START_POINT, "", "", Double.parseDouble("-28.5971788"), Double.parseDouble("-52.7309824")));
                mMarkersHashMap.put(destinationMarker, new CustomMarker(mDestinationTitle, mDestinationAddress, mDestinationPhoto, Double.parseDouble("-28.5971788"), Double.parseDouble("-52.7309824"), false));

                polyline = mGoogleMap.addPolyline(lineOptions);

                // Each route's bounds hold its own start and end points only.
                routeBuilder = new LatLngBounds.Builder();
                routeBuilder.include(startMarker.getPosition());
                routeBuilder.include(destinationMarker.getPosition());

                routeBounds = routeBuilder.build();
                // Padding is 25 pixels around the two end points, and moveCamera jumps without
                // animation.
                CameraUpdate updates = CameraUpdateFactory.newLatLngBounds(routeBounds, 25);
                mGoogleMap.moveCamera(updates);
                routePolyline = polyline;
            }
            // Pairs with DownloadTask.onPreExecute, which showed this dialog through
            // CommonUtility, apart from the activity's own search dialog.
            CommonUtility.dismissProgressDialog();
        }
    }

    /**
     * First half of the route chain: downloads the Directions JSON, then hands it to
     * ParseRoutesTask.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the download starts; ParseRoutesTask dismisses it
            // when the chain ends.
            CommonUtility.showProgressDialog(mContext);
        }

        // Downloading data in non-ui thread
        @Override
        protected String doInBackground(String... url) {
            // For storing data from web service
            String data = "";
            try {
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            // Returns "" on failure, which ParseRoutesTask turns into the no-routes toast.
            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Parsing runs as a second task; AsyncTask.execute queues it behind any task already
            // waiting on the shared serial executor.
            ParseRoutesTask parseRoutesTask = new ParseRoutesTask();

            // Invokes the thread for parsing the JSON data
            parseRoutesTask.execute(result);
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {

        // The previous centre marker and its table entry are removed before the new one is added,
        // so a single centre marker is tracked.
        if (centerMarker != null) {
            centerMarker.remove();
            mMarkersHashMap.remove(centerMarker);
        }

        // Re-adding on every camera move brings the centre marker back after mGoogleMap.clear()
        // once the camera next changes. It sits at the search centre, not at the camera centre.
        centerMarker = mGoogleMap.addMarker(new MarkerOptions()
                .position(
                        new LatLng(Double.parseDouble(central_latitude), Double
                                .parseDouble(central_longitude)))
                .title(NEW_MARKER_TITLE)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_map_new_location))
                .draggable(true));

        // Each re-added marker gets its own table entry because it is a new Marker object; the
        // removed one's entry went with it.
        mMarkersHashMap.put(centerMarker,new CustomMarker(NEW_MARKER_TITLE, "", "", Double.parseDouble(central_latitude), Double
                .parseDouble(central_longitude)));
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    /**
     * Starts the three-page temple chain around the given point: GetTemplesAsyncTask downloads
     * page one, then each parser starts the next page until ThirdTempleResultsParserTask zooms to
     * all of them. The search radius is 100000 metres.
     */
    public void getAllMarkers(String latitude, String longitude) {
        // Creating a new non-ui thread task to download json data
        StringBuilder googlePlacesUrl = new StringBuilder(
                ApplicationConstants.GOOGLE_API_URL + "maps/api/place/search/json?location="
                        + latitude
                        + ","
                        + longitude
                        + "&radius=100000&types=hindu_temple&hasNextPage=true&nextPage()=true&sensor=false&key="
                        + ApplicationConstants.ApiKey);
        GetTemplesAsyncTask placesTask = new GetTemplesAsyncTask();

        // Without a network no task starts and only a toast is shown; the button is hidden either
        // way.
        if (NetworkUtility.isNetworkAvailable(getApplicationContext())) {
            // Invokes the "doInBackground()" method of GetTemplesAsyncTask
            placesTask.execute(googlePlacesUrl.toString());
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.error_no_internet_connection), Toast.LENGTH_LONG).show();
        }
        // Stays hidden until the next drop of the centre marker reveals it.
        btn_show_nearest_temple.setVisibility(View.GONE);
    }

    /**
     * Compares the country names of the first geocoder result for each point. Two present and
     * equal names give true, a missing or differing name gives false, and an IOException or
     * NullPointerException, such as from a null origin, gives true so routing goes ahead. For
     * example, India and India give true, while India and Nepal give false.
     */
    public boolean isFromSameCountry(Context context, LatLng origin, LatLng dest) {
        boolean isSame = false;
        boolean isException = false;
        String originCountry, destCountry;
        originCountry = destCountry = null;

        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addressesOrigin = geocoder.getFromLocation(origin.latitude, origin.longitude, 1); // 1
            // num
            // of
            // possible
            // location
            // returned
            List<Address> addressesDest = geocoder.getFromLocation(dest.latitude, dest.longitude, 1);
            if (addressesOrigin.size() > 0) {
                originCountry = addressesOrigin.get(0).getCountryName();
            }
            if (addressesDest.size() > 0) {
                destCountry = addressesDest.get(0).getCountryName();
            }

        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
            isException = true;
        } catch (NullPointerException ex) {
            isException = true;
        }

        if (isException) {
            isSame = true;
        } else if (originCountry != null && destCountry != null && originCountry.equals(destCountry)) {
            isSame = true;
        } else {
            isSame = false;
        }
        return isSame;
    }

    /**
     * Last page of the chain: it closes the search dialog, adds the remaining temples, fits the
     * camera to every position gathered in bounds over the three pages, and then empties the list.
     */
    private class ThirdTempleResultsParserTask extends
            AsyncTask<String, Integer, List<HashMap<String, String>>> {

        JSONObject jObject;

        @Override
        protected List<HashMap<String, String>> doInBackground(String... jsonData) {

            List<HashMap<String, String>> places = null;

            PlaceJSONParser placeJsonParser = new PlaceJSONParser();

            try {
                jObject = new JSONObject(jsonData[0]);

                /** Getting the parsed data as a List construct */
                places = placeJsonParser.parse(jObject);

            } catch (Exception e) {
                Log.d("Exception", e.toString());
            }
            return places;
        }

        @Override
        protected void onPostExecute(List<HashMap<String, String>> list) {

            // For a non-empty search, the dialog shown by GetTemplesAsyncTask stays up through all
            // three pages and closes here.
            dismissProgressDialog();

            // A null list adds nothing here, but the zoom below still covers the positions from
            // the first two pages.
            for (int i = 0; list != null && i < list.size(); i++) {

                MarkerOptions markerOptions = new MarkerOptions();

                HashMap<String, String> hmPlace = list.get(i);

                double lat = Double.parseDouble(hmPlace.get(PLACE_LATITUDE));

                double lng = Double.parseDouble(hmPlace.get(PLACE_LONGITUDE));

                String name = hmPlace.get(PLACE_NAME);

                String address = hmPlace.get(PLACE_FORMATTED_ADDRESS);

                String photoReference = hmPlace.get(PLACE_PHOTO_REFERENCE);

                LatLng latLng = new LatLng(lat, lng);

                markerOptions.position(latLng);

                markerOptions
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_map_temple_annotation));
                Marker marker = mGoogleMap.addMarker(markerOptions);

                mMarkersHashMap
                        .put(marker,
                                new CustomMarker(name, address,
                                        photoReference, Double.parseDouble("-28.5971788"), Double
                                        .parseDouble("-52.7309824"))
                        );
                bounds.add(latLng);
            }

            // zoomToExtents skips an empty list, so a search that found no positions leaves the
            // camera alone.
            zoomToExtents(bounds);
            bounds.clear();

        }
    }

    /**
     * Downloads page three; a failed download leaves data null, which the parser's JSONObject
     * constructor rejects, so places stays null.
     */
    private class Get3rdIterationTemplesAsyncTask extends
            AsyncTask<String, Integer, String> {
        String data = null;

        // Invoked by execute() method of this object
        @Override
        protected String doInBackground(String... url) {
            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            ThirdTempleResultsParserTask parserTask = new ThirdTempleResultsParserTask();
            parserTask.execute(result);
        }
    }

    /**
     * Middle page: adds temples without clearing the map, then always asks for page three. A
     * failed or empty page still sends that request, with no token.
     */
    private class SecondTempleResultsParserTask extends
            AsyncTask<String, Integer, List<HashMap<String, String>>> {

        JSONObject jObject;

        @Override
        protected List<HashMap<String, String>> doInBackground(String... jsonData) {

            List<HashMap<String, String>> places = null;

            PlaceJSONParser placeJsonParser = new PlaceJSONParser();

            try {
                jObject = new JSONObject(jsonData[0]);

                /** Getting the parsed data as a List construct */
                places = placeJsonParser.parse(jObject);

            } catch (Exception e) {
                Log.d("Exception", e.toString());
            }
            return places;
        }

        @Override
        protected void onPostExecute(List<HashMap<String, String>> list) {

            // Page three is asked for with this page's token only, none when it has no rows.
            tokenReferencesecond = null;
            // As on page one, each row overwrites the token, so the last row's value is kept.
            for (int i = 0; list != null && i < list.size(); i++) {

                MarkerOptions markerOptions = new MarkerOptions();

                HashMap<String, String> hmPlace = list.get(i);

                double lat = Double.parseDouble(hmPlace.get(PLACE_LATITUDE));

                double lng = Double.parseDouble(hmPlace.get(PLACE_LONGITUDE));

                String name = hmPlace.get(PLACE_NAME);

                String address = hmPlace.get(PLACE_FORMATTED_ADDRESS);

                tokenReferencesecond = hmPlace.get(PLACE_TOKEN_REFERENCE);
                String photoReference = hmPlace.get(PLACE_PHOTO_REFERENCE);

                LatLng latLng = new LatLng(lat, lng);

                markerOptions.position(latLng);

                markerOptions
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_map_temple_annotation));
                Marker marker = mGoogleMap.addMarker(markerOptions);

                mMarkersHashMap
                        .put(marker,
                                new CustomMarker(name, address,
                                        photoReference, Double.parseDouble("-28.5971788"), Double
                                        .parseDouble("-52.7309824"))
                        );
                bounds.add(latLng);
            }

            // Built from the current centre strings plus this page's token; a null token is
            // appended as the text "null".
            String thirdPageUrl = ApplicationConstants.GOOGLE_API_URL + "maps/api/place/search/json?location="
                    + central_latitude
                    + ","
                    + central_longitude
                    + "&radius=100000&types=hindu_temple&hasNextPage=true&nextPage()=true&sensor=false&key="
                    + ApplicationConstants.ApiKey
                    + "&pagetoken=" + tokenReferencesecond;
            Get3rdIterationTemplesAsyncTask thirdPageTask = new Get3rdIterationTemplesAsyncTask();
            thirdPageTask.execute(thirdPageUrl);

        }
    }

    /**
     * Downloads page two with page one's token; a failure yields null, which
     * SecondTempleResultsParserTask treats as no rows before it still requests page three.
     */
    private class Get2ndIterationTemplesAsyncTask extends
            AsyncTask<String, Integer, String> {
        String data = null;

        // Invoked by execute() method of this object
        @Override
        protected String doInBackground(String... url) {
            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            SecondTempleResultsParserTask parserTask = new SecondTempleResultsParserTask();

            // Start parsing the Google places in JSON format
            // Invokes the "doInBackground()" method of the parser class
            parserTask.execute(result);
        }
    }

    /**
     * A class to parse the Google Places in JSON format
     */
    private class FirstTempleResultsParserTask extends
            AsyncTask<String, Integer, List<HashMap<String, String>>> {

        JSONObject jObject;

        @Override
        protected List<HashMap<String, String>> doInBackground(String... jsonData) {

            List<HashMap<String, String>> places = null;

            PlaceJSONParser placeJsonParser = new PlaceJSONParser();

            try {
                // jsonData[0] may be null or empty after a failed download; either makes the
                // constructor throw, and places stays null.
                jObject = new JSONObject(jsonData[0]);

                /** Getting the parsed data as a List construct */
                places = placeJsonParser.parse(jObject);

            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            return places;
        }

        @Override
        protected void onPostExecute(List<HashMap<String, String>> list) {
            // An empty first page ends the chain here: the dialog closes and pages two and three
            // are never requested.
            if (list == null || list.isEmpty()) {
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), getString(R.string.error_no_temples_available), Toast.LENGTH_SHORT).show();
            } else {
                // The map is cleared before page one is added, removing temples and routes from
                // the last search; mMarkersHashMap is not cleared here.
                mGoogleMap.clear();
                for (int i = 0; i < list.size(); i++) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    HashMap<String, String> hmPlace = list.get(i);

                    double lat = Double.parseDouble(hmPlace.get(PLACE_LATITUDE));
                    double lng = Double.parseDouble(hmPlace.get(PLACE_LONGITUDE));
                    String name = hmPlace.get(PLACE_NAME);
                    String address = hmPlace.get(PLACE_FORMATTED_ADDRESS);
                    // Each row overwrites the token, so the last row's value is used for page two.
                    tokenReferencefirst = hmPlace.get(PLACE_TOKEN_REFERENCE);
                    String photoReference = hmPlace.get(PLACE_PHOTO_REFERENCE);
                    LatLng latLng = new LatLng(lat, lng);

                    markerOptions.position(latLng);

                    markerOptions
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.ic_map_temple_annotation));
                    Marker marker = mGoogleMap.addMarker(markerOptions);

                    mMarkersHashMap
                            .put(marker,
                                    new CustomMarker(name, address,
                                            photoReference, Double.parseDouble("-28.5971788"), Double
                                            .parseDouble("-52.7309824"))
                            );
                    bounds.add(latLng);
                }

                String secondPageUrl = ApplicationConstants.GOOGLE_API_URL + "maps/api/place/search/json?location="
                        + central_latitude
                        + ","
                        + central_longitude
                        + "&radius=100000&types=hindu_temple&hasNextPage=true&nextPage()=true&sensor=false&key="
                        + ApplicationConstants.ApiKey
                        + "&pagetoken=" + tokenReferencefirst;
                // Page two starts only after page one's markers are on the map.
                Get2ndIterationTemplesAsyncTask placesTask = new Get2ndIterationTemplesAsyncTask();
                placesTask.execute(secondPageUrl);
            }
        }
    }

    /**
     * First link of the temple chain; onPreExecute shows the activity's progress dialog on the
     * main thread before the download.
     */
    private class GetTemplesAsyncTask extends AsyncTask<String, Integer, String> {
        String data = null;

        // Invoked by execute() method of this object
        @Override
        protected String doInBackground(String... url) {
            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            return data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            FirstTempleResultsParserTask parserTask = new FirstTempleResultsParserTask();

            // Start parsing the Google places in JSON format
            // Invokes the "doInBackground()" method of the parser class
            parserTask.execute(result);
        }
    }

    /**
     * Configures the shared ImageLoader singleton with a disc cache under
     * Constant.URL_Image_DWL_PATH on external storage and hash-code file names. LIFO order loads
     * the most recently requested photo first, and NORM_PRIORITY - 2 gives thread priority 3.
     * displayImage needs this setup first.
     */
    private void initImageLoader() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            ActivityManager am = ((ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE));
            int memoryClass = am.getMemoryClass();

            int cacheSize = memoryClass / 8;
        }

        File cacheDir = new File(Environment.getExternalStorageDirectory(),
                Constant.URL_Image_DWL_PATH);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(new UnlimitedDiscCache(cacheDir))
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);

    }

    /**
     * Fits the camera to the given points; ThirdTempleResultsParserTask calls it with every
     * position from a search.
     */
    public void zoomToExtents(List<LatLng> points) {
        // LatLngBounds.Builder.build throws when no point was included, so an empty list leaves
        // the camera where it is.
        if (!points.isEmpty()) {
            // 30 pixels of padding around the fitted box, with an animated camera move.
            int padding = 30;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(
                    getBounds(points), padding);
            mGoogleMap.animateCamera(cu);
        }
    }

    /**
     * Grows the box until it holds every point; for example, (10, 70) and (12, 72) give south-west
     * (10, 70) and north-east (12, 72).
     */
    private LatLngBounds getBounds(List<LatLng> points) {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LatLng e : points) {
            boundsBuilder.include(e);
        }
        return boundsBuilder.build();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry is set up and the analytics session started each time the screen becomes visible;
        // onStop ends the session and logs the same event name.
        FlurryAgent.init(getApplicationContext(),
                ApplicationConstants.FlurryProjectkey);
        Analytics.startSession(this);
        FlurryAgent.logEvent("TEMPLE_SEARCH_SCREEN");

    }

    @Override
    protected void onStop() {
        super.onStop();

        Analytics.stopSession(this);
        FlurryAgent.logEvent("TEMPLE_SEARCH_SCREEN");
    }

    /**
     * Route start picker built from R.layout.map_dialog_direction: new location routes from the
     * dropped point or the search centre, current location from the stored device coordinates, and
     * each option closes the dialog first.
     */
    public void showLocationCustomDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(
                R.layout.map_dialog_direction, null);

        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();
        ImageButton closeButton = (ImageButton) layout.findViewById(R.id.ib_close);
        LinearLayout newLocationOption = (LinearLayout) layout.findViewById(R.id.map_new_location);
        newLocationOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The country check runs before the null origin is replaced. A null newLocation
                // makes the check pass, and the search centre is then used.
                if (isFromSameCountry(getApplicationContext(), newLocation, destinationLocationparams)) {
                    if (newLocation == null) {
                        newLocation = new LatLng(Double.valueOf(central_latitude), Double.valueOf(central_longitude));
                    }
                    String url = getDirectionsUrl(newLocation, destinationLocationparams);

                    DownloadTask downloadTask = new DownloadTask();

                    // Start downloading json data from Google Directions API
                    downloadTask.execute(url);
                }

            }
        });
        LinearLayout currentLocationOption = (LinearLayout) layout
                .findViewById(R.id.map_current_location);
        currentLocationOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Double.valueOf needs the stored location strings to hold numbers; the directions
                // request starts only when both points are judged to be in the same country.
                LatLng currentLocation = new LatLng(Double.valueOf(ApplicationConstants.location_latitude),
                        Double.valueOf(ApplicationConstants.location_longitude));
                if (isFromSameCountry(getApplicationContext(), currentLocation, destinationLocationparams)) {
                    String url = getDirectionsUrl(currentLocation, destinationLocationparams);
                    DownloadTask downloadTask = new DownloadTask();
                    // Start downloading json data from Google Directions API
                    downloadTask.execute(url);
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void showLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // currentLocationOption location uses the stored device coordinates. New location uses the dragged
        // point, or the search centre when nothing was dragged.
        builder.setMessage("Direction from ?")
                .setCancelable(true)
                .setPositiveButton(R.string.current_location, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        LatLng currentLocation = new LatLng(Double.valueOf(ApplicationConstants.location_latitude),
                                Double.valueOf(ApplicationConstants.location_longitude));
                        if (isFromSameCountry(getApplicationContext(), currentLocation, destinationLocationparams)) {
                            String url = getDirectionsUrl(currentLocation, destinationLocationparams);
                            DownloadTask downloadTask = new DownloadTask();
                            // Start downloading json data from Google Directions API
                            downloadTask.execute(url);
                        }
                    }
                })
                .setNegativeButton(R.string.new_location, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (isFromSameCountry(getApplicationContext(), newLocation, destinationLocationparams)) {
                            if (newLocation == null) {
                                newLocation = new LatLng(Double.valueOf(central_latitude), Double.valueOf(central_longitude));
                            }
                            String url = getDirectionsUrl(newLocation, destinationLocationparams);

                            DownloadTask downloadTask = new DownloadTask();

                            // Start downloading json data from Google Directions API
                            downloadTask.execute(url);
                        }
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * This methods use to register broadcast receiver
     */
    private void registerReceiver() {
        // Listens on the app-local broadcast bus for com.mitaria.advertisement; onReceive reads
        // the purchase result these broadcasts carry.
        LocalBroadcastManager.getInstance(this).registerReceiver(mAdvertisementUpdateReceiver, new IntentFilter("com.mitaria.advertisement"));
    }

    /**
     * This methods use to unregister broadcast receiver
     */
    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAdvertisementUpdateReceiver);
    }

    /**
     * Success unregisters, re-runs updateAddsOnUI and confirms with a toast; failure shows a toast
     * and offers retryPopup. The flag comes from the purchase_successful extra and is false when
     * that extra is absent.
     */
    private BroadcastReceiver mAdvertisementUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {

                final Bundle resultBundle = intent.getExtras();

                mIsAppPurchased = resultBundle.getBoolean("purchase_successful", false);

                if (mIsAppPurchased) {
                    // Unregistering here together with setting mIsAppPurchased keeps onDestroy
                    // from unregistering a second time.
                    unregisterReceiver();
                    updateAddsOnUI();
                    Toast.makeText(context, context.getString(R.string.in_app_purchase_successful), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.in_app_purchase_failed), Toast.LENGTH_SHORT).show();
                    retryPopup();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Destroys the ad view, and unregisters the receiver if it is still registered.
        super.onDestroy();

        if (mAdView != null) {
            mAdView.destroy();
        }
        if (!mIsAppPurchased) {
            unregisterReceiver();
        }
    }

    /**
     * This method is used to show the retry dialog on Screen
     */
    private void retryPopup() {
        // Same purchase offer as the ad close button, shown after a failed purchase; Yes starts
        // closeAds again.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.app_name));
        alertDialogBuilder.setMessage(getString(R.string.retry)).setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        InAppUtils.getInstance(TempleSearchActivity.this).closeAds(TempleSearchActivity.this);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // With no purchase helper the method returns at once for every request code, including the
        // return from location settings.
        if (InAppUtils.getInstance(this).getHelper() == null) {
            return;
        }
        // Purchase results are logged to analytics, and InAppUtils.updateOnServer runs on success.
        if (ApplicationConstants.ITEM_SKU_RESULT_CODE == requestCode) {
            if (Activity.RESULT_OK == responseCode) {
                CommonUtility.sendEvent(mTracker, "AD Purchase", ApplicationConstants.ACTION_CLICK, "ADPurchase_Successful");
                InAppUtils.updateOnServer();
            } else {
                CommonUtility.sendEvent(mTracker, "AD Purchase", ApplicationConstants.ACTION_CLICK, "ADPurchase_Failure");
            }
        } else {
            super.onActivityResult(requestCode, responseCode, intent);
            // Any other request, such as the location settings opened from onCreate, rebuilds the
            // tracker and retries setUpMap once a location is available.
            gps = new GPSTracker(getApplicationContext());
            if (!gps.canGetLocation()) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_device_location_service), Toast.LENGTH_LONG).show();
            } else {
                setUpMap();
            }
        }
    }

}
