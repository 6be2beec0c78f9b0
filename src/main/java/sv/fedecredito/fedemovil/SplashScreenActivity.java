/*
 * Shows the logo fade-in and, when the animation ends, opens StartActivity and finishes. If the
 * launch intent carried a store_id extra, its value is forwarded under the upper-case key
 * STORE_ID. Without extras the forwarded value is null.
 */
package sv.fedecredito.fedemovil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import sv.fedecredito.Utilities.Util;

public class SplashScreenActivity extends AppCompatActivity {

    private ImageView mImageViewLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screen_splash);
        mImageViewLogo = (ImageView) findViewById(R.id.imageview_logo);

        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_fade_animation);
        String data=null;
        // getExtras is null when the launching intent had no extras, so data stays null.
        if(getIntent().getExtras()!=null){
            data = getIntent().getExtras().getString("store_id");
            Log.i("STORE_ID","From splashScreen: "+data);
        }
        mAnimation.setAnimationListener(getFadeInListener(data));
        mImageViewLogo.setAnimation(mAnimation);

        new Util();

    }

    private Animation.AnimationListener getFadeInListener(final String parseData) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                Handler hand = new Handler();
                // A zero delay posts the switch to a later pass of the main loop, after the
                // animation callback returns.
                hand.postDelayed(afterFadeIn(parseData), 0);
            }
        };
    }

    private Runnable afterFadeIn(final String parseData) {
        return new Runnable() {
            @Override
            public void run() {
                Intent initialSplashIntent = new Intent(SplashScreenActivity.this, StartActivity.class);
                initialSplashIntent.putExtra("STORE_ID",parseData);
                startActivity(initialSplashIntent);
                // Finishing removes the splash, so back from StartActivity does not return to it.
                finish();
            }
        };
    }
}
