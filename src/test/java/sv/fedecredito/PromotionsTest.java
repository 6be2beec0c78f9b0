/*
 * Drives the promotions screens reached from the start screen, checking what each one lists
 * against the seeded categories, stores and branches, and which intents leave the app. Every test
 * reaches its screen through the path helpers, which store the launched StartActivity in the
 * shared start field that open and the intent checks read, so openCategories or the push launch
 * must run before them. Lists are read by binding each adapter row afresh, and maps by their
 * markers. The device's location service is driven by hand: providers are switched on or off, and
 * one fix is delivered once a listener is registered. After each simulated tap the main looper is
 * idled so queued callbacks run before the next check.
 */
package sv.fedecredito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sv.fedecredito.adapters.PromoMonthAdapter;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.SplashScreenActivity;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.fedemovil.WebViewerActivity;
import sv.fedecredito.fragments.PartnerStoreFragment;
import sv.fedecredito.fragments.PromoMonthFragment;
import sv.fedecredito.fragments.PromoNextToYouFragment;
import sv.fedecredito.fragments.PromosCategoryFragment;
import sv.fedecredito.fragments.PromosSubCategoryFragment;
import sv.fedecredito.fragments.StoreLocationDetailFragment;
import sv.fedecredito.fragments.StorePromoDetailFragment;

/**
 * Promotions and partner stores before login, from the start screen, against
 * the stand-in's seeded categories and stores (data.json "promociones").
 */
public class PromotionsTest extends AppTestSupport {

    /**
     * Activity under test, set by openCategories or by the push test; it is null until then, so
     * open and every shadowOf(start) check depend on one of those running first.
     */
    private StartActivity start;

    @Test
    public void categoriesShowTheTwoFixedTilesThenTheServerCategories() {
        View grid = openCategories().getView().findViewById(R.id.grid_view_promo_categories);

        // The first two tiles are fixed and come before the server's categories, so server
        // categories start at position 2; other tests rely on this, clicking 2 for Restaurante and
        // 3 for Moda.
        assertEquals(Arrays.asList("Promoción del mes", "Promociones cerca de ti", "Restaurante", "Moda", "Farmacia"),
                rows((AdapterView<?>) grid, R.id.text_view_category_name));
    }

    @Test
    public void theMonthTileListsTheSeasonPromotionsThatHaveNotEnded() {
        AdapterView<?> grid = openCategories().getView().findViewById(R.id.grid_view_promo_categories);
        clickItem(grid, 0);
        // Position 0, clicked above, is the month tile.
        AdapterView<?> list = open(PromoMonthFragment.class).getView().findViewById(R.id.list_view_promo_month);
        waitUntil(() -> list.getAdapter() != null);

        List<String> pictures = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The month rows show pictures rather than text, so each row is bound afresh and the
            // image URL is read from its view holder in the tag.
            pictures.add(((PromoMonthAdapter.PromoMonthViewHolder) list.getAdapter().getView(i, null, list).getTag()).ImageUrl);
        }
        assertEquals(Arrays.asList(upload("promos/101/large.png"), upload("promos/201/large.png")), pictures);
        assertTrue(list.isShown());
    }

    @Test
    public void nearMeMarksTheBranchesWithPromotionsAroundTheUserAndOpensAStore() {
        AdapterView<?> grid = openCategories().getView().findViewById(R.id.grid_view_promo_categories);
        // Position 1 is the near-me tile.
        clickItem(grid, 1);
        MapView map = open(PromoNextToYouFragment.class).getView().findViewById(R.id.map_view_promo_next_to_me);
        fix(13.7010, -89.2050);

        // The server answers the branches within 5 km of the fix, nearest first.
        waitUntil(() -> markers(map).size() == 4);
        // The user's own position is the first marker, followed by the branches in the order the
        // server returns them.
        assertEquals(Arrays.asList("Mi ubicación actual", "Marisol Metrocentro", "Napoli Escalón", "Farmacia Vida Mejicanos"),
                titles(map));
        tapInfoWindow(map, "Napoli Escalón");
        View detail = open(StorePromoDetailFragment.class).getView();
        assertEquals("Pizzería Napoli", ((TextView) detail.findViewById(R.id.text_view_name)).getText().toString());
        assertEquals(Arrays.asList("2x1 en pizzas medianas", "Postre gratis"),
                rows(detail.findViewById(R.id.list_view_promo), R.id.text_view_partner_title));
    }

    @Test
    public void aStoresBranchesAreMarkedAndOneGivesDirectionsFromTheUser() {
        // The location row of the store detail leads to the map of its branches.
        openStore("Pizzería Napoli").getView().findViewById(R.id.linear_layout_location).performClick();
        View location = open(StoreLocationDetailFragment.class).getView();
        MapView map = location.findViewById(R.id.map_store_location_detail);
        fix(13.7010, -89.2050);

        // Three markers: the user plus the store's two branches, as the location-off test shows
        // with only the two branch markers.
        waitUntil(() -> markers(map).size() == 3);
        // Index 2 is the last marker, the second branch.
        tapInfoWindow(map, 2);
        assertEquals("Napoli Santa Tecla", ((TextView) location.findViewById(R.id.text_view_name)).getText().toString());
        Intent directions = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The start point is the fix as Java prints a double, so 13.7010 becomes 13.701 and
        // -89.2050 becomes -89.205; the destination is the tapped branch.
        assertEquals("http://maps.google.com/maps?saddr=13.701,-89.205&daddr=13.677,-89.279", directions.getDataString());
    }

    @Test
    public void withLocationOffNearMeOpensTheSettingsAndTheFixComesOnceItIsOn() {
        // Both providers are off, so the screen shows its location dialog before any fix can
        // arrive.
        locationOn(false);
        AdapterView<?> grid = openCategories().getView().findViewById(R.id.grid_view_promo_categories);
        clickItem(grid, 1);
        MapView map = open(PromoNextToYouFragment.class).getView().findViewById(R.id.map_view_promo_next_to_me);

        gpsDialogButton(R.id.button_settings).performClick();
        // The settings button sends the user to the system's location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());
        // The providers come back on before the fix, and fix itself waits until the screen has
        // registered a listener for it.
        locationOn(true);
        fix(13.7010, -89.2050);
        waitUntil(() -> markers(map).size() == 4);
    }

    @Test
    public void withLocationOffAStoresBranchesShowWithoutTheUser() {
        locationOn(false);
        openStore("Pizzería Napoli").getView().findViewById(R.id.linear_layout_location).performClick();
        MapView map = open(StoreLocationDetailFragment.class).getView().findViewById(R.id.map_store_location_detail);

        gpsDialogButton(R.id.button_cancel).performClick();
        // Cancel starts no activity, so the looper is idled to run what the cancel queued before
        // the markers are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Without a fix no user marker is added, only the two branches, each titled with the
        // directions label.
        assertEquals(Arrays.asList("Cómo llegar", "Cómo llegar"), titles(map));
    }

    @Test
    public void aCategoryWithChildrenOpensItsSubCategoriesAndAChildItsStores() {
        AdapterView<?> grid = openCategories().getView().findViewById(R.id.grid_view_promo_categories);
        // Position 3 is Moda, a category with children, so it opens sub-categories instead of
        // stores.
        clickItem(grid, 3);
        AdapterView<?> children = open(PromosSubCategoryFragment.class).getView().findViewById(R.id.recycler_view_promos_sub_category);
        assertEquals(Arrays.asList("Ropa", "Calzado"), rows(children, R.id.text_view_category_name));

        // Position 1 of the children is Calzado.
        clickItem(children, 1);
        PartnerStoreFragment partners = open(PartnerStoreFragment.class);
        waitUntil(() -> stores(partners).equals(Arrays.asList("Calzado Rápido")));
    }

    @Test
    public void storesOfACategoryAreSearchedByTextVoiceDepartmentAndMunicipality() {
        PartnerStoreFragment partners = openRestaurants();
        View view = partners.getView();
        // The first load of the Restaurante category holds all three of its stores.
        assertEquals(Arrays.asList("Café Alameda", "Pizzería Napoli", "Restaurante El Comal"), stores(partners));
        assertTrue(view.findViewById(R.id.list_view_partner_store).isShown());

        EditText search = view.findViewById(R.id.edit_text_search);
        // Upper case still matches Pizzería Napoli, so the text search ignores case.
        search.setText("NAPOLI");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> stores(partners).equals(Arrays.asList("Pizzería Napoli")));
        // An empty search is not refused: it lists every store again.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> stores(partners).size() == 3);

        // Voice search: the recognizer answers with what it heard.
        view.findViewById(R.id.image_view_partner_store_voice_search).performClick();
        // The voice button starts the recognizer for a result; its reply is then delivered back to
        // start with the heard phrase.
        Intent recognizer = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        shadowOf(start).receiveResult(recognizer, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("comal"))));
        waitUntil(() -> stores(partners).equals(Arrays.asList("Restaurante El Comal")));
        // The heard phrase is put into the search box as well as used for the search.
        assertEquals("comal", search.getText().toString());

        // The filters add up: "comal" in San Salvador finds nothing; the department placeholder
        // clears them all; La Libertad has Napoli, but not in Antiguo Cuscatlán.
        Spinner departments = view.findViewById(R.id.spinner_partner_store_departments);
        select(departments, "San Salvador");
        waitUntil(() -> stores(partners).isEmpty() && view.findViewById(R.id.text_view_no_result).isShown());
        select(departments, "Departamento");
        waitUntil(() -> stores(partners).size() == 3);
        // Picking the placeholder also empties the search box.
        assertEquals("", search.getText().toString());
        select(departments, "La Libertad");
        waitUntil(() -> stores(partners).equals(Arrays.asList("Pizzería Napoli")));
        // The municipality spinner narrows the La Libertad result further.
        select(view.findViewById(R.id.spinner_partner_store_munic), "Antiguo Cuscatlán");
        waitUntil(() -> stores(partners).isEmpty());
    }

    @Test
    public void aStoreShowsItsPromotionsAndATapOpensTheTerms() {
        StorePromoDetailFragment detail = openStore("Pizzería Napoli");
        View view = detail.getView();
        AdapterView<?> promos = view.findViewById(R.id.list_view_promo);

        assertEquals("Pizzería Napoli", ((TextView) view.findViewById(R.id.text_view_name)).getText().toString());
        assertEquals(Arrays.asList("2x1 en pizzas medianas", "Postre gratis"), rows(promos, R.id.text_view_partner_title));
        // getChildAt gives the row actually laid out; a row bound by rows would be a fresh copy,
        // and the click would not toggle its terms view.
        View row = promos.getChildAt(0);
        View terms = row.findViewById(R.id.linear_layout_terms_and_conditions);
        assertFalse(terms.isShown());
        // Clicking the row expands its terms section.
        promos.performItemClick(row, 0, 0);
        assertTrue(terms.isShown());
        assertEquals("Válido en consumo dentro del local. No acumulable.",
                ((TextView) terms.findViewById(R.id.text_view_terms_and_conditions_descriptions)).getText().toString());
    }

    @Test
    public void aStoreIsCalledWrittenToAndItsSiteOpensInTheApp() {
        View view = openStore("Pizzería Napoli").getView();

        view.findViewById(R.id.linear_layout_phone).performClick();
        // The phone row opens the dialer with the number rather than placing the call.
        Intent dial = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:2263-1100", dial.getDataString());

        view.findViewById(R.id.linear_layout_email).performClick();
        // The email row starts a wrapper whose EXTRA_INTENT holds the send intent, so the address
        // is read from that inner intent.
        Intent email = shadowOf(start).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("info@napoli.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        view.findViewById(R.id.linear_layout_web).performClick();
        // The web row opens the store's site in the app's own WebViewerActivity, not in an outside
        // browser.
        WebViewerActivity web = next(start, WebViewerActivity.class);
        assertEquals("https://www.napoli.example", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void aStoreWithoutPhoneOrEmailShowsNoWayToCallOrWrite() {
        View view = openStore("Café Alameda").getView();

        // Contact rows without data are hidden, while the location row stays.
        assertFalse(view.findViewById(R.id.linear_layout_phone).isShown());
        assertFalse(view.findViewById(R.id.linear_layout_email).isShown());
        assertFalse(view.findViewById(R.id.linear_layout_web).isShown());
        assertTrue(view.findViewById(R.id.linear_layout_location).isShown());
    }

    @Test
    public void aPushWithAStoreIdOpensThatStoresPromotions() {
        // The splash is launched with a store_id extra and forwards to StartActivity, which opens
        // that store's detail directly.
        Intent push = new Intent(Intent.ACTION_MAIN).putExtra("store_id", "4");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, push).setup().get();
        start = next(splash, StartActivity.class);

        View view = open(StorePromoDetailFragment.class).getView();
        // The name is read only after the detail's main content shows, so the store has been
        // loaded by its id.
        waitUntil(() -> view.findViewById(R.id.linear_layout_main_content).isShown());
        assertEquals("Boutique Marisol", ((TextView) view.findViewById(R.id.text_view_name)).getText().toString());
        assertEquals(Arrays.asList("20% en ropa de temporada"),
                rows(view.findViewById(R.id.list_view_promo), R.id.text_view_partner_title));
    }

    // ---- paths ----

    private PromosCategoryFragment openCategories() {
        // Each path starts from a fresh launch and keeps it in start for the other helpers.
        start = launch();
        start.findViewById(R.id.linear_layout_promotions).performClick();
        PromosCategoryFragment categories = open(PromosCategoryFragment.class);
        AdapterView<?> grid = categories.getView().findViewById(R.id.grid_view_promo_categories);
        // The grid has no adapter until the categories are in, so reads before that would see no
        // rows.
        waitUntil(() -> grid.getAdapter() != null);
        return categories;
    }

    private PartnerStoreFragment openRestaurants() {
        AdapterView<?> grid = openCategories().getView().findViewById(R.id.grid_view_promo_categories);
        // Position 2 is the first server category, Restaurante.
        clickItem(grid, 2);
        PartnerStoreFragment partners = open(PartnerStoreFragment.class);
        // The first page shows, then the department filter, once filled, loads it again.
        Spinner departments = partners.getView().findViewById(R.id.spinner_partner_store_departments);
        // Waiting only for the first page would race the reload the department filter triggers;
        // both waits together leave the list settled at three stores.
        waitUntil(() -> departments.getCount() > 1 && departments.getSelectedView() != null);
        waitUntil(() -> stores(partners).size() == 3);
        return partners;
    }

    private StorePromoDetailFragment openStore(String name) {
        PartnerStoreFragment partners = openRestaurants();
        // The row is found by the store's name among the bound rows, so the tests never hard-code
        // a store's position.
        clickItem(partners.getView().findViewById(R.id.list_view_partner_store), stores(partners).indexOf(name));
        StorePromoDetailFragment detail = open(StorePromoDetailFragment.class);
        waitUntil(() -> detail.getView().findViewById(R.id.list_view_promo).isShown());
        return detail;
    }

    // ---- screens ----

    private <T extends Fragment> T open(Class<T> type) {
        // Both the type and a created view are awaited, because right after a tap the container
        // can still hold the previous fragment, or the new one before its view exists.
        waitUntil(() -> type.isInstance(start.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                && start.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView() != null);
        return type.cast(start.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    private static List<String> stores(PartnerStoreFragment partners) {
        AdapterView<?> list = partners.getView().findViewById(R.id.list_view_partner_store);
        // Store names as bound, so an empty list means no rows, whatever the list's visibility.
        return rows(list, R.id.text_view_partner_name);
    }

    /** The text of one view of every row, as the adapter binds it. */
    static List<String> rows(AdapterView<?> list, int textId) {
        List<String> texts = new ArrayList<>();
        // The adapter is checked on every turn, so a list not yet filled reads as empty rather
        // than failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Header and footer rows carry no text view with this id, so they are skipped.
            if (list.getAdapter().getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
            }
        }
        return texts;
    }

    /** A tap on the row at this position, on the row shown when there is one. */
    static void clickItem(AdapterView<?> list, int position) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        // Child views are counted from the first visible row, so position 5 with row 2 first
        // visible is child 3.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // getChildAt returns null for a row outside the laid-out range, so a detached row is bound
        // from the adapter to carry the click.
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        // The adapter's own item id is passed, as a real tap would hand it to the listener.
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the spinner entry showing this text. */
    static void select(Spinner spinner, String text) {
        // Spinner entries are bound with the same row layout, so the list of texts also gives the
        // index to select.
        waitUntil(() -> rows(spinner, R.id.text_view_spinner_item_a).contains(text));
        // As a tap does: the spinner lays out the new choice and tells its listener with the row.
        spinner.setSelection(rows(spinner, R.id.text_view_spinner_item_a).indexOf(text), false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- device and map ----

    /** The device's location fix, once the screen listens for one. */
    private static void fix(double lat, double lng) {
        LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A location simulated before the screen registers would reach no listener, so it waits
        // for one first.
        waitUntil(() -> !shadowOf(device).getLocationUpdateListeners().isEmpty());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(device).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void locationOn(boolean on) {
        LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS and network are switched together so neither is left on as a source of fixes.
        shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(device).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    private static View gpsDialogButton(int id) {
        // The dialog is taken only once it is showing and holds the button, since it appears after
        // the screen starts.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Marker titles, in the order markers returns the markers.
     */
    private static List<String> titles(MapView map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : markers(map)) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    private static void tapInfoWindow(MapView map, String title) {
        // indexOf gives -1 for an unknown title, and the get in the overload then throws.
        tapInfoWindow(map, titles(map).indexOf(title));
    }

    /** Taps the marker, then the info window it opens (the map's last child). */
    private static void tapInfoWindow(MapView map, int index) {
        Marker marker = markers(map).get(index);
        for (int i = 0; i < map.getChildCount(); i++) {
            // Marker views are matched by identity with the marker held in their tag.
            if (map.getChildAt(i).getTag() == marker) {
                map.getChildAt(i).performClick();
            }
        }
        map.getChildAt(map.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String upload(String path) {
        // Builds the absolute picture URL the month rows carry, e.g. promos/101/large.png appended
        // to the uploads prefix.
        return "https://api.bankapp.example/ProxyCms/v1/uploads/" + path;
    }
}
