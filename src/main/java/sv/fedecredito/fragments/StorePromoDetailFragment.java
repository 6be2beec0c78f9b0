/*
 * Shows one store's detail screen: logo, cover, name, contact rows and a list of its promotions.
 * The Store comes either ready-made in the arguments or, when only an id is passed, from
 * ApiManager, which reports back through OnStoreGet. Both paths end in setData, which fills the
 * views and decides which contact rows stay visible. Taps on the phone, web, email and location
 * rows all go to onClick, which dispatches by view id to the dialer, the web viewer, an email
 * chooser or StoreLocationDetailFragment. Taps on a promotion row expand that row's terms and
 * conditions.
 */
package sv.fedecredito.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import sv.fedecredito.Interfaces.OnSimpleStoreListener;
import sv.fedecredito.Utilities.ExpandAnimation;
import sv.fedecredito.adapters.PromoStoreAdapter;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.fedemovil.WebViewerActivity;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Store;

/**
 * Clase encargada de mostrar la información detallada de una tienda promoción
 */

public class StorePromoDetailFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
                                                                                                            OnSimpleStoreListener{

    // Constantes
    public static final String TAG_STORE = "store";
    /**
     * Argument key for the numeric store id, read only when no serialized Store is present under
     * TAG_STORE.
     */
    public static final String TAG_STORE_ID = "store_id";


    // Object reference
    private AQuery mAQuery;
    /**
     * Cached root view. onCreateView inflates and binds only while this is null, so a later call
     * returns the same view with its data, and no second store request is made.
     */
    private View mView;
    private Store mStore;
    /**
     * Used only on the fetch path, as the id sent to ApiManager.getStore; it stays 0 when the
     * argument is missing.
     */
    private int mStoreId;
    private ImageView mImageViewLogo;
    private ImageView mImageViewCover;
    private TextView mTextViewName;
    private TextView mTextViewPhone;
    private TextView mTextViewWebSite;
    private TextView mTextViewEMail;
    private TextView mTextViewLocation;
    private TextView mTextViewErrorMessage;
    private TextView mTextViewPromoMessage;
    private PromoStoreAdapter mAdapter;
    private ListView mPromoListView;
    private LinearLayout mLinearLayoutPhone;
    private LinearLayout mLinearLayoutWebSite;
    private LinearLayout mLinearLayoutEMail;
    private LinearLayout mLinearLayoutLocation;
    private LinearLayout mLinearLayoutMainContent;
    private ProgressBar mProgressBarPromo;


    /**
     * A full Store in the arguments takes precedence and skips the network request; otherwise only
     * the id is kept and the store is loaded later in onCreateView.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments().getSerializable(TAG_STORE) != null) {
            mStore = (Store) getArguments().getSerializable(TAG_STORE);
            Log.i("STORE_ID", "From detail: " + mStore.getId());
        } else {
            mStoreId = getArguments().getInt(TAG_STORE_ID, 0);
            Log.i("STORE_ID", "From detail: " + mStoreId);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((StartActivity) getActivity()).setToolbarTitle(R.string.text_promotion_detail);
        ((StartActivity) getActivity()).showNavigationIcon();


        // Everything below runs once per fragment instance, because mView is kept across view
        // re-creation.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_store_promo_detail, container, false);

            mAQuery = new AQuery(mView);

            mLinearLayoutMainContent = (LinearLayout) mView.findViewById(R.id.linear_layout_main_content);
            mImageViewLogo = (ImageView) mView.findViewById(R.id.image_view_partner_logo);
            mImageViewCover = (ImageView) mView.findViewById(R.id.image_view_cover_store);
            mTextViewName = (TextView) mView.findViewById(R.id.text_view_name);
            mTextViewPhone = (TextView) mView.findViewById(R.id.text_view_phone);
            mTextViewWebSite = (TextView) mView.findViewById(R.id.text_view_web);
            mTextViewEMail = (TextView) mView.findViewById(R.id.text_view_email);
            mTextViewLocation = (TextView) mView.findViewById(R.id.text_view_location);
            mPromoListView = (ListView) mView.findViewById(R.id.list_view_promo);
            mLinearLayoutPhone = (LinearLayout) mView.findViewById(R.id.linear_layout_phone);
            mLinearLayoutWebSite = (LinearLayout) mView.findViewById(R.id.linear_layout_web);
            mLinearLayoutEMail = (LinearLayout) mView.findViewById(R.id.linear_layout_email);
            mLinearLayoutLocation = (LinearLayout) mView.findViewById(R.id.linear_layout_location);
            mTextViewErrorMessage = (TextView) mView.findViewById(R.id.text_view_error_message);
            mTextViewPromoMessage = (TextView) mView.findViewById(R.id.text_view_promo_message);
            mProgressBarPromo = (ProgressBar) mView.findViewById(R.id.progress_bar_promotions);

            // Cambiar la fuente de todos los textos
            mTextViewName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPhone.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewWebSite.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewEMail.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewLocation.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewPromoMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            // All four contact rows share this fragment as their click listener, and onClick tells
            // them apart by their layout id.
            mLinearLayoutPhone.setOnClickListener(this);
            mLinearLayoutWebSite.setOnClickListener(this);
            mLinearLayoutEMail.setOnClickListener(this);
            mLinearLayoutLocation.setOnClickListener(this);

            // Si se envio store, entonces setear la informacion
            if(mStore != null)
                setData();
            else
                // Si no, realizar la petición.
                ApiManager.getInstance(getActivity()).getStore(this, mStoreId);

        }

        return mView;
    }


    /**
     * Setear toda la informacion en las vistas
     */

    public void setData(){
        // Requires mStore to be set and mView inflated. It is reached either directly from
        // onCreateView or from OnStoreGet after a successful fetch. It replaces the progress bar
        // with the main content.
        mProgressBarPromo.setVisibility(View.GONE);
        mLinearLayoutMainContent.setVisibility(View.VISIBLE);


        // Glide caches both the original and the transformed image on disk, and shows the
        // placeholder drawable if the logo fails to load.
        Glide.with(mView)
                .load(mStore.getLogoUrl())
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                .into((ImageView) mView.findViewById(R.id.image_view_partner_logo));

        // A store without a cover URL gets the bundled banner image instead of an empty ImageView.
        if(mStore.getCoverUrl() != null) {
            Glide.with(mView)
                    .load(mStore.getCoverUrl())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                    .into((ImageView) mView.findViewById(R.id.image_view_cover_store));
        } else {
            mImageViewCover.setImageResource(R.drawable.fede_banner_test);
        }


        mTextViewName.setText(mStore.getName());

        // The adapter also receives the store logo URL, so each promotion row can show the store's
        // logo.
        mAdapter = new PromoStoreAdapter(getActivity(), mStore.getPromotions(), mStore.getLogoUrl());
        mPromoListView.setAdapter(mAdapter);
        mPromoListView.setOnItemClickListener(this);

        // Ocular telefono si no hay informacion
        if (mStore.getPhone().compareTo("") == 0) {
            // INVISIBLE rather than GONE keeps the row's space, so the other contact rows do not
            // shift position. An invisible row also receives no taps, so makePhoneCall is not
            // reached from it.
            mLinearLayoutPhone.setVisibility(View.INVISIBLE);
        }

        // Ocular email si no hay informacion
        if (mStore.getEmail().compareTo("") == 0) {
            mLinearLayoutEMail.setVisibility(View.INVISIBLE);
        }

        // Ocular pagina web si no hay informacion
        if (mStore.getWebSite() == null || mStore.getWebSite().compareTo("") == 0) {
            // Unlike phone and email, the web site is checked for null before the empty
            // comparison.
            mLinearLayoutWebSite.setVisibility(View.INVISIBLE);
        }

        // Ocular ubicacion si no hay informacion
        if (mStore.getBranches() == null || mStore.getBranches().size() == 0) {
            // Without branches the location screen has nothing to show, since it reads the first
            // branch. A store from stores/near-me (Utility.getStore) comes without branches.
            mLinearLayoutLocation.setVisibility(View.INVISIBLE);
        }


        // Ocultar error message si hay promociones
        if(mStore.getPromotions().size() > 0){
            // The error text is hidden only when there is at least one promotion. An empty list
            // leaves it visible under the empty ListView.
            mTextViewErrorMessage.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        // Ids not matching one of the four rows fall through to default and are ignored.
        switch (view.getId()) {
            case R.id.linear_layout_phone:
                makePhoneCall();
                break;
            case R.id.linear_layout_web:
                loadWebSite();
                break;
            case R.id.linear_layout_email:
                sendEmail();
                break;
            case R.id.linear_layout_location:
                showLocation();
                break;
            default:
                break;
        }
    }


    /**
     * Carga el fragment para mostrar la ubicacion
     */
    public void showLocation() {
        // Passes the whole Store, including its branch list, because StoreLocationDetailFragment
        // builds its markers and its first description from mStore.getBranches().
        Bundle bundle = new Bundle();
        bundle.putSerializable(StoreLocationDetailFragment.TAG_STORE, mStore);
        StoreLocationDetailFragment fragment = new StoreLocationDetailFragment();
        fragment.setArguments(bundle);
        ((StartActivity) getActivity()).loadSecondaryFragment(fragment, "StoreLocationDetailFragment");
    }


    /**
     * Cargar la pagina web de la tienda seleccionada
     */
    public void loadWebSite() {
        // The web site string is forwarded unchanged as the URL; no scheme or format is added
        // here.
        Intent intent = new Intent(getActivity(), WebViewerActivity.class);
        intent.putExtra(WebViewerActivity.TAG_URL, mStore.getWebSite());
        startActivity(intent);
    }


    /**
     * Realizar llamada al numero de la tienda seleccionada
     */
    public void makePhoneCall() {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call. An
        // empty phone shows an explanatory dialog instead.
        if (mStore.getPhone().compareTo("") != 0) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mStore.getPhone()));
            startActivity(intent);
        } else {
            GeneralMessageDialog generalMessageDialogFragment = new GeneralMessageDialog(R.string.text_no_phone_number_title,
                                                                                                    R.string.text_no_phone_number);
            generalMessageDialogFragment.show(getChildFragmentManager(), "GeneralMessageDialog");
        }
    }


    /**
     * Enviar un email a la direccion de la tienda seleccionada
     */
    public void sendEmail() {

        // Setting the type to message/rfc822 limits the chooser to apps that handle email. If no
        // such app exists, startActivity throws ActivityNotFoundException, which is turned into a
        // short toast. A null or empty address shows a dialog instead.
        if ((mStore.getEmail() != null) && mStore.getEmail().compareTo("") != 0) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mStore.getEmail()});
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.text_query_to) + " " + mStore.getName());
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_write_message_here));
            try {
                startActivity(Intent.createChooser(intent, getString(R.string.text_send_email_using)));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), R.string.text_email_client, Toast.LENGTH_SHORT).show();
            }
        } else {
            GeneralMessageDialog generalMessageDialogFragment = new GeneralMessageDialog(R.string.text_no_email_title, R.string.text_no_email);
            generalMessageDialogFragment.show(getChildFragmentManager(), "GeneralMessageDialog");
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Expands the terms and conditions section inside the tapped row over 500 ms. The position
        // and id arguments are not used; the tapped row view alone selects what expands.
        View viewExpand = view.findViewById(R.id.linear_layout_terms_and_conditions);
        ExpandAnimation expAni = new ExpandAnimation(viewExpand, 500);
        viewExpand.startAnimation(expAni);
    }


    @Override
    public void OnStoreGet(boolean success, Store store) {
        // On success the fetched store replaces mStore and setData fills the views. The extra fade
        // animation gives the newly loaded content a short entrance. On failure only the promo
        // message is made visible, and the main content is left as it was.
        if(success){
            mStore = store;
            setData();
            mLinearLayoutMainContent.setVisibility(View.VISIBLE);
            mLinearLayoutMainContent.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation));
        } else {
            mTextViewPromoMessage.setVisibility(View.VISIBLE);
        }
    }
}
