/*
 * Drives the start screen's prospect services and the logged-in investments and voucher screens,
 * checking what the app sends, shows and hands to the device. Form steps reuse the click, type,
 * select and text helpers of the account and transfer tests, and results are checked both on
 * screen and in the server's stored requests. Device parts are played by Robolectric shadows: the
 * package manager decides which browser resolves a link, permissions are denied and then granted
 * around a pause and resume, and started intents are read in order from the activity shadow. The
 * voucher test draws with native graphics so the saved and shared images hold real pixels.
 */
package sv.fedecredito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AccountOps;
import sv.fedecredito.adapters.CreditDestinationAdapter;
import sv.fedecredito.adapters.ProductRequestAdapter;
import sv.fedecredito.adapters.ProductRequestPartnerEntityAdapter;
import sv.fedecredito.fedemovil.InvestmentActivity;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.fragments.StartFragment;
import sv.fedecredito.fragments.TravelReportFragment;

/**
 * The product request of a prospect, the web links of the start screen, the travel
 * report, investments and saving and sharing a voucher. The browser, the web
 * engine, storage and the share sheet are the device's part, played here as Android delivers them.
 */
public class ProspectAndVoucherTest extends AppTestSupport {

    @Test
    public void requestACreditAsAProspect() {
        // The product request is reached before login, from the start screen.
        StartActivity start = launch();
        AccountTest.click(start, R.id.linear_layout_product_request);
        View form = AccountTest.current(start).getView();
        // Spinner entries are chosen by the bound view holder's data, here product id 4 and entity
        // code 27, rather than by shown text.
        TransferTest.select(form, R.id.spinner_product_request,
                tag -> ((ProductRequestAdapter.ProductRequestViewHolder) tag).ProductRequest.getId() == 4);
        TransferTest.select(form, R.id.spinner_partner_entity,
                tag -> ((ProductRequestPartnerEntityAdapter.PartnerEntityAdapterViewHolder) tag).PartnerEntity.getCode() == 27);
        TransferTest.type(form, R.id.edit_text_first_name, "Carlos");
        TransferTest.type(form, R.id.edit_text_last_name, "Martínez");
        // Eight digits, one short, so the first send is refused.
        TransferTest.type(form, R.id.edit_text_dui, "01234567");
        TransferTest.type(form, R.id.edit_text_nit, "06141503901012");
        TransferTest.type(form, R.id.edit_text_cellphone, "70001234");
        TransferTest.type(form, R.id.edit_text_requested_amount, "2500");
        TransferTest.select(form, R.id.spinner_credit_destination,
                tag -> ((CreditDestinationAdapter.CreditDestinationViewHolder) tag).CreditDestination.getId() == 2);
        TransferTest.click(form, R.id.button_send);
        // The refusal shows the invalid-DUI message, and nothing reaches the server.
        assertEquals(start.getString(R.string.text_invalid_dui), latestMessage());
        assertTrue(server.store().productApplications().isEmpty());

        // With nine digits the field shows them as 01234567-8, while the request keeps the bare
        // digits.
        TransferTest.type(form, R.id.edit_text_dui, "012345678");
        assertEquals("01234567-8", TransferTest.text(form, R.id.edit_text_dui));
        // The NIT is grouped 4-6-3-1 on screen, 0614-150390-101-2, and sent as its fourteen raw
        // digits.
        assertEquals("0614-150390-101-2", TransferTest.text(form, R.id.edit_text_nit));
        TransferTest.click(form, R.id.button_send);

        // The success dialog is found by its fragment tag once the server has answered.
        waitUntil(() -> start.getSupportFragmentManager().findFragmentByTag("ProductRequestSuccessMessageDialog") != null);
        AccountOps.ProductApplication application = server.store().productApplications().get(0);
        // The reference shown is the one the server stored for this application.
        assertEquals(application.referencia, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_view_message_b)).getText().toString());
        assertEquals(5, application.solicitud.get("tipoSolicitud").getAsInt());
        assertEquals(2, application.solicitud.get("tipoProducto").getAsInt());
        // The typed 2500 arrives as a double amount.
        assertEquals(2500.0, application.solicitud.get("monto").getAsDouble(), 0.001);
        assertEquals(27, application.solicitud.get("codigoEntidad").getAsInt());
        assertEquals("012345678", application.solicitud.get("dui").getAsString());
        assertEquals("06141503901012", application.solicitud.get("nit").getAsString());
        // After success the start fragment is back beneath the dialog.
        assertTrue(AccountTest.current(start) instanceof StartFragment);

        // The device turns while the reference shows: it shows again.
        turnTheDevice();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(application.referencia, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_view_message_b)).getText().toString());
    }

    @Test
    public void openTransfer365InChrome() {
        StartActivity start = launch();
        AccountTest.click(start, R.id.linear_layout_transfer365);

        Intent browser = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://banking.cooperative.example/defaultFM.aspx?FM=1"), browser.getData());
        // The link is pinned to one browser package instead of being left to the user's choice.
        assertEquals("com.android.chrome", browser.getPackage());
    }

    @Test
    public void withoutChromeTheSocialAndWebSiteLinksOpenInAnyBrowser() {
        // A device whose only browser is not Chrome.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName otherBrowser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        packages.addActivityIfNotPresent(otherBrowser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        // The added browser handles https views in the default category, which is what the three
        // links need.
        packages.addIntentFilterForActivity(otherBrowser, web);

        StartActivity start = launch();
        List<String> opened = new ArrayList<>();
        for (int link : new int[]{R.id.image_view_facebook, R.id.image_view_twitter, R.id.image_view_web_site}) {
            AccountTest.click(start, link);
            Intent browser = shadowOf(start).getNextStartedActivity();
            // With the pinned browser absent, each link goes out without a package, for any
            // browser to take.
            assertNull(browser.getPackage());
            opened.add(browser.getDataString());
        }
        assertEquals(Arrays.asList("https://www.facebook.com/examplecooperative", "https://twitter.com/EXAMPLECOOP",
                "https://www.cooperative.example"), opened);
    }

    @Test
    public void theTravelReportFormOpensInTheApp() {
        StartActivity start = launch();
        AccountTest.click(start, R.id.linear_layout_travel_report);
        // The travel report stays inside the app in its own fragment.
        assertTrue(AccountTest.current(start) instanceof TravelReportFragment);

        WebView page = start.findViewById(R.id.web_view_travel_report);
        assertEquals("https://www.bank.example/productos/tarjetas/reporte-de-viaje", shadowOf(page).getLastLoadedUrl());
        // The page needs JavaScript, which the fragment turns on.
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // The web engine starts loading the page.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        // The start of loading is delivered by hand through the fragment's own WebViewClient,
        // after which the progress bar is gone.
        assertEquals(View.GONE, start.findViewById(R.id.progress_bar_travel_report).getVisibility());
    }

    @Test
    public void seeMyInvestments() {
        // The default user has investments.
        MainActivity main = logIn();
        TransferTest.click(main, R.id.linear_layout_investments_in_entity);

        InvestmentActivity investments = next(main, InvestmentActivity.class);
        // All texts of the container are joined into one string, which is also passed as the
        // failure message to show what was found.
        String texts = texts(investments.findViewById(R.id.linear_layout_investment_container));
        assertTrue(texts, texts.contains("Caja de Crédito de San Salvador\nAportaciones 0306000000778808"));
        assertTrue(texts, texts.contains("$1,150.00"));
        // The share count is its label followed by the number.
        assertTrue(texts, texts.contains(investments.getString(R.string.actions_numbers) + " 115"));
        assertEquals(View.GONE, investments.findViewById(R.id.text_view_no_investments).getVisibility());
    }

    @Test
    public void withoutInvestmentsTheScreenSaysSo() {
        // A second user, who has no investments.
        MainActivity main = logIn(launch(), "rgomez", "Ahorro2024");
        TransferTest.click(main, R.id.linear_layout_investments_in_entity);

        InvestmentActivity investments = next(main, InvestmentActivity.class);
        assertEquals(View.VISIBLE, investments.findViewById(R.id.text_view_no_investments).getVisibility());
        // No rows are added to the container; only the no-investments text shows.
        assertEquals(0, ((ViewGroup) investments.findViewById(R.id.linear_layout_investment_container)).getChildCount());
    }

    /**
     * Native graphics make bitmaps hold real pixels, needed to check the white corner of the saved
     * and shared images.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveAndShareATransferVoucher() throws Exception {
        // As on a device, the public Downloads folder lies in external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        MainActivity main = logIn();
        Fragment voucher = transferBetweenOwnAccounts(main);
        // The authorization number names the saved file.
        String number = TransferTest.text(voucher.getView(), R.id.text_view_number_authorization);

        // Storage is not allowed yet: the device asks, and the user allows it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TransferTest.click(voucher.getView(), R.id.button_save);
        // Saving without the permission asks for it, with request code 110.
        assertEquals(110, shadowOf(main).getLastRequestedPermission().requestCode);
        // The permission request starts an activity, taken off the queue so the later share check
        // reads the chooser instead.
        shadowOf(main).getNextStartedActivity();
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // Pause, grant, result and resume follow the order Android uses when the permission dialog
        // closes over the activity.
        device.callActivityOnPause(main);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(110, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        device.callActivityOnResume(main);

        // The file goes into the voucher folder under external storage, named by kind and
        // authorization number.
        String path = "COMPROBANTES FEDEMOVIL/Transferencia_fondos_" + number + ".png";
        assertEquals(main.getString(R.string.text_voucher_save) + " " + path, TransferTest.message(main));
        assertPng(new File(Environment.getExternalStorageDirectory(), path));

        TransferTest.click(voucher.getView(), R.id.button_share);
        // The share intent is awaited instead of being read right after the click.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The image is handed on as a content URI that the receiving app may read.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The stream is read back through the content resolver, so it must lead to a decodable
        // image.
        assertEquals(Color.WHITE, BitmapFactory.decodeStream(main.getContentResolver().openInputStream(stream)).getPixel(0, 0));
        // Sharing also leaves a copy in the public Downloads folder.
        assertPng(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Transferencia_fondos_" + number + ".png"));
    }

    // ---- helpers ----

    private static Fragment transferBetweenOwnAccounts(MainActivity main) {
        // Transfers 10 between two of the user's own savings accounts.
        TransferTest.openTransfersMenu(main, R.id.linear_layout_transfer_to_own_account);
        Fragment screen = TransferTest.screen(main, "FoundTransferOwnAccount");
        TransferTest.selectAccount(screen.getView(), R.id.spinner_origin_account, TransferTest.SAVINGS);
        TransferTest.selectAccount(screen.getView(), R.id.spinner_destination_account, TransferTest.SAVINGS_AHUACHAPAN);
        TransferTest.type(screen.getView(), R.id.edit_text_amount, "10");
        TransferTest.click(screen.getView(), R.id.button_confirmate);
        // Confirming in the dialog sends the transfer.
        TransferTest.accept(TransferTest.dialog(screen, "FoundTransferAccountConfirmationDialog"), R.id.button_confimate);
        Fragment voucher = TransferTest.screen(main, "FoundTransferAccountVoucher");
        // The voucher is filled in once the authorization number arrives.
        waitUntil(() -> TransferTest.text(voucher.getView(), R.id.text_view_number_authorization).length() > 0);
        // The message that the transfer went through is closed.
        TransferTest.message(main);
        return voucher;
    }

    /** A PNG of the voucher as drawn: its corner shows the content's solid white background. */
    private static void assertPng(File file) {
        assertTrue(file + " missing", file.isFile());
        // decodeFile gives null for a file that is not an image, which then fails at the pixel
        // check.
        Bitmap image = BitmapFactory.decodeFile(file.getPath());
        assertEquals(Color.WHITE, image.getPixel(0, 0));
    }
}
