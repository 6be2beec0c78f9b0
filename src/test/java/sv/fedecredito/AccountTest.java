/*
 * Drives the account flows through the real screens, typing into fields by id and clicking
 * buttons, then checks both the message the app shows and the user record the stub server holds.
 * Each test begins from launch() or logIn() in AppTestSupport, and the server is started fresh
 * before each test, so seeded users are in their seeded state. The helpers openLogin,
 * openSettings, click, type and current are static and package-visible so other test classes can
 * call them; click idles the main looper after each tap, while type does not, as setting text
 * posts nothing that must run.
 */
package sv.fedecredito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.fragments.HomeFragment;
import sv.fedecredito.fragments.LoginFragment;
import sv.fedecredito.fragments.PasswordRestoreFragment;

/**
 * Activation, password restore, the forced change of a provisional password and
 * the change of password in Settings, from the launcher against the stand-in servers; then
 * the refusals they rest on.
 */
public class AccountTest extends AppTestSupport {

    /** Seeded with a provisional password and never activated. */
    static final String NEW_USER = "mlopez";
    /**
     * PROVISIONAL and AFFILIATION_CODE have to match what the server seeds for NEW_USER; the
     * refusal test changes one of them at a time to reach each server message.
     */
    static final String PROVISIONAL = "Temp4821";
    static final String AFFILIATION_CODE = "771204";

    @Test
    public void activateANewUserAndReachHome() {
        StartActivity start = openLogin();
        click(start, R.id.button_user_activate);
        type(start, R.id.edit_text_user_name, NEW_USER);
        type(start, R.id.edit_text_provisional_password, PROVISIONAL);
        type(start, R.id.edit_text_new_password, "Nueva2024");
        // The confirmation differs by one digit; the message is read right after the click with no
        // wait and the stored user is still provisional, so the mismatch has to be caught on the
        // screen before any activation reaches the server.
        type(start, R.id.edit_text_new_password_confirmation, "Nueva2025");
        type(start, R.id.edit_text_affiliation_code, AFFILIATION_CODE);
        click(start, R.id.button_activate);
        assertEquals(start.getString(R.string.text_password_no_match), latestMessage());
        assertTrue(user(NEW_USER).claveProvisional);

        // Only the confirmation is retyped; the other fields keep their earlier text, so the
        // second click sends the whole form.
        type(start, R.id.edit_text_new_password_confirmation, "Nueva2024");
        click(start, R.id.button_activate);

        // A fresh install: the home screen shows what the activation answered.
        MainActivity main = next(start, MainActivity.class);
        View home = ((HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment")).getView();
        assertTrue(((TextView) home.findViewById(R.id.text_view_query_date)).getText().toString()
                .startsWith(user(NEW_USER).nombreCliente + "\nÚltima sesión "));
        assertEquals("Nueva2024", user(NEW_USER).clave);
        assertFalse(user(NEW_USER).claveProvisional);
        // An open session for NEW_USER shows the activation also logged the user in on the server,
        // not only changed the password.
        assertNotNull(server.store().openSessionOf(NEW_USER));
    }

    @Test
    public void activationNeedsTheAffiliationCodeAndTheProvisionalPassword() {
        StartActivity start = openLogin();
        click(start, R.id.button_user_activate);
        type(start, R.id.edit_text_user_name, NEW_USER);
        type(start, R.id.edit_text_provisional_password, PROVISIONAL);
        type(start, R.id.edit_text_new_password, "Nueva2024");
        type(start, R.id.edit_text_new_password_confirmation, "Nueva2024");
        // A wrong code with the right provisional password, then the right code with a wrong
        // provisional password, so each server check is hit alone; waitUntil is needed because
        // these refusals come back on another thread.
        type(start, R.id.edit_text_affiliation_code, "111111");
        click(start, R.id.button_activate);
        waitUntil(() -> "El código de afiliación no es correcto.".equals(latestMessage()));

        type(start, R.id.edit_text_affiliation_code, AFFILIATION_CODE);
        type(start, R.id.edit_text_provisional_password, "Temp0000");
        click(start, R.id.button_activate);
        waitUntil(() -> "La clave provisional no es correcta.".equals(latestMessage()));

        assertEquals(PROVISIONAL, user(NEW_USER).clave);
        assertTrue(user(NEW_USER).claveProvisional);
        // No activity was queued, so neither refusal moved the app on to the main screen.
        assertNull(shadowOf(start).peekNextStartedActivity());
    }

    @Test
    public void askForAPasswordRestore() {
        StartActivity start = openLogin();
        click(start, R.id.button_restore_password);
        click(start, R.id.button_send);
        // Sending with the user field empty is refused on the screen, since the message is there
        // right after the click with no wait.
        assertEquals(start.getString(R.string.text_no_user_digited), latestMessage());

        type(start, R.id.edit_text_user_nanme, USER);
        click(start, R.id.button_send);

        waitUntil(() -> current(start) instanceof LoginFragment);
        assertTrue(user(USER).claveProvisional);
        // The restore sets a new provisional password, so the stored one has to differ from
        // PASSWORD and be flagged provisional.
        assertFalse(PASSWORD.equals(user(USER).clave));
        waitUntil(() -> !server.store().monitorRecords("EnviarNovedadesWebPlataforma").isEmpty());
        assertEquals(USER, server.store().monitorRecords("EnviarNovedadesWebPlataforma").get(0).get("UsuarioInternet").getAsString());
    }

    @Test
    public void theRestoreNoticeCarriesTheEntityOfTheLastLogin() {
        MainActivity main = logIn();
        // Logging in and out first makes the restore follow a login; the close-session dialog has
        // to be confirmed before StartActivity is started.
        main.findViewById(R.id.button_close_session).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_acept).performClick();
        StartActivity start = next(main, StartActivity.class);
        click(start, R.id.linear_layout_fede_movil);
        click(start, R.id.button_restore_password);
        type(start, R.id.edit_text_user_nanme, USER);
        click(start, R.id.button_send);

        waitUntil(() -> !server.store().monitorRecords("EnviarNovedadesWebPlataforma").isEmpty());
        JsonObject notice = server.store().monitorRecords("EnviarNovedadesWebPlataforma").get(0);
        int entity = notice.get("codigoEntidad").getAsInt();
        // Either of two entity codes is accepted, and the failure message prints the code
        // received.
        assertTrue(String.valueOf(entity), entity == 3 || entity == 27);
    }

    @Test
    public void replaceAProvisionalPasswordOnLogin() {
        StartActivity start = openLogin();
        type(start, R.id.edit_text_user_nanme, NEW_USER);
        type(start, R.id.edit_text_password, PROVISIONAL);
        click(start, R.id.button_login);
        // Logging in with a provisional password opens the change-password fragment instead of the
        // main screen.
        waitUntil(() -> current(start) instanceof PasswordRestoreFragment);

        type(start, R.id.edit_text_provisional_password, PROVISIONAL);
        type(start, R.id.edit_text_new_password, "Nueva2024");
        // The confirmation differs only in the case of its first letter, so the match check is
        // case sensitive.
        type(start, R.id.edit_text_new_password_confirmation, "nueva2024");
        click(start, R.id.button_change_password);
        assertEquals(start.getString(R.string.text_password_no_match), latestMessage());

        type(start, R.id.edit_text_new_password_confirmation, "Nueva2024");
        click(start, R.id.button_change_password);

        // MainActivity starts only after a successful change; next() fails by timeout otherwise.
        next(start, MainActivity.class);
        assertEquals("Nueva2024", user(NEW_USER).clave);
        assertFalse(user(NEW_USER).claveProvisional);
    }

    @Test
    public void changeThePasswordInSettingsAndLogInWithTheNewOne() {
        MainActivity main = logIn();
        Fragment settings = openSettings(main);
        // The settings fields live in a fragment view, so the TransferTest helpers that take a
        // view are used instead of this class's StartActivity helpers.
        TransferTest.type(settings.getView(), R.id.edit_text_current_password, PASSWORD);
        TransferTest.type(settings.getView(), R.id.edit_text_new_password, "Nueva2024");
        TransferTest.type(settings.getView(), R.id.edit_text_new_password_confirmation, "Nueva2042");
        TransferTest.click(settings.getView(), R.id.button_save);
        assertEquals(main.getString(R.string.text_no_match_new_password), TransferTest.message(main));

        TransferTest.type(settings.getView(), R.id.edit_text_new_password_confirmation, "Nueva2024");
        TransferTest.click(settings.getView(), R.id.button_save);
        // A valid form opens a token dialog; the change is sent only once the operation token from
        // the server store is typed and accepted.
        DialogFragment token = TransferTest.dialog(settings, "TransactionTokenDialog");
        TransferTest.type(token.getView(), R.id.edit_text_token, server.store().operationToken(USER));
        TransferTest.click(token.getView(), R.id.button_acept);

        // A successful change ends the main screen and returns to StartActivity with a
        // confirmation, and the final login proves the server now accepts the new password.
        StartActivity start = next(main, StartActivity.class);
        assertEquals(start.getString(R.string.text_password_changed), latestMessage());
        assertEquals("Nueva2024", user(USER).clave);
        logIn(start, USER, "Nueva2024");
    }

    @Test
    public void aWrongCurrentPasswordLeavesThePasswordAsItWas() {
        MainActivity main = logIn();
        Fragment settings = openSettings(main);
        // The form itself is valid here, so the token step still runs and it is the server that
        // refuses the wrong current password.
        TransferTest.type(settings.getView(), R.id.edit_text_current_password, "Otra2024");
        TransferTest.type(settings.getView(), R.id.edit_text_new_password, "Nueva2024");
        TransferTest.type(settings.getView(), R.id.edit_text_new_password_confirmation, "Nueva2024");
        TransferTest.click(settings.getView(), R.id.button_save);
        DialogFragment token = TransferTest.dialog(settings, "TransactionTokenDialog");
        TransferTest.type(token.getView(), R.id.edit_text_token, server.store().operationToken(USER));
        TransferTest.click(token.getView(), R.id.button_acept);

        assertEquals("La clave actual no es correcta.", TransferTest.message(main));
        assertEquals(PASSWORD, user(USER).clave);
        // The main screen stays open after the refusal, unlike after a successful change.
        assertFalse(main.isFinishing());
    }

    // ---- helpers ----

    private Store.User user(String usuario) {
        // Looks the user up in the server's store on each call, with no caching, so each assertion
        // sees the state at that moment.
        return server.store().user(usuario);
    }

    static StartActivity openLogin() {
        StartActivity start = launch();
        click(start, R.id.linear_layout_fede_movil);
        return start;
    }

    static Fragment openSettings(MainActivity main) {
        TransferTest.click(main, R.id.button_settings);
        return TransferTest.screen(main, "Settings");
    }

    static void click(StartActivity start, int id) {
        start.findViewById(id).performClick();
        // Idling runs what the click posted, such as dialogs or fragment transactions, so the
        // caller can check them at once; answers from the server still need waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(StartActivity start, int id, String text) {
        ((EditText) start.findViewById(id)).setText(text);
    }

    static Fragment current(StartActivity start) {
        // The fragment now in the container, which tells which screen the start activity shows.
        return start.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
