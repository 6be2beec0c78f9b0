/*
 * Drives the purchase report form and the Settings push choices through the real screens, then
 * checks what reached the server's store. Two tests reach the form through a tap on the purchase
 * report item, one from the start screen before login and one from the drawer after logIn. Both
 * use form() to wait for the loaded form and fill() to enter one fixed purchase. The third test
 * saves push choices three times through saveChannels and reads back the channels the server keeps
 * for this device's installation id.
 */
package sv.fedecredito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.parse.ParseInstallation;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.fragments.PurchaseReport;
import sv.fedecredito.fragments.Settings;
import sv.fedecredito.fragments.StartFragment;

/**
 * Reporting a purchase under a promotion, before login and from the drawer, and choosing the push
 * channels in Settings, against the stand-in.
 */
public class PurchaseAndPushTest extends AppTestSupport {

    @Test
    public void aPurchaseIsReportedFromTheStartScreenAfterAShortCardIsRefused() {
        StartActivity start = launch();
        // The tap only starts the change of screen, so form() has to wait before any field is
        // touched.
        start.findViewById(R.id.linear_layout_purchase_report).performClick();
        View form = form(start);

        // Fifteen digits: the field groups its input in fours as it is typed, which the next
        // assertion checks. The report is still refused for being too short.
        fill(form, "411111111111111");
        assertEquals("4111 1111 1111 111", ((EditText) form.findViewById(R.id.edit_text_credit_card)).getText().toString());
        form.findViewById(R.id.button_report).performClick();
        assertEquals(start.getString(R.string.text_invalid_credit_card_number), latestMessage());

        // A second fill() over the same form replaces every field, so only the card number differs
        // from the refused attempt.
        fill(form, "4111111111111111");
        form.findViewById(R.id.button_report).performClick();
        // Success is async. After it the container holds StartFragment again, which means the form
        // closed itself.
        waitUntil(() -> start.getString(R.string.text_purchase_report_successful).equals(latestMessage()));
        assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof StartFragment);
        List<JsonObject> reports = server.store().promos.reports();
        assertEquals(1, reports.size());
        JsonObject report = reports.get(0);
        // The server receives codes rather than labels. The card is sent without the spaces shown
        // on screen, and the typed DUI "012345678" is sent as "01234567-8", hyphenated before its
        // last digit.
        assertEquals(101, report.get("codigoPromocion").getAsInt());
        assertEquals(3, report.get("codigoEntidad").getAsInt());
        assertEquals("4111111111111111", report.get("numeroTarjeta").getAsString());
        assertEquals("01234567-8", report.get("duiCliente").getAsString());
        // The typed "25.50" arrives as the number 25.5.
        assertEquals(25.5, report.get("montoCompra").getAsDouble(), 0);
    }

    @Test
    public void aPurchaseIsReportedFromTheDrawerAfterLogin() {
        MainActivity main = logIn();
        main.findViewById(R.id.linear_layout_purchase_report).performClick();
        View form = form(main);

        fill(form, "4111111111111111");
        form.findViewById(R.id.button_report).performClick();
        waitUntil(() -> main.getString(R.string.text_purchase_report_successful).equals(latestMessage()));
        assertEquals(1, server.store().promos.reports().size());
    }

    @Test
    public void theChannelsChosenInSettingsAreKeptWithTheInstallation() {
        MainActivity main = logIn();
        // The id the server keys channels by; it is the same installation across all three saves.
        String installation = ParseInstallation.getCurrentInstallation().getInstallationId();

        // Promotions only is kept as the single channel "promos".
        saveChannels(main, true, false);
        // The confirmation shows as soon as the save's posted work has run, before the server has
        // stored the channels.
        assertEquals(main.getString(R.string.text_settings_updated), latestMessage());
        waitUntil(() -> Arrays.asList("promos").equals(server.store().promos.channels(installation)));

        // With neither box checked the installation keeps no channel at all.
        saveChannels(main, false, false);
        waitUntil(() -> server.store().promos.channels(installation).isEmpty());

        // With both boxes checked the app sends the one channel "all" instead of two.
        saveChannels(main, true, true);
        waitUntil(() -> Arrays.asList("all").equals(server.store().promos.channels(installation)));
    }

    /** Drawer › settings, the two choices, save with the password fields empty. */
    private static void saveChannels(MainActivity main, boolean promotions, boolean events) {
        main.findViewById(R.id.button_settings).performClick();
        // Settings is opened fresh each time, so its view is fetched only once it is the fragment
        // in the container.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Settings);
        View settings = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        ((CheckBox) settings.findViewById(R.id.checkbox_new_promotions)).setChecked(promotions);
        ((CheckBox) settings.findViewById(R.id.checkbox_next_events)).setChecked(events);
        settings.findViewById(R.id.button_save).performClick();
        // Runs the main thread's pending work so that the message from the save is there when the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The purchase report form, once the offers have come. */
    private static View form(FragmentActivity host) {
        // The container can hold PurchaseReport before its content is shown. Waiting for the
        // scroll view to be shown keeps fill() from running against spinners that are still empty.
        waitUntil(() -> host.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PurchaseReport
                && host.findViewById(R.id.scroll_view_content).isShown());
        return host.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /**
     * Enters the same purchase each time, changing only the card number. The spinner rows are
     * picked by their shown label.
     */
    private static void fill(View form, String card) {
        PromotionsTest.select(form.findViewById(R.id.spinner_offers), "Pizzería Napoli - 2x1 en pizzas medianas");
        PromotionsTest.select(form.findViewById(R.id.spinner_partner_entity), "Caja de Crédito de San Salvador");
        ((EditText) form.findViewById(R.id.edit_text_credit_card)).setText(card);
        ((EditText) form.findViewById(R.id.edit_text_client_name)).setText("Ana María López");
        ((EditText) form.findViewById(R.id.edit_text_dui)).setText("012345678");
        ((EditText) form.findViewById(R.id.edit_text_phone)).setText("77889900");
        ((EditText) form.findViewById(R.id.edit_text_email)).setText("ana.lopez@correo.example");
        ((EditText) form.findViewById(R.id.edit_text_amount)).setText("25.50");
    }
}
