/*
 * Drives the QR payment screens end to end against the server's QR store. A request is made, its
 * code is read back from the bitmap on screen, and that code is then paid in one of three ways: by
 * calling the scanner fragment's result handler, through the gallery list backed by
 * MediaStoreProvider, or through an ACTION_SEND intent given to StartActivity. The steps share
 * waits built on waitUntil: shown() for the fragment in the container, pick() and selectAccount()
 * for spinners, and rows() for list text. Images are made with ZXing and written as PNG files that
 * MediaStoreProvider lists and serves by content URI. Its static image list is cleared and the
 * provider registered again before every test.
 */
package sv.fedecredito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sv.fedecredito.TransferTest.click;
import static sv.fedecredito.TransferTest.dialog;
import static sv.fedecredito.TransferTest.message;
import static sv.fedecredito.TransferTest.text;
import static sv.fedecredito.TransferTest.type;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.QrOps;
import stubserver.SoapOp;
import sv.fedecredito.adapters.SpinnerDebitAccountAdapter;
import sv.fedecredito.dialogs.CancelQrConfirmationDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.fragments.HomeFragment;
import sv.fedecredito.fragments.MakeQrPaymentDetailFragment;
import sv.fedecredito.fragments.MakeQrPaymentFragment;
import sv.fedecredito.fragments.MakeQrPaymentVoucherFragment;
import sv.fedecredito.fragments.QrPaymentHistoryDetailFragment;
import sv.fedecredito.fragments.QrPaymentHistoryFragment;
import sv.fedecredito.fragments.QrPreviewFragment;
import sv.fedecredito.fragments.QrRequestDetailFragment;
import sv.fedecredito.fragments.QrRequestHistoryFragment;
import sv.fedecredito.fragments.RequestQrPaymentDetailFragment;
import sv.fedecredito.fragments.RequestQrPaymentFragment;

/**
 * QR payments: request a payment with a code, pay a code read by the camera, picked
 * from the gallery or shared from another app, the histories, a request's detail and cancelling.
 * The device's parts are played here: the scanner hands over a decoded result, the media store
 * lists and serves real PNG images, and another app shares one.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrPaymentsTest extends AppTestSupport {

    /**
     * A merchant's code that the server already knows; paying it shows a merchant name and asks
     * for no operation token.
     */
    static final String MERCHANT_CODE = "FMQRCOMERCIO0001";
    /** The month spinner's "Últimos 2 meses"; the seeded codes are two days old. */
    static final int LAST_TWO_MONTHS = 1;

    /**
     * The native graphics mode set on the class makes Bitmap pixels real, which qrImage, writePng
     * and decode depend on.
     */
    @Before
    public void mediaStore() {
        // The list is static and so outlives each test; clearing it also restarts media ids at 1.
        MediaStoreProvider.images.clear();
        // Registers the provider under the media store authority, so the app's queries of
        // MediaStore image URIs reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    // ---- jobs ----

    /**
     * An individual request of $25.00, first without choosing the account; the code on
     * screen is the one the server stored.
     */
    @Test
    public void requestPaymentWithQrCode() {
        MainActivity main = logIn();
        // The count is taken first so that the refused attempt can be shown to have stored
        // nothing.
        int codes = server.store().qr.requests.size();
        RequestQrPaymentFragment form = openMenuItem(main, R.id.linear_layout_request_qr_payment, RequestQrPaymentFragment.class);
        type(form.getView(), R.id.edit_text_requested_qr_amount, "25");
        type(form.getView(), R.id.edit_text_enter_reason, "Cena del viernes");
        click(form.getView(), R.id.button_generate_qr_code);
        assertEquals(main.getString(R.string.text_no_origin_account_selected), message(main));
        assertEquals(codes, server.store().qr.requests.size());

        // Once an account is chosen, the same form with the same amount and reason goes through.
        selectAccount(form, R.id.spinner_select_account, SAVINGS);
        click(form.getView(), R.id.button_generate_qr_code);
        RequestQrPaymentDetailFragment detail = shown(main, RequestQrPaymentDetailFragment.class);
        assertEquals("$25.00", text(detail.getView(), R.id.text_requested_amount_detail));
        // Looks up the server's record by the code decoded from the image on screen, so the
        // assertions tie the picture to what was stored.
        QrOps.QrRequest request = server.store().qr.byCode(decode(shownImage(detail, R.id.image_qr_payment_detail)));
        assertEquals("QR1", request.tipo);
        assertEquals(25.0, request.monto, 0.001);
        assertEquals(SAVINGS, request.cuenta);
        assertEquals("Cena del viernes", request.motivo);
    }

    /**
     * A group code (free amount) read by the camera; the payer first leaves the amount at
     * $0.00, then pays $15.00 with the operation token; the request's detail shows the payment.
     */
    @Test
    public void payQrCodeWithCamera() {
        MainActivity main = logIn();
        // A group request is made without an amount, so null is passed and createRequest never
        // types it.
        String code = createRequest(main, true, null, "Pizza");
        double before = server.store().user(USER).product(SAVINGS_AHUACHAPAN).saldoDisponible;

        MakeQrPaymentFragment makePayment = openMakePayment(main);
        // The scanner fragment lives in the payment screen's child fragment manager, under the
        // container that openMakePayment waited for.
        QrPreviewFragment camera = (QrPreviewFragment) makePayment.getChildFragmentManager()
                .findFragmentById(R.id.fragment_qr_container);
        // Hands over a decoded QR result directly, as the scanner would after reading the camera.
        camera.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        MakeQrPaymentDetailFragment detail = shown(main, MakeQrPaymentDetailFragment.class);
        // A group code carries no amount, so the field starts at $0.00, and applying it is refused
        // with the no-amount message.
        assertEquals("$0.00", text(detail.getView(), R.id.input_ammount_to_pay_make_qr_payment_detail));
        selectAccount(detail, R.id.spinner_origin_account_make_qr_payment_detail, SAVINGS_AHUACHAPAN);
        click(detail.getView(), R.id.button_apply_transaction);
        assertEquals(main.getString(R.string.text_no_amount_to_pay), message(main));

        type(detail.getView(), R.id.input_ammount_to_pay_make_qr_payment_detail, "15.00");
        click(detail.getView(), R.id.button_apply_transaction);
        // Apply leads to a confirm button, and the token dialog opens after confirming; paying
        // this person's request needs the token.
        click(detail.getView(), R.id.button_confirm_qr_payment_detail);
        enterOperationToken(detail);
        MakeQrPaymentVoucherFragment voucher = shown(main, MakeQrPaymentVoucherFragment.class);

        assertEquals("$15.00", text(voucher.getView(), R.id.text_detail_ammount_to_pay_qr_voucher));
        QrOps.QrRequest request = server.store().qr.byCode(code);
        assertEquals(15.0, request.total(), 0.001);
        // After a payment the group request is still receiving rather than paid, and its total
        // equals the one $15.00 payment.
        assertEquals(QrOps.RECEIVING, request.estado);
        assertEquals(before - 15.0, server.store().user(USER).product(SAVINGS_AHUACHAPAN).saldoDisponible, 0.001);

        QrRequestDetailFragment requestDetail = openRequestDetail(main, true, "Pizza");
        // The request's detail loads its payments in the background, so the list is polled until
        // its one row appears.
        waitUntil(() -> rows(requestDetail, R.id.recyclerView_payments_in_request_detail).size() == 1);
        assertTrue(rows(requestDetail, R.id.recyclerView_payments_in_request_detail).get(0).contains("$15.00"));
    }

    /**
     * A code saved as a picture, picked through the gallery; a photo that is not a code is
     * tapped first among the recent ones.
     */
    @Test
    public void payQrImageFromGallery() throws Exception {
        MainActivity main = logIn();
        String code = createRequest(main, false, "12.50", "Taxi");
        File photo = writePng(blankImage(), "paisaje.png");
        // The code is drawn as a 400-pixel image and saved as a file, while the photo is a plain
        // colour with no code in it.
        File saved = writePng(qrImage(code), "codigo_taxi.png");
        MediaStoreProvider.add(photo);
        // Ids follow the order of adding: the photo is 1 and the saved code is 2.
        long savedId = MediaStoreProvider.add(saved);

        MakeQrPaymentFragment makePayment = openMakePayment(main);
        RecyclerView gallery = makePayment.getView().findViewById(R.id.recycler_view_make_qr_payment_gallery_images);
        // Three children: the tile that opens the system picker and the two images.
        waitUntil(() -> gallery.getChildCount() == 3);
        // Newest first after the gallery tile: the saved code, then the photo.
        gallery.getChildAt(2).findViewById(R.id.image_view_item_gallery).performClick();
        assertEquals(main.getString(R.string.text_error_reading_qr_code), message(main));
        // The photo is gone from storage when it is tapped again.
        assertTrue(photo.delete());
        // The file behind the same tile is now missing, and the same reading error is expected
        // again.
        gallery.getChildAt(2).findViewById(R.id.image_view_item_gallery).performClick();
        assertEquals(main.getString(R.string.text_error_reading_qr_code), message(main));

        // Child 0 is the picker tile. The app then starts an activity for a result, and the test
        // answers it with the saved image's content URI.
        gallery.getChildAt(0).findViewById(R.id.image_view_item_gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + savedId)));
        MakeQrPaymentDetailFragment detail = shown(main, MakeQrPaymentDetailFragment.class);
        // A request made with a fixed amount arrives with that amount already filled in.
        assertEquals("$12.50", text(detail.getView(), R.id.input_ammount_to_pay_make_qr_payment_detail));
        selectAccount(detail, R.id.spinner_origin_account_make_qr_payment_detail, SAVINGS_AHUACHAPAN);
        click(detail.getView(), R.id.button_apply_transaction);
        click(detail.getView(), R.id.button_confirm_qr_payment_detail);
        enterOperationToken(detail);
        shown(main, MakeQrPaymentVoucherFragment.class);

        assertEquals(QrOps.PAID, server.store().qr.byCode(code).estado);
    }

    /**
     * Another app shares a merchant's code image into the app; after login the payment screen
     * opens with it, and the merchant is paid without an operation token.
     */
    @Test
    public void payQrImageSharedFromAnotherApp() throws Exception {
        long id = MediaStoreProvider.add(writePng(qrImage(MERCHANT_CODE), "cafeteria.png"));
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id));
        // setup() runs the start activity through its lifecycle with the shared intent, and logIn
        // then carries on from that activity.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, share).setup().get();
        MainActivity main = logIn(start, USER, PASSWORD);
        double before = server.store().user(USER).product(SAVINGS).saldoDisponible;

        // After login the app opens the payment detail for the shared code on its own, with no tap
        // in the menu.
        MakeQrPaymentDetailFragment detail = shown(main, MakeQrPaymentDetailFragment.class);
        assertEquals("Cafetería El Portal", text(detail.getView(), R.id.text_commerce_destination));
        selectAccount(detail, R.id.spinner_origin_account_make_qr_payment_detail, SAVINGS);
        type(detail.getView(), R.id.input_ammount_to_pay_make_qr_payment_detail, "4.75");
        click(detail.getView(), R.id.button_apply_transaction);
        // No token step here: confirming is enough to reach the voucher for a merchant code.
        click(detail.getView(), R.id.button_confirm_qr_payment_detail);
        MakeQrPaymentVoucherFragment voucher = shown(main, MakeQrPaymentVoucherFragment.class);

        assertEquals("Cafetería El Portal", text(voucher.getView(), R.id.text_name_holder_qr_payment_voucher));
        assertEquals(4.75, server.store().qr.byCode(MERCHANT_CODE).total(), 0.001);
        assertEquals(before - 4.75, server.store().user(USER).product(SAVINGS).saldoDisponible, 0.001);

        // An image that the app may not read is shared later under the same name: the payment
        // screen stays as it is, and the first image is not paid again in its place.
        Uri unreadable = Uri.parse("content://com.example.notes/images/" + id);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(unreadable, () -> {
            throw new SecurityException("Permission Denial");
        });
        // The same intent object is reused; only its stream is swapped, so action and type stay
        // the same.
        share.putExtra(Intent.EXTRA_STREAM, unreadable);
        MainActivity again = logIn(Robolectric.buildActivity(StartActivity.class, share).setup().get(), USER, PASSWORD);
        long shared = System.currentTimeMillis();
        // Lets 1.5 s of real time pass, so that a late read of either image would have landed
        // before the screen is checked.
        waitUntil(() -> System.currentTimeMillis() > shared + 1500);
        // The payment screen itself stays, and no detail was opened for the unreadable image nor
        // again for the first one.
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MakeQrPaymentFragment);
    }

    /** The user goes back before the shared image is read: home stays, and no payment opens. */
    @Test
    public void goingBackBeforeASharedImageIsReadOpensNoPayment() throws Exception {
        long id = MediaStoreProvider.add(writePng(qrImage(MERCHANT_CODE), "cafeteria.png"));
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id));
        // enter() leaves the app on the payment screen, and the shared image has not been read
        // yet.
        MainActivity main = enter(Robolectric.buildActivity(StartActivity.class, share).setup().get(), USER, PASSWORD);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MakeQrPaymentFragment);

        main.onBackPressed();
        long back = System.currentTimeMillis();
        // The same 1.5 s of real time as above gives a read started before going back the chance
        // to open a screen.
        waitUntil(() -> System.currentTimeMillis() > back + 1500);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
    }

    /** The requests by type and status (seeded two days ago: one paid, one cancelled group). */
    @Test
    public void reviewQrRequestHistory() {
        MainActivity main = logIn();
        QrRequestHistoryFragment history = openMenuItem(main, R.id.linear_layout_qr_request_history, QrRequestHistoryFragment.class);
        // The default period does not reach the seeded requests, so the two-month row is chosen
        // first.
        pick(history, R.id.spinner_months_request_history, LAST_TWO_MONTHS);
        // The individual list is shown first; the group button switches it.
        waitUntil(() -> rows(history, R.id.recyclerview_request_history).size() == 1);
        assertTrue(rows(history, R.id.recyclerview_request_history).get(0).contains("Entradas al concierto"));

        click(history.getView(), R.id.button_group_request_history);
        waitUntil(() -> rows(history, R.id.recyclerview_request_history).toString().contains("Regalo de cumpleaños"));
        pick(history, R.id.spinner_status_request_history, 2);
        // The progress bar being gone tells a finished, empty load apart from a list that has not
        // loaded yet.
        waitUntil(() -> rows(history, R.id.recyclerview_request_history).isEmpty()
                && ((View) history.getView().findViewById(R.id.progress_bar_qr_request_history)).getVisibility() == View.GONE);
        pick(history, R.id.spinner_status_request_history, 3);
        waitUntil(() -> rows(history, R.id.recyclerview_request_history).toString().contains("Regalo de cumpleaños"));
    }

    /** A paid request's detail: total, status, the payer, and no cancel button any more. */
    @Test
    public void seeQrRequestDetail() {
        MainActivity main = logIn();
        // Individual list, found by its reason among the seeded requests.
        QrRequestDetailFragment detail = openRequestDetail(main, false, "Entradas al concierto");

        assertEquals("$30.00", text(detail.getView(), R.id.text_total_amount_request_detail));
        assertEquals("Pagada", text(detail.getView(), R.id.text_request_status_detail));
        assertTrue(rows(detail, R.id.recyclerView_payments_in_request_detail).get(0).contains("Roberto Gómez"));
        // The cancel and related buttons are hidden once a request is paid.
        assertEquals(View.GONE, detail.getView().findViewById(R.id.container_buttons_for_active_request).getVisibility());
        // The stored code is read back from the picture shown in the detail.
        assertEquals("FMQR0D6C1E7B3A954F21B8E4C07D2A6F9133", decode(shownImage(detail, R.id.image_qr_code_request_detail)));
    }

    /** Cancelling a new request; its code can't be paid afterwards. */
    @Test
    public void cancelQrRequest() {
        MainActivity main = logIn();
        String code = createRequest(main, false, "9", "Café");
        QrRequestDetailFragment detail = openRequestDetail(main, false, "Café");
        // The action buttons appear only once the detail knows the request is still active.
        waitUntil(() -> detail.getView().findViewById(R.id.container_buttons_for_active_request).getVisibility() == View.VISIBLE);

        click(detail.getView(), R.id.button_cancel_qr_request);
        // The confirmation opens as a child of the detail fragment, and it is the only child
        // fragment there.
        DialogFragment confirm = (DialogFragment) detail.getChildFragmentManager().getFragments().get(0);
        assertTrue(confirm instanceof CancelQrConfirmationDialog);
        // The dialog's own confirm button shares its id with the detail's cancel button, so it is
        // looked up inside the dialog's view.
        confirm.getView().findViewById(R.id.button_cancel_qr_request).performClick();
        assertEquals("La solicitud de cobro fue cancelada.", message(main));
        assertEquals(View.GONE, detail.getView().findViewById(R.id.container_buttons_for_active_request).getVisibility());
        assertEquals(QrOps.CANCELLED, server.store().qr.byCode(code).estado);

        // Scanning the cancelled code again is refused with the server's reason.
        scan(main, code);
        assertEquals("El código QR fue cancelado por quien lo generó.", message(main));
    }

    /** The payments made (seeded two days ago) and one's voucher. */
    @Test
    public void reviewQrPaymentHistory() {
        MainActivity main = logIn();
        QrPaymentHistoryFragment history = openMenuItem(main, R.id.linear_layout_qr_payment_history, QrPaymentHistoryFragment.class);
        // The seeded payments are two days old and fall outside the default period.
        pick(history, R.id.spinner_movements_filter_qr_payment_history, LAST_TWO_MONTHS);
        waitUntil(() -> rows(history, R.id.recycler_view_payment_history).toString().contains("Roberto Gómez"));

        RecyclerView list = history.getView().findViewById(R.id.recycler_view_payment_history);
        // Tapping the first row opens the voucher of that payment.
        list.getChildAt(0).findViewById(R.id.container_qr_payment_item).performClick();
        QrPaymentHistoryDetailFragment voucher = shown(main, QrPaymentHistoryDetailFragment.class);
        assertEquals("Roberto Gómez", text(voucher.getView(), R.id.text_name_holder_qr_payment_voucher_history));
        assertEquals("Almuerzo", text(voucher.getView(), R.id.text_concept__qr_payment_voucher_history));
        assertEquals(SAVINGS, text(voucher.getView(), R.id.text_own_account_number_qr_payment_voucher_history));
        assertTrue(text(voucher.getView(), R.id.text_detail_ammount_to_pay_qr_voucher_history).contains("8.50"));
    }

    // ---- rules the jobs rest on ----

    /** Unknown and already paid codes are refused with the server's reason (cancelled ones: see above). */
    @Test
    public void codesThatCannotBePaidAreRefused() {
        MainActivity main = logIn();
        // A text that is not one of the server's codes.
        scan(main, "https://www.example.com/menu");
        assertEquals("El código QR no es válido.", message(main));
        // A seeded code that has already been paid.
        scan(main, "FMQR5B2E90C4D17A4F0E8C3B6A1D9F27E044");
        assertEquals("El código QR ya fue pagado.", message(main));
    }

    /** A payment beyond the available balance is refused and moves no money. */
    @Test
    public void paymentBeyondBalanceIsRefused() {
        MainActivity main = logIn();
        scan(main, MERCHANT_CODE);
        MakeQrPaymentDetailFragment detail = shown(main, MakeQrPaymentDetailFragment.class);
        selectAccount(detail, R.id.spinner_origin_account_make_qr_payment_detail, SAVINGS_AHUACHAPAN);
        // $500.00 is more than the account's 420.10, which the later assertion shows unchanged.
        type(detail.getView(), R.id.input_ammount_to_pay_make_qr_payment_detail, "500.00");
        click(detail.getView(), R.id.button_apply_transaction);
        click(detail.getView(), R.id.button_confirm_qr_payment_detail);

        assertEquals("Fondos insuficientes.", message(main));
        assertEquals(420.10, server.store().user(USER).product(SAVINGS_AHUACHAPAN).saldoDisponible, 0.001);
        // The merchant's code received nothing, so a refused payment leaves both sides untouched.
        assertEquals(0.0, server.store().qr.byCode(MERCHANT_CODE).total(), 0.001);
    }

    /**
     * Home asks for QR notices as it opens. The device turns twice before they come: the home
     * that asked is gone by then, and the one shown tells of the payment received.
     */
    @Test
    public void noticesForAHomeThatIsGoneAreDropped() {
        logIn();
        CountDownLatch held = new CountDownLatch(1);
        // Replaces the notices operation with one that blocks on the latch, so the reply is held
        // until the device has turned twice.
        server.soap("consultarNotificacionesPagoQR", call -> {
            await(held);
            JsonObject detail = new JsonObject();
            detail.addProperty("transaccionesNuevas", 1);
            JsonObject reply = SoapOp.ok();
            reply.add("Detalle", detail);
            return reply;
        });
        // The first turn's home is thrown away; only the activity from the second turn is kept.
        turnTheDevice();
        MainActivity main = turnTheDevice();
        // Releases the held reply, now addressed to a home that is gone.
        letGo(held);

        Fragment home = main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        // The current home, found by its tag, shows a child fragment for the one new transaction.
        assertFalse(home.getChildFragmentManager().getFragments().isEmpty());
    }

    // ---- steps ----

    /**
     * A request through the screens: drawer › QR payments › request; returns the code read from the QR
     * image shown.
     */
    String createRequest(MainActivity main, boolean group, String amount, String reason) {
        RequestQrPaymentFragment form = openMenuItem(main, R.id.linear_layout_request_qr_payment, RequestQrPaymentFragment.class);
        selectAccount(form, R.id.spinner_select_account, SAVINGS);
        // A group request has no amount field to fill; an individual one needs the amount typed.
        if (group) {
            click(form.getView(), R.id.radio_button_qr_group);
        } else {
            type(form.getView(), R.id.edit_text_requested_qr_amount, amount);
        }
        type(form.getView(), R.id.edit_text_enter_reason, reason);
        click(form.getView(), R.id.button_generate_qr_code);
        RequestQrPaymentDetailFragment detail = shown(main, RequestQrPaymentDetailFragment.class);
        // The code comes from the image on screen, not from the server, so a wrong picture fails
        // the caller's lookup.
        return decode(shownImage(detail, R.id.image_qr_payment_detail));
    }

    MakeQrPaymentFragment openMakePayment(MainActivity main) {
        MakeQrPaymentFragment fragment = openMenuItem(main, R.id.linear_layout_make_qr_payment, MakeQrPaymentFragment.class);
        // The camera fragment is added as a child after the screen shows, so it is awaited before
        // anyone looks it up.
        waitUntil(() -> fragment.getChildFragmentManager().findFragmentById(R.id.fragment_qr_container) != null);
        return fragment;
    }

    /** The camera reads a code: the scanner view hands the decoded text to its handler. */
    void scan(MainActivity main, String text) {
        MakeQrPaymentFragment makePayment = openMakePayment(main);
        QrPreviewFragment camera = (QrPreviewFragment) makePayment.getChildFragmentManager()
                .findFragmentById(R.id.fragment_qr_container);
        camera.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        // Runs the main thread's posted work so the result's message or next screen exists when
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    QrRequestDetailFragment openRequestDetail(MainActivity main, boolean group, String reason) {
        QrRequestHistoryFragment history = openMenuItem(main, R.id.linear_layout_qr_request_history, QrRequestHistoryFragment.class);
        // The group list is chosen before the period, so the period applies to the list actually
        // shown.
        if (group) {
            click(history.getView(), R.id.button_group_request_history);
        }
        pick(history, R.id.spinner_months_request_history, LAST_TWO_MONTHS);
        RecyclerView list = history.getView().findViewById(R.id.recyclerview_request_history);
        waitUntil(() -> rows(history, R.id.recyclerview_request_history).toString().contains(reason));
        List<String> rows = rows(history, R.id.recyclerview_request_history);
        // Row i of rows() comes from child i of the list, so the index found in the text is the
        // view clicked. Every row containing the reason is clicked.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(reason)) {
                list.getChildAt(i).findViewById(R.id.container_qr_request_item).performClick();
            }
        }
        QrRequestDetailFragment detail = shown(main, QrRequestDetailFragment.class);
        // The detail shows its main content only after its data has loaded.
        waitUntil(() -> detail.getView().findViewById(R.id.layout_main_content_request_detail).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** The user types the code the bank sent by SMS into the token dialog. */
    void enterOperationToken(Fragment host) {
        DialogFragment token = dialog(host, "TransactionTokenDialog");
        // The token expected is the one the server's store holds for the user.
        type(token.getView(), R.id.edit_text_token, server.store().operationToken(USER));
        click(token.getView(), R.id.button_acept);
    }

    /** Drawer › QR payments › the item (the drawer stays on the QR menu once open); waits for its screen. */
    <T extends Fragment> T openMenuItem(MainActivity main, int itemId, Class<T> type) {
        // An item that is not in the view hierarchy means the QR submenu is closed. It is opened
        // and the looper run before the tap.
        if (main.findViewById(itemId) == null) {
            main.findViewById(R.id.linear_layout_qr_payments).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        main.findViewById(itemId).performClick();
        return shown(main, type);
    }

    // ---- reading and touching the screen ----

    static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        // Waiting for both the type and a laid-out view lets callers read children and text right
        // away; a fragment of the right type may still lack a view.
        waitUntil(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                && main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView() != null
                && main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().isLaidOut());
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    /** Picks a spinner row by position; the spinner reports it once laid out again. */
    static void pick(Fragment fragment, int spinnerId, int position) {
        Spinner spinner = fragment.getView().findViewById(spinnerId);
        spinner.setSelection(position);
        // setSelection reports the change only after layout, so the wait compares the selected
        // view's position with the one asked for.
        waitUntil(() -> spinner.getSelectedView() != null && spinner.getPositionForView(spinner.getSelectedView()) == position);
    }

    /** Picks the account with this number in a spinner of accounts. */
    static void selectAccount(Fragment fragment, int spinnerId, String number) {
        Spinner spinner = fragment.getView().findViewById(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Each row view is built from the adapter and its holder tag gives the account, so a
            // match does not depend on the row text. With no match the test fails, naming the
            // number.
            if (((SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder) spinner.getAdapter().getView(i, null, spinner).getTag())
                    .DebitAccount.getNumeroProducto().equals(number)) {
                pick(fragment, spinnerId, i);
                return;
            }
        }
        throw new AssertionError("no account " + number);
    }

    /** The texts of each row of a list, joined. */
    static List<String> rows(Fragment fragment, int listId) {
        RecyclerView list = fragment.getView().findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            // Joins visible TextViews depth-first with " | ": a row showing "Pizza" then "$15.00"
            // gives "Pizza | $15.00 | ".
            texts(list.getChildAt(i), row);
            rows.add(row.toString());
        }
        return rows;
    }

    /**
     * Only a TextView's own visibility is checked, and ViewGroups are walked whether or not they
     * are visible.
     */
    private static void texts(View view, StringBuilder into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    static Bitmap shownImage(Fragment fragment, int imageId) {
        ImageView image = fragment.getView().findViewById(imageId);
        // The app sets its QR bitmap asynchronously, so the image is polled until it holds a
        // BitmapDrawable.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    // ---- images ----

    /**
     * Reads the QR code of an image the app drew. The image holds the code alone, so it is read
     * as a pure barcode: finding it as a camera would misplaces it now and then behind the logo.
     */
    static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Copies the pixels as ARGB ints in rows of width entries, the layout RGBLuminanceSource
        // reads.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (Exception e) {
            // Any decoding failure fails the test instead of returning null.
            throw new AssertionError("no QR code in the image", e);
        }
    }

    static Bitmap qrImage(String text) throws Exception {
        // 400 by 400 pixels with a quiet zone of 4 modules, so decode() and the app can find the
        // code.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400,
                Collections.singletonMap(EncodeHintType.MARGIN, 4));
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                // Each set module becomes an opaque black pixel and every other one opaque white.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return bitmap;
    }

    static Bitmap blankImage() {
        // A single flat colour, so reading it as a code always fails.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF6699CC);
        return bitmap;
    }

    /** A picture on the phone's storage. */
    static File writePng(Bitmap bitmap, String name) throws IOException {
        // The files are written under the app's cache dir; mkdirs leaves an existing directory
        // alone.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The phone's media store: the pictures on the phone, oldest first, listed with their file
     * path (DATA) and served by their content URI.
     */
    public static class MediaStoreProvider extends ContentProvider {

        /**
         * Files in the order added; an image's id is its position plus one.
         */
        static final List<File> images = new ArrayList<>();

        /** Adds a picture; returns its id in the media store, whose content URI serves the file. */
        static long add(File file) {
            // The id is the list size after adding, so the first file is 1 and the second is 2.
            images.add(file);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + images.size()), () -> {
                        try {
                            return new java.io.FileInputStream(file);
                        } catch (java.io.FileNotFoundException e) {
                            throw new AssertionError(e);
                        }
                    });
            return images.size();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < images.size(); i++) {
                // The collection URI lists every image oldest first; an item URI such as the one
                // ending in 2 matches only the second image added.
                if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || uri.getLastPathSegment().equals("" + (i + 1))) {
                    Object[] row = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        // DATA holds the file's absolute path, and every other column asked for
                        // holds "DCIM".
                        row[c] = projection[c].equals(MediaStore.MediaColumns.DATA) ? images.get(i).getAbsolutePath() : "DCIM";
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same PNG type, whatever image it names.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
