/*
 * Drives the remittance screens end to end through the UI helpers imported from TransferTest, then
 * checks balances and remittance records in the server's store. Each test logs in, opens an entry
 * by its layout id, finds screens and dialogs by fragment tag, fills fields and waits for content
 * that arrives asynchronously before acting on it. Collecting goes from the query screen to the
 * detail screen, a confirmation dialog and the voucher; sending goes from a form to a confirmation
 * and the voucher. The later tests cover an already paid key, a payment the server keeps asking to
 * resend, and rotation, reusing applyForTheNationalRemittance and fillBeneficiary.
 */
package sv.fedecredito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sv.fedecredito.TransferTest.accept;
import static sv.fedecredito.TransferTest.click;
import static sv.fedecredito.TransferTest.dialog;
import static sv.fedecredito.TransferTest.message;
import static sv.fedecredito.TransferTest.screen;
import static sv.fedecredito.TransferTest.select;
import static sv.fedecredito.TransferTest.selectAccount;
import static sv.fedecredito.TransferTest.text;
import static sv.fedecredito.TransferTest.type;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;

import stubserver.SoapOp;
import stubserver.TransferOps;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.DocumentAdapter;
import sv.fedecredito.adapters.GeoCatAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;

/**
 * Collecting an international or national remittance and sending a national one, from
 * the drawer's remittance entries.
 */
public class RemittanceTest extends AppTestSupport {

    /**
     * Keys the store knows as payable remittances; aCollectedRemittanceIsNoLongerPayable marks the
     * international one paid before the app queries it.
     */
    static final String INTERNATIONAL_KEY = "8841203577";
    static final String NATIONAL_KEY = "3001456621";

    @Test
    public void collectInternationalRemittance() {
        MainActivity main = logIn();
        click(main, R.id.linear_layout_family_remittance);
        Fragment query = screen(main, "FamilyRemittance");
        type(query.getView(), R.id.edit_text_amount_remittance, "300");
        click(query.getView(), R.id.button_consult);
        // With only the amount typed, consulting is refused with the missing-key message and no
        // detail screen opens.
        assertEquals(main.getString(R.string.text_no_key_remittance), message(main));

        type(query.getView(), R.id.edit_text_key_remittance, INTERNATIONAL_KEY);
        click(query.getView(), R.id.button_consult);
        Fragment detail = screen(main, "FamilyRemittanceDetail");
        // The detail fragment exists before its content has loaded, so its spinners are touched
        // only once the scroll view is visible.
        waitUntil(() -> detail.getView().findViewById(R.id.scroll_view_main_content).getVisibility() == View.VISIBLE);
        // Places are matched through selectPlace, which compares each adapter item's name exactly
        // with the given text.
        selectPlace(detail.getView(), R.id.spinner_origin_country, "ESTADOS UNIDOS");
        selectPlace(detail.getView(), R.id.spinner_origin_state_department, "CALIFORNIA");
        selectPlace(detail.getView(), R.id.spinner_origin_city, "LOS ANGELES");
        selectAccount(detail.getView(), R.id.spinner_target_account, SAVINGS);
        click(detail.getView(), R.id.button_apply_transaction);
        accept(dialog(detail, "FamilyRemittanceTransferConfirmation"), R.id.button_confirmate);

        Fragment voucher = screen(main, "FamilyRemittanceTransferVoucher");
        waitUntil(() -> text(voucher.getView(), R.id.text_view_authorization_number).length() > 0);
        // The savings start at 1200.75, the balance aCollectedRemittanceIsNoLongerPayable shows
        // untouched, so collecting 300 gives 1200.75 + 300 = 1500.75.
        assertEquals(1500.75, server.store().user(USER).product(SAVINGS).saldoDisponible, 0.001);
        // The record is looked up by key, and its payment account must be the savings chosen in
        // the target spinner.
        TransferOps.Remittance remittance = server.store().transfers.remittance(INTERNATIONAL_KEY);
        assertTrue(remittance.pagada);
        assertEquals(SAVINGS, remittance.cuentaPago);
    }

    @Test
    public void collectNationalRemittance() {
        MainActivity main = logIn();
        click(main, R.id.linear_layout_local_remittance_in);
        Fragment query = screen(main, "LocalRemittanceIn");
        type(query.getView(), R.id.edit_text_amount_remittance, "125.50");
        click(query.getView(), R.id.button_consult);
        // The national entry applies the same missing-key check as the international one.
        assertEquals(main.getString(R.string.text_no_key_remittance), message(main));

        type(query.getView(), R.id.edit_text_key_remittance, NATIONAL_KEY);
        click(query.getView(), R.id.button_consult);
        // National collection reuses the FamilyRemittanceDetail screen, confirmation and voucher
        // tags, but no origin places are picked.
        Fragment detail = screen(main, "FamilyRemittanceDetail");
        waitUntil(() -> detail.getView().findViewById(R.id.scroll_view_main_content).getVisibility() == View.VISIBLE);
        selectAccount(detail.getView(), R.id.spinner_target_account, SAVINGS_AHUACHAPAN);
        click(detail.getView(), R.id.button_apply_transaction);
        accept(dialog(detail, "FamilyRemittanceTransferConfirmation"), R.id.button_confirmate);

        Fragment voucher = screen(main, "FamilyRemittanceTransferVoucher");
        waitUntil(() -> text(voucher.getView(), R.id.text_view_authorization_number).length() > 0);
        // The 125.50 collected lands in the Ahuachapán savings, not in the default savings.
        assertEquals(545.60, server.store().user(USER).product(SAVINGS_AHUACHAPAN).saldoDisponible, 0.001);
        assertTrue(server.store().transfers.remittance(NATIONAL_KEY).pagada);
    }

    @Test
    public void sendNationalRemittance() {
        MainActivity main = logIn();
        click(main, R.id.linear_layout_local_remitance);
        Fragment screen = screen(main, "LocalRemittance");
        fillBeneficiary(screen.getView(), "048213575", "100");
        click(screen.getView(), R.id.button_continue);
        // The first number differs from the accepted one only in its last digit, and the app
        // rejects it before any confirmation opens.
        assertEquals(main.getString(R.string.text_bad_dui), message(main));

        // Only the document number is retyped; the other fields filled by fillBeneficiary stay as
        // they were.
        type(screen.getView(), R.id.edit_text_document_number, "048213574");
        click(screen.getView(), R.id.button_continue);
        DialogFragment confirmation = dialog(screen, "LocalRemittanceTransferConfirmation");
        // The confirmation's content shows only once it has loaded, so accepting waits for it.
        waitUntil(() -> confirmation.getView().findViewById(R.id.linear_layout_main_content).getVisibility() == View.VISIBLE);
        accept(confirmation, R.id.button_confirm);

        // $100 plus a $2.00 fee and 13 % VAT on it.
        Fragment voucher = screen(main, "LocalRemittanceTransferVoucher");
        waitUntil(() -> text(voucher.getView(), R.id.text_view_number_authorization).length() > 0);
        // 1200.75 − 100 − 2.00 − 0.26 = 1098.49.
        assertEquals(1098.49, server.store().user(USER).product(SAVINGS).saldoDisponible, 0.001);
        // The key the voucher shows is the one the server issued, so it is used to find the new
        // record.
        TransferOps.Remittance sent = server.store().transfers.remittance(text(voucher.getView(), R.id.text_view_key_remittance));
        // A sent remittance stays unpaid until someone collects it.
        assertFalse(sent.pagada);
        assertEquals(100.0, sent.monto, 0.001);
        assertEquals("Rosa Hernández", sent.beneficiario);
    }

    @Test
    public void aCommissionIncludedInTheAmountIsTakenFromWhatIsSent() {
        MainActivity main = logIn();
        click(main, R.id.linear_layout_local_remitance);
        Fragment screen = screen(main, "LocalRemittance");
        // Choosing the include option makes the fee come out of the amount typed instead of being
        // added on top.
        click(screen.getView(), R.id.radio_button_include);
        fillBeneficiary(screen.getView(), "048213574", "80");
        click(screen.getView(), R.id.button_continue);
        DialogFragment confirmation = dialog(screen, "LocalRemittanceTransferConfirmation");
        waitUntil(() -> confirmation.getView().findViewById(R.id.linear_layout_main_content).getVisibility() == View.VISIBLE);
        // From 80 the fee of 2.00 plus 0.26 VAT gives 2.26, leaving 80 − 2.26 = 77.74 to send.
        assertEquals(Utility.getValanceRepresentation("2.26"), text(confirmation.getView(), R.id.text_view_total_commission));
        assertEquals(Utility.getValanceRepresentation("77.74"), text(confirmation.getView(), R.id.text_view_amount_to_send));
        accept(confirmation, R.id.button_confirm);

        Fragment voucher = screen(main, "LocalRemittanceTransferVoucher");
        waitUntil(() -> text(voucher.getView(), R.id.text_view_number_authorization).length() > 0);
        // The account is charged exactly the 80 typed: 1200.75 − 80 = 1120.75.
        assertEquals(1120.75, server.store().user(USER).product(SAVINGS).saldoDisponible, 0.001);
        assertEquals(77.74, server.store().transfers.remittance(text(voucher.getView(), R.id.text_view_key_remittance)).monto, 0.001);
    }

    @Test
    public void aCollectedRemittanceIsNoLongerPayable() {
        // The store is changed before login, so the query meets a key that is already paid.
        server.store().transfers.remittance(INTERNATIONAL_KEY).pagada = true;
        MainActivity main = logIn();
        click(main, R.id.linear_layout_family_remittance);
        Fragment query = screen(main, "FamilyRemittance");
        type(query.getView(), R.id.edit_text_key_remittance, INTERNATIONAL_KEY);
        type(query.getView(), R.id.edit_text_amount_remittance, "300");
        click(query.getView(), R.id.button_consult);
        // The server's own text is shown as is, and the balance below shows nothing was credited.
        assertEquals("La remesa con la clave ingresada ya fue pagada.", message(main));
        assertEquals(1200.75, server.store().user(USER).product(SAVINGS).saldoDisponible, 0.001);
    }

    /** The server asks each time for the payment to be sent again (92): it is sent once more, then its code shows. */
    @Test
    public void aRemittanceIsSentAgainOnlyOnce() {
        // Every call to this operation answers 92, so any repeat the app makes fails the same way.
        server.soap("PagoRemNacional", call -> SoapOp.reply(92, "Reintente la transacción."));
        MainActivity main = logIn();
        Fragment detail = applyForTheNationalRemittance(main);
        accept(dialog(detail, "FamilyRemittanceTransferConfirmation"), R.id.button_confirmate);

        // After the repeat also fails, the code is shown padded to three digits.
        assertEquals("092", message(main));
        // Two calls: the first payment and a single resend.
        assertEquals(2, server.answered("PagoRemNacional"));
        // The progress dialog must be dismissed on this failure path as well.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ProgressCustomDialog"));
    }

    /** A confirmation that shows while the device turns closes, and the main screen comes back. */
    @Test
    public void aConfirmationClosesWhenTheDeviceTurns() {
        MainActivity main = logIn();
        click(main, R.id.linear_layout_local_remitance);
        Fragment screen = screen(main, "LocalRemittance");
        fillBeneficiary(screen.getView(), "048213574", "100");
        click(screen.getView(), R.id.button_continue);
        DialogFragment confirmation = dialog(screen, "LocalRemittanceTransferConfirmation");
        waitUntil(() -> confirmation.getView().findViewById(R.id.linear_layout_main_content).getVisibility() == View.VISIBLE);
        // Rotation recreates the activity, so main is reassigned and later lookups go through the
        // new one.
        main = turnTheDevice();
        screen(main, "HomeFragment");

        // Last, as the drawer cannot yet pop a FamilyRemittance left in a turned back stack.
        Fragment detail = applyForTheNationalRemittance(main);
        // Only waits for the confirmation to show before rotating; it is never accepted.
        dialog(detail, "FamilyRemittanceTransferConfirmation");
        main = turnTheDevice();
        screen(main, "HomeFragment");
    }

    /** Queries the national remittance and applies to collect it into the Ahuachapán savings. */
    private static Fragment applyForTheNationalRemittance(MainActivity main) {
        click(main, R.id.linear_layout_local_remittance_in);
        Fragment query = screen(main, "LocalRemittanceIn");
        type(query.getView(), R.id.edit_text_key_remittance, NATIONAL_KEY);
        // Here the key is typed before the amount, the reverse of collectNationalRemittance.
        type(query.getView(), R.id.edit_text_amount_remittance, "125.50");
        click(query.getView(), R.id.button_consult);
        Fragment detail = screen(main, "FamilyRemittanceDetail");
        waitUntil(() -> detail.getView().findViewById(R.id.scroll_view_main_content).getVisibility() == View.VISIBLE);
        selectAccount(detail.getView(), R.id.spinner_target_account, SAVINGS_AHUACHAPAN);
        click(detail.getView(), R.id.button_apply_transaction);
        return detail;
    }

    private static void selectPlace(View root, int spinnerId, String name) {
        // The spinner's item views carry a GeoCatAdapterHolder tag, and the first whose element
        // name equals name is chosen, case included.
        select(root, spinnerId, tag -> ((GeoCatAdapter.GeoCatAdapterHolder) tag).GeoElement.getNombre().equals(name));
    }

    /** Origin account, a DUI beneficiary with the given number, the required names, phone and amount. */
    private static void fillBeneficiary(View root, String dui, String amount) {
        selectAccount(root, R.id.spinner_origin_found_account, SAVINGS);
        // Picks the document type whose id is "01" from the DocumentAdapter items.
        select(root, R.id.spinner_document_type, tag -> ((DocumentAdapter.DocumentAdapterHolder) tag).Document.getIdDocumento().equals("01"));
        type(root, R.id.edit_text_document_number, dui);
        type(root, R.id.edit_text_first_name, "Rosa");
        type(root, R.id.edit_text_midle_name, "Hernández");
        type(root, R.id.edit_text_view_n_celphone, "70112233");
        type(root, R.id.edit_text_amount, amount);
    }
}
