/*
 * Drives the payment screens end to end under Robolectric. Each test logs in, opens an own or
 * another user's credit or card payment from the drawer, and picks a source: a savings account or
 * a card's points. It then picks an amount and accepts the confirmation dialog, plus the token
 * dialog for third parties, before checking the voucher and the balances in the server's store.
 * The static helpers reach views and fragments by tag and wait for each asynchronous load before
 * tapping, so every step acts on a screen whose data has arrived. Login, account numbers, waiting
 * and device turns come from the inherited support class, and view actions from TransferTest and
 * ProductsInformationTest.
 */
package sv.fedecredito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sv.fedecredito.ProductsInformationTest.LOAN;
import static sv.fedecredito.ProductsInformationTest.clickRow;
import static sv.fedecredito.ProductsInformationTest.openCard;
import static sv.fedecredito.ProductsInformationTest.openCredit;
import static sv.fedecredito.ProductsInformationTest.openMenu;
import static sv.fedecredito.TransferTest.accept;
import static sv.fedecredito.TransferTest.click;
import static sv.fedecredito.TransferTest.dialog;
import static sv.fedecredito.TransferTest.message;
import static sv.fedecredito.TransferTest.screen;
import static sv.fedecredito.TransferTest.text;
import static sv.fedecredito.TransferTest.type;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import stubserver.Store;
import sv.fedecredito.adapters.SpinnerCreditCardAdapter;
import sv.fedecredito.adapters.SpinnerDebitAccountAdapter;
import sv.fedecredito.adapters.SpinnerThirdCreditAdapter;
import sv.fedecredito.adapters.SpinnerThirdCreditCardAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;

/**
 * Paying own and third parties' credits and credit cards from the drawer's payments menu,
 * with the operation token for third parties.
 */
public class CreditPaymentsTest extends AppTestSupport {

    /**
     * The logged-in user's second card, and a loan and a card held by another user; spinner rows
     * are matched on these product numbers.
     */
    static final String MASTERCARD = "5412750098761234";
    static final String THIRD_LOAN = "2705000088899913";
    static final String THIRD_CARD = "4567890155554444";

    @Test
    public void payOwnCreditFromSavings() {
        MainActivity main = logIn();
        Fragment screen = openOwnCreditPayment(main);
        click(screen.getView(), R.id.radio_button_saving_account);
        selectAccount(screen.getView(), R.id.spinner_product_payment, SAVINGS);
        // Applying with another amount chosen but nothing typed must stop at a message before any
        // confirmation opens.
        click(screen.getView(), R.id.radio_button_another_amount);
        click(screen.getView(), R.id.button_apply_transaction);
        assertEquals(main.getString(R.string.text_no_amount_to_pay), message(main));

        type(screen.getView(), R.id.edit_text_user_name, "100");
        click(screen.getView(), R.id.button_apply_transaction);
        accept(dialog(screen, "CreditPaymentConfirmationDialog"), R.id.button_confimate);

        Store.Product loan = product("jperez", LOAN);
        assertVoucher(main, "CreditPaymentVoucher", loan);
        // The payment at index 0 is taken as the one just made. Its 100 splits into interest and
        // capital, and only the capital part lowers the loan from 5,230.55.
        Store.LoanPayment booked = loan.pagosRealizados.get(0);
        assertEquals(100.0, booked.monto, 0.001);
        assertTrue(booked.abonoInteres > 0 && booked.abonoCapital > 0);
        assertEquals(Store.round2(5230.55 - booked.abonoCapital), loan.saldoActual, 0.001);
        // The source loses the whole 100: 1,200.75 − 100 = 1,100.75.
        assertEquals(1100.75, product("jperez", SAVINGS).saldoDisponible, 0.001);

        // Going back through the payments item and reopening the credit detail checks that the
        // screen shows the new balance, in the app's own format.
        click(main, R.id.linear_layout_credits_and_credits_cards_paymentss);
        Fragment detail = openCredit(main);
        assertEquals(money(loan.saldoActual), text(detail.getView(), R.id.text_view_current_balance));
    }

    @Test
    public void payOwnCreditWithFedePuntos() {
        MainActivity main = logIn();
        Fragment screen = openOwnCreditPayment(main);
        click(screen.getView(), R.id.radio_button_fede_puntos);
        selectCard(screen, VISA);
        // Paying 10 at 0.01 a point takes 1,000 of VISA's 1,520 points, leaving the 520 checked
        // below.
        payAnotherAmount(screen, "10");

        assertVoucher(main, "CreditPaymentVoucher", product("jperez", LOAN));
        // When points pay, the voucher labels the source as a credit card.
        assertEquals(main.getString(R.string.text_credit_card),
                text(screen(main, "CreditPaymentVoucher").getView(), R.id.text_view_account_type));
        assertEquals(520.0, product("jperez", VISA).fedepuntos, 0.001);
    }

    @Test
    public void payThirdPartysCreditFromSavings() {
        MainActivity main = logIn();
        Fragment screen = openThirdCreditPayment(main);
        click(screen.getView(), R.id.radio_button_saving_account);
        selectAccount(screen.getView(), R.id.spinner_product_payment, SAVINGS);
        type(screen.getView(), R.id.edit_text_user_name, "50");
        click(screen.getView(), R.id.button_apply_transaction);
        // The amount and source are set, but with no third party's credit chosen the payment still
        // stops at a message.
        assertEquals(main.getString(R.string.text_no_credit_to_pay_selected), message(main));

        selectThirdCredit(screen);
        click(screen.getView(), R.id.button_apply_transaction);
        accept(dialog(screen, "ThirdCreditPaymentConfirmationDialog"), R.id.button_confimate);
        // The identity function types the token exactly as the server holds it.
        enterToken(screen, token -> token);

        Store.Product loan = product("acastro", THIRD_LOAN);
        assertVoucher(main, "ThirdCreditPaymentVoucher", loan);
        // The other user's loan starts at 1,860.00 and loses only the capital part, while savings
        // loses the full 50: 1,200.75 − 50 = 1,150.75.
        assertEquals(Store.round2(1860.0 - loan.pagosRealizados.get(0).abonoCapital), loan.saldoActual, 0.001);
        assertEquals(1150.75, product("jperez", SAVINGS).saldoDisponible, 0.001);
    }

    @Test
    public void payOwnCreditCardWithFedePuntos() {
        MainActivity main = logIn();
        Fragment screen = openOwnCardPayment(main);
        click(screen.getView(), R.id.radio_button_fede_puntos);
        selectCard(screen, MASTERCARD);
        click(screen.getView(), R.id.radio_button_another_amount);
        click(screen.getView(), R.id.button_apply_transaction);
        assertEquals(main.getString(R.string.text_no_amount_to_pay), message(main));

        // The minimum payment, $25.64, is 2,564 points at 0.01.
        click(screen.getView(), R.id.radio_button_minimum_payment);
        click(screen.getView(), R.id.button_apply_transaction);
        accept(dialog(screen, "CreditPaymentConfirmationDialog"), R.id.button_confimate);

        // The card paid is VISA, opened by openOwnCardPayment, while MASTERCARD only supplies the
        // points.
        Store.Product card = product("jperez", VISA);
        assertVoucher(main, "CreditCardPaymentVoucher", card);
        // 645.30 − 25.64 minimum payment = 619.66.
        assertEquals(619.66, card.saldoActual, 0.001);
        // The 2,564 points come off MASTERCARD, which is left with 1,816.
        assertEquals(1816.0, product("jperez", MASTERCARD).fedepuntos, 0.001);

        click(main, R.id.linear_layout_credits_and_credits_cards_paymentss);
        Fragment detail = openCard(main);
        assertEquals("$619.66", text(detail.getView(), R.id.text_view_current_balance_b));
    }

    @Test
    public void payThirdPartysCreditCardFromSavings() {
        MainActivity main = logIn();
        openMenu(main, R.id.linear_layout_credits_and_credits_cards_payments, R.id.linear_layout_third_payment_credit_card);
        Fragment screen = screen(main, "ThirdCreditCardPayment");
        // The third-party card screen shows its content only after its data loads, so typing waits
        // for it.
        waitUntil(() -> screen.getView().findViewById(R.id.scroll_view_content).getVisibility() == View.VISIBLE);
        type(screen.getView(), R.id.edit_text_user_name, "100");
        click(screen.getView(), R.id.button_apply_transaction);
        // Applying with no card chosen stops at a message.
        assertEquals(main.getString(R.string.text_no_third_credit_card_selected), message(main));
        // The amount typed last is the one paid.
        type(screen.getView(), R.id.edit_text_user_name, "120");

        select(screen.getView(), R.id.spinner_third_credit_card, tag -> ((SpinnerThirdCreditCardAdapter.SpinnerThirdCreditCardHolder) tag)
                .CreditCard.getNumeroProducto().equals(THIRD_CARD));
        click(screen.getView(), R.id.radio_button_saving_account);
        selectAccount(screen.getView(), R.id.spinner_product_payment, SAVINGS);
        click(screen.getView(), R.id.button_apply_transaction);
        accept(dialog(screen, "ThirdCreditCardPaymentConfirmationDialog"), R.id.button_confimate);
        enterToken(screen, token -> token);

        Store.Product card = product("acastro", THIRD_CARD);
        assertVoucher(main, "ThirdCreditCardPaymentVoucher", card);
        // Savings ends at 1,200.75 − 120 = 1,080.75, which proves that 120 was paid and not the
        // earlier 100.
        assertEquals(260.0, card.saldoActual, 0.001);
        assertEquals(1080.75, product("jperez", SAVINGS).saldoDisponible, 0.001);
    }

    @Test
    public void aWrongOperationTokenIsRefusedAndTheRightOneLetsThePaymentThrough() {
        MainActivity main = logIn();
        Fragment screen = openThirdCreditPayment(main);
        click(screen.getView(), R.id.radio_button_fede_puntos);
        selectCard(screen, VISA);
        selectThirdCredit(screen);
        type(screen.getView(), R.id.edit_text_user_name, "10");
        click(screen.getView(), R.id.button_apply_transaction);
        accept(dialog(screen, "ThirdCreditPaymentConfirmationDialog"), R.id.button_confimate);

        // Swapping the last character for 7, or for 3 when it already is 7, always gives a wrong
        // code of the right length.
        DialogFragment tokenDialog = enterToken(screen,
                token -> token.substring(0, token.length() - 1) + (token.endsWith("7") ? "3" : "7"));
        assertEquals("El código ingresado no es válido", ShadowToast.getTextOfLatestToast());
        // After the refusal the token dialog stays open for another try, and the loan keeps its
        // 1,860.00.
        assertTrue(tokenDialog.isAdded());
        assertEquals(1860.0, product("acastro", THIRD_LOAN).saldoActual, 0.001);

        enterToken(screen, token -> token);
        assertVoucher(main, "ThirdCreditPaymentVoucher", product("acastro", THIRD_LOAN));
        // The accepted retry charges the 10 once: 1,520 − 1,000 = 520 points.
        assertEquals(520.0, product("jperez", VISA).fedepuntos, 0.001);
    }

    @Test
    public void aPaymentBeyondWhatTheSourceHoldsIsRefused() {
        MainActivity main = logIn();
        Fragment screen = openOwnCreditPayment(main);
        click(screen.getView(), R.id.radio_button_saving_account);
        selectAccount(screen.getView(), R.id.spinner_product_payment, SAVINGS_AHUACHAPAN);
        // 420.11 is one cent above the 420.10 this account holds, as asserted at the end.
        payAnotherAmount(screen, "420.11");
        assertEquals("Fondos insuficientes en la cuenta.", message(main));

        // VISA's 1,520 points are worth $15.20.
        click(main, R.id.linear_layout_credits_and_credits_cards_paymentss);
        screen = openOwnCardPayment(main);
        click(screen.getView(), R.id.radio_button_fede_puntos);
        selectCard(screen, VISA);
        // 15.21 is one cent above what the points are worth.
        payAnotherAmount(screen, "15.21");
        assertEquals("Los FedePuntos de la tarjeta no alcanzan para este pago.", message(main));

        // Neither refusal moved anything: both sources and both products keep their opening
        // amounts.
        assertEquals(420.10, product("jperez", SAVINGS_AHUACHAPAN).saldoDisponible, 0.001);
        assertEquals(5230.55, product("jperez", LOAN).saldoActual, 0.001);
        assertEquals(1520.0, product("jperez", VISA).fedepuntos, 0.001);
        assertEquals(645.30, product("jperez", VISA).saldoActual, 0.001);
    }

    @Test
    public void aPaymentAboveTheCardsBalanceIsRefused() {
        MainActivity main = logIn();
        Fragment screen = openOwnCardPayment(main);
        click(screen.getView(), R.id.radio_button_saving_account);
        selectAccount(screen.getView(), R.id.spinner_product_payment, SAVINGS);
        // A first amount, changed at its confirmation: the amount typed last is the one sent.
        click(screen.getView(), R.id.radio_button_another_amount);
        type(screen.getView(), R.id.edit_text_user_name, "600");
        click(screen.getView(), R.id.button_apply_transaction);
        // Cancelling returns to the form with the source still chosen, so only the amount is
        // entered again.
        click(dialog(screen, "CreditPaymentConfirmationDialog").getView(), R.id.button_cancel);
        // 645.31 is one cent above the card's 645.30 balance.
        payAnotherAmount(screen, "645.31");
        assertEquals("El monto excede el saldo de la tarjeta ($645.30).", message(main));
        assertEquals(1200.75, product("jperez", SAVINGS).saldoDisponible, 0.001);
    }

    /** A confirmation that shows while the device turns closes, and the main screen comes back. */
    @Test
    public void aConfirmationClosesWhenTheDeviceTurns() {
        // Each case only waits for its confirmation dialog, turns the device, and finds the home
        // fragment. The activity that turnTheDevice returns is used for every later step.
        MainActivity main = logIn();
        Fragment screen = openOwnCardPayment(main);
        click(screen.getView(), R.id.radio_button_fede_puntos);
        selectCard(screen, MASTERCARD);
        click(screen.getView(), R.id.radio_button_minimum_payment);
        click(screen.getView(), R.id.button_apply_transaction);
        dialog(screen, "CreditPaymentConfirmationDialog");
        main = turnTheDevice();
        screen(main, "HomeFragment");

        screen = openOwnCreditPayment(main);
        click(screen.getView(), R.id.radio_button_saving_account);
        selectAccount(screen.getView(), R.id.spinner_product_payment, SAVINGS);
        click(screen.getView(), R.id.radio_button_another_amount);
        type(screen.getView(), R.id.edit_text_user_name, "100");
        click(screen.getView(), R.id.button_apply_transaction);
        dialog(screen, "CreditPaymentConfirmationDialog");
        main = turnTheDevice();
        screen(main, "HomeFragment");

        screen = openThirdCreditPayment(main);
        click(screen.getView(), R.id.radio_button_saving_account);
        selectAccount(screen.getView(), R.id.spinner_product_payment, SAVINGS);
        type(screen.getView(), R.id.edit_text_user_name, "50");
        selectThirdCredit(screen);
        click(screen.getView(), R.id.button_apply_transaction);
        dialog(screen, "ThirdCreditPaymentConfirmationDialog");
        main = turnTheDevice();
        screen(main, "HomeFragment");

        openMenu(main, R.id.linear_layout_credits_and_credits_cards_payments, R.id.linear_layout_third_payment_credit_card);
        // A new local is needed because the lambdas below may only capture effectively final
        // variables, and screen was reassigned.
        Fragment cardScreen = screen(main, "ThirdCreditCardPayment");
        waitUntil(() -> cardScreen.getView().findViewById(R.id.scroll_view_content).getVisibility() == View.VISIBLE);
        type(cardScreen.getView(), R.id.edit_text_user_name, "120");
        select(cardScreen.getView(), R.id.spinner_third_credit_card, tag -> ((SpinnerThirdCreditCardAdapter.SpinnerThirdCreditCardHolder) tag)
                .CreditCard.getNumeroProducto().equals(THIRD_CARD));
        click(cardScreen.getView(), R.id.radio_button_saving_account);
        selectAccount(cardScreen.getView(), R.id.spinner_product_payment, SAVINGS);
        click(cardScreen.getView(), R.id.button_apply_transaction);
        dialog(cardScreen, "ThirdCreditCardPaymentConfirmationDialog");
        main = turnTheDevice();
        screen(main, "HomeFragment");
    }

    // ---- helpers ----

    /** Another amount, this one, apply, and accept the confirmation. */
    static void payAnotherAmount(Fragment screen, String amount) {
        // This helper expects a confirmation tagged CreditPaymentConfirmationDialog, which both
        // the own credit and own card payments use.
        click(screen.getView(), R.id.radio_button_another_amount);
        type(screen.getView(), R.id.edit_text_user_name, amount);
        click(screen.getView(), R.id.button_apply_transaction);
        accept(dialog(screen, "CreditPaymentConfirmationDialog"), R.id.button_confimate);
    }

    /**
     * The drawer leads to the credit list, then LOAN's row, then its detail. Waiting for the
     * balance to start with "$" makes sure the detail has loaded before its payment button is
     * tapped.
     */
    static Fragment openOwnCreditPayment(MainActivity main) {
        openMenu(main, R.id.linear_layout_credits_and_credits_cards_payments, R.id.linear_layout_own_payment_credits);
        clickRow(screen(main, "Credit").getView().findViewById(R.id.list_credits), LOAN);
        Fragment detail = screen(main, "CreditDetail");
        waitUntil(() -> text(detail.getView(), R.id.text_view_current_balance).startsWith("$"));
        click(detail.getView(), R.id.button_credit_payment);
        return screen(main, "CreditPayment");
    }

    /**
     * Opens VISA's detail the same way, waiting for the statement balance before tapping its pay
     * button.
     */
    static Fragment openOwnCardPayment(MainActivity main) {
        openMenu(main, R.id.linear_layout_credits_and_credits_cards_payments, R.id.linear_layout_own_payment_credit_card);
        clickRow(screen(main, "CreditCard").getView().findViewById(R.id.list_credit_cards), VISA);
        Fragment detail = screen(main, "CreditCardDetail");
        waitUntil(() -> text(detail.getView(), R.id.text_view_current_balance_b).startsWith("$"));
        click(detail.getView(), R.id.button_pay_credit_Card);
        return screen(main, "CreditCardPayment");
    }

    /**
     * The third-party credit screen is ready once its content scroll view becomes visible.
     */
    static Fragment openThirdCreditPayment(MainActivity main) {
        openMenu(main, R.id.linear_layout_credits_and_credits_cards_payments, R.id.linear_layout_third_payment_credits);
        Fragment screen = screen(main, "ThirdCreditPayment");
        waitUntil(() -> screen.getView().findViewById(R.id.scroll_view_content).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Picks a spinner row once the spinner shows (a radio button reveals it), as a user does. */
    static void select(View root, int spinnerId, Predicate<Object> holder) {
        Spinner spinner = root.findViewById(spinnerId);
        // Waits until the spinner shows a selected row, which only happens once its rows are in.
        waitUntil(() -> spinner.getSelectedView() != null);
        TransferTest.select(root, spinnerId, holder);
    }

    /**
     * Each row's tag is cast to the adapter's holder, so the spinner must be backed by that
     * adapter.
     */
    static void selectAccount(View root, int spinnerId, String number) {
        select(root, spinnerId, tag -> ((SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder) tag)
                .DebitAccount.getNumeroProducto().equals(number));
    }

    static void selectThirdCredit(Fragment screen) {
        // Matches the other user's loan among the third-party credits.
        select(screen.getView(), R.id.spinner_third_credit_payment, tag -> ((SpinnerThirdCreditAdapter.SpinnerThirdCreditHolder) tag)
                .CreditAccount.getNumeroProducto().equals(THIRD_LOAN));
    }

    static void selectCard(Fragment screen, String number) {
        // Card spinner rows share the source spinner's id, which holds cards once the points radio
        // button is on.
        select(screen.getView(), R.id.spinner_product_payment, tag -> ((SpinnerCreditCardAdapter.SpinnerCreditCardHolder) tag)
                .CreditCard.getNumeroProducto().equals(number));
    }

    /**
     * Once the token dialog shows, types the code the user received by SMS, as {@code typed}
     * turns it, and accepts it.
     */
    static DialogFragment enterToken(Fragment screen, UnaryOperator<String> typed) {
        DialogFragment token = dialog(screen, "TransactionTokenDialog");
        // The code is read from the store for USER, so it matches what the server checks, and
        // typed can then alter it.
        type(token.getView(), R.id.edit_text_token, typed.apply(server.store().operationToken(USER)));
        click(token.getView(), R.id.button_acept);
        return token;
    }

    /**
     * The success message, then the voucher with the authorisation number the server booked on
     * the paid product (its newest movement).
     */
    static void assertVoucher(MainActivity main, String tag, Store.Product paid) {
        assertEquals(main.getString(R.string.text_success_transaction), message(main));
        Fragment voucher = screen(main, tag);
        // Some vouchers fill in their data once the entity's logo has been fetched.
        waitUntil(() -> text(voucher.getView(), R.id.text_view_number_authorization).length() > 0);
        // isShown also requires every parent to be visible, so a hidden voucher section fails
        // here.
        assertTrue(voucher.getView().findViewById(R.id.text_view_number_authorization).isShown());
        String description = paid.ultimosMovimientos.get(0).descripcion;
        // The authorisation number is whatever follows "Aut. ", five characters, in the paid
        // product's newest movement description.
        String authorization = description.substring(description.indexOf("Aut. ") + 5);
        assertEquals(authorization, text(voucher.getView(), R.id.text_view_number_authorization));
        assertTrue(text(voucher.getView(), R.id.text_view_date_of_application).length() > 0);
    }

    static String money(double amount) {
        // Uses the app's own balance formatter, so comparisons follow the screens' format for any
        // computed amount.
        return sv.fedecredito.Utilities.Utility.getValanceRepresentation(String.valueOf(amount));
    }
}
