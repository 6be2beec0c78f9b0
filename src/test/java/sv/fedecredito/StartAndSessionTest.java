/*
 * Exercises login, the home screen, logout and the session timeout through the real activities,
 * checking what the app shows and what the server store recorded. Tests start from launch() via
 * openLogin or from the inherited logIn(), run posted work by idling the main Robolectric looper,
 * and follow activity starts with next(). Closing the session runs through the drawer button and
 * its confirmation dialog in closeSessionFromTheDrawer. The timeout is driven by firing the alarm
 * MainActivity scheduled and advancing the looper clock, so the warning's countdown runs without
 * real waiting.
 */
package sv.fedecredito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.Store;
import sv.fedecredito.Utilities.PhoneStateUtility;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.fragments.HomeFragment;
import sv.fedecredito.fragments.StartFragment;

/**
 * Log in, the home overview, log out and the session timeout, from the launcher,
 * against the stand-in servers; then the refusals and session ends they rest on.
 */
public class StartAndSessionTest extends AppTestSupport {

    @Test
    public void logInReachesHomeAndRecordsTheLogin() {
        MainActivity main = logIn();

        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("HomeFragment"));
        assertNotNull(server.store().openSessionOf(USER));
        // The login record goes to the monitor with the device fingerprint.
        waitUntil(() -> !server.store().monitorRecords("EnviarRegistroLogin").isEmpty());
        JsonObject record = server.store().monitorRecords("EnviarRegistroLogin").get(0);
        assertEquals(USER, record.get("UsuarioInternet").getAsString());
        // The fingerprint arrives as a JSON string inside the record, so it is parsed a second
        // time.
        JsonObject fingerprint = JsonParser.parseString(record.get("JsonFingerPrintDevice").getAsString()).getAsJsonObject();
        assertEquals("308", fingerprint.get("trama").getAsString());
        assertEquals("127.0.0.1", fingerprint.get("publicIp").getAsString());
    }

    @Test
    public void emptyPasswordIsRefused() {
        StartActivity start = openLogin();
        ((EditText) start.findViewById(R.id.edit_text_user_nanme)).setText(USER);
        start.findViewById(R.id.button_login).performClick();
        // The refusal is checked without waiting on the server, since no request should be made.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(start.getString(R.string.text_no_password_digited), latestMessage());
        // Nothing was started, so the login stayed on the start screen.
        assertNull(shadowOf(start).peekNextStartedActivity());
        assertNull(server.store().openSessionOf(USER));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        StartActivity start = openLogin();
        ((EditText) start.findViewById(R.id.edit_text_user_nanme)).setText(USER);
        ((EditText) start.findViewById(R.id.edit_text_password)).setText("otra-clave");
        start.findViewById(R.id.button_login).performClick();

        // The refusal comes back from the server asynchronously, hence the wait for its message.
        waitUntil(() -> "Usuario o clave incorrectos.".equals(latestMessage()));
        assertNull(shadowOf(start).peekNextStartedActivity());
        assertNull(server.store().openSessionOf(USER));
    }

    @Test
    public void phoneStateGrantedAtThePromptGoesOnWithTheLogin() {
        // Denying the permission first makes the login ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        StartActivity start = openLogin();
        ((EditText) start.findViewById(R.id.edit_text_user_nanme)).setText(USER);
        ((EditText) start.findViewById(R.id.edit_text_password)).setText(PASSWORD);
        start.findViewById(R.id.button_login).performClick();

        // The device asks the user, who allows it; the activity is paused meanwhile.
        assertEquals(PhoneStateUtility.REQUEST_READ_PHONE_STATE, shadowOf(start).getLastRequestedPermission().requestCode);
        // Takes off the queue the start made by the permission request, so next() below meets the
        // activity the login starts.
        shadowOf(start).getNextStartedActivity();
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        device.callActivityOnPause(start);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Granted is reported while the activity is paused, then it resumes, the order the device
        // would use.
        start.onRequestPermissionsResult(PhoneStateUtility.REQUEST_READ_PHONE_STATE,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        device.callActivityOnResume(start);

        next(start, MainActivity.class);
        assertNotNull(server.store().openSessionOf(USER));
    }

    @Test
    public void homeShowsNameLastSessionAndProductsAsTheServerGaveThem() {
        Store.User user = server.store().user(USER);
        // A fixed last session gives the home text a known date and time to match.
        user.ultimaSesion = "05/03/2024 08:15:00";

        MainActivity main = logIn();
        View home = ((HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment")).getView();
        waitUntil(() -> home.isShown());
        String texts = texts(home);

        // Name and last session share one view, split by a newline.
        assertTrue(texts, texts.contains(user.nombreCliente + "\nÚltima sesión 05/03/2024 Hora 08:15:00"));
        for (Store.Product product : user.productos) {
            // Only products of types CAP and TAR are checked; others are ignored.
            if (product.tipoProducto.equals("CAP")) {
                assertTrue(texts, texts.contains(product.numeroProducto));
                assertTrue(texts, texts.contains(Utility.getValanceRepresentation(String.valueOf(product.saldoDisponible))));
            } else if (product.tipoProducto.equals("TAR")) {
                // For a 16-digit number substring(12) keeps the last four, shown after the masked
                // groups.
                assertTrue(texts, texts.contains("**** **** **** " + product.numeroProducto.substring(12)));
            }
        }
    }

    @Test
    public void logOutClosesTheServerSessionAndShowsTheStartScreen() {
        MainActivity main = logIn();
        String token = server.store().openSessionOf(USER).token;

        StartActivity start = closeSessionFromTheDrawer(main);

        // The token taken before logout must no longer resolve to a session.
        assertNull(server.store().session(USER, token));
        assertTrue(main.isFinishing());
        assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof StartFragment);
        // A normal logout shows no message dialog on the start screen.
        assertNull(start.getSupportFragmentManager().findFragmentByTag("GeneralMessageDialog"));
    }

    @Test
    public void aSessionTheServerClosedEndsOnTheStartScreenWithTheSessionMessage() {
        MainActivity main = logIn();
        // The bank ends the session on its side; the next call that needs it answers 95.
        server.store().closeSessions(USER);

        StartActivity start = closeSessionFromTheDrawer(main);

        // When the server reports the session closed, logout still reaches the start screen, now
        // with the expired-session message.
        assertEquals(start.getString(R.string.text_session_expired), latestMessage());
    }

    @Test
    public void theSessionAlarmWarnsAndContinueKeepsTheSession() {
        MainActivity main = logIn();

        Dialog warning = fireSessionAlarm(main);
        warning.findViewById(R.id.button_continueSession).performClick();
        // 40 seconds is past the 31 that let the warning run out in the next test, so continuing
        // must have stopped that countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));

        assertFalse(warning.isShowing());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).peekNextStartedActivity());
        // fireSessionAlarm removed the first alarm, so one found here was scheduled again after
        // continuing.
        assertNotNull(shadowOf(alarmManager()).peekNextScheduledAlarm());
        assertNotNull(server.store().openSessionOf(USER));
    }

    @Test
    public void aWarningLeftToRunOutEndsOnTheStartScreenWithTheSessionMessage() {
        MainActivity main = logIn();

        fireSessionAlarm(main);
        // 31 seconds is enough for an unanswered warning to end the session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        StartActivity start = next(main, StartActivity.class);
        assertEquals(start.getString(R.string.text_session_expired), latestMessage());
    }

    private static StartActivity openLogin() {
        StartActivity start = launch();
        // The start screen first shows a choice; this click opens the login form.
        start.findViewById(R.id.linear_layout_fede_movil).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return start;
    }

    /** Drawer › close session, then accept in the confirmation dialog. */
    private static StartActivity closeSessionFromTheDrawer(MainActivity main) {
        main.findViewById(R.id.button_close_session).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation is the latest dialog shown after the drawer click.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_acept).performClick();
        return next(main, StartActivity.class);
    }

    /** The alarm MainActivity set goes off, as the device would deliver it. */
    private static Dialog fireSessionAlarm(MainActivity main) {
        // getNextScheduledAlarm removes the alarm it returns from the shadow's list.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager()).getNextScheduledAlarm();
        try {
            alarm.operation.send();
        } catch (Exception e) {
            // A failure to send is turned into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
        // Waits for a showing dialog that has the continue button, so an earlier dialog does not
        // match.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.button_continueSession) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static AlarmManager alarmManager() {
        // Taken from the application, where the alarm set by MainActivity is recorded.
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }
}
