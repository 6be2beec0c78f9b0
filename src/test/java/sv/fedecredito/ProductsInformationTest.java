/*
 * Checks that the product information screens show what the server's store holds. Tests open the
 * drawer's products menu, take a list, tap a product's row by its number, and read detail fields
 * once they start with "$", which marks loaded data. Credit tests also cover the payoff projection
 * and its date picker, and card tests cover the statement, movements and points. A user without
 * credits gets a timed alert instead of a list. The static helpers at the end chain menu, list,
 * row and detail; CreditPaymentsTest reuses them along with the product numbers.
 */
package sv.fedecredito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sv.fedecredito.TransferTest.click;
import static sv.fedecredito.TransferTest.screen;
import static sv.fedecredito.TransferTest.text;

import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.time.Duration;
import java.time.LocalDate;

import stubserver.ProductOps;
import stubserver.Store;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.models.Producto;

/**
 * Products information: from the drawer's product information menu to each list and
 * detail, with the balances the stand-in holds.
 */
public class ProductsInformationTest extends AppTestSupport {

    /**
     * Product numbers matched against each list row's Producto number.
     */
    static final String CURRENT = "0302000045678903";
    static final String PROGRAMMED = "0303000076543204";
    static final String DEPOSIT = "0304000011122205";
    static final String LOAN = "0305000033344406";

    @Test
    public void currentAccountBalancesAndMovements() {
        MainActivity main = logIn();
        Fragment detail = openProduct(main, R.id.linear_layout_current_account, "CurrentAccount",
                R.id.list_current_accounts, CURRENT, "CurrentAccountDetail");
        // The available balance is filled in asynchronously, so it is read only once it starts
        // with "$".
        waitUntil(() -> text(detail.getView(), R.id.text_view_available_balance).startsWith("$"));
        assertEquals("$3,380.00", text(detail.getView(), R.id.text_view_available_balance));
        assertEquals("$3,480.00", text(detail.getView(), R.id.text_view_current_balance));
        // The movement count comes from the adapter, so rows off screen are counted too.
        assertEquals(2, movements(detail));
    }

    @Test
    public void theFourAccountListsOpenOneAfterAnotherEachWithItsOwnRows() {
        MainActivity main = logIn();
        ListView current = openList(main, R.id.linear_layout_current_account, "CurrentAccount", R.id.list_current_accounts);
        int row = rowOf(current, CURRENT);
        // The adapter builds the row's view afresh here, so the row is checked whether or not it
        // is laid out on screen.
        assertEquals("$3,480.00", text(current.getAdapter().getView(row, null, current), R.id.text_view_current_balance));
        // The drawer stays on the products menu.
        click(main, R.id.linear_layout_savings_account);
        // rowOf fails unless each list holds its own product, which shows the screen really
        // changed.
        rowOf(screen(main, "SavingAccount").getView().findViewById(R.id.list_savings_accounts), SAVINGS);
        click(main, R.id.linear_layout_programmed_savings);
        rowOf(screen(main, "ProgrammedSaving").getView().findViewById(R.id.list_programmed_saving), PROGRAMMED);
        click(main, R.id.linear_layout_term_deposit);
        rowOf(screen(main, "TermDeposit").getView().findViewById(R.id.list_term_deposit), DEPOSIT);
    }

    @Test
    public void savingsAccountBalancesAndMovements() {
        MainActivity main = logIn();
        Fragment detail = openProduct(main, R.id.linear_layout_savings_account, "SavingAccount",
                R.id.list_savings_accounts, SAVINGS, "SavingAccountDetail");
        waitUntil(() -> text(detail.getView(), R.id.text_view_available_amount).startsWith("$"));
        assertEquals("$1,200.75", text(detail.getView(), R.id.text_view_available_amount));
        assertEquals(3, movements(detail));
    }

    @Test
    public void programmedSavingPlan() {
        MainActivity main = logIn();
        Fragment detail = openProduct(main, R.id.linear_layout_programmed_savings, "ProgrammedSaving",
                R.id.list_programmed_saving, PROGRAMMED, "ProgrammedSavingDetail");
        waitUntil(() -> text(detail.getView(), R.id.text_view_current_balance).startsWith("$"));
        assertEquals("$550.00", text(detail.getView(), R.id.text_view_current_balance));
        // The agreed amount of the plan is shown beside what has been saved so far.
        assertEquals("$1,200.00", text(detail.getView(), R.id.text_view_agreed_amount));
    }

    @Test
    public void termDeposit() {
        MainActivity main = logIn();
        Fragment detail = openProduct(main, R.id.linear_layout_term_deposit, "TermDeposit",
                R.id.list_term_deposit, DEPOSIT, "TermDepositDetail");
        waitUntil(() -> text(detail.getView(), R.id.text_view_amount).startsWith("$"));
        assertEquals("$5,000.00", text(detail.getView(), R.id.text_view_amount));
        // The term is shown as a number of days followed by the app's word for days.
        assertEquals("180 " + main.getString(R.string.text_days), text(detail.getView(), R.id.text_agreed_period));
    }

    @Test
    public void creditDetail() {
        MainActivity main = logIn();
        Fragment detail = openCredit(main);
        assertEquals("$5,230.55", text(detail.getView(), R.id.text_view_current_balance));
        assertEquals("$265.40", text(detail.getView(), R.id.text_view_amount_of_quota));
        assertEquals("$8,000.00", text(detail.getView(), R.id.text_view_amount_granted));
        // The last payment made, 15 days ago.
        assertEquals("$201.60", text(detail.getView(), R.id.text_view_capital_payment));
    }

    @Test
    public void payoffProjectionForAFutureDateAndNotForAPastOne() {
        MainActivity main = logIn();
        Fragment detail = openCredit(main);
        click(detail.getView(), R.id.button_projection_payment);
        DialogFragment projection = TransferTest.dialog(detail, "PaymentProjectionDialog");

        // Yesterday must be refused with the invalid-date message, shown in a general dialog over
        // the projection.
        pickDate(projection, LocalDate.now().minusDays(1));
        click(projection.getView(), R.id.button_acept);
        DialogFragment message = TransferTest.dialog(projection, "GeneralMessageDialog");
        assertEquals(main.getString(R.string.text_credit_payment_projection_date_invalid),
                text(message.getView(), R.id.text_view_message));
        // Dismissing the message lets the next taps reach the projection dialog again.
        message.dismiss();

        // Forty days ahead gives a future date whose payoff should differ from today's balance.
        LocalDate date = LocalDate.now().plusDays(40);
        pickDate(projection, date);
        click(projection.getView(), R.id.button_acept);
        // The amount view first turns visible and is then filled, so the wait checks both.
        waitUntil(() -> projection.getView().findViewById(R.id.text_view_amount_to_payment).getVisibility() == View.VISIBLE
                && text(projection.getView(), R.id.text_view_amount_to_payment).startsWith("$"));
        Store.Product loan = server.store().user(USER).product(LOAN);
        // The expected payoff is computed from the same stored loan and the same date, formatted
        // with Store.DATE as the server receives it.
        double payoff = ProductOps.amountToSettle(loan, date.format(Store.DATE));
        // A gap of more than 1.00 from the current balance shows the projection is not just the
        // balance.
        assertNotEquals(loan.saldoActual, payoff, 1.0);
        assertEquals(Utility.getValanceRepresentation(String.valueOf(payoff)),
                text(projection.getView(), R.id.text_view_amount_to_payment));
    }

    @Test
    public void creditCardStatement() {
        MainActivity main = logIn();
        Fragment detail = openCard(main);
        // Only the last four digits of the card number are shown.
        assertEquals("**** **** **** 6789", text(detail.getView(), R.id.text_view_credit_card_number));
        assertEquals("$645.30", text(detail.getView(), R.id.text_view_current_balance_b));
        assertEquals("$1,354.70", text(detail.getView(), R.id.text_view_available_for_purchase));
        assertEquals("$25.64", text(detail.getView(), R.id.text_view_minimum_payment));
    }

    @Test
    public void creditCardLastMovements() {
        MainActivity main = logIn();
        Fragment detail = openCard(main);
        click(detail.getView(), R.id.button_transaction);
        Fragment movements = screen(main, "CreditCardLastMovements");
        LinearLayout rows = movements.getView().findViewById(R.id.linear_layout_last_movements);
        // The three movements loaded with the statement, newest first.
        String shown = texts(rows);
        assertTrue(shown.indexOf("Supermercado La Colonia") < shown.indexOf("Gasolinera Puma"));
        assertTrue(shown.indexOf("Gasolinera Puma") < shown.indexOf("Pago recibido"));
        // Without this check a missing first entry would make indexOf return −1 and the order
        // checks pass.
        assertTrue(shown.indexOf("Supermercado La Colonia") >= 0);
    }

    @Test
    public void fedePuntosOfACard() {
        MainActivity main = logIn();
        click(main, R.id.linear_layout_fede_puntos);
        Fragment cards = screen(main, "FedePuntos");
        ListView list = cards.getView().findViewById(R.id.list_credit_cards);
        waitUntil(() -> list.getChildCount() > 0);
        // Each card's row shows its points grouped by thousands, and what they are worth.
        assertTrue(texts(list), texts(list).contains("1,520 " + main.getString(R.string.text_fede_puntos) + " / $15.20"));
        clickRow(list, VISA);
        Fragment detail = screen(main, "FedePuntosDetail");
        waitUntil(() -> text(detail.getView(), R.id.text_view_fede_puntos).contains("$"));
        assertEquals("1,520 " + main.getString(R.string.text_fede_puntos) + " / $15.20",
                text(detail.getView(), R.id.text_view_fede_puntos));
    }

    @Test
    public void aUserWithoutCreditsIsToldSoAndStaysPut() {
        // Logs in as a user who holds no credits.
        MainActivity main = logIn(launch(), "rgomez", "Ahorro2024");
        openMenu(main, R.id.linear_layout_product_information, R.id.linear_layout_credits);
        DialogFragment alert = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AlertTimeMessageDialog");
        assertEquals(main.getString(R.string.text_credits), text(alert.getView(), R.id.text_view_title));
        // The alert is shown instead of the credit list, so no fragment with that tag is added.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Credit"));
    }

    /** A projection that shows while the device turns closes, and the main screen comes back. */
    @Test
    public void aProjectionClosesWhenTheDeviceTurns() {
        MainActivity main = logIn();
        Fragment detail = openCredit(main);
        click(detail.getView(), R.id.button_projection_payment);
        TransferTest.dialog(detail, "PaymentProjectionDialog");
        main = turnTheDevice();
        screen(main, "HomeFragment");
    }

    /**
     * The no-products message closes when the device turns, and the main screen comes back. Sent
     * to the background before its 3 s pass, it closes 3 s after the app comes back.
     */
    @Test
    public void theNoProductsMessageClosesWhenTheDeviceTurnsAndWaitsOutTheBackground() {
        MainActivity main = logIn(launch(), "rgomez", "Ahorro2024");
        openMenu(main, R.id.linear_layout_product_information, R.id.linear_layout_credits);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("AlertTimeMessageDialog"));
        main = turnTheDevice();
        screen(main, "HomeFragment");
        assertNull(main.getSupportFragmentManager().findFragmentByTag("AlertTimeMessageDialog"));

        openMenu(main, R.id.linear_layout_product_information, R.id.linear_layout_credits);
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        device.callActivityOnPause(main);
        device.callActivityOnSaveInstanceState(main, new Bundle());
        device.callActivityOnStop(main);
        // Four seconds in the background are more than the message's 3 s, but it still has to be
        // showing 2 s after the app comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        device.callActivityOnRestart(main);
        device.callActivityOnStart(main);
        device.callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("AlertTimeMessageDialog"));
        // Two more seconds make 4 s since the return, past the 3 s, so the message is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("AlertTimeMessageDialog"));
    }

    // ---- helpers, also used by CreditPaymentsTest ----

    /** Opens a drawer submenu and one of its items. */
    static void openMenu(MainActivity main, int menu, int item) {
        click(main, menu);
        // The submenu items appear only after the menu opens, so the item is tapped once it
        // exists.
        waitUntil(() -> main.findViewById(item) != null);
        click(main, item);
    }

    /** Products menu → item → the list under listTag → the product's row → its detail. */
    static Fragment openProduct(MainActivity main, int item, String listTag, int listId, String number, String detailTag) {
        // The list is loaded by openList, then the row is tapped and the detail fragment is found
        // by its tag.
        clickRow(openList(main, item, listTag, listId), number);
        return screen(main, detailTag);
    }

    static ListView openList(MainActivity main, int item, String listTag, int listId) {
        openMenu(main, R.id.linear_layout_product_information, item);
        return screen(main, listTag).getView().findViewById(listId);
    }

    static Fragment openCredit(MainActivity main) {
        Fragment detail = openProduct(main, R.id.linear_layout_credits, "Credit", R.id.list_credits, LOAN, "CreditDetail");
        // Waits for the loan's balance to appear so callers read a loaded detail.
        waitUntil(() -> text(detail.getView(), R.id.text_view_current_balance).startsWith("$"));
        return detail;
    }

    static Fragment openCard(MainActivity main) {
        Fragment detail = openProduct(main, R.id.linear_layout_credit_cards, "CreditCard", R.id.list_credit_cards, VISA,
                "CreditCardDetail");
        // The card detail is ready once its statement balance starts with "$".
        waitUntil(() -> text(detail.getView(), R.id.text_view_current_balance_b).startsWith("$"));
        return detail;
    }

    /** Taps the row of the product with this number, once the list has loaded. */
    static void clickRow(ListView list, String number) {
        int i = rowOf(list, number);
        // The row's position also serves as its id. Idling the main looper afterwards runs the
        // work the click posts, such as opening the detail.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The position of the product with this number, once the list has loaded. */
    static int rowOf(ListView list, String number) {
        // Only the adapter is awaited: if it is set but holds no matching Producto yet, the loop
        // falls through and the search fails.
        waitUntil(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Producto && ((Producto) item).getNumeroProducto().equals(number)) {
                return i;
            }
        }
        throw new AssertionError("no row for " + number);
    }

    static int movements(Fragment detail) {
        ListView list = detail.getView().findViewById(R.id.list_view_last_movement);
        // Counts the adapter's items, not the views on screen.
        return list.getAdapter().getCount();
    }

    /** Opens the date picker of the projection and sets the date as a user does. */
    static void pickDate(DialogFragment projection, LocalDate date) {
        click(projection.getView(), R.id.button_select_date);
        waitUntil(() -> projection.getChildFragmentManager().findFragmentByTag("DatePickerFragment") != null);
        DialogFragment picker = (DialogFragment) projection.getChildFragmentManager().findFragmentByTag("DatePickerFragment");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // DatePickerDialog counts months from 0, while LocalDate counts them from 1, so the month
        // is reduced by one.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The positive button hands the date to the projection, and idling runs that before the
        // caller taps accept.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
