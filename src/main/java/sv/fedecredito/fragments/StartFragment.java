/*
 * Shows the start screen: seven tiles and three social icons that either load another fragment
 * through StartActivity or open a web address outside the app. onCreateView sets the toolbar title
 * and hides the navigation icon on every call, but builds the view, fonts and click handlers only
 * once, keeping the view in mView. onClick maps each view id to its target, and every external
 * link goes through openBrowser, which prefers one browser package and falls back to any viewer.
 */
package sv.fedecredito.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.managers.FontsManager;

public class StartFragment extends Fragment implements View.OnClickListener {

    /**
     * Cached root view; a non-null value means the layout was already built, and it is returned as
     * is.
     */
    private View mView;
    private LinearLayout mLinearLayoutBtnFEDEMOVIL;
    private LinearLayout mLinearLayoutBtnServicesPoints;
    private LinearLayout mLinearLayoutBtnPromotions;
    private LinearLayout mLinearLayoutBtnPurchaseReport;
    private LinearLayout mLinearLayoutBtnProductRequest;

    private LinearLayout mLinearLayoutTransfer365;
    private LinearLayout mLinearLayoutTravelReport;

    private TextView mTextViewFEDEMOVIL;
    private TextView mTextViewServicesPoint;
    private TextView mTextViewPromotions;
    private TextView mTextViewPurchaseReport;
    private TextView mTextViewProductRequest;

    private TextView mTextViewTransfer365;
    private TextView mTextViewTravelReport;

    private ImageView mImageViewFacebook;
    private ImageView mImageViewTwitter;
    private ImageView mImageViewWebSite;

    private TextView mTextViewVersionCode;

    //URLS
    private final String WEB_SITE_URL = "https://www.cooperative.example";
    private final String TRANSFER365_URL = "https://banking.cooperative.example/defaultFM.aspx?FM=1";
    private final String FACEBOOK_URL = "https://www.facebook.com/examplecooperative";
    private final String TWITTER_URL = "https://twitter.com/EXAMPLECOOP";



    /**
     * The title and navigation icon are set each time the view is created, so they are reset
     * whenever this screen's view is built again, for example when returning to it from a
     * secondary fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //init title
        ((StartActivity) getActivity()).setToolbarTitle(R.string.text_fedemovil);

        ((StartActivity) getActivity()).hideNavigationIcon();

        // Lookups, fonts and listeners run only on first creation; later calls return the same
        // view without touching it.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_start_screen, container, false);

            // Each tile is a LinearLayout that is clicked as a whole; the TextViews found below
            // only receive fonts.
            mLinearLayoutBtnFEDEMOVIL = (LinearLayout)mView.findViewById(R.id.linear_layout_fede_movil);
            mLinearLayoutBtnServicesPoints = (LinearLayout)mView.findViewById(R.id.linear_layout_services_point);
            mLinearLayoutBtnPromotions = (LinearLayout)mView.findViewById(R.id.linear_layout_promotions);
            mLinearLayoutBtnPurchaseReport = (LinearLayout)mView.findViewById(R.id.linear_layout_purchase_report);
            mLinearLayoutBtnProductRequest = (LinearLayout)mView.findViewById(R.id.linear_layout_product_request);
            mLinearLayoutTransfer365 = (LinearLayout)mView.findViewById(R.id.linear_layout_transfer365);
            mLinearLayoutTravelReport = (LinearLayout)mView.findViewById(R.id.linear_layout_travel_report);

            mTextViewFEDEMOVIL = (TextView)mView.findViewById(R.id.text_view_fedemovil);
            mTextViewServicesPoint = (TextView)mView.findViewById(R.id.text_view_services_point);
            mTextViewPromotions = (TextView)mView.findViewById(R.id.text_view_promotions);
            mTextViewPurchaseReport = (TextView)mView.findViewById(R.id.text_view_purchase_report);
            mTextViewProductRequest = (TextView)mView.findViewById(R.id.text_view_product_request);

            mTextViewTransfer365 = (TextView)mView.findViewById(R.id.text_view_transfer365);
            mTextViewTravelReport = (TextView)mView.findViewById(R.id.text_view_travel_report);

            mImageViewFacebook = (ImageView)mView.findViewById(R.id.image_view_facebook);
            mImageViewTwitter = (ImageView)mView.findViewById(R.id.image_view_twitter);
            mImageViewWebSite = (ImageView)mView.findViewById(R.id.image_view_web_site);

            mTextViewVersionCode = (TextView)mView.findViewById(R.id.text_view_version_code);

            //Set font to views
            mTextViewFEDEMOVIL.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewServicesPoint.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewPromotions.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewPurchaseReport.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewProductRequest.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewTransfer365.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewTravelReport.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewVersionCode.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            //init listener
            mLinearLayoutBtnFEDEMOVIL.setOnClickListener(this);
            mLinearLayoutBtnServicesPoints.setOnClickListener(this);
            mLinearLayoutBtnPromotions.setOnClickListener(this);
            mLinearLayoutBtnPurchaseReport.setOnClickListener(this);
            mLinearLayoutBtnProductRequest.setOnClickListener(this);
            mLinearLayoutTransfer365.setOnClickListener(this);
            mLinearLayoutTravelReport.setOnClickListener(this);

            mImageViewFacebook.setOnClickListener(this);
            mImageViewTwitter.setOnClickListener(this);
            mImageViewWebSite.setOnClickListener(this);
        }



        return mView;
    }

    @Override
    public void onClick(View view) {
        // Six tiles create a new fragment on every tap and hand it to StartActivity with a tag
        // string. The transfer tile and the three icons open a web address instead, and any id not
        // listed does nothing.
        switch (view.getId()){
            case R.id.linear_layout_product_request:
                ProductRequest productRequest = new ProductRequest();
                ((StartActivity)getActivity()).loadSecondaryFragment(productRequest, "Product Request");
                break;

            case R.id.linear_layout_fede_movil:
                LoginFragment loginFragment = new LoginFragment();
                ((StartActivity)getActivity()).loadSecondaryFragment(loginFragment, "LoginFragment");
                break;

            case R.id.linear_layout_purchase_report:
                PurchaseReport purchaseReport = new PurchaseReport();
                ((StartActivity)getActivity()).loadSecondaryFragment(purchaseReport, "Purchase Report");
                break;

            case R.id.linear_layout_services_point:
                ServicesPointsFragment servicesPointsFragment = new ServicesPointsFragment();
                ((StartActivity)getActivity()).loadSecondaryFragment(servicesPointsFragment, "Services Points");
                break;

            case R.id.linear_layout_promotions:
                PromosCategoryFragment promosCategoryFragment = new PromosCategoryFragment();
                ((StartActivity)getActivity()).loadSecondaryFragment(promosCategoryFragment, "Promo category");
                break;

            case R.id.linear_layout_transfer365:
                openBrowser(TRANSFER365_URL);
                break;

            case R.id.linear_layout_travel_report:
                TravelReportFragment travelReportFragment = new TravelReportFragment();
                ((StartActivity)getActivity()).loadSecondaryFragment(travelReportFragment, "Travel Report");
                break;

            case R.id.image_view_facebook:
                openBrowser(FACEBOOK_URL);
                break;
            case R.id.image_view_twitter:
                openBrowser(TWITTER_URL);
                break;
            case R.id.image_view_web_site:
                openBrowser(WEB_SITE_URL);
                break;

        }

    }

    /**
     * Builds a view intent for the address and first limits it to one browser package. If no
     * activity in that package can handle it, ActivityNotFoundException is caught, the package
     * limit is cleared, and the same intent goes to any app that can view the address.
     */
    private void openBrowser(String url){
        Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK starts the viewer as its own task rather than inside this app's
        // task.
        openURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openURL.setPackage("com.android.chrome");
        try {
            startActivity(openURL);
        }catch (ActivityNotFoundException e){
            openURL.setPackage(null);
            startActivity(openURL);
        }
    }
}
