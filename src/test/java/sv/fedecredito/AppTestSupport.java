package sv.fedecredito;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.SplashScreenActivity;
import sv.fedecredito.fedemovil.StartActivity;

/**
 * Starts the stand-in servers for each test and drives the program from its launcher, as a user
 * would: splash, start screen, login, main screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    public static final String USER = "jperez";
    public static final String PASSWORD = "Clave2024";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Test runs started side by side share port 443: each waits for the other's server to stop.
        long end = System.currentTimeMillis() + 600000;
        while (server == null) {
            try {
                server = StubServer.start(StubServer.APP_PORT);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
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

    /** Waits for the activity to start another of the given class, and starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        waitUntil(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && intent.getComponent().getClassName().equals(type.getName());
        });
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Launches the program and waits for the start screen. */
    public static StartActivity launch() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return next(splash, StartActivity.class);
    }

    /** From the start screen, opens the login screen and logs in; returns the main screen. */
    public static MainActivity logIn(StartActivity start, String user, String password) {
        start.findViewById(R.id.linear_layout_fede_movil).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) start.findViewById(R.id.edit_text_user_nanme)).setText(user);
        ((EditText) start.findViewById(R.id.edit_text_password)).setText(password);
        start.findViewById(R.id.button_login).performClick();
        return next(start, MainActivity.class);
    }

    public static MainActivity logIn() {
        return logIn(launch(), USER, PASSWORD);
    }
}
