/*
 * Tests the service point map and search screens by feeding the device a GPS position through
 * Robolectric's location manager shadow and comparing what the screens show with an answer the
 * test computes from the server's seeded points and CmsOps.distanceKm. Map markers are read back
 * from the tags of the MapView's child views and list rows from the ServicesPointAdapter behind
 * the ListView's header wrapper, so checks compare names and coordinates, not pixels. Most tests
 * follow the chain openMap, openMapAt, openSearch, each adding one step, and waits on server data
 * go through waitUntil because answers arrive on other threads.
 */
package sv.fedecredito;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubserver.CmsOps;
import sv.fedecredito.Utilities.GpsUtility;
import sv.fedecredito.adapters.ServicesPointAdapter;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.fragments.ServicesPointAgencyDetailFragment;
import sv.fedecredito.fragments.ServicesPointDetailFragment;
import sv.fedecredito.fragments.ServicesPointsFragment;
import sv.fedecredito.fragments.ServicesPointsSearchFragment;

/**
 * The branch locator, before login, from the start screen, with a position the test gives
 * the way the device does, against the points the stand-in server computes for it; then the rules
 * and refusals they rest on.
 */
public class BranchLocatorTest extends AppTestSupport {

    /** Downtown San Salvador. */
    private static final double LAT = 13.6989;
    /**
     * LNG is negative because the point lies west of Greenwich; LAT and LNG are also what the
     * directions intents have to carry as saddr.
     */
    private static final double LNG = -89.1914;

    @Before
    public void device() {
        // A phone is used by touch (the search key's Enter then moves no selection into the list).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @Test
    public void mapShowsThePointsNearMe() {
        StartActivity start = openMap();
        // The fix is given after the map opens, as a device would report it, and the markers are
        // expected to follow from that position.
        fix(LAT, LNG);

        MapView map = start.findViewById(R.id.map_view_services_point);
        Set<String> expected = new TreeSet<>();
        for (CmsOps.ServicePoint point : server.store().servicePoints()) {
            // The expected set uses the same CmsOps distance and NEAR_ME_KM radius, so this test
            // follows any change to the seed or the radius.
            if (CmsOps.distanceKm(LAT, LNG, point.lat, point.lng) <= CmsOps.NEAR_ME_KM) {
                expected.add(point.name + " @ " + point.lat + "," + point.lng);
            }
        }
        // The user's own position is also a marker, titled with text_my_current_location, so it
        // joins the expected set.
        expected.add(start.getString(R.string.text_my_current_location) + " @ " + LAT + "," + LNG);
        // Because the own-position marker adds one entry, this holds only if at least one seeded
        // point lies beyond the radius; with 10 seeded points all near, expected would hold 11
        // entries and fail, and the test could not tell a radius filter from none.
        assertTrue("some seeded points lie farther", expected.size() <= server.store().servicePoints().size());
        // Waits by count first, then compares sorted sets, so marker order does not matter and a
        // failure lists both sides in order.
        waitUntil(() -> markers(map).size() == expected.size());
        assertEquals(expected, markerSet(map));
    }

    @Test
    public void mapFilterShowsOnlyTheChosenTypes() {
        StartActivity start = openMapAt(LAT, LNG);
        MapView map = start.findViewById(R.id.map_view_services_point);

        start.findViewById(R.id.image_view_map_button).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.image_view_atm).performClick();
        dialog.findViewById(R.id.image_view_fede_point_neighbour).performClick();
        // Closing the dialog applies the choice; the two taps are expected to leave exactly types
        // 1 and 3 on the map.
        dialog.findViewById(R.id.linear_layout_close).performClick();
        idle();

        Set<String> expected = new TreeSet<>();
        for (CmsOps.ServicePoint point : server.store().servicePoints()) {
            if ((point.type == 1 || point.type == 3) && CmsOps.distanceKm(LAT, LNG, point.lat, point.lng) <= CmsOps.NEAR_ME_KM) {
                expected.add(point.name + " @ " + point.lat + "," + point.lng);
            }
        }
        expected.add(start.getString(R.string.text_my_current_location) + " @ " + LAT + "," + LNG);
        // Compared right after idling, with no waitUntil, so the filter has to act on the markers
        // already loaded rather than wait for the network.
        assertEquals(expected, markerSet(map));
    }

    @Test
    public void searchListsPointsNearestFirstPageByPage() {
        StartActivity start = openSearch();
        ListView list = start.findViewById(R.id.list_view_services_point_search);

        // The expected order is every seeded point sorted by distance from LAT, LNG, with no
        // radius, since the search lists all points.
        List<String> nearestFirst = new ArrayList<>();
        for (CmsOps.ServicePoint point : byDistance()) {
            nearestFirst.add(point.name);
        }
        // Only the first page is checked here; it has to hold the PAGE_SIZE nearest points in
        // order.
        waitUntil(() -> rows(list).size() >= CmsOps.PAGE_SIZE);
        assertEquals(nearestFirst.subList(0, CmsOps.PAGE_SIZE), rows(list).subList(0, CmsOps.PAGE_SIZE));

        // Scrolling to the end brings the next page.
        waitUntil(() -> !list.isLayoutRequested());
        // Scrolls half a screen at a time and waits for layout after each step so the last visible
        // position is current; if a page arrives meanwhile, getCount grows and the loop keeps
        // going, so it ends only with the final row in view.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight() / 2);
            waitUntil(() -> !list.isLayoutRequested());
        }
        // Equality with the full nearest-first list means the pages neither skip nor repeat a
        // point.
        waitUntil(() -> rows(list).size() == nearestFirst.size());
        assertEquals(nearestFirst, rows(list));
    }

    @Test
    public void searchFiltersByTextTypeDepartmentAndMunicipality() {
        StartActivity start = openSearch();
        ListView list = start.findViewById(R.id.list_view_services_point_search);
        waitUntil(() -> rows(list).size() >= CmsOps.PAGE_SIZE);

        EditText search = start.findViewById(R.id.edit_text_search);
        search.setText("agencia");
        // Sending the search action from the keyboard runs the text search; five rows in exactly
        // this order are expected.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows(list).size() == 5);
        assertEquals(List.of("Agencia Central Caja de Crédito de San Salvador", "Agencia Soyapango",
                "Agencia Colonia Escalón", "Agencia Santa Tecla", "Agencia Central Caja de Crédito de Ahuachapán"), rows(list));

        shadowOf(start).clickMenuItem(R.id.action_filter);
        idle();
        // The filter dialog is a child fragment of the search screen, so it is found through that
        // fragment's child manager, not the activity's.
        Dialog filters = ((DialogFragment) searchFragment(start).getChildFragmentManager()
                .findFragmentByTag("ServicesPointFiltersDialog")).getDialog();
        // Waits until the department spinner has more than one entry, since selecting earlier
        // would not find "La Libertad".
        waitUntil(() -> ((Spinner) filters.findViewById(R.id.spinner_department)).getCount() > 1);
        select(filters.findViewById(R.id.spinner_services_point), start.getString(R.string.text_agencies));
        select(filters.findViewById(R.id.spinner_department), "La Libertad");
        select(filters.findViewById(R.id.spinner_municipality), "Santa Tecla");
        filters.findViewById(R.id.button_acept).performClick();

        // "agencia" is still in the search field, so the filters narrow the five text matches to
        // one.
        waitUntil(() -> rows(list).size() == 1);
        assertEquals(List.of("Agencia Santa Tecla"), rows(list));

        search.setText("no existe");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView message = start.findViewById(R.id.text_view_message);
        // With no match, the list empties and the message view is shown instead; waitUntil covers
        // the server round trip.
        waitUntil(() -> message.isShown());
        assertEquals(start.getString(R.string.text_no_query_result_services_point), message.getText().toString());
        assertEquals(0, rows(list).size());

        // Leaving the search forgets the filters, which are kept in preferences that outlive a test here.
        Fragment searchScreen = top(start);
        start.goToBack();
        // Waiting for the fragment to detach makes sure leaving has completed before the server
        // stops and the next test starts.
        waitUntil(() -> searchScreen.getActivity() == null);
    }

    @Test
    public void pointDetailGivesDirectionsFromMyPosition() {
        StartActivity start = openMapAt(LAT, LNG);
        // point() fails the test at once if the seed has no point of this name.
        CmsOps.ServicePoint atm = point("Cajero Plaza Gerardo Barrios");

        // Tapping the marker shows its info window, and tapping that opens the detail screen.
        tapInfoWindow(start.findViewById(R.id.map_view_services_point), atm.name);
        assertTrue(top(start) instanceof ServicesPointDetailFragment);
        assertEquals(atm.name, ((TextView) start.findViewById(R.id.text_view_name)).getText().toString());
        assertEquals(atm.address, ((TextView) start.findViewById(R.id.text_view_direction)).getText().toString());

        // The detail screen has its own map, whose info window holds the how-to-get-there entry.
        tapInfoWindow(start.findViewById(R.id.map_view_services_point_detail), start.getString(R.string.text_how_get_there));
        Intent directions = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // saddr is the device position and daddr the point, each as latitude,longitude; with LAT
        // and LNG here the URL begins saddr=13.6989,-89.1914.
        assertEquals("http://maps.google.com/maps?saddr=" + LAT + "," + LNG + "&daddr=" + atm.lat + "," + atm.lng,
                directions.getDataString());
    }

    @Test
    public void agencyDetailShowsScheduleAndBranchesAndCallsWritesOrGuides() {
        StartActivity start = openSearch();
        ListView list = start.findViewById(R.id.list_view_services_point_search);
        waitUntil(() -> rows(list).size() >= CmsOps.PAGE_SIZE);
        CmsOps.ServicePoint agency = point("Agencia Central Caja de Crédito de San Salvador");

        // clickRow fails if the agency is not among the rows loaded so far, hence the wait for a
        // full first page above.
        clickRow(list, agency.name);
        assertTrue(top(start) instanceof ServicesPointAgencyDetailFragment);
        View detail = top(start).getView();
        String texts = texts(detail);
        assertTrue(texts, texts.contains("Tel: " + agency.phone + "\nFax: " + agency.fax));
        List<String> schedule = new ArrayList<>();
        for (CmsOps.Schedule entry : agency.schedules) {
            schedule.add(entry.days + ": " + entry.times);
        }
        // The schedule has to appear as consecutive "days: times" lines in seed order, ending with
        // a newline.
        assertTrue(texts, texts.contains(String.join("\n", schedule) + "\n"));
        // Each other seeded point is checked both ways: a type 2 point with the agency's
        // partner_id has to be listed by name and address, and any other point must not be.
        for (CmsOps.ServicePoint other : server.store().servicePoints()) {
            if (other == agency) {
                continue;
            }
            boolean branch = other.type == 2 && other.partner_id == agency.partner_id;
            assertEquals(other.name, branch, texts.contains(other.name + "\n" + other.address));
        }

        start.findViewById(R.id.linear_layout_phone_link).performClick();
        Intent call = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + agency.phone, call.getDataString());

        start.findViewById(R.id.linear_layout_mail).performClick();
        // The mail action is wrapped in a chooser, so the mail intent itself is read from
        // EXTRA_INTENT.
        Intent mail = shadowOf(start).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{agency.email}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // The location link keeps the user's position for the directions.
        start.findViewById(R.id.linear_layout_agencies_location_link).performClick();
        idle();
        // The agency's location screen is expected to give the same saddr as the map did, from the
        // position fixed earlier.
        tapInfoWindow(start.findViewById(R.id.map_view_services_point_detail), start.getString(R.string.text_how_get_there));
        assertEquals("http://maps.google.com/maps?saddr=" + LAT + "," + LNG + "&daddr=" + agency.lat + "," + agency.lng,
                shadowOf(start).getNextStartedActivity().getDataString());
    }

    @Test
    public void agencyWithoutPhoneOrEmailSaysSo() {
        StartActivity start = openSearch();
        ListView list = start.findViewById(R.id.list_view_services_point_search);
        waitUntil(() -> rows(list).size() >= CmsOps.PAGE_SIZE);

        clickRow(list, "Agencia Soyapango");
        start.findViewById(R.id.linear_layout_phone_link).performClick();
        idle();
        assertEquals(start.getString(R.string.text_no_phone_number), latestMessage());
        start.findViewById(R.id.linear_layout_mail).performClick();
        idle();
        assertEquals(start.getString(R.string.text_no_email), latestMessage());
        // Neither link started an activity; both only showed a message.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void locationOffOffersSettingsAndTheFixComesOnceItIsOn() {
        ShadowLocationManager device = shadowOf(locationManager());
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both providers off, opening the map is expected to show the location-off dialog.
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        StartActivity start = openMap();

        Dialog gpsOff = ShadowDialog.getLatestDialog();
        gpsOff.findViewById(R.id.button_settings).performClick();
        // The settings button only opens the system location settings; the test then turns GPS on
        // itself, as the user would there.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());

        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix after GPS comes on has to bring points without reopening the screen.
        fix(LAT, LNG);
        MapView map = start.findViewById(R.id.map_view_services_point);
        waitUntil(() -> markers(map).size() > 1);
    }

    @Test
    public void locationAllowedAtThePromptBringsThePoints() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        StartActivity start = openMap();
        // With the permissions denied before launch, the map screen asks for them under
        // GpsUtility.REQUEST_LOCATION.
        assertEquals(GpsUtility.REQUEST_LOCATION, shadowOf(start).getLastRequestedPermission().requestCode);

        // The device asks the user, who allows it; the activity is paused meanwhile.
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // Pausing, granting, delivering the result and then resuming follows the order Android
        // uses around a permission prompt, so code that runs on resume already sees the permission
        // granted.
        device.callActivityOnPause(start);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        start.onRequestPermissionsResult(GpsUtility.REQUEST_LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        device.callActivityOnResume(start);

        fix(LAT, LNG);
        MapView map = start.findViewById(R.id.map_view_services_point);
        waitUntil(() -> markers(map).size() > 1);
    }

    @Test
    public void locationRefusedAtThePromptIsExplainedInTheList() {
        StartActivity start = openMapAt(LAT, LNG);
        // Revoked only after the map has loaded, so it is the search screen that asks again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(start).clickMenuItem(R.id.action_search);
        idle();
        assertEquals(GpsUtility.REQUEST_LOCATION, shadowOf(start).getLastRequestedPermission().requestCode);

        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        device.callActivityOnPause(start);
        // Denied in the result as well; the search screen is then expected to explain this in its
        // message view instead of listing rows.
        start.onRequestPermissionsResult(GpsUtility.REQUEST_LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        device.callActivityOnResume(start);
        idle();

        TextView message = start.findViewById(R.id.text_view_message);
        assertTrue(message.isShown());
        assertEquals(start.getString(R.string.text_location_permission_denied_message), message.getText().toString());
    }

    // ---- helpers ----

    private static StartActivity openMap() {
        // Opens the map without giving a position, for tests that control the fix or permissions
        // themselves.
        StartActivity start = launch();
        start.findViewById(R.id.linear_layout_services_point).performClick();
        idle();
        assertTrue(top(start) instanceof ServicesPointsFragment);
        return start;
    }

    /** The map, once the points near the position are on it. */
    private static StartActivity openMapAt(double lat, double lng) {
        StartActivity start = openMap();
        fix(lat, lng);
        MapView map = start.findViewById(R.id.map_view_services_point);
        // More than one marker means at least one point besides the user's own has arrived.
        waitUntil(() -> markers(map).size() > 1);
        return start;
    }

    private static StartActivity openSearch() {
        StartActivity start = openMapAt(LAT, LNG);
        shadowOf(start).clickMenuItem(R.id.action_search);
        idle();
        assertTrue(top(start) instanceof ServicesPointsSearchFragment);
        return start;
    }

    private static ServicesPointsSearchFragment searchFragment(StartActivity start) {
        return (ServicesPointsSearchFragment) top(start);
    }

    private static Fragment top(StartActivity start) {
        return start.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The device's location fix, from the GPS. */
    private static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        // Delivers the fix to listeners registered with the shadowed location manager; idle then
        // runs what they posted on the main looper.
        shadowOf(locationManager()).simulateLocation(location);
        idle();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private List<CmsOps.ServicePoint> byDistance() {
        List<CmsOps.ServicePoint> points = new ArrayList<>(server.store().servicePoints());
        // Sorts a copy, so the server's list keeps its order; List.sort is stable, so points at
        // equal distance keep seed order.
        points.sort((a, b) -> Double.compare(CmsOps.distanceKm(LAT, LNG, a.lat, a.lng), CmsOps.distanceKm(LAT, LNG, b.lat, b.lng)));
        return points;
    }

    private CmsOps.ServicePoint point(String name) {
        for (CmsOps.ServicePoint point : server.store().servicePoints()) {
            if (point.name.equals(name)) {
                return point;
            }
        }
        throw new AssertionError("no seeded point " + name);
    }

    private static Set<String> markerSet(MapView map) {
        Set<String> set = new TreeSet<>();
        for (Marker marker : markers(map)) {
            // Uses the same "title @ lat,lng" format as the expected sets, so equal sets mean the
            // same titles at the same coordinates.
            set.add(marker.getTitle() + " @ " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        return set;
    }

    /** Taps the marker with this title, then its info window. */
    private static void tapInfoWindow(MapView map, String title) {
        for (int i = 0; i < map.getChildCount(); i++) {
            Object tag = map.getChildAt(i).getTag();
            if (tag instanceof Marker && title.equals(((Marker) tag).getTitle())) {
                map.getChildAt(i).performClick();
                // After the marker tap, the first TextView among the map's children is clicked as
                // its info window.
                for (int j = 0; j < map.getChildCount(); j++) {
                    if (map.getChildAt(j) instanceof TextView) {
                        map.getChildAt(j).performClick();
                        idle();
                        return;
                    }
                }
            }
        }
        // Reached only when no marker has this title.
        throw new AssertionError("no marker " + title);
    }

    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        // The ListView wraps the adapter in a HeaderViewListAdapter, so the inner adapter is
        // unwrapped to read the bound ServicePoint names rather than row texts.
        ServicesPointAdapter adapter = (ServicesPointAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds each row view afresh and reads its holder tag, so rows off screen are read as
            // well.
            names.add(((ServicesPointAdapter.ServicesPointViewHolder) adapter.getView(i, null, list).getTag()).ServicePoint.getName());
        }
        return names;
    }

    private static void clickRow(ListView list, String name) {
        List<String> rows = rows(list);
        int position = rows.indexOf(name);
        assertTrue(name + " not in " + rows, position >= 0);
        // Builds the row from the list's own adapter and passes the position as id too, as a tap
        // on that row would.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        idle();
    }

    private static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            View item = spinner.getAdapter().getView(i, null, spinner);
            // texts() ends each text with a newline, so the match needs the text to end a line and
            // skips an entry that only starts with it.
            if (texts(item).contains(text + "\n")) {
                int position = i;
                spinner.setSelection(position);
                // The selection is reported after a looper pass, so the wait ends only when the
                // selected view is the one at this position.
                waitUntil(() -> spinner.getSelectedView() != null && spinner.getPositionForView(spinner.getSelectedView()) == position);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the spinner");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
