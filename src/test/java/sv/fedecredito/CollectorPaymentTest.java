/*
 * Drives the app's phone top-up and collector bill-payment flows end to end under Robolectric,
 * against a stub server whose store the tests read afterwards to check balances, bills, policies,
 * student fees and saved references. Most bill tests start at openQuery, which walks the drawer, a
 * category and a collector to the query form; select and pick then choose spinner or list rows by
 * testing the holder tag of each freshly built row view. A payment runs through pay: apply, the
 * confirmation dialog that accept scrolls to its end, the token dialog that sign fills, then the
 * voucher. sign reads the token for the user field, so a test that logs in as someone else must
 * set that field first.
 */
package sv.fedecredito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sv.fedecredito.TransferTest.click;
import static sv.fedecredito.TransferTest.dialog;
import static sv.fedecredito.TransferTest.message;
import static sv.fedecredito.TransferTest.screen;
import static sv.fedecredito.TransferTest.text;
import static sv.fedecredito.TransferTest.type;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import stubserver.CollectorOps;
import stubserver.SoapOp;
import sv.fedecredito.adapters.BillAdapter;
import sv.fedecredito.adapters.CollectorCategoryAdapter;
import sv.fedecredito.adapters.FrequentlyServiceAdapter;
import sv.fedecredito.adapters.PhoneCompanyAdapter;
import sv.fedecredito.adapters.PhoneCreditAmountAdapter;
import sv.fedecredito.adapters.ReferenceTypeAdapter;
import sv.fedecredito.adapters.ServiceCollectorAdapter;
import sv.fedecredito.adapters.SpinnerCreditCardAdapter;
import sv.fedecredito.adapters.SpinnerDebitAccountAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fragments.CaptureActivityAnyOrientation;

/**
 * Phone top-ups and bill payments through collectors, with scanned and saved references,
 * driven from the drawer.
 */
public class CollectorPaymentTest extends AppTestSupport {

    /**
     * A leasing NPE the query accepts; its first 23 characters alone are refused, and the code
     * field shows it in dash-separated groups of four.
     */
    static final String YAMAHA_NPE = "041501255000000123456789";
    /**
     * An NPE delivered through the simulated scanner; it must come back unchanged in both the
     * barcode field and the bill's detail.
     */
    static final String WATER_NPE = "0312000012500102030402";

    /** Who is logged in, whose operation token the test reads. */
    private String user = USER;

    /**
     * Tops up 5.00 for collector 7, checking that a seven-digit number is refused before the
     * eight-digit one goes through the confirmation and token dialogs.
     */
    @Test
    public void buyPhoneCredit() {
        MainActivity main = logIn();
        click(main, R.id.linear_layout_credit_phone);
        Fragment companies = screen(main, "CreditPhone");
        pick(companies.getView(), R.id.list_view_credit_phone,
                tag -> ((PhoneCompanyAdapter.PhoneCompanyAdapterHolder) tag).Company.getCodigoColector() == 7);

        Fragment screen = screen(main, "CreditPhoneDetail");
        type(screen.getView(), R.id.edit_text_cell_phone_number, "7766554");
        select(screen.getView(), R.id.spinner_phone_credit_amount,
                tag -> ((PhoneCreditAmountAdapter.PhoneCreditAdapterViewHolder) tag).Amount.equals("5"));
        selectAccount(screen.getView(), R.id.spinner_product_payment, SAVINGS);
        click(screen.getView(), R.id.button_accept);
        // The spinners keep their choices, so the second attempt only retypes the number.
        assertEquals(main.getString(R.string.text_ivalid_cell_phone_number), message(main));

        type(screen.getView(), R.id.edit_text_cell_phone_number, "77665544");
        click(screen.getView(), R.id.button_accept);
        accept(dialog(screen, "CellPhoneCreditConfirmationDialog"), R.id.button_confirmate);
        sign(screen);

        Fragment voucher = screen(main, "CreditPhonePaymentVoucher");
        waitUntil(() -> text(voucher.getView(), R.id.text_view_number_authorization).length() > 0);
        assertTrue(voucher.getView().findViewById(R.id.text_view_number_authorization).isShown());
        // Besides the balance, the stub store's first recorded top-up must carry the same number,
        // amount and authorization code that the voucher displays.
        assertEquals(1195.75, product("jperez", SAVINGS).saldoDisponible, 0.001);
        CollectorOps.TopUp topUp = server.store().collectors.topUps().get(0);
        assertEquals("77665544", topUp.numeroTelefono);
        assertEquals(5.0, topUp.monto, 0.001);
        assertEquals(topUp.numAutorizacion, text(voucher.getView(), R.id.text_view_number_authorization));
    }

    /**
     * Reference type 2 with no bill type picked is refused; type 1 with bill type 2 and a phone
     * number opens the bill REF-7781.
     */
    @Test
    public void payATelephoneBillOnceItsBillTypeIsChosen() {
        MainActivity main = logIn();
        Fragment query = openQuery(main, 3, 3);
        selectReferenceType(query, 2);
        click(query.getView(), R.id.button_consult);
        assertEquals(main.getString(R.string.text_no_bill_selected), message(main));

        selectReferenceType(query, 1);
        select(query.getView(), R.id.spinner_bill, tag -> ((BillAdapter.BillAdapterHolder) tag).Type.getTipo() == 2);
        type(query.getView(), R.id.edit_text_code, "77665544");
        click(query.getView(), R.id.button_consult);

        Fragment detail = screen(main, "ServicesCollectorDetail");
        assertEquals("REF-7781", text(detail.getView(), R.id.text_view_reference));
        payFromSavings(main, detail);
        // The bill held 24.99, as the cancel test shows, and paying it in full leaves 0.0 on the
        // server.
        assertEquals(0.0, server.store().collectors.bill(3, "77665544").monto, 0.001);
        assertEquals(1175.76, product("jperez", SAVINGS).saldoDisponible, 0.001);
    }

    /**
     * Cancelling from the detail must send the user back to the query form with its bill-type
     * section visible, and must leave the server's bill untouched.
     */
    @Test
    public void cancellingABillsPaymentGoesBackToItsForm() {
        MainActivity main = logIn();
        Fragment query = openQuery(main, 3, 3);
        selectReferenceType(query, 1);
        select(query.getView(), R.id.spinner_bill, tag -> ((BillAdapter.BillAdapterHolder) tag).Type.getTipo() == 2);
        type(query.getView(), R.id.edit_text_code, "77665544");
        click(query.getView(), R.id.button_consult);
        click(screen(main, "ServicesCollectorDetail").getView(), R.id.button_cancel);

        Fragment again = screen(main, "ServiceCollectorQuery");
        // The query form hides its content while it loads, so the check waits for the scroll view
        // before reading the bill section.
        waitUntil(() -> again.getView().findViewById(R.id.scroll_view_main_content).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, again.getView().findViewById(R.id.linear_layout_bill).getVisibility());
        assertEquals(24.99, server.store().collectors.bill(3, "77665544").monto, 0.001);
    }

    /**
     * With no code, the refusal message is assembled from two string resources around the word for
     * the document type, so it is compared piece by piece.
     */
    @Test
    public void payAnInsurancePolicyFee() {
        MainActivity main = logIn();
        Fragment query = openQuery(main, 5, 13);
        click(query.getView(), R.id.button_consult);
        assertEquals(main.getString(R.string.text_forget) + " número de DUI " + main.getString(R.string.text_of_your_ticket),
                message(main));

        type(query.getView(), R.id.edit_text_code, "04821357-4");
        click(query.getView(), R.id.button_consult);
        Fragment policies = screen(main, "InsurersSelectorFragment");
        RecyclerView list = policies.getView().findViewById(R.id.rv_insurers_user);
        // The selector is filled asynchronously; one row is expected for this customer, and
        // clicking it opens the policy detail.
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();

        Fragment detail = screen(main, "ServicesCollectorDetail");
        assertEquals("POL-AUT-00451", text(detail.getView(), R.id.text_view_policy));
        payFromSavings(main, detail);
        CollectorOps.Policy policy = server.store().collectors.policy("POL-AUT-00451");
        // After the payment the stub store's policy has one overdue fee.
        assertEquals(1, policy.cuotasVencidas);
        assertEquals(1155.25, product("jperez", SAVINGS).saldoDisponible, 0.001);
    }

    @Test
    public void aPolicysOverdueBalanceKeepsItsCents() {
        // Set before logIn so the selector reads the changed count; 22.75 must show with both
        // cents rather than rounded or trimmed.
        server.store().collectors.policy("POL-INC-01120").cuotasVencidas = 1;
        MainActivity main = logIn();
        Fragment query = openQuery(main, 5, 13);
        type(query.getView(), R.id.edit_text_code, "05123456-1");
        click(query.getView(), R.id.button_consult);
        RecyclerView list = screen(main, "InsurersSelectorFragment").getView().findViewById(R.id.rv_insurers_user);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("USD $22.75", text(list.getChildAt(0), R.id.textview_past_due_balance));
    }

    /** The user leaves the categories before they come, and they come once the screen is gone. */
    @Test
    public void leavingTheCategoriesBeforeTheyComeIsHarmless() {
        // The stubbed category reply blocks on held, so it can only arrive after the fragment has
        // been detached by the back press.
        MainActivity main = logIn();
        CountDownLatch held = new CountDownLatch(1);
        server.soap("GetCategoriasColectores", call -> {
            await(held);
            JsonObject reply = SoapOp.ok();
            reply.add("listaCategorias", new JsonArray());
            return reply;
        });
        click(main, R.id.linear_layout_payment_collectors);
        Fragment categories = screen(main, "PaymentCollectorCategory");

        main.onBackPressed();
        // getActivity returning null shows the fragment is detached before the reply is released.
        waitUntil(() -> categories.getActivity() == null);
        letGo(held);
        // Reaching the home screen is the whole check: a late reply to a gone screen must not
        // crash or hide it.
        screen(main, "HomeFragment");
    }

    @Test
    public void payAYamahaLeasingWithItsNpe() {
        MainActivity main = logIn();
        Fragment query = openQuery(main, 6, 18);
        selectReferenceType(query, 1);
        // One character short of a full NPE, so the query refuses it with a toast rather than a
        // dialog message.
        type(query.getView(), R.id.edit_text_code, YAMAHA_NPE.substring(0, 23));
        click(query.getView(), R.id.button_consult);
        assertEquals("El NPE es inválido.", ShadowToast.getTextOfLatestToast());

        type(query.getView(), R.id.edit_text_code, YAMAHA_NPE);
        // The field formats as it is typed: 24 digits become six dash-separated groups of four.
        assertEquals("0415-0125-5000-0001-2345-6789", text(query.getView(), R.id.edit_text_code));
        click(query.getView(), R.id.button_consult);

        Fragment detail = screen(main, "ServicesCollectorDetail");
        // The detail prefills 125.50 from the NPE; the account type is picked by its radio button
        // before the spinner.
        assertEquals("125.50", text(detail.getView(), R.id.edit_text_amount));
        click(detail.getView(), R.id.radio_button_saving_account);
        selectAccount(detail.getView(), R.id.spinner_product_payment, SAVINGS);
        pay(main, detail);
        // A leasing takes part payments: the NPE's amount of a 251.00 balance.
        assertEquals(125.5, server.store().collectors.bill(18, YAMAHA_NPE).monto, 0.001);
        // The savings balance drops by the same 125.50 taken from the bill.
        assertEquals(1075.25, product("jperez", SAVINGS).saldoDisponible, 0.001);
    }

    @Test
    public void aYamahaLeasingCodeOpensItsBill() {
        MainActivity main = logIn();
        Fragment query = openQuery(main, 6, 18);
        // Reference type 4 takes a contract code; lowercase input is shown uppercased in groups of
        // four, and the detail repeats it that way.
        selectReferenceType(query, 4);
        type(query.getView(), R.id.edit_text_code, "ym01ab234567");
        assertEquals("YM01-AB23-4567", text(query.getView(), R.id.edit_text_code));
        click(query.getView(), R.id.button_consult);

        Fragment detail = screen(main, "ServicesCollectorDetail");
        assertEquals("YM01-AB23-4567", text(detail.getView(), R.id.text_view_contract_number));
    }

    /**
     * The consultant's balance of 63.2 is overwritten with 10 before continuing, so only part of
     * it is paid, here with points from the VISA card.
     */
    @Test
    public void payABelcorpConsultantWithFedePuntos() {
        MainActivity main = logIn();
        Fragment query = openQuery(main, 7, 9);
        click(query.getView(), R.id.button_consult);
        assertEquals(main.getString(R.string.text_forget) + " número de consultora", message(main));

        type(query.getView(), R.id.edit_text_code, "55667788");
        click(query.getView(), R.id.button_consult);
        Fragment detail = screen(main, "ServicesCollectorDetail");
        assertEquals("María Elena López", text(detail.getView(), R.id.text_view_consultant_name));
        assertEquals("63.2", text(detail.getView(), R.id.edit_text_amount));
        type(detail.getView(), R.id.edit_text_amount, "10");
        click(detail.getView(), R.id.button_continue);
        click(detail.getView(), R.id.radio_button_fede_puntos);
        select(detail.getView(), R.id.spinner_product_payment,
                tag -> ((SpinnerCreditCardAdapter.SpinnerCreditCardHolder) tag).CreditCard.getNumeroProducto().equals(VISA));
        pay(main, detail);
        // $10 at 0.01 a point are 1000 of the card's 1520 points.
        assertEquals(520.0, product("jperez", VISA).fedepuntos, 0.001);
        // 63.2 minus the 10 paid leaves 53.2 on the consultant's bill.
        assertEquals(53.2, server.store().collectors.bill(9, "55667788").monto, 0.001);
    }

    /**
     * Two pending fees are listed for this student; the first row is paid, so one remains pending
     * and its id moves into the paid map.
     */
    @Test
    public void payAUniversityFee() {
        MainActivity main = logIn();
        Fragment query = openQuery(main, 8, 20);
        click(query.getView(), R.id.button_consult);
        assertEquals(main.getString(R.string.text_forget) + " número de Carnet " + main.getString(R.string.text_of_your_ticket),
                message(main));

        type(query.getView(), R.id.edit_text_code, "FG2021001");
        click(query.getView(), R.id.button_consult);
        Fragment fees = screen(main, "EducationSelectorFragment");
        RecyclerView list = fees.getView().findViewById(R.id.recycler_view_student_fees);
        waitUntil(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();

        Fragment detail = screen(main, "ServicesCollectorDetail");
        assertEquals("Cuota 5 ciclo 01-2025", text(detail.getView(), R.id.text_view_description_student));
        payFromSavings(main, detail);
        CollectorOps.Student student = server.store().collectors.student("FG2021001");
        assertEquals(1, student.cuotasPendientes.size());
        assertTrue(student.pagadas.containsKey("P-55001"));
        assertEquals(1105.75, product("jperez", SAVINGS).saldoDisponible, 0.001);
    }

    /**
     * The first scan is cancelled, which must toast and leave the result field empty; the second
     * returns WATER_NPE, which the query then consults.
     */
    @Test
    public void scanABillsNpe() {
        MainActivity main = logIn();
        Fragment query = openQuery(main, 1, 2);
        selectReferenceType(query, 2);
        click(query.getView(), R.id.linear_layout_barcode);
        // scan checks that the barcode click started the capture activity and then plays its
        // result back.
        scan(main, null);
        assertEquals("Ha cancelado la lectura del codigo de barras.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(query.getView(), R.id.barcode_result));

        click(query.getView(), R.id.linear_layout_barcode);
        scan(main, WATER_NPE);
        assertEquals(WATER_NPE, text(query.getView(), R.id.barcode_result));
        click(query.getView(), R.id.button_consult);

        Fragment detail = screen(main, "ServicesCollectorDetail");
        assertEquals(WATER_NPE, text(detail.getView(), R.id.text_view_code));
        assertEquals("Juan Antonio Pérez", text(detail.getView(), R.id.text_view_customer));
        assertEquals("Mayo", text(detail.getView(), R.id.text_view_invoiced_month));
    }

    /**
     * An empty alias is refused first; after a valid one the dialog closes and the server holds
     * the reference, read at index 1 of the user's frequents.
     */
    @Test
    public void saveABillReferenceAsFrequent() {
        MainActivity main = logIn();
        Fragment query = openQuery(main, 1, 2);
        selectReferenceType(query, 1);
        type(query.getView(), R.id.edit_text_code, "10203040");
        click(query.getView(), R.id.button_consult);
        Fragment detail = screen(main, "ServicesCollectorDetail");
        click(detail.getView(), R.id.button_save);
        DialogFragment save = dialog(detail, "NewFrequentlyServiceDialog");
        click(save.getView(), R.id.button_save);
        assertEquals(main.getString(R.string.text_no_alias_typed), message(main));

        type(save.getView(), R.id.edit_text_alias, "Agua de la casa");
        click(save.getView(), R.id.button_save);
        assertEquals(main.getString(R.string.text_new_collector_saved_successful), message(main));
        assertFalse(save.isAdded());
        CollectorOps.Frequent saved = server.store().collectors.frequents("jperez").get(1);
        assertEquals("10203040", saved.numeroReferencia);
        assertEquals("Agua de la casa", saved.alias);

        click(detail.getView(), R.id.button_cancel);
        Fragment again = screen(main, "ServiceCollectorQuery");
        View frequents = again.getView().findViewById(R.id.linear_layout_frequently_services);
        // The frequents section shows only once the saved list has loaded, so the spinner is not
        // read before that.
        waitUntil(() -> frequents.getVisibility() == View.VISIBLE);
        select(again.getView(), R.id.spinner_frequently_services,
                tag -> "Agua de la casa".equals(((FrequentlyServiceAdapter.FrequentlyServiceAdapterHolder) tag).Service.getAlias()));
        click(again.getView(), R.id.button_consult);
        Fragment known = screen(main, "ServicesCollectorDetail");
        // A reference chosen from the frequents opens the detail straight at its payment
        // selection, which appears asynchronously.
        waitUntil(() -> known.getView().findViewById(R.id.linear_layout_payment_selection).getVisibility() == View.VISIBLE);
        assertEquals("10203040", text(known.getView(), R.id.text_view_code));
    }

    /**
     * 99999999 is refused with a message and no detail; 10203041 does open a detail, but its
     * no-bill notice is shown instead of an amount.
     */
    @Test
    public void anUnknownReferenceIsRefusedAndAPaidBillHasNothingPending() {
        MainActivity main = logIn();
        Fragment query = openQuery(main, 1, 2);
        selectReferenceType(query, 1);
        type(query.getView(), R.id.edit_text_code, "99999999");
        click(query.getView(), R.id.button_consult);
        assertEquals("No se encontró ninguna factura con la referencia ingresada.", message(main));

        type(query.getView(), R.id.edit_text_code, "10203041");
        click(query.getView(), R.id.button_consult);
        Fragment detail = screen(main, "ServicesCollectorDetail");
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.linear_layout_no_bill_message).getVisibility());
    }

    @Test
    public void aPaymentOfMoreThanTheAccountHoldsIsRefused() {
        // Set before logIn because sign reads the token of this field's user.
        user = "rgomez";
        MainActivity main = logIn(launch(), user, "Ahorro2024");
        Fragment query = openQuery(main, 6, 18);
        selectReferenceType(query, 1);
        type(query.getView(), R.id.edit_text_code, YAMAHA_NPE);
        click(query.getView(), R.id.button_consult);
        Fragment detail = screen(main, "ServicesCollectorDetail");
        click(detail.getView(), R.id.radio_button_saving_account);
        selectAccount(detail.getView(), R.id.spinner_product_payment, "0301000099887710");
        click(detail.getView(), R.id.button_apply_transaction);
        accept(dialog(detail, "CollectorPaymentConfirmationDialog"), R.id.button_confirmate);
        sign(detail);

        // The 125.50 the NPE carries exceeds the 75.5 in this account, so the balance and the
        // 251.0 bill must both stay as they were.
        assertEquals("Fondos insuficientes en la cuenta.", message(main));
        assertEquals(75.5, product("rgomez", "0301000099887710").saldoDisponible, 0.001);
        assertEquals(251.0, server.store().collectors.bill(18, YAMAHA_NPE).monto, 0.001);
    }

    /** A dialog that shows while the device turns closes, and the main screen comes back. */
    @Test
    public void aPaymentDialogClosesWhenTheDeviceTurns() {
        // Three rotations follow, each while a different dialog is up: the top-up confirmation,
        // the save progress and the payment confirmation.
        MainActivity main = logIn();
        click(main, R.id.linear_layout_credit_phone);
        pick(screen(main, "CreditPhone").getView(), R.id.list_view_credit_phone,
                tag -> ((PhoneCompanyAdapter.PhoneCompanyAdapterHolder) tag).Company.getCodigoColector() == 7);
        Fragment phone = screen(main, "CreditPhoneDetail");
        type(phone.getView(), R.id.edit_text_cell_phone_number, "77665544");
        select(phone.getView(), R.id.spinner_phone_credit_amount,
                tag -> ((PhoneCreditAmountAdapter.PhoneCreditAdapterViewHolder) tag).Amount.equals("5"));
        selectAccount(phone.getView(), R.id.spinner_product_payment, SAVINGS);
        click(phone.getView(), R.id.button_accept);
        dialog(phone, "CellPhoneCreditConfirmationDialog");
        // Turning the device gives a new activity; every later step must use the returned
        // instance, not the old one.
        main = turnTheDevice();
        screen(main, "HomeFragment");

        // The device turns while the service is being saved: the progress closes too.
        Fragment detail = openWaterBill(main);
        click(detail.getView(), R.id.button_save);
        DialogFragment save = dialog(detail, "NewFrequentlyServiceDialog");
        CountDownLatch held = new CountDownLatch(1);
        // The save reply blocks on held, so the progress dialog is still up when the device turns.
        server.soap("SetColectorFrecuente", call -> {
            await(held);
            return SoapOp.ok();
        });
        type(save.getView(), R.id.edit_text_alias, "Agua de la casa");
        click(save.getView(), R.id.button_save);
        // A copy is needed because the lambda below needs an effectively final variable, and main
        // is reassigned just after.
        MainActivity saving = main;
        waitUntil(() -> saving.getSupportFragmentManager().findFragmentByTag("ProgressCustomDialog") != null);
        main = turnTheDevice();
        screen(main, "HomeFragment");
        // The recreated activity must not bring the progress dialog back; held is released only
        // after this check.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ProgressCustomDialog"));
        letGo(held);

        // The bill's screens stay in the turned activity's back stack, and the drawer cannot pop
        // them yet (ServiceCollectorQuery.onDestroy needs its view), so the last bill starts anew.
        main = logIn();
        detail = openWaterBill(main);
        click(detail.getView(), R.id.button_continue);
        selectAccount(detail.getView(), R.id.spinner_product_payment, SAVINGS);
        click(detail.getView(), R.id.button_apply_transaction);
        dialog(detail, "CollectorPaymentConfirmationDialog");
        main = turnTheDevice();
        screen(main, "HomeFragment");
    }

    // ---- helpers ----

    /** Picks the spinner row whose holder matches, as a user does, and waits for it to be taken. */
    private static void select(View root, int spinnerId, Predicate<Object> holder) {
        Spinner spinner = root.findViewById(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView only to read its tag; the spinner's
            // own views are not touched.
            if (holder.test(spinner.getAdapter().getView(i, null, spinner).getTag())) {
                spinner.setSelection(i);
                // The selection settles only after a layout pass, so it waits until the displayed
                // row's holder matches too.
                waitUntil(() -> spinner.getSelectedView() != null && holder.test(spinner.getSelectedView().getTag()));
                return;
            }
        }
        throw new AssertionError("no such row in the spinner");
    }

    /**
     * Matches a debit-account row by its product number; the spinner must use the debit-account
     * adapter, or the cast fails.
     */
    private static void selectAccount(View root, int spinnerId, String number) {
        select(root, spinnerId, tag -> ((SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder) tag)
                .DebitAccount.getNumeroProducto().equals(number));
    }

    /**
     * Drawer › bill payments › the category › the collector's service, up to the query form.
     */
    private Fragment openQuery(MainActivity main, int category, int collector) {
        click(main, R.id.linear_layout_payment_collectors);
        Fragment categories = screen(main, "PaymentCollectorCategory");
        pick(categories.getView(), R.id.grid_view_collectors_categories,
                tag -> ((CollectorCategoryAdapter.CollectorCategoryAdapterHolder) tag).CollectorCategory.getCodCategoria() == category);
        Fragment services = screen(main, "PaymentServiceCollector");
        pick(services.getView(), R.id.list_view_collectors,
                tag -> ((ServiceCollectorAdapter.ServiceCollectorAdapterHolder) tag).ServiceCollector.getCodigoColector() == collector);
        Fragment query = screen(main, "ServiceCollectorQuery");
        waitUntil(() -> query.getView().findViewById(R.id.scroll_view_main_content).getVisibility() == View.VISIBLE);
        return query;
    }

    /** The detail of the water bill with reference 10203040. */
    private Fragment openWaterBill(MainActivity main) {
        Fragment query = openQuery(main, 1, 2);
        selectReferenceType(query, 1);
        type(query.getView(), R.id.edit_text_code, "10203040");
        click(query.getView(), R.id.button_consult);
        return screen(main, "ServicesCollectorDetail");
    }

    private static void selectReferenceType(Fragment query, int tipo) {
        select(query.getView(), R.id.spinner_references_type,
                tag -> ((ReferenceTypeAdapter.ReferenceTypeAdapterHolder) tag).Type.getTipo() == tipo);
    }

    /** Clicks the row of a list or grid whose holder matches, once the list is filled. */
    private static void pick(View root, int listId, Predicate<Object> holder) {
        // Fails the test if the list is not filled and visible in time, and with an AssertionError
        // if no row matches.
        AdapterView<?> list = root.findViewById(listId);
        waitUntil(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (holder.test(row.getTag())) {
                // The position also serves as the row id; idling the main looper then runs the
                // navigation the click posts.
                list.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no such row");
    }

    /**
     * Reads a confirmation to its end, which its accept button waits for, and accepts it.
     */
    private static void accept(DialogFragment dialog, int button) {
        ScrollView scroll = dialog.getView().findViewById(R.id.scroll_view_content);
        // A zero height means the dialog has not been laid out yet, and scrolling then would reach
        // no end.
        waitUntil(() -> scroll.getHeight() > 0);
        // Scrolling to the child's full height reaches the bottom; the idle then delivers the
        // scroll so the accept button can react before the click.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        click(dialog.getView(), button);
        // A dialog still added after the click means the confirmation was not accepted.
        assertFalse(dialog.isAdded());
    }

    /** After a bill's detail: goes on without saving it, pays from the savings account. */
    private void payFromSavings(MainActivity main, Fragment detail) {
        click(detail.getView(), R.id.button_continue);
        selectAccount(detail.getView(), R.id.spinner_product_payment, SAVINGS);
        pay(main, detail);
    }

    /** Applies the payment, confirms it with the operation token and waits for the voucher. */
    private void pay(MainActivity main, Fragment detail) {
        // Fails inside accept if the confirmation dialog is still shown after its button is
        // pressed.
        click(detail.getView(), R.id.button_apply_transaction);
        accept(dialog(detail, "CollectorPaymentConfirmationDialog"), R.id.button_confirmate);
        sign(detail);
        Fragment voucher = screen(main, "CollectorPaymentVoucher");
        // The voucher's authorization field fills only when the server's reply arrives, so an
        // empty field means the payment is still pending.
        waitUntil(() -> text(voucher.getView(), R.id.text_view_number_authorization).length() > 0);
    }

    /** Types the operation token the bank sent by SMS (the server keeps it) and accepts it. */
    private void sign(Fragment host) {
        DialogFragment token = dialog(host, "TransactionTokenDialog");
        // The token comes from the stub store under the user field, so it must match whoever
        // logged in.
        type(token.getView(), R.id.edit_text_token, server.store().operationToken(user));
        click(token.getView(), R.id.button_acept);
    }

    /**
     * Plays the device's scanner: its screen covers the app, then it returns what it read (null:
     * the user backed out) the way zxing-android-embedded's CaptureActivity does.
     */
    private static void scan(MainActivity main, String contents) {
        // Null here means the barcode click started no activity for a result.
        ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(scanner);
        assertEquals(CaptureActivityAnyOrientation.class.getName(), scanner.intent.getComponent().getClassName());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The pause, stop, restart and start calls stand in for the scanner covering and then
        // uncovering the app, so the result arrives as it would on a device.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        Intent result = new Intent(Intents.Scan.ACTION);
        // With no contents the intent carries no extras and the result code is RESULT_CANCELED,
        // which the app reports with a toast.
        if (contents != null) {
            result.putExtra(Intents.Scan.RESULT, contents);
            result.putExtra(Intents.Scan.RESULT_FORMAT, "CODE_128");
        }
        // The result is delivered before onResume, following Android's order in which
        // onActivityResult runs before the activity resumes.
        shadowOf(main).receiveResult(scanner.intent, contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        instrumentation.callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns only once no fragment tagged ValidateQRCodeFragment remains in the fragment
        // manager.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("ValidateQRCodeFragment") == null);
    }
}
