package sv.fedecredito.managers;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Holds one application context and builds Roboto typefaces from the app's assets on request.
 */
public class FontsManager
{
    //region Private Members

    private static FontsManager instance = null;
    
    private static Context mContext;

    //endregion

    //region Constructor

    protected FontsManager() {}

    /**
     * Static method that is used to initialize and get the singleton.
     * @return A singleton instance of FontsManager.
     */
    public static FontsManager getInstance(Context context)
    {
        // Only the first call stores its context. Later calls get the same instance and keep the
        // earlier context, so fonts always load from the first caller's assets.
        if(instance == null)
        {
            instance = new FontsManager();

            mContext = context;
        }

        return instance;
    }

    //endregion

    public Typeface getRobotoMedium()
    {
        // Each call builds a new Typeface from the asset file. Nothing is cached here.
        return Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Medium.ttf");
    }

    public Typeface getRobotoLight()
    {
        return Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Light.ttf");
    }
}
