/*
 * Robolectric tests of the retail map screen, driven through a faked network location fix and the
 * Baidu map SDK. openMap seeds the fix and opens the screen from its tile, optionally with
 * location already granted; openMapWithMarkers then waits for the first search to place markers.
 * The other helpers find markers by the "id" extra, read dialogs and tap their buttons. The tests
 * cover recentring only on the first fix, the permission request and refusal dialogs, a failed
 * fix, keyword search, the distance-sorted list and the filter's radius-to-zoom table.
 */
package com.peltelix.hmessenger.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.peltelix.hmessenger.JobSupport;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.RetailMapFilter;
import com.peltelix.hmessenger.ui.activity.RetailDetailActivity;
import com.peltelix.hmessenger.ui.activity.RetailMapActivity;
import com.peltelix.hmessenger.ui.activity.RetailMapFilterActivity;
import com.peltelix.hmessenger.ui.activity.RetailMapListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The retail map of enterprise 1001 (reached through its tile), with a fix at retailer R100103:
 * the 1 km box around it holds R100101..R100105, the 2 km box also R100106 and R100107.
 */
public class RetailMapJobTest extends JobSupport {

    /**
     * The map centre and location data are compared to these values with a 1e-9 tolerance, so they
     * must match the fix fed in by openMap exactly.
     */
    static final double LAT = 30.268062;
    static final double LON = 120.146873;
    /**
     * The order matters: the permission request is compared to this array element by element, and
     * the grant and deny result arrays are indexed in parallel with it.
     */
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /** Puts the fix into the network provider, grants location if asked to, opens the map from its tile. */
    static RetailMapActivity openMap(boolean granted) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            // Granting before the screen opens lets it start locating at once; without the grant,
            // it asks for permission first.
            shadowOf(app).grantPermissions(LOCATION);
        }
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled for the fix to arrive; the failed-fix test disables it to
        // get the error path.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LAT, LON));
        // The integer resource code_retailmap is the tile code that openFunction uses to reach the
        // map.
        return openFunction(app.getResources().getInteger(R.integer.code_retailmap), RetailMapActivity.class);
    }

    static RetailMapActivity openMapWithMarkers() throws Exception {
        RetailMapActivity activity = openMap(true);
        final BaiduMap map = map(activity);
        // This waits only for the first marker, not for the whole search result, so callers that
        // need a count wait again.
        waitFor(() -> !map.getMarkers().isEmpty());
        return activity;
    }

    static Location location(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(30);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.mapView)).getMap();
    }

    /**
     * Returns the first marker whose extra Bundle holds the given "id", and fails the test with
     * that id when none matches.
     */
    static Marker marker(BaiduMap map, String id) {
        for (Marker marker : map.getMarkers()) {
            if (id.equals(marker.getExtraInfo().getString("id"))) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + id);
    }

    /**
     * Ids come back in getMarkers order, so comparing them to a list also checks the order in
     * which markers were added.
     */
    private static List<String> ids(BaiduMap map) {
        List<String> ids = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            ids.add(marker.getExtraInfo().getString("id"));
        }
        return ids;
    }

    /**
     * The cast needs the latest dialog to be a support AlertDialog; any other dialog type throws a
     * ClassCastException.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the latest dialog; its listener runs on the main looper. */
    private static void press(int button) {
        latestDialog().getButton(button).performClick();
        // The short idle gives the click listener time to run before the caller checks for
        // finishing or a next dialog.
        idle(10);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Reading the messages from resources keeps the assertions in step with the app's own strings.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void firstFixCentresTheMapAndMarksTheRetailersOfItsBox() throws Exception {
        RetailMapActivity activity = openMapWithMarkers();
        BaiduMap map = map(activity);
        assertEquals(LAT, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(LON, map.getMapStatus().target.longitude, 1e-9);
        // The first fix sets zoom 15, unlike the filter radii, where 1 km gives 14.
        assertEquals(15f, map.getMapStatus().zoom, 0);
        assertEquals(LAT, map.getLocationData().latitude, 1e-9);
        assertEquals(Arrays.asList("R100101", "R100102", "R100103", "R100104", "R100105"), ids(map));
        // Company type 1 has the default icon, 2 and 3 their own, whatever came before.
        Map<Integer, Integer> icons = new HashMap<>();
        icons.put(1, R.drawable.ic_defaultmarker);
        icons.put(2, R.drawable.icon_marka);
        icons.put(3, R.drawable.icon_markb);
        // A companytype outside 1 to 3 makes icons.get return null, and unboxing it throws; the
        // marker id is the failure message.
        for (Marker marker : map.getMarkers()) {
            assertEquals(marker.getExtraInfo().getString("id"),
                    (int) icons.get(marker.getExtraInfo().getInt("companytype")), marker.getIcon().getResourceId());
        }

        // A later fix only moves the location dot: no recentring, no new search.
        List<Marker> markers = map.getMarkers();
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        idle(3000);
        shadowOf(manager).simulateLocation(location(30.27, 120.15));
        idle(3000);
        assertEquals(30.27, map.getLocationData().latitude, 1e-9);
        assertEquals(LAT, map.getMapStatus().target.latitude, 1e-9);
        // The same Marker objects in the same order prove no markers were removed or re-added.
        assertEquals(markers, map.getMarkers());

        // Left for another screen and come back to, the map takes fixes again.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Drives the full pause, stop, restart, start and resume sequence in platform order, so
        // the next fix checks that updates restart on resume.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        shadowOf(manager).simulateLocation(location(30.28, 120.16));
        idle(3000);
        assertEquals(30.28, map.getLocationData().latitude, 1e-9);

        // A marker tap shows its info window; close hides it; the window's body opens the detail.
        Marker marker = marker(map, "R100101");
        // True means the click was consumed; the tap also zooms to 18.
        assertTrue(map.performMarkerClick(marker));
        assertEquals(18f, map.getMapStatus().zoom, 0);
        assertEquals(Arrays.asList("杭州康宁大药房（文三路店）", "浙江省杭州市西湖区文三路10号"),
                texts(activity.findViewById(R.id.ll_infowindow)));
        activity.findViewById(R.id.tv_close_infowindow).performClick();
        assertNull(map.getInfoWindow());
        // Closing removes the info window from the map and its view from the hierarchy.
        assertNull(activity.findViewById(R.id.ll_infowindow));
        // The window is shown again, because the close above removed it.
        map.performMarkerClick(marker);
        activity.findViewById(R.id.ll_infowindow).performClick();
        RetailDetailActivity detail = startNext(RetailDetailActivity.class);
        assertEquals("杭州康宁大药房（文三路店）",
                ((TextView) detail.findViewById(R.id.tv_name_retaildetail)).getText().toString());
    }

    @Test
    public void locationIsAskedForAndStartsOnceGranted() throws Exception {
        RetailMapActivity activity = openMap(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without a grant, the screen asks for both location permissions in LOCATION's order.
        assertArrayEquals(LOCATION, request.requestedPermissions);
        idle(100);
        assertEquals("服务端网络定位失败", lastToast());
        BaiduMap map = map(activity);
        assertTrue(map.getMarkers().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Robolectric shows no system permission dialog, so the grant is stored first and the
        // result delivered by hand with the original request code.
        activity.onRequestPermissionsResult(request.requestCode, LOCATION,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Exactly five markers is the 1 km box, the default radius.
        waitFor(() -> map.getMarkers().size() == 5);
        assertEquals(LAT, map.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void refusedLocationClosesTheScreenAfterItsMessage() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        RetailMapActivity activity = openMap(false);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // Denied, may ask again: the denied message, then 确定 closes.
        for (String permission : LOCATION) {
            // With the rationale flag set, a denial is treated as one that may be asked again.
            shadowOf(packageManager).setShouldShowRequestPermissionRationale(permission, true);
        }
        activity.onRequestPermissionsResult(requestCode, LOCATION, denied);
        assertEquals(string(R.string.permission_location_denied), lastToast());
        assertEquals(string(R.string.permission_location_denied), message(latestDialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        // With the rationale due, the screen explains first: 继续 asks, 取消 counts as denied.
        Intent intent = activity.getIntent();
        // A fresh screen on the same intent, still without a grant, now shows the rationale dialog
        // instead of requesting.
        RetailMapActivity explained = Robolectric.buildActivity(RetailMapActivity.class, intent).setup().get();
        assertNull(shadowOf(explained).getLastRequestedPermission());
        assertEquals(string(R.string.permission_location_rationale), message(latestDialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        // Continuing issues the request with the same request code as the first screen.
        assertEquals(requestCode, shadowOf(explained).getLastRequestedPermission().requestCode);
        RetailMapActivity cancelled = Robolectric.buildActivity(RetailMapActivity.class, intent).setup().get();
        // Cancelling the rationale shows the denied message, whose 确定 finishes the screen.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(string(R.string.permission_location_denied), message(latestDialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(cancelled.isFinishing());

        // Denied for good (no rationale any more): the never-ask-again message, then 确定 closes.
        for (String permission : LOCATION) {
            // A denial with no rationale due is treated as never-ask-again.
            shadowOf(packageManager).setShouldShowRequestPermissionRationale(permission, false);
        }
        RetailMapActivity never = Robolectric.buildActivity(RetailMapActivity.class, intent).setup().get();
        never.onRequestPermissionsResult(requestCode, LOCATION, denied);
        assertEquals(string(R.string.permission_location_never), lastToast());
        assertEquals(string(R.string.permission_location_never), message(latestDialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(never.isFinishing());
    }

    @Test
    public void failedFixIsToldAndTheFirstRealFixStillSearches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are off, so the screen gets no fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(app).grantPermissions(LOCATION);
        RetailMapActivity activity = openFunction(app.getResources().getInteger(R.integer.code_retailmap),
                RetailMapActivity.class);
        final BaiduMap map = map(activity);
        idle(100);
        assertEquals("未知错误，定位失败", lastToast());
        // No fix means no location data was ever set on the map.
        assertNull(map.getLocationData());
        // A filter result without a fix searches nothing either.
        activity.findViewById(R.id.rl_right_title).performClick();
        RetailMapFilter filter = new RetailMapFilter();
        filter.setDistance(2);
        // The filter page's intent is taken from nextStarted and answered directly with a 2 km
        // filter, without running that page.
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("filter", filter));
        idle(1000);
        assertTrue(map.getMarkers().isEmpty());
        // The zoom for the new radius is applied even though no search ran.
        assertEquals(14f, map.getMapStatus().zoom, 0);

        // Location turned on: the first real fix centres the map and searches its (2 km) box.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LAT, LON));
        // Seven markers shows the first real fix searched with the 2 km radius chosen earlier.
        waitFor(() -> map.getMarkers().size() == 7);
        assertEquals(LAT, map.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void keywordSearchReplacesTheMarkersWithTheMatchesInTheBox() throws Exception {
        RetailMapActivity activity = openMapWithMarkers();
        final BaiduMap map = map(activity);
        // An info window is opened first so the test can check that a search closes it.
        map.performMarkerClick(marker(map, "R100104"));
        // 仁心 names R100102 and R100112; only R100102 lies in the box.
        ((EditText) activity.findViewById(R.id.et_keyword_retailmap)).setText(" 仁心 ");
        activity.findViewById(R.id.tv_search_retailmap).performClick();
        // Waits for exactly one marker, the single match inside the box.
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals("R100102", map.getMarkers().get(0).getExtraInfo().getString("id"));
        assertNull(map.getInfoWindow());
    }

    @Test
    public void listShowsTheRetailersByDistanceAndARowOpensItsDetail() throws Exception {
        RetailMapActivity activity = openMapWithMarkers();
        activity.findViewById(R.id.tv_list_retailmap).performClick();
        RetailMapListActivity list = startNext(RetailMapListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_retailmaplist);
        idle(100);
        String[] names = {"杭州百草堂药房（江南大道店）", "杭州康宁大药房（文三路店）", "浙江仁心药店（庆春路店）",
                "杭州惠民医药超市（延安路店）", "浙江益民药店（湖墅南路店）"};
        assertEquals(names.length, rows.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // RecyclerView binds only rows on screen, and findViewHolderForAdapterPosition returns
            // null for others, so each row is scrolled to and given time to bind.
            rows.scrollToPosition(i);
            idle(50);
            List<String> texts = texts(rows.findViewHolderForAdapterPosition(i).itemView);
            shown.add(texts.get(0));
            if (i == 0) {
                // The nearest row's last text is its distance, which is 0m here.
                assertEquals("0m", texts.get(texts.size() - 1));
            }
        }
        assertEquals(Arrays.asList(names), shown);
        // Row 3 in distance order is names[3], which the detail name must match.
        clickRow(rows, 3);
        RetailDetailActivity detail = startNext(RetailDetailActivity.class);
        assertEquals(names[3], ((TextView) detail.findViewById(R.id.tv_name_retaildetail)).getText().toString());
    }

    @Test
    public void filterDistanceSearchesTheNewBoxAndZooms() throws Exception {
        RetailMapActivity activity = openMapWithMarkers();
        final BaiduMap map = map(activity);
        activity.findViewById(R.id.rl_right_title).performClick();
        Intent asked = nextStarted();
        // The filter page is built from the very intent the map started, so its seek bar reflects
        // the distance the map passed; progress 1 is the current 1 km.
        RetailMapFilterActivity filterPage = Robolectric.buildActivity(RetailMapFilterActivity.class, asked).setup().get();
        SeekBar seekBar = filterPage.findViewById(R.id.sb_distance_retailmapfilter);
        assertEquals(1, seekBar.getProgress());
        seekBar.setProgress(2);
        filterPage.findViewById(R.id.rl_right_title).performClick();
        assertTrue(filterPage.isFinishing());
        // The page's result is forwarded by hand, because Robolectric does not return it to the
        // map on its own.
        shadowOf(activity).receiveResult(asked, shadowOf(filterPage).getResultCode(), shadowOf(filterPage).getResultIntent());
        waitFor(() -> map.getMarkers().size() == 7);
        assertEquals(14f, map.getMapStatus().zoom, 0);
        assertEquals(LAT, map.getMapStatus().target.latitude, 1e-9);

        // A page left without 确定 changes nothing.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        idle(500);
        assertEquals(7, map.getMarkers().size());

        // Each radius has its zoom; back to 1 km, the box narrows again.
        int[][] zooms = {{10, 13}, {20, 12}, {40, 11}, {1, 14}};
        for (int[] zoom : zooms) {
            RetailMapFilter filter = new RetailMapFilter();
            filter.setDistance(zoom[0]);
            shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("filter", filter));
            // The zoom is checked right after the result, before the search returns, so it must
            // change synchronously.
            assertEquals("zoom for " + zoom[0] + " km", zoom[1], map.getMapStatus().zoom, 0);
            waitFor(() -> !map.getMarkers().isEmpty());
        }
        // Ending at 1 km shrinks the box back to its five retailers.
        assertEquals(5, map.getMarkers().size());
        assertFalse(activity.isFinishing());
    }
}
