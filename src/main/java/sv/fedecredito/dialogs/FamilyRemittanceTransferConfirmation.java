/*
 * Shows a confirmation dialog for depositing a family remittance into a chosen savings account,
 * listing the remittance details above the target account details. A caller packs the remittance
 * response, the account, the national flag and the origin place into a Bundle under the TAG_ keys
 * and passes it with a listener to the two-argument constructor, which copies everything into
 * fields. onCreateView inflates the layout once, sets fonts and click listeners, and then calls
 * loadData to fill the texts from those fields. The accept button gets a new background once the
 * scroll view reports its bottom, or once a layout pass shows the content fits without scrolling.
 * Accept calls the listener's onPaymentAccepted and then closes the dialog; cancel only closes it.
 */
package sv.fedecredito.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import sv.fedecredito.CustomViews.InteractiveScrollView;
import sv.fedecredito.Interfaces.OnPaymentConfirmationListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.modelResponse.FamilyRemittanceResponse;
import sv.fedecredito.models.GeoCat;
import sv.fedecredito.models.Producto;

public class FamilyRemittanceTransferConfirmation extends DialogFragment implements View.OnClickListener,
        InteractiveScrollView.OnBottomReachedListener{

    /**
     * Bundle keys that the caller must use when building the arguments for the two-argument
     * constructor; each key is read exactly once there, with the value type named in the matching
     * field below.
     */
    public static final String TAG_REMITTANCE_RESPONSE = "remittance_response";
    public static final String TAG_SELECTED_ACCOUNT = "selected_account";
    public static final String TAG_IS_NATIONAL = "is_national";
    public static final String TAG_ORIGIN_COUNTRY = "origin_country";
    public static final String TAG_ORIGIN_STATE = "origin_state";
    public static final String TAG_ORIGIN_CITY = "origin_city";
    /**
     * The typed state and city keys carry free text; loadData shows that text instead of the
     * catalog entry when it is not empty.
     */
    public static final String TAG_ORIGIN_STATE_TYPED = "origin_state_typed";
    public static final String TAG_ORIGIN_CITY_TYPED = "origin_city_typed";

    /**
     * Root view kept after the first inflation so that a later onCreateView call returns the same
     * view without inflating, binding or loading data again.
     */
    private View mView;

    private FamilyRemittanceResponse mFamilyRemittanceResponse;
    private Producto mSelectedAccount;
    /**
     * True for a national remittance, which hides the remittance company row and uses local
     * titles; false shows the company name from the response.
     */
    private boolean mIsNationalRemittance;
    private GeoCat mOriginCountry;
    private GeoCat mOriginState;
    private GeoCat mOriginCity;
    private String mStateTyped;
    private String mCityTyped;

    private Button mButtonCancel;
    private Button mButtonAccept;
    private InteractiveScrollView mScrollView;

    /**
     * Receives onPaymentAccepted when the user confirms; it is set only by the two-argument
     * constructor.
     */
    private OnPaymentConfirmationListener mListener;

    private TextView mTextFamilyRemittanceToSavingAccountConfirmation;

    private TextView mTextViewFamilyRemittanceData;
    private TextView mTextViewRemittanceCompanyTag;
    private TextView mTextViewRemittanceCompany;
    private TextView mTextViewOriginCountryTag;
    private TextView mTextViewOriginCountry;
    private TextView mTextViewOriginStateTag;
    private TextView mTextViewOriginState;
    private TextView mTextViewOriginCityTag;
    private TextView mTextViewOriginCity;
    private TextView mTextViewKeyRemittanceTag;
    private TextView mTextViewKeyRemittance;
    private TextView mTextViewSenderTag;
    private TextView mTextViewSender;
    private TextView mTextViewFamilyRemittanceAmountTag;
    private TextView mTextViewFamilyRemittanceAmount;

    private TextView mTextSavingAccountToAddMoney;

    private TextView mTextViewPartnerEntityTag;
    private TextView mTextViewPartnerEntity;
    private TextView mTextViewAccountHolderTag;
    private TextView mTextViewAccountHolder;
    private TextView mTextViewNumberAccountTag;
    private TextView mTextViewNumberAccount;
    private TextView mTextViewAccountTypeTag;
    private TextView mTextViewAccountType;
    private TextView mTextViewAmountToAddTag;
    private TextView mTextViewAmountToAdd;

    /**
     * Android needs a public no-argument constructor to rebuild a fragment; with it every field
     * stays unset, and onCreate dismisses such a rebuilt dialog.
     */
    public FamilyRemittanceTransferConfirmation() {

    }

    /**
     * Copies every argument out of the Bundle at construction time, before any lifecycle call, so
     * loadData can read the fields directly.
     */
    public FamilyRemittanceTransferConfirmation(Bundle arguments, OnPaymentConfirmationListener listener){

        mListener = listener;
        mFamilyRemittanceResponse = (FamilyRemittanceResponse) arguments.getSerializable(TAG_REMITTANCE_RESPONSE);
        mSelectedAccount = (Producto) arguments.getSerializable(TAG_SELECTED_ACCOUNT);
        // getBoolean falls back to false when the key is absent, so a missing flag is treated as
        // an international remittance.
        mIsNationalRemittance = arguments.getBoolean(TAG_IS_NATIONAL);

        mOriginCountry = (GeoCat) arguments.getSerializable(TAG_ORIGIN_COUNTRY);
        mOriginState = (GeoCat) arguments.getSerializable(TAG_ORIGIN_STATE);
        mOriginCity = (GeoCat) arguments.getSerializable(TAG_ORIGIN_CITY);
        mStateTyped = arguments.getString(TAG_ORIGIN_STATE_TYPED);
        mCityTyped = arguments.getString(TAG_ORIGIN_CITY_TYPED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Its data and listener come only through the constructor, so a dialog that Android
        // rebuilds, after the device turns, closes before it shows.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Skips inflation on repeat calls; the fields already point at the views of the first
        // inflation.
        if(mView == null) {

            mView = inflater.inflate(R.layout.fragment_family_remittance_transfer_confirmation, container, false);

            mScrollView = (InteractiveScrollView) mView.findViewById(R.id.scroll_view_content);

            mTextFamilyRemittanceToSavingAccountConfirmation = (TextView) mView.findViewById(R.id.
                    text_view_family_remittance_to_saving_account_confirmation);

            //Remittance Data
            mTextViewFamilyRemittanceData = (TextView) mView.findViewById(R.id.text_view_family_remittance_data);
            mTextViewRemittanceCompanyTag = (TextView) mView.findViewById(R.id.text_view_remittance_company_tag);
            mTextViewRemittanceCompany = (TextView) mView.findViewById(R.id.text_view_remittance_company);
            mTextViewKeyRemittanceTag = (TextView) mView.findViewById(R.id.text_view_key_remittance_tag);
            mTextViewKeyRemittance = (TextView) mView.findViewById(R.id.text_view_key_remittance);
            mTextViewOriginCountryTag = (TextView) mView.findViewById(R.id.text_view_origin_country_tag);
            mTextViewOriginCountry = (TextView) mView.findViewById(R.id.text_view_origin_country);
            mTextViewOriginStateTag = (TextView) mView.findViewById(R.id.text_view_origin_state_department_tag);
            mTextViewOriginState = (TextView) mView.findViewById(R.id.text_view_origin_state_department);
            mTextViewOriginCityTag = (TextView) mView.findViewById(R.id.text_view_origin_city_tag);
            mTextViewOriginCity = (TextView) mView.findViewById(R.id.text_view_origin_city);
            mTextViewSenderTag = (TextView) mView.findViewById(R.id.text_view_sender_tag);
            mTextViewSender = (TextView) mView.findViewById(R.id.text_view_sender);
            mTextViewFamilyRemittanceAmountTag = (TextView) mView.findViewById(R.id.text_view_family_remittance_amount_tag);
            mTextViewFamilyRemittanceAmount = (TextView) mView.findViewById(R.id.text_view_family_remittance_amount);

            //Saving Account to add money
            mTextSavingAccountToAddMoney = (TextView) mView.findViewById(R.id.text_view_saving_account_to_add_money);

            mTextViewPartnerEntityTag = (TextView) mView.findViewById(R.id.text_view_partner_entity_tag);
            mTextViewPartnerEntity = (TextView) mView.findViewById(R.id.text_view_partner_entity);
            mTextViewAccountHolderTag = (TextView) mView.findViewById(R.id.text_view_account_holder_tag);
            mTextViewAccountHolder = (TextView) mView.findViewById(R.id.text_view_account_holder);
            mTextViewNumberAccountTag = (TextView) mView.findViewById(R.id.text_view_account_number_tag);
            mTextViewNumberAccount = (TextView) mView.findViewById(R.id.text_view_account_number);
            mTextViewAccountTypeTag = (TextView) mView.findViewById(R.id.text_view_account_type_tag);
            mTextViewAccountType = (TextView) mView.findViewById(R.id.text_view_account_type);
            mTextViewAmountToAddTag = (TextView) mView.findViewById(R.id.text_view_amount_to_add_tag);
            mTextViewAmountToAdd = (TextView) mView.findViewById(R.id.text_view_amount_to_add);

            // The accept button has the id button_confirmate, which onClick matches to call the
            // listener.
            mButtonCancel = (Button) mView.findViewById(R.id.button_cancel);
            mButtonAccept = (Button) mView.findViewById(R.id.button_confirmate);

            //Setting fonts
            mTextFamilyRemittanceToSavingAccountConfirmation.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewFamilyRemittanceData.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewRemittanceCompanyTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewRemittanceCompany.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewOriginCountryTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewOriginCountry.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewOriginStateTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewOriginState.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewOriginCityTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewOriginCity.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewKeyRemittanceTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewKeyRemittance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSenderTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewSender.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewFamilyRemittanceAmountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewFamilyRemittanceAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextSavingAccountToAddMoney.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            mTextViewPartnerEntityTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntity.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountHolderTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountHolder.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNumberAccountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNumberAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountTypeTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountType.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountToAddTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountToAdd.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mButtonCancel.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonAccept.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());


            // Both buttons share this fragment as click listener; onClick tells them apart by view
            // id.
            mButtonAccept.setOnClickListener(this);
            mButtonCancel.setOnClickListener(this);

            // When the user scrolls to the end of the content, onBottomReached fires and calls
            // changeButtonState.
            mScrollView.setOnBottomReachedListener(this);

            // Handles content that never needs scrolling, where the bottom-reached callback would
            // not fire; this check runs on every layout pass of the view tree.
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Measured height minus first child height is not negative when the content
                    // fits: a 800 px scroll view with a 600 px child gives 200, so the button
                    // changes; with a 1200 px child it gives -400, and the change waits for a
                    // scroll.
                    if (mScrollView.getMeasuredHeight() - mScrollView.getChildAt(0).getHeight() >= 0) {
                        changeButtonState();
                    }
                }
            });

            loadData();
        }

        return mView;
    }

    /**
     * Fills every value view from the fields set in the constructor; it is called once, after all
     * views have been found, since it writes to them directly.
     */
    public void loadData(){

        // For a national remittance the company row is hidden entirely and the section title and
        // amount tag are replaced by the local versions.
        if(mIsNationalRemittance){

            mTextViewRemittanceCompanyTag.setVisibility(View.GONE);
            mTextViewRemittanceCompany.setVisibility(View.GONE);

            //Setting custom titles
            mTextViewFamilyRemittanceData.setText(R.string.text_local_remittance_data_b);
            mTextViewFamilyRemittanceAmountTag.setText(R.string.text_local_remittance_amount_b);
        }
        else{

            mTextViewRemittanceCompany.setText(mFamilyRemittanceResponse.getNombreRemesador());
        }

        // The payment key, sender and amount always come from the remittance response, whatever
        // the national flag.
        mTextViewKeyRemittance.setText(mFamilyRemittanceResponse.getClavePago());
        mTextViewOriginCountry.setText(mOriginCountry.getNombre());

        // A non-empty typed state wins over the catalog state; with "" the catalog entry's name is
        // shown instead, and the same rule applies to the city below.
        if(mStateTyped.compareTo("") != 0) {
            mTextViewOriginState.setText(mStateTyped);
        }
        else{
            mTextViewOriginState.setText(mOriginState.getNombre());
        }

        if(mCityTyped.compareTo("") != 0){
            mTextViewOriginCity.setText(mCityTyped);
        }
        else{
            mTextViewOriginCity.setText(mOriginCity.getNombre());
        }

        mTextViewSender.setText(mFamilyRemittanceResponse.getRemitente());
        // The amount is turned into a string and passed through the shared formatter; the same
        // amount is shown again below as the amount to add to the account.
        mTextViewFamilyRemittanceAmount.setText(Utility.getValanceRepresentation(
                String.valueOf(mFamilyRemittanceResponse.getMonto())));

        //Saving Account
        mTextViewPartnerEntity.setText(mSelectedAccount.getNombreEntidad());
        mTextViewAccountHolder.setText(mSelectedAccount.getAlias());
        mTextViewNumberAccount.setText(mSelectedAccount.getNumeroProducto());
        mTextViewAccountType.setText(Utility.getAccountType(getActivity(),mSelectedAccount));
        mTextViewAmountToAdd.setText(Utility.getValanceRepresentation(String.valueOf(
                mFamilyRemittanceResponse.getMonto())));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog is built with the DialogAnimation style as its theme, which is the same style
        // set as window animation in onActivityCreated.
        Dialog dialog = new Dialog(getActivity(),R.style.DialogAnimation);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog is available here because onCreateDialog has already run by this point in the
        // lifecycle.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onBottomReached() {

        changeButtonState();
    }

    //Changing button state
    public void changeButtonState(){

        mButtonAccept.setOnClickListener(this);
        mButtonAccept.setBackground(getResources().getDrawable(R.drawable.btn_simple_a));
    }

    @Override
    public void onClick(View v) {

        // Only the two button ids are handled; a click from any other view does nothing.
        switch (v.getId()){

            case R.id.button_cancel:
                // Cancel closes the dialog without telling the listener.
                this.dismiss();
                break;

            case R.id.button_confirmate:
                // The listener is told before the dialog closes, so it runs while the fragment is
                // still attached.
                mListener.onPaymentAccepted();
                this.dismiss();
                break;
        }
    }
}
