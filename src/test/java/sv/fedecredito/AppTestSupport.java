package sv.fedecredito;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.SplashScreenActivity;
import sv.fedecredito.fedemovil.StartActivity;

/**
 * Starts the stand-in servers for each test and drives the program from its launcher, as a user
 * would: splash, start screen, login, main screen. Spinners report a selection as Android does,
 * with the chosen row's view that the screens read (robolectric.useRealSpinnerSelection, set in pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    public static final String USER = "jperez";
    public static final String PASSWORD = "Clave2024";
    /** Seeded products of USER. */
    static final String SAVINGS = "0301000012345601";
    static final String SAVINGS_AHUACHAPAN = "2701000098765402";
    static final String VISA = "4567890123456789";

    protected static StubServer server;
    /** The controller of the activity that next() started last. */
    private static ActivityController<? extends Activity> started;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.APP_PORT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; the app's server calls finish on other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * On the server's thread: holds an answer until the test lets it go, as a slow network does;
     * at most a minute, so that a test that fails first still ends.
     */
    public static void await(CountDownLatch held) {
        try {
            held.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the held answers go, and runs the main looper while the app takes them. */
    public static void letGo(CountDownLatch held) {
        held.countDown();
        long released = System.currentTimeMillis();
        waitUntil(() -> System.currentTimeMillis() > released + 1000);
    }

    /** Waits for the activity to start another of the given class, and starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        waitUntil(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && intent.getComponent().getClassName().equals(type.getName());
        });
        started = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
        return type.cast(started.get());
    }

    /** Turns the device: Android rebuilds the activity that next() started last from its saved state. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T turnTheDevice() {
        T turned = (T) started.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        return turned;
    }

    /** Launches the program and waits for the start screen. */
    public static StartActivity launch() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return next(splash, StartActivity.class);
    }

    /** From the start screen, opens the login screen and logs in; returns the main screen. */
    public static MainActivity logIn(StartActivity start, String user, String password) {
        MainActivity main = enter(start, user, password);
        // Home asks for QR notifications at once; the app's calls share one SOAP channel, so its
        // answer must be in before the test makes the next call.
        waitUntil(() -> server.answered("consultarNotificacionesPagoQR") > 0);
        long answered = System.currentTimeMillis();
        waitUntil(() -> System.currentTimeMillis() > answered + 300);
        return main;
    }

    public static MainActivity logIn() {
        return logIn(launch(), USER, PASSWORD);
    }

    /** Logs in from the start screen; returns the main screen as soon as it opens. */
    public static MainActivity enter(StartActivity start, String user, String password) {
        start.findViewById(R.id.linear_layout_fede_movil).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) start.findViewById(R.id.edit_text_user_nanme)).setText(user);
        ((EditText) start.findViewById(R.id.edit_text_password)).setText(password);
        start.findViewById(R.id.button_login).performClick();
        return next(start, MainActivity.class);
    }

    /** The stand-in's product with this number, of this user. */
    Store.Product product(String user, String number) {
        return server.store().user(user).product(number);
    }

    /** The message of the dialog shown last (GeneralMessageDialog), once the main looper has run. */
    static String latestMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.text_view_message) == null) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.text_view_message)).getText().toString();
    }

    /** Every text shown under the view, one per line. */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The markers the map stand-in shows, as the tags of its child views. */
    static List<Marker> markers(MapView map) {
        List<Marker> markers = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTag() instanceof Marker) {
                markers.add((Marker) map.getChildAt(i).getTag());
            }
        }
        return markers;
    }
}
