/*
 * Runs a purchase-report form: it loads the offer list from the API, lets the user pick an offer
 * and a partner entity from two spinners, and takes card, name, DUI, phone, email and amount
 * fields. It then validates the input and sends a report request. Item listeners keep the spinner
 * choices in mOfferSelected and mPartnerEntitySelected, and makePurchaseRequest reads them only
 * after isDataValid has confirmed both are set. Both API calls answer asynchronously through this
 * fragment's onOffers and onPurchaseReport callbacks. Either MainActivity or StartActivity can
 * host the form, so dialog, progress and navigation calls go through helpers that check the host
 * type first.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sv.fedecredito.Interfaces.OnOffersListener;
import sv.fedecredito.Interfaces.OnPurchaseReportListener;
import sv.fedecredito.Utilities.CreditCardTextWatcher;
import sv.fedecredito.Utilities.CreditCardTransformationMethod;
import sv.fedecredito.Utilities.DuiMaskWatcher;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.OffersAdapter;
import sv.fedecredito.adapters.PartnerEntityAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.OfferRequest;
import sv.fedecredito.modelRequest.PurchaseReportRequest;
import sv.fedecredito.models.Offer;
import sv.fedecredito.models.PartnerEntity;

public class PurchaseReport extends Fragment implements View.OnClickListener, OnOffersListener, OnPurchaseReportListener {

    private ScrollView mScrvContent;
    private TextView mTxvOffersTag;
    private Spinner mSpnOffers;
    private TextView mTxvPartnerEntityTag;
    private Spinner mSpnPartnerEntity;
    private TextView mTxvCreditCardTag;
    private EditText mEdtCreditCard;
    private TextView mTxvNameTag;
    private EditText mEdtName;
    private TextView mTxvDUITag;
    private EditText mEdtDUI;
    private TextView mTxvPhoneTag;
    private EditText mEdtPhone;
    private TextView mTxvEmailTag;
    private EditText mEdtEmail;
    private TextView mTxvAmountTag;
    private EditText mEdtAmount;
    private Button mBtnReport;

    private ProgressBar mPogressBar;
    private TextView mTxvErrorMessage;

    private OffersAdapter mOfferAdapter;

    private List<Offer> mOfferList = new ArrayList<>();

    /**
     * Set by the offer spinner listener; stays null until an entry with a non-zero code is chosen,
     * and isDataValid rejects a null value.
     */
    private Offer mOfferSelected;
    /**
     * Set by the partner-entity spinner listener under the same rule: an entry with code 0 leaves
     * it null and blocks the report.
     */
    private PartnerEntity mPartnerEntitySelected;


    /**
     * When the utility flag is set, returns an empty animation with duration 0, so the transition
     * completes at once instead of running the default animation.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if(Utility.getDisablePopAnimationFlag()){
            Animation animation = new Animation() { };
            animation.setDuration(0);
            return animation;
        }
        else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase_report, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Opened from the start screen (StartActivity) and, after login, from the drawer
        // (MainActivity), which has no navigation icon to show.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setToolbarTitle(R.string.text_purchase_report);
        } else {
            ((StartActivity) getActivity()).setToolbarTitle(R.string.text_purchase_report);
            ((StartActivity) getActivity()).showNavigationIcon();
        }

        mScrvContent = (ScrollView) view.findViewById(R.id.scroll_view_content);
        mTxvOffersTag = (TextView) view.findViewById(R.id.text_view_promotions_tag);
        mSpnOffers = (Spinner) view.findViewById(R.id.spinner_offers);
        mTxvPartnerEntityTag = (TextView) view.findViewById(R.id.text_view_partner_entity_tag);
        mSpnPartnerEntity = (Spinner) view.findViewById(R.id.spinner_partner_entity);
        mTxvCreditCardTag = (TextView) view.findViewById(R.id.text_view_credit_card_tag);
        mEdtCreditCard = (EditText) view.findViewById(R.id.edit_text_credit_card);
        mTxvNameTag = (TextView) view.findViewById(R.id.text_view_user_name_tag);
        mEdtName = (EditText) view.findViewById(R.id.edit_text_client_name);
        mTxvDUITag = (TextView) view.findViewById(R.id.text_view_dui_tag);
        mEdtDUI = (EditText) view.findViewById(R.id.edit_text_dui);
        mTxvPhoneTag = (TextView) view.findViewById(R.id.text_view_phone_tag);
        mEdtPhone = (EditText) view.findViewById(R.id.edit_text_phone);
        mTxvEmailTag = (TextView) view.findViewById(R.id.text_view_email_tag);
        mEdtEmail = (EditText) view.findViewById(R.id.edit_text_email);
        mTxvAmountTag = (TextView) view.findViewById(R.id.text_view_amount_tag);
        mEdtAmount = (EditText) view.findViewById(R.id.edit_text_amount);
        mBtnReport = (Button) view.findViewById(R.id.button_report);

        mPogressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mTxvErrorMessage = (TextView) view.findViewById(R.id.text_view_error_message);

        mTxvOffersTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTxvPartnerEntityTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTxvCreditCardTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mEdtCreditCard.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTxvNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mEdtName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTxvDUITag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mEdtDUI.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTxvPhoneTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mEdtPhone.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTxvEmailTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mEdtEmail.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTxvAmountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mEdtAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mBtnReport.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

        mTxvErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

        mBtnReport.setOnClickListener(this);

        // The partner-entity spinner is filled and wired here. The offer spinner gets its adapter
        // and listener only when onOffers succeeds, so no offer can be selected before the list
        // arrives.
        mSpnPartnerEntity.setAdapter(new PartnerEntityAdapter(getContext()));
        mSpnPartnerEntity.setOnItemSelectedListener(getPartnerEntitySelectedListener());

        // The card field gets both a text watcher and a transformation method. isDataValid and
        // makePurchaseRequest remove spaces from its text before counting or sending the digits.
        mEdtCreditCard.addTextChangedListener(new CreditCardTextWatcher());
        mEdtCreditCard.setTransformationMethod(new CreditCardTransformationMethod());
        // The mask watcher is handed the field it formats; validation later removes hyphens before
        // checking the DUI length.
        mEdtDUI.addTextChangedListener(new DuiMaskWatcher(mEdtDUI));

        // The offers request carries the stored session token; the reply comes back in onOffers,
        // which also hides the progress bar.
        OfferRequest request = new OfferRequest();
        request.setToken(PreferencesManager.getInstance(getContext()).getSessionToken());

        ApiManager.getInstance(getContext()).getOffers(request, this);


    }

    /**
     * Builds the offer spinner's listener. It takes the Offer from the view holder stored as the
     * selected row view's tag. An offer with code 0 clears the selection, so that entry counts as
     * no choice. A null row view leaves the previous selection as it was.
     */
    private AdapterView.OnItemSelectedListener getOfferSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(view != null){
                    OffersAdapter.OfferAdapterViewHolder offer = (OffersAdapter.OfferAdapterViewHolder) view.getTag();

                    if(offer.offer.getCode() != 0)
                        mOfferSelected = offer.offer;
                    else
                        mOfferSelected = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    /**
     * Builds the partner-entity listener in the same way as the offer listener: it reads the tag's
     * view holder, code 0 means no selection, and a null row view changes nothing.
     */
    private AdapterView.OnItemSelectedListener getPartnerEntitySelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(view != null){
                    PartnerEntityAdapter.PartnerEntityAdapterViewHolder partner = (PartnerEntityAdapter.PartnerEntityAdapterViewHolder) view.getTag();

                    if(partner.PartnerEntity.getCode() != 0)
                        mPartnerEntitySelected = partner.PartnerEntity;
                    else
                        mPartnerEntitySelected = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    @Override
    public void onClick(View view) {
        // Only the report button registers this fragment as its click listener.
        switch (view.getId()){
            case R.id.button_report:
                makePurchaseRequest();
                break;
        }
    }

    /**
     * Reads the form only after isDataValid passes, so both selections are non-null and the amount
     * is known to parse. The card number is sent without spaces, so "1234 5678 9012 3456" becomes
     * "1234567890123456". Name, DUI, phone and email are sent as typed. The progress dialog shown
     * before the call is hidden in onPurchaseReport.
     */
    private void makePurchaseRequest() {
        if(isDataValid()){
            PurchaseReportRequest request = new PurchaseReportRequest();
            request.setOfferCode(mOfferSelected.getCode());
            request.setPartnerEntityCode(mPartnerEntitySelected.getCode());
            request.setCreditCardNumber(mEdtCreditCard.getText().toString().replace(" ", ""));
            request.setName(mEdtName.getText().toString());
            request.setDui(mEdtDUI.getText().toString());
            request.setPhoneNumber(mEdtPhone.getText().toString());
            request.setEmail(mEdtEmail.getText().toString());
            request.setAmount(Double.parseDouble(mEdtAmount.getText().toString()));

            showProgressDialog(R.string.text_reporting_purchase);
            ApiManager.getInstance(getContext()).makePurchaseReport(request, this);
        }
    }

    /**
     * Checks the fields in a fixed order, from the spinners down to the amount. It stops at the
     * first failure, shows a message for that field and returns false. Each text field has an
     * empty check before its format check, so an empty field gets the empty-field message rather
     * than the invalid one.
     */
    public boolean isDataValid() {
        if (mOfferSelected == null) {
            showGeneralMessage(R.string.text_purchase_report, R.string.text_select_an_offer_to_report);
            return false;
        }

        if (mPartnerEntitySelected == null) {
            showGeneralMessage(R.string.text_purchase_report, R.string.text_select_an_entity_to_report);
            return false;
        }

        if (mEdtCreditCard.getText().toString().length() == 0) {
            showGeneralMessage(R.string.text_purchase_report, R.string.text_empty_credit_card_number);
            return false;
        }

        // Spaces are removed before counting, so "1234 5678 9012 3456" has 19 characters and
        // counts as 16 digits, which passes; 15 or 17 digits fail.
        if (mEdtCreditCard.getText().toString().replace(" ","").length() != 16) {
            showGeneralMessage(R.string.text_purchase_report, R.string.text_invalid_credit_card_number);
            return false;
        }

        if (mEdtName.getText().toString().length() == 0) {
            showGeneralMessage(R.string.text_purchase_report, R.string.text_empty_full_name);
            return false;
        }

        if (mEdtDUI.getText().toString().length() == 0) {
            showGeneralMessage(R.string.text_purchase_report, R.string.text_empty_dui);
            return false;
        }

        // Hyphens are removed before counting, so "12345678-9" has 10 characters and 9 after
        // removal, which passes.
        if (mEdtDUI.getText().toString().replace("-","").length() != 9) {
            showGeneralMessage(R.string.text_purchase_report, R.string.text_invalid_dui);
            return false;
        }

        if (mEdtPhone.getText().toString().length() == 0) {
            showGeneralMessage(R.string.text_purchase_report, R.string.text_empty_phone);
            return false;
        }

        // The phone length is taken as typed, with nothing removed: "7777-7777" has 9 characters
        // and fails, while "77777777" passes.
        if (mEdtPhone.getText().toString().length() != 8) {
            showGeneralMessage(R.string.text_purchase_report, R.string.text_invalid_phone);
            return false;
        }

        if (mEdtEmail.getText().toString().length() == 0) {
            showGeneralMessage(R.string.text_purchase_report, R.string.text_empty_email);
            return false;
        }

        if (!isValidEmail(mEdtEmail.getText().toString())) {
            showGeneralMessage(R.string.text_purchase_report, R.string.text_invalid_email);
            return false;
        }

        // The amount must be non-empty and parse as a number.
        if (mEdtAmount.getText().toString().length() == 0 || !isValidAmount(mEdtAmount.getText().toString())) {
            // An empty amount and an amount that does not parse as a number both show the same
            // empty-amount message.
            showGeneralMessage(R.string.text_purchase_report, R.string.text_empty_amount);
            return false;
        }

        return true;

    }

    @Override
    public void onExpiredSession() {
    }

    /**
     * Callback for the getOffers call made in onViewCreated; the progress bar is hidden in both
     * outcomes. On success the returned list backs a new adapter, the offer listener is attached,
     * and the scroll view holding the form is made visible. On failure the text passed as the
     * third argument is shown in the error label.
     */
    @Override
    public void onOffers(boolean success, List<Offer> offerList, String redirectionLink) {
        mPogressBar.setVisibility(View.GONE);

        if(success){
            mOfferList = offerList;
            mOfferAdapter = new OffersAdapter(getContext(), mOfferList);

            mSpnOffers.setAdapter(mOfferAdapter);
            mSpnOffers.setOnItemSelectedListener(getOfferSelectedListener());

            mScrvContent.setVisibility(View.VISIBLE);
        }
        else {
            mTxvErrorMessage.setText(redirectionLink);
            mTxvErrorMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The calls below go to the activity that hosts the form: StartActivity before login,
     * MainActivity from the drawer.
     */
    private void showGeneralMessage(int titleMessage, int message) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showGeneralMessage(titleMessage, message);
        } else {
            ((StartActivity) getActivity()).showGeneralMessage(titleMessage, message);
        }
    }

    /**
     * Variant that takes the message as text; onPurchaseReport uses it to show the failure message
     * returned with the report result.
     */
    private void showGeneralMessage(int titleMessage, String message) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showGeneralMessage(titleMessage, message);
        } else {
            ((StartActivity) getActivity()).showGeneralMessage(titleMessage, message);
        }
    }

    private void showProgressDialog(int messageId) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showProgressDialog(messageId);
        } else {
            ((StartActivity) getActivity()).showProgressDialog(messageId);
        }
    }

    private void hideProgressDialog() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hideProgressDialog();
        } else {
            ((StartActivity) getActivity()).hideProgressDialog();
        }
    }

    /**
     * Called only after a successful report, to send the host activity back to its root screen.
     */
    private void loadRoot() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).loadRoot();
        } else {
            ((StartActivity) getActivity()).loadRoot();
        }
    }

    private boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Relies on Double.parseDouble throwing NumberFormatException for text that is not a number.
     * The parsed value is discarded here, and makePurchaseRequest parses the string again.
     */
    private boolean isValidAmount(String amount) {
        try {
            Double.parseDouble(amount);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Callback for makePurchaseReport. It hides the progress dialog first in every case. On
     * success it shows a confirmation and calls loadRoot; otherwise it shows the message that came
     * with the result.
     */
    @Override
    public void onPurchaseReport(boolean success, String message) {
        hideProgressDialog();

        if(success){
            showGeneralMessage(R.string.text_purchase_report, R.string.text_purchase_report_successful);
            loadRoot();
        }
        else {
            showGeneralMessage(R.string.text_purchase_report, message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hides the soft keyboard for each of the six text fields while the fragment is destroyed.
        hideKeyBoard();
    }

    public void hideKeyBoard(){
        Utility.hideKeyboard(getActivity(), mEdtCreditCard);
        Utility.hideKeyboard(getActivity(), mEdtName);
        Utility.hideKeyboard(getActivity(), mEdtDUI);
        Utility.hideKeyboard(getActivity(), mEdtPhone);
        Utility.hideKeyboard(getActivity(), mEdtEmail);
        Utility.hideKeyboard(getActivity(), mEdtAmount);
    }
}
