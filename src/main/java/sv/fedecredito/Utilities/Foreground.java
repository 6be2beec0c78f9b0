package sv.fedecredito.Utilities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Tells its listeners when the whole app goes to the background or comes back. Moving from one
 * activity to the next pauses one and resumes the other, so a pause only counts as background
 * when no activity has resumed CHECK_DELAY milliseconds later.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static final long CHECK_DELAY = 500;

    private static Foreground instance;

    private boolean mForeground = false;
    private boolean mPaused = true;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mCheck;
    private ArrayList<Listener> mListeners = new ArrayList<>();

    /**
     * Called once by the Application class; get() depends on it.
     */
    public static void init(Application application) {
        instance = new Foreground();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static Foreground get() {
        return instance;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mPaused = false;
        boolean wasBackground = !mForeground;
        mForeground = true;

        if (mCheck != null)
            mHandler.removeCallbacks(mCheck);

        if (wasBackground) {
            for (Listener listener : new ArrayList<>(mListeners))
                listener.onBecameForeground();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mPaused = true;

        if (mCheck != null)
            mHandler.removeCallbacks(mCheck);

        mHandler.postDelayed(mCheck = new Runnable() {
            @Override
            public void run() {
                if (mForeground && mPaused) {
                    mForeground = false;
                    for (Listener listener : new ArrayList<>(mListeners))
                        listener.onBecameBackground();
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * MainActivity adds itself as a listener and never removes itself, so a destroyed activity is
     * dropped here; otherwise it would still be told when the app comes back.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        mListeners.remove(activity);
    }
}
