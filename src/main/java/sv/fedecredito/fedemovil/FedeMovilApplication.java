package sv.fedecredito.fedemovil;

import android.app.Application;

import com.parse.Parse;

import sv.fedecredito.Utilities.Foreground;

/**
 * Prepares what the screens expect to be ready: Foreground, which MainActivity listens to for the
 * session time, and Parse, whose push channels Settings subscribes to.
 */
public class FedeMovilApplication extends Application {

    private static final String PARSE_SERVER = "https://api.bankapp.example/parse/";
    private static final String PARSE_APPLICATION_ID = "fedemovil";
    private static final String PARSE_CLIENT_KEY = "fedemovil-client-key";

    @Override
    public void onCreate() {
        super.onCreate();

        Foreground.init(this);

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(PARSE_APPLICATION_ID)
                .clientKey(PARSE_CLIENT_KEY)
                .server(PARSE_SERVER)
                .build());
    }
}
