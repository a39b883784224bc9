/*
 * Drives the temple search screen under Robolectric: tests give the device a last known GPS fix,
 * build the activity as the drawer would, then check the markers, camera, info windows, routes,
 * dialogs and toasts that follow. The helpers find markers by title: the draggable pin is titled
 * PIN, the route ends carry their own titles, and a temple marker has no title and is picked out
 * by its exact coordinates. The map comes through the fragment's getMapAsync callback, so it only
 * exists once the main looper has idled. inView projects points with the Web Mercator formula
 * against the map view's pixel size to tell whether the camera shows them.
 */
package com.mitaria.dailyhinduism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TempleSearchTest extends AppTest {

    /**
     * Serves both as the fake GPS fix and as the expected pin position; LatLng equality is exact,
     * so the pin must sit on the fix's coordinates unchanged.
     */
    private static final LatLng DELHI = new LatLng(28.61, 77.21);
    /**
     * Title of the draggable user marker; temples() drops markers with this title and pin() looks
     * them up by it.
     */
    private static final String PIN = "Show Nearest Temples";

    @Test
    public void withALocationTheTemplesAroundAreMarkedAndTheCameraFitsThem() {
        TempleSearchActivity screen = open(DELHI);
        Dialog hint = firstVisitDialog();
        hint.findViewById(R.id.map_ok).performClick();
        assertFalse(hint.isShowing());
        settle();
        GoogleMap map = map(screen);
        List<Marker> temples = temples(map);
        assertEquals(24, temples.size()); // two pages of the search
        for (Marker t : temples) assertTrue(inView(screen, map, t.getPosition()));
        // A camera zoomed out to the whole world would pass the inView loop for any markers, so a
        // zoom above 9 proves the camera actually closed in on them.
        assertTrue(map.getCameraPosition().zoom > 9);
        assertEquals(DELHI, pin(map).getPosition());
        // The loader is the shown dialog holding R.id.animation; it must be dismissed once the
        // search has finished.
        assertFalse(loaderShowing());
    }

    @Test
    public void tappingATempleShowsItsNameAddressAndPhoto() {
        TempleSearchActivity screen = open(DELHI);
        settle();
        GoogleMap map = map(screen);
        // A bitmap already in the memory cache could appear at once, and then the card would never
        // show the default drawable checked below.
        ImageLoader.getInstance().clearMemoryCache();
        Marker kalkaji = at(map, 28.5501, 77.2588);
        map.clickMarker(kalkaji);
        View card = map.getShownInfoWindow();
        assertEquals("Kalkaji Mandir", ((TextView) card.findViewById(R.id.name)).getText().toString());
        assertEquals("Kalkaji, New Delhi", ((TextView) card.findViewById(R.id.address)).getText().toString());
        // Before the photo arrives, the card's image is the default resource.
        assertEquals(R.drawable.details_view_default, Shadows.shadowOf(((ImageView) card.findViewById(R.id.mapimg)).getDrawable()).getCreatedFromResId());
        settle();
        assertTrue(kalkaji.isInfoWindowShown());
        card = map.getShownInfoWindow();
        assertEquals("Kalkaji Mandir", ((TextView) card.findViewById(R.id.name)).getText().toString());
        // After loading, the image no longer comes from the default resource, so the shown window
        // was rebuilt with the photo.
        assertNotEquals(R.drawable.details_view_default, Shadows.shadowOf(((ImageView) card.findViewById(R.id.mapimg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void draggingThePinOffersASearchAroundTheNewPoint() {
        TempleSearchActivity screen = open(new LatLng(25.31, 83.01)); // Varanasi: three pages of temples
        settle();
        GoogleMap map = map(screen);
        assertEquals(45, temples(map).size());
        View button = screen.findViewById(R.id.btn_show_nearest_temple);
        // The search button stays hidden until the pin is moved away from the searched point.
        assertEquals(View.GONE, button.getVisibility());
        LatLng prayagraj = new LatLng(25.43, 81.87);
        map.dragMarker(pin(map), prayagraj);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        settle();
        List<Marker> temples = temples(map);
        assertEquals(3, temples.size());
        // The Varanasi search sits near longitude 83.01, so any temple left over from it would
        // fail the under-82 test; only the three around the new point may remain.
        for (Marker t : temples) assertTrue(t.getPosition().longitude < 82 && inView(screen, map, t.getPosition()));
        assertEquals(prayagraj, pin(map).getPosition());
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void tappingATempleCardDrawsTheRouteToIt() throws Exception {
        TempleSearchActivity screen = open(DELHI);
        settle();
        GoogleMap map = map(screen);
        Marker temple = at(map, 28.398, 77.328);
        map.clickMarker(temple);
        map.clickInfoWindow(temple);
        // The route arrives asynchronously, so the loop idles the main looper and sleeps, stopping
        // at the first polyline or after 500 rounds (about 5 s); if none appears, get(0) below
        // throws.
        for (int i = 0; i < 500 && map.getPolylines().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The camera is centred on the route when it is drawn (the reloaded temples zoom out after it).
        assertEquals((28.61 + 28.398) / 2, map.getCameraPosition().target.latitude, 0.01);
        // The midpoint is 28.504, 77.269; a 0.01 degree tolerance allows for rounding in the
        // camera, but not for the later zoom-out.
        assertEquals((77.21 + 77.328) / 2, map.getCameraPosition().target.longitude, 0.01);
        settle();
        Polyline route = map.getPolylines().get(0);
        assertRoute(route, DELHI, temple.getPosition());
        // The start marker sits on the GPS fix, since the pin was never moved.
        assertEquals(DELHI, titled(map, "Start Point").getPosition());
        Marker end = titled(map, "Shri Siddhpeeth Hanuman Mandir");
        assertEquals(temple.getPosition(), end.getPosition());
        map.clickMarker(end);
        // The end marker's info window shows the temple name in its searchprompt view.
        assertEquals("Shri Siddhpeeth Hanuman Mandir", ((TextView) map.getShownInfoWindow().findViewById(R.id.searchprompt)).getText().toString());
    }

    @Test
    public void withNoRouteItSaysSo() {
        // The start point is exactly a temple's position, so start and destination coincide.
        LatLng atTheTemple = new LatLng(28.6295, 77.2185);
        GoogleMap map = map(open(atTheTemple));
        settle();
        Marker temple = at(map, atTheTemple.latitude, atTheTemple.longitude);
        map.clickMarker(temple);
        map.clickInfoWindow(temple);
        settle();
        assertTrue(map.getPolylines().isEmpty());
        assertEquals(context.getString(R.string.error_no_routes_available), ShadowToast.getTextOfLatestToast());
    }

    /** Both points of a route are in one country, as the geocoder tells the app. */
    @Implements(Geocoder.class)
    public static class OneCountryGeocoder {
        /**
         * Gives the same single address whatever the coordinates, ignoring maxResults, so every
         * lookup reports India.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setCountryName("India");
            return Collections.singletonList(address);
        }
    }

    /**
     * No search follows the drag, yet the route must start at the dropped pin rather than at the
     * GPS fix.
     */
    @Test
    @Config(shadows = OneCountryGeocoder.class)
    public void afterADragTheRouteStartsAtThePin() {
        TempleSearchActivity screen = open(DELHI);
        settle();
        GoogleMap map = map(screen);
        LatLng dropped = new LatLng(28.5, 77.3);
        map.dragMarker(pin(map), dropped);
        Marker temple = at(map, 28.6127, 77.2773);
        map.clickMarker(temple);
        map.clickInfoWindow(temple);
        settle();
        assertRoute(map.getPolylines().get(0), dropped, temple.getPosition());
        assertEquals(dropped, titled(map, "Start Point").getPosition());
    }

    @Test
    public void withoutALocationItAsksForOneAndItsIconsWork() {
        // No locate() comes first, so there is no last known location and the screen asks for one.
        TempleSearchActivity screen = Robolectric.buildActivity(TempleSearchActivity.class, fromTheDrawer()).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.error_location_not_found_msg), Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult settings = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // Location is turned on in settings: coming back sets up the map.
        locate(DELHI);
        // The settings screen returns RESULT_CANCELED even when location was turned on, so the
        // screen has to recheck location whatever the result code.
        Shadows.shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(24, temples(map(screen)).size());

        screen.findViewById(R.id.btn_Search).performClick();
        assertEquals(SearchActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.backButton).performClick();
        // The back button finishes the activity instead of starting another one.
        assertTrue(screen.isFinishing());
    }

    // ---- helpers

    private Intent fromTheDrawer() {
        // Built with CLEAR_TOP, as the navigation drawer launches the screen.
        return new Intent(context, TempleSearchActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private void locate(LatLng at) {
        // Both permissions are granted so the app's permission checks pass before it reads the
        // last known GPS fix set below.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(at.latitude);
        location.setLongitude(at.longitude);
        Shadows.shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private TempleSearchActivity open(LatLng at) {
        locate(at);
        return Robolectric.buildActivity(TempleSearchActivity.class, fromTheDrawer()).setup().get();
    }

    private static Dialog firstVisitDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only a dialog still showing counts, so a dismissed first-visit dialog is not found
            // again.
            if (d.isShowing() && d.findViewById(R.id.map_ok) != null) return d;
        }
        throw new AssertionError("no map_dialog shown");
    }

    private static boolean loaderShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.animation) != null) return true;
        }
        return false;
    }

    /** The map the screen's map fragment hands out. */
    private static GoogleMap map(TempleSearchActivity screen) {
        // A one-element array lets the lambda store the map; without idling the main looper below,
        // the callback has not run and null is returned.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    private static List<Marker> temples(GoogleMap map) {
        List<Marker> temples = new ArrayList<Marker>();
        // Every marker not titled PIN counts, so route markers would be counted too once a route
        // is drawn.
        for (Marker m : map.getMarkers()) if (!PIN.equals(m.getTitle())) temples.add(m);
        return temples;
    }

    private static Marker pin(GoogleMap map) {
        return titled(map, PIN);
    }

    private static Marker titled(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) if (title.equals(m.getTitle())) return m;
        throw new AssertionError("no marker " + title);
    }

    private static Marker at(GoogleMap map, double lat, double lng) {
        for (Marker m : map.getMarkers()) {
            // Positions are compared exactly, so callers must pass the coordinates as the search
            // results give them; the null title excludes the pin and route markers.
            if (m.getTitle() == null && m.getPosition().latitude == lat && m.getPosition().longitude == lng) return m;
        }
        throw new AssertionError("no temple at " + lat + "," + lng);
    }

    private static void assertRoute(Polyline route, LatLng from, LatLng to) {
        List<LatLng> points = route.getPoints();
        // More than two points shows a real route was drawn, not a straight line between its two
        // ends.
        assertTrue(points.size() > 2);
        assertEquals(from.latitude, points.get(0).latitude, 1e-5);
        assertEquals(from.longitude, points.get(0).longitude, 1e-5);
        assertEquals(to.latitude, points.get(points.size() - 1).latitude, 1e-5);
        assertEquals(to.longitude, points.get(points.size() - 1).longitude, 1e-5);
    }

    /** Whether the camera shows the point inside the map view (Web Mercator, 256 dp world at zoom 0). */
    private static boolean inView(TempleSearchActivity screen, GoogleMap map, LatLng p) {
        View view = screen.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // World width in pixels: 256 dp times the density times 2 to the zoom; at zoom 10 and
        // density 1 this is 262144.
        double world = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, map.getCameraPosition().zoom);
        LatLng c = map.getCameraPosition().target;
        // The longitude offset is a fraction of 360 degrees of that width: 0.1 degrees at zoom 10
        // and density 1 gives about 72.8 px.
        double x = (p.longitude - c.longitude) / 360 * world;
        double y = (mercator(p.latitude) - mercator(c.latitude)) / (2 * Math.PI) * world;
        // The point is in view when it lies within half the view's width and half its height of
        // the camera centre; wrapping at 180 degrees is not handled.
        return Math.abs(x) <= view.getWidth() / 2.0 && Math.abs(y) <= view.getHeight() / 2.0;
    }

    private static double mercator(double lat) {
        // Gives 0 at the equator and about 0.521 at latitude 28.61; differences of this value over
        // 2π give vertical fractions of the world.
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }
}
