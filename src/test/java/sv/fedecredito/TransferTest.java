/*
 * Drives the transfer screens end to end through the drawer's transfers menu, checking balances
 * kept by the test server before and after each operation. Each test logs in, opens a menu item,
 * fills spinners and amount fields, accepts the confirmation dialog and waits for a voucher
 * authorization number. The static helpers below settle the main looper after every click or
 * selection, so posted UI work runs before the next step looks for views, screens or dialogs.
 * Screens are found by tag in the activity's fragment manager, and dialogs by tag in the hosting
 * screen's child manager.
 */
package sv.fedecredito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.Predicate;

import sv.fedecredito.adapters.SpinnerDebitAccountAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.models.Producto;

/**
 * Transfers between own accounts, to a registered third party and FedePuntos redemption,
 * driven from the drawer's transfers menu; the helpers here also serve RemittanceTest.
 */
public class TransferTest extends AppTestSupport {

    /**
     * Destination account number, belonging to user "rgomez", that the third-party test selects
     * and then expects in the monitoring record.
     */
    static final String THIRD_PARTY = "0301000099887710";

    /**
     * Starts from savings balances 1200.75 (SAVINGS) and 420.10 (SAVINGS_AHUACHAPAN), as the
     * refused-transfer test confirms.
     */
    @Test
    public void transferBetweenOwnAccounts() {
        MainActivity main = logIn();
        openTransfersMenu(main, R.id.linear_layout_transfer_to_own_account);
        Fragment screen = screen(main, "FoundTransferOwnAccount");
        selectAccount(screen.getView(), R.id.spinner_origin_account, SAVINGS);
        selectAccount(screen.getView(), R.id.spinner_destination_account, SAVINGS);
        type(screen.getView(), R.id.edit_text_amount, "100.25");
        click(screen.getView(), R.id.button_confirmate);
        // Choosing the same account on both sides is rejected with a message before any dialog
        // opens; message() closes it so the form can be reused.
        assertEquals(main.getString(R.string.text_accounts_are_equals), message(main));

        // The amount 100.25 typed earlier stays in the field, so only the destination and the
        // reason change: 1200.75 - 100.25 = 1100.50 and 420.10 + 100.25 = 520.35.
        selectAccount(screen.getView(), R.id.spinner_destination_account, SAVINGS_AHUACHAPAN);
        type(screen.getView(), R.id.edit_text_reason, "Ahorro del mes");
        click(screen.getView(), R.id.button_confirmate);
        accept(dialog(screen, "FoundTransferAccountConfirmationDialog"), R.id.button_confimate);

        Fragment voucher = screen(main, "FoundTransferAccountVoucher");
        // The voucher fills its authorization number after the server replies, so balances are
        // checked only once that text appears.
        waitUntil(() -> text(voucher.getView(), R.id.text_view_number_authorization).length() > 0);
        assertEquals(1100.50, product("jperez", SAVINGS).saldoDisponible, 0.001);
        assertEquals(520.35, product("jperez", SAVINGS_AHUACHAPAN).saldoDisponible, 0.001);
    }

    /**
     * Third-party transfers also ask for the operation token that the test server stores for the
     * user.
     */
    @Test
    public void transferToRegisteredThirdParty() {
        MainActivity main = logIn();
        openTransfersMenu(main, R.id.linear_layout_transfer_to_third_party_accounts);
        Fragment screen = screen(main, "FoundTransferThirdAccount");
        // The scroll content is shown only after the screen's data loads, so the spinners are not
        // touched before then.
        waitUntil(() -> screen.getView().findViewById(R.id.scroll_view_content).getVisibility() == View.VISIBLE);
        selectAccount(screen.getView(), R.id.spinner_origin_account, SAVINGS);
        selectAccount(screen.getView(), R.id.spinner_destination_account, THIRD_PARTY);
        click(screen.getView(), R.id.button_confirmate);
        // With no amount typed, confirming gives the no-amount message and opens no dialog.
        assertEquals(main.getString(R.string.text_no_transfer_amount), message(main));

        type(screen.getView(), R.id.edit_text_amount, "50");
        click(screen.getView(), R.id.button_confirmate);
        accept(dialog(screen, "FoundTransferAccountConfirmationDialog"), R.id.button_confimate);
        DialogFragment token = dialog(screen, "TransactionTokenDialog");
        type(token.getView(), R.id.edit_text_token, server.store().operationToken(USER));
        click(token.getView(), R.id.button_acept);

        Fragment voucher = screen(main, "FoundTransferAccountVoucher");
        waitUntil(() -> text(voucher.getView(), R.id.text_view_number_authorization).length() > 0);
        // 1200.75 - 50 = 1150.75 on the origin; the destination ends at 125.50.
        assertEquals(1150.75, product("jperez", SAVINGS).saldoDisponible, 0.001);
        assertEquals(125.50, product("rgomez", THIRD_PARTY).saldoDisponible, 0.001);
        // The monitoring record is waited for until exactly one exists, then its destination
        // account is checked.
        waitUntil(() -> server.store().monitorRecords("EnviarTransaccionalSitioWeb").size() == 1);
        JsonObject record = server.store().monitorRecords("EnviarTransaccionalSitioWeb").get(0);
        assertEquals(THIRD_PARTY, record.get("NumeroCuentaDestino").getAsString());
    }

    @Test
    public void redeemFedePuntosIntoSavings() {
        MainActivity main = logIn();
        openTransfersMenu(main, R.id.linear_layout_FEDEPUNTOS_transfer_to_savings_accounts);
        Fragment cards = screen(main, "FedePuntos");
        ListView list = cards.getView().findViewById(R.id.list_credit_cards);
        waitUntil(() -> list.getAdapter() != null);
        // Builds each row view from the adapter and clicks the row whose product number is VISA,
        // passing the row index as both position and id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Producto && ((Producto) item).getNumeroProducto().equals(VISA)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        Fragment detail = screen(main, "FedePuntosDetail");
        // The detail screen hides its progress bar once the points are loaded, and only then is
        // the transfer button used.
        waitUntil(() -> detail.getView().findViewById(R.id.progress_bar_fede_puntos_detail).getVisibility() != View.VISIBLE);
        click(detail.getView(), R.id.button_fede_punto_transfer);

        // 1520 points at 0.01 are worth $15.20.
        Fragment screen = screen(main, "FedePuntosTransfer");
        selectAccount(screen.getView(), R.id.spinner_destination_account, SAVINGS);
        type(screen.getView(), R.id.edit_text_amount, "20");
        click(screen.getView(), R.id.button_fede_apply_transaction);
        // 20 is more than the 15.20 the points are worth, so the screen refuses it.
        assertEquals(main.getString(R.string.text_no_enough_found), message(main));

        type(screen.getView(), R.id.edit_text_amount, "10");
        click(screen.getView(), R.id.button_fede_apply_transaction);
        accept(dialog(screen, "FedePuntosTransferConfirmation"), R.id.button_confirmate);

        Fragment voucher = screen(main, "FedePuntosTransferVoucher");
        waitUntil(() -> text(voucher.getView(), R.id.text_view_number_authorization).length() > 0);
        // 1200.75 + 10 = 1210.75; $10 at 0.01 per point uses 1000 points, leaving 1520 - 1000 =
        // 520.
        assertEquals(1210.75, product("jperez", SAVINGS).saldoDisponible, 0.001);
        assertEquals(520.0, product("jperez", VISA).fedepuntos, 0.001);
    }

    @Test
    public void aTransferOfMoreThanTheOriginHoldsIsRefused() {
        MainActivity main = logIn();
        openTransfersMenu(main, R.id.linear_layout_transfer_to_own_account);
        Fragment screen = screen(main, "FoundTransferOwnAccount");
        selectAccount(screen.getView(), R.id.spinner_origin_account, SAVINGS_AHUACHAPAN);
        selectAccount(screen.getView(), R.id.spinner_destination_account, SAVINGS);
        // 420.11 is one cent above the origin's 420.10, so the server refuses it after
        // confirmation and both balances stay as they were.
        type(screen.getView(), R.id.edit_text_amount, "420.11");
        click(screen.getView(), R.id.button_confirmate);
        accept(dialog(screen, "FoundTransferAccountConfirmationDialog"), R.id.button_confimate);

        assertEquals("Fondos insuficientes en la cuenta de origen.", message(main));
        assertEquals(420.10, product("jperez", SAVINGS_AHUACHAPAN).saldoDisponible, 0.001);
        assertEquals(1200.75, product("jperez", SAVINGS).saldoDisponible, 0.001);
    }

    @Test
    public void withoutCreditCardsFedePuntosNamesCreditCards() {
        // "rgomez" is logged in instead of the default user; the FedePuntos item then shows a
        // titled alert and no FedePuntos screen is added.
        MainActivity main = logIn(launch(), "rgomez", "Ahorro2024");
        openTransfersMenu(main, R.id.linear_layout_FEDEPUNTOS_transfer_to_savings_accounts);
        DialogFragment alert = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AlertTimeMessageDialog");
        assertEquals(main.getString(R.string.text_credit_cards), text(alert.getView(), R.id.text_view_title));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("FedePuntos") == null);
    }

    @Test
    public void theTransfersMenuStillLeadsOnAfterTheDeviceTurns() {
        MainActivity main = logIn();
        // The main screen under a controller that turns it as the device does, with the transfers
        // menu open in the drawer.
        ActivityController<MainActivity> device = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        // Opens the transfers submenu before the turn, so the recreated activity starts from a
        // drawer state with it open.
        click(device.get(), R.id.linear_layout_transfer_of_funds);
        waitUntil(() -> device.get().findViewById(R.id.linear_layout_transfer_to_own_account) != null);

        // recreate() builds a new MainActivity instance; the menu must still open and lead to the
        // own-account screen from it.
        MainActivity turned = device.recreate().get();
        openTransfersMenu(turned, R.id.linear_layout_transfer_to_own_account);
        screen(turned, "FoundTransferOwnAccount");
    }

    /** A confirmation that shows while the device turns closes, and the main screen comes back. */
    @Test
    public void aConfirmationClosesWhenTheDeviceTurns() {
        MainActivity main = logIn();
        openTransfersMenu(main, R.id.linear_layout_transfer_to_own_account);
        Fragment screen = screen(main, "FoundTransferOwnAccount");
        selectAccount(screen.getView(), R.id.spinner_origin_account, SAVINGS);
        selectAccount(screen.getView(), R.id.spinner_destination_account, SAVINGS_AHUACHAPAN);
        type(screen.getView(), R.id.edit_text_amount, "100.25");
        click(screen.getView(), R.id.button_confirmate);
        // The confirmation is left open on purpose; after the turn the main container is expected
        // to show the home screen.
        dialog(screen, "FoundTransferAccountConfirmationDialog");
        main = turnTheDevice();
        screen(main, "HomeFragment");

        openTransfersMenu(main, R.id.linear_layout_FEDEPUNTOS_transfer_to_savings_accounts);
        ProductsInformationTest.clickRow(screen(main, "FedePuntos").getView().findViewById(R.id.list_credit_cards), VISA);
        Fragment detail = screen(main, "FedePuntosDetail");
        waitUntil(() -> detail.getView().findViewById(R.id.progress_bar_fede_puntos_detail).getVisibility() != View.VISIBLE);
        click(detail.getView(), R.id.button_fede_punto_transfer);
        screen = screen(main, "FedePuntosTransfer");
        selectAccount(screen.getView(), R.id.spinner_destination_account, SAVINGS);
        type(screen.getView(), R.id.edit_text_amount, "10");
        click(screen.getView(), R.id.button_fede_apply_transaction);
        dialog(screen, "FedePuntosTransferConfirmation");
        // The FedePuntos confirmation is checked the same way after the screen is rebuilt through
        // the home screen.
        main = turnTheDevice();
        screen(main, "HomeFragment");
    }

    // ---- helpers, also used by RemittanceTest ----

    static void openTransfersMenu(MainActivity main, int item) {
        // The submenu items exist only after the drawer item is clicked and the looper settles, so
        // the wait must come before the second click.
        click(main, R.id.linear_layout_transfer_of_funds);
        waitUntil(() -> main.findViewById(item) != null);
        click(main, item);
    }

    /**
     * Looks the view up in the activity, for drawer items that lie outside any screen fragment.
     */
    static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        settle();
    }

    /**
     * Same as above but searches under a screen's or dialog's root view.
     */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /** Lets the main looper run, with the frames that lay the screens and dialogs out. */
    static void settle() {
        // The paused looper clock is advanced by 300 ms, running posted messages and delayed tasks
        // due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Sets the text directly without settling; the next click settles the looper.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The screen shown in the main container under this tag, once its view exists. */
    static Fragment screen(MainActivity main, String tag) {
        waitUntil(() -> {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.isResumed() && fragment.getView() != null;
        });
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A dialog the screen opened, once its view exists. */
    static DialogFragment dialog(Fragment host, String tag) {
        // Dialogs opened by a screen live in that screen's child fragment manager, not in the
        // activity's.
        FragmentManager manager = host.getChildFragmentManager();
        waitUntil(() -> manager.findFragmentByTag(tag) != null && manager.findFragmentByTag(tag).getView() != null);
        return (DialogFragment) manager.findFragmentByTag(tag);
    }

    /** Scrolls a confirmation to its end, as its accept button asks, and accepts it. */
    static void accept(DialogFragment dialog, int button) {
        // Settling first lets the dialog lay out, so the child's height is known before scrolling
        // to it.
        ScrollView scroll = dialog.getView().findViewById(R.id.scroll_view_content);
        settle();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // A second settle lets the scroll reach the dialog before its button is clicked.
        settle();
        click(dialog.getView(), button);
        // Accepting must remove the dialog; the assertion fails if the button left it showing.
        assertFalse(dialog.isAdded());
    }

    /** The text of the newest message dialog, which is then closed. */
    static String message(MainActivity main) {
        FragmentManager manager = main.getSupportFragmentManager();
        waitUntil(() -> manager.findFragmentByTag("GeneralMessageDialog") != null
                && manager.findFragmentByTag("GeneralMessageDialog").getView() != null);
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag("GeneralMessageDialog");
        String text = text(dialog.getView(), R.id.text_view_message);
        // Dismissing and settling removes the dialog, so a later call waits for a new message
        // rather than reading this one again.
        dialog.dismiss();
        settle();
        return text;
    }

    /** Picks the row whose holder matches, as a user picks a spinner row. */
    static void select(View root, int spinnerId, Predicate<Object> holder) {
        // Settles before reading the adapter so rows loaded by posted work are present.
        Spinner spinner = root.findViewById(spinnerId);
        settle();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter and its tag is tested; the first match
            // is selected without animation.
            if (holder.test(spinner.getAdapter().getView(i, null, spinner).getTag())) {
                spinner.setSelection(i, false);
                settle();
                return;
            }
        }
        // Fails the test when no row's tag matches.
        throw new AssertionError("no such row in the spinner");
    }

    static void selectAccount(View root, int spinnerId, String number) {
        // Every row tag is cast to the debit account holder, and its product number is compared
        // with the given number.
        select(root, spinnerId, tag -> ((SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder) tag)
                .DebitAccount.getNumeroProducto().equals(number));
    }
}
