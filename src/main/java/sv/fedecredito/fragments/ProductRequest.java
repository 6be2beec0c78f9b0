/*
 * Shows a form for requesting a banking product, fills its three spinners from JSON asset files,
 * and submits the user's entries as one JSON request. Picking a product on the first spinner shows
 * the extra input that product needs: a deposit amount, a requested amount with a credit
 * destination, or a monthly income. The spinner listeners store the chosen models in fields, and
 * validateData and makeApiRequest read them when the send button is tapped. makeApiRequest is only
 * reached after validateData's checks all pass, so it can use those fields and parse the amount
 * inputs without checking them again. Messages, the progress dialog and navigation all go through
 * the hosting StartActivity, which the code casts getActivity() to throughout.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import sv.fedecredito.Interfaces.OnObjectRequestListener;
import sv.fedecredito.Utilities.DuiMaskWatcher;
import sv.fedecredito.Utilities.NitMaskWatcher;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.CreditDestinationAdapter;
import sv.fedecredito.adapters.ProductRequestAdapter;
import sv.fedecredito.adapters.ProductRequestPartnerEntityAdapter;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.RestApiManager;
import sv.fedecredito.modelRequest.ProductRequestData;
import sv.fedecredito.modelResponse.CreditDestinationResponse;
import sv.fedecredito.modelResponse.PartnerEntitiesResponse;
import sv.fedecredito.modelResponse.ProductRequestDataResponse;
import sv.fedecredito.modelResponse.ProductRequestResponse;
import sv.fedecredito.models.CreditDestination;
import sv.fedecredito.models.PartnerEntity;

/**
 * Handles clicks itself so that onClick can route the send button to validation.
 */
public class ProductRequest extends Fragment implements View.OnClickListener{

    /**
     * Fully qualified class name, also passed to RestApiManager as the tag of the outgoing
     * request.
     */
    public static final String TAG =  ProductRequest.class.getName();

    /**
     * Spinner of product requests; its selection decides which optional fields are shown and which
     * rules validateData applies.
     */
    private Spinner mSpProductRequest;
    private Spinner mSpPartnerEntity;
    private TextView mTxvFirstNameTag;
    private TextView mTxvMiddleNameTag;
    private TextView mTxvLastNameTag;
    private TextView mTxvSurnameTag;
    private TextView mTxvMarriedSurnameTag;
    private TextView mTxvDUITag;
    private TextView mTxvNITTag;
    private TextView mTxvCellPhoneTag;
    private TextView mTxvEmailTag;
    private TextView mTxvRequestedAmountTag;
    private TextView mTxvMonthlyIncomeTag;
    private TextView mTxvAmountDepositTag;
    private TextView mTxvWorkPlaceTag;
    private EditText mEdtFirstName;
    private EditText mEdtMiddleName;
    private EditText mEdtLastName;
    private EditText mEdtSurname;
    private EditText mEdtMarriedSurname;
    private EditText mEdtDUI;
    private EditText mEdtNIT;
    private EditText mEdtCellPhone;
    private EditText mEdtEmail;
    private EditText mEdtRequestedAmount;
    private EditText mEdtMonthlyIncome;
    private EditText mEdtAmountDeposit;
    private EditText mEdtWorkPlace;
    private Button mBtnSend;
    /**
     * Shown only for product id 4, together with the requested amount; its selection is kept in
     * mCreditDestination.
     */
    private Spinner mSpCreditDestination;
    /**
     * Divider under the credit destination spinner, shown and hidden along with it.
     */
    private View mSpLine;
    //LinearLayouts for request specific fields
    private LinearLayout mLytAmountDepositTag;
    /**
     * Container of the monthly income row, visible only for product id 5.
     */
    private LinearLayout mLytMonthlyIncome;
    private LinearLayout mLytRequestedAmount;

    //Data
    private CreditDestinationResponse mCreditDestinationResponse;
    private ProductRequestResponse mProductRequestResponse;
    private PartnerEntitiesResponse mPartnerEntitiesResponse;
    private ProductRequestPartnerEntityAdapter mPartnerEntityAdapter;
    private ProductRequestAdapter mProductRequestAdapter;
    private CreditDestinationAdapter mCreditDestinationAdapter;
    /**
     * Chosen partner entity; null while the placeholder entry (code 0) is selected, which
     * validateData rejects.
     */
    private PartnerEntity mPartnerEntitySelected;
    /**
     * Chosen product request; null until a real entry (id other than 0) is picked, so validateData
     * stops at its first check.
     */
    private sv.fedecredito.models.ProductRequest mProductRequestSelected;
    /**
     * Chosen credit destination; null for the placeholder entry (id 0) and required only when the
     * product id is 4.
     */
    private CreditDestination mCreditDestination;

    /**
     * Lets StartActivity suppress this fragment's transition animation through a shared flag.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // When the flag is set, an empty Animation with zero duration is returned so the
        // transition finishes at once instead of using the default animation.
        if (Utility.getDisablePopAnimationFlag()) {

            Animation animation = new Animation() {};
            animation.setDuration(0);
            return animation;
        }
        else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ProductRequest() {
        // Required empty public constructor
    }


    /**
     * Only inflates the layout; all view lookup and wiring happen later, in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_product_request, container, false);
    }

    /**
     * Sets the toolbar, binds the views, loads the spinner data and attaches the listeners; the
     * JSON must be loaded before the adapters are built from it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        /** Initial Setup **/
        ((StartActivity) getActivity()).setToolbarTitle(R.string.text_product_request);
        ((StartActivity) getActivity()).showNavigationIcon();

        /** Initialize Views **/
        mSpProductRequest = (Spinner) view.findViewById(R.id.spinner_product_request);
        mSpPartnerEntity = (Spinner) view.findViewById(R.id.spinner_partner_entity);
        mTxvFirstNameTag = (TextView) view.findViewById(R.id.text_view_first_name_tag);
        mEdtFirstName = (EditText) view.findViewById(R.id.edit_text_first_name);
        mTxvMiddleNameTag = (TextView) view.findViewById(R.id.text_view_middle_name_tag);
        mEdtMiddleName = (EditText) view.findViewById(R.id.edit_text_middle_name);
        mTxvLastNameTag = (TextView) view.findViewById(R.id.text_view_last_name_tag);
        mEdtLastName = (EditText) view.findViewById(R.id.edit_text_last_name);
        mTxvSurnameTag = (TextView) view.findViewById(R.id.text_view_surname_tag);
        mEdtSurname = (EditText) view.findViewById(R.id.edit_text_surname);
        mTxvMarriedSurnameTag = (TextView) view.findViewById(R.id.text_view_married_surname_tag);
        mEdtMarriedSurname = (EditText) view.findViewById(R.id.edit_text_married_surname);
        mTxvDUITag = (TextView) view.findViewById(R.id.text_view_dui_tag);
        mEdtDUI = (EditText) view.findViewById(R.id.edit_text_dui);
        mTxvNITTag = (TextView) view.findViewById(R.id.text_view_nit_tag);
        mEdtNIT = (EditText) view.findViewById(R.id.edit_text_nit);
        mTxvCellPhoneTag = (TextView) view.findViewById(R.id.text_view_cellphone_tag);
        mEdtCellPhone = (EditText) view.findViewById(R.id.edit_text_cellphone);
        mTxvEmailTag = (TextView) view.findViewById(R.id.text_view_email_tag);
        mEdtEmail = (EditText) view.findViewById(R.id.edit_text_email);
        mTxvWorkPlaceTag = (TextView) view.findViewById(R.id.text_view_work_place_tag);
        mEdtWorkPlace = (EditText) view.findViewById(R.id.edit_text_work_place);
        //Requests
        mTxvAmountDepositTag = (TextView) view.findViewById(R.id.text_view_work_amount_of_the_posit_tag);
        // The deposit, requested amount and monthly income rows each have a tag, a layout and an
        // input, and showFieldsByProductRequest toggles all three parts of a row together.
        mLytAmountDepositTag = (LinearLayout) view.findViewById(R.id.lyt_amount_of_the_posit_tag);
        mEdtAmountDeposit = (EditText) view.findViewById(R.id.edit_text_amount_of_the_posit);
        mLytRequestedAmount = (LinearLayout)view.findViewById(R.id.lyt_requested_amount);
        mTxvRequestedAmountTag = (TextView) view.findViewById(R.id.text_view_work_requested_amount_tag);
        mEdtRequestedAmount = (EditText) view.findViewById(R.id.edit_text_requested_amount);
        mSpCreditDestination = (Spinner)view.findViewById(R.id.spinner_credit_destination);
        mSpLine = (View)view.findViewById(R.id.view_spinner_line);
        mTxvMonthlyIncomeTag = (TextView) view.findViewById(R.id.text_view_monthly_income_tag);
        mEdtMonthlyIncome = (EditText) view.findViewById(R.id.edit_text_monthly_income);
        mLytMonthlyIncome = (LinearLayout)view.findViewById(R.id.lyt_monthly_income);
        mBtnSend = (Button) view.findViewById(R.id.button_send);

        // Each list is read from a file under the app's assets and parsed with Gson into its
        // response type.
        mPartnerEntitiesResponse = new Gson().fromJson(getDataFromJson("JsonFiles/PartnerEntities.json"), PartnerEntitiesResponse.class);
        mProductRequestResponse = new Gson().fromJson(getDataFromJson("JsonFiles/ProductRequest.json"), ProductRequestResponse.class);
        mCreditDestinationResponse = new Gson().fromJson(getDataFromJson("JsonFiles/CreditDestination.json"), CreditDestinationResponse.class);


        // Labels get the medium typeface and inputs the light one, taken from the FontsManager
        // instance for this activity.
        mTxvFirstNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mEdtFirstName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTxvMiddleNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mEdtMiddleName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTxvLastNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mEdtLastName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTxvSurnameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mEdtSurname.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTxvMarriedSurnameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mEdtMarriedSurname.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTxvDUITag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mEdtDUI.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTxvNITTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mEdtNIT.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTxvCellPhoneTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mEdtCellPhone.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTxvEmailTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mEdtEmail.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTxvWorkPlaceTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mEdtWorkPlace.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTxvAmountDepositTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mEdtAmountDeposit.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTxvRequestedAmountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mEdtRequestedAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTxvMonthlyIncomeTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mEdtMonthlyIncome.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        // The send button uses the same light typeface as the inputs.
        mBtnSend.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

        // Each adapter is built from the list of the matching parsed response; the listeners below
        // read each row's model from the view holder the adapter stores in the row's tag.
        mProductRequestAdapter = new ProductRequestAdapter(getActivity(), mProductRequestResponse.getProductRequestList());
        mPartnerEntityAdapter = new ProductRequestPartnerEntityAdapter(getActivity(), mPartnerEntitiesResponse.getPartnerEntities());
        mCreditDestinationAdapter = new CreditDestinationAdapter(getActivity(), mCreditDestinationResponse.getCreditDestinations());

        mSpProductRequest.setAdapter(mProductRequestAdapter);
        mSpPartnerEntity.setAdapter(mPartnerEntityAdapter);
        mSpCreditDestination.setAdapter(mCreditDestinationAdapter);

        // Selecting an entry does not validate anything; it only stores the model, or null for a
        // placeholder, in the matching field.
        mSpProductRequest.setOnItemSelectedListener(getProductRequestSelectedListener());
        mSpPartnerEntity.setOnItemSelectedListener(getPartnerEntitySelectedListener());
        mSpCreditDestination.setOnItemSelectedListener(getCreditDestinationListener());

        // These watchers mask the input as it is typed, so the text may hold dashes, which
        // validateData and makeApiRequest remove before counting or sending digits.
        mEdtDUI.addTextChangedListener(new DuiMaskWatcher(mEdtDUI));
        mEdtNIT.addTextChangedListener(new NitMaskWatcher(mEdtNIT));

        // The fragment is the click listener, and onClick filters on the view id.
        mBtnSend.setOnClickListener(this);
    }

    /** Loading a json file from the assets **/
    private String getDataFromJson(String JsonFilePath) {

        // Lines are appended without their line breaks, which does not change the meaning of the
        // JSON text.
        StringBuilder buf=new StringBuilder();

        try {
            // The stream is opened from the activity's asset manager, so the fragment must already
            // be attached to an activity.
            InputStream json = getActivity().getAssets().open(JsonFilePath);
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(json));
            String str;

            // readLine returns null at the end of the stream, which ends the loop.
            while ((str=in.readLine()) != null)
                buf.append(str);

            // Only reached when every read succeeded; on an IOException control jumps straight to
            // the catch block.
            in.close();

        } catch (IOException e) {
            // On a read failure both fields are cleared and an error message is shown before
            // returning.
            mProductRequestResponse = null;
            mPartnerEntitiesResponse = null;
            ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_json_data_error);
            // An empty string is handed to Gson, which returns null for empty input instead of an
            // object.
            return "";
        }

        // The whole file as one string, ready for Gson.fromJson.
        return buf.toString();

    }

    /**
     * Builds the listener of the product request spinner; a real selection stores the model and
     * refreshes the product-specific fields.
     */
    private AdapterView.OnItemSelectedListener getProductRequestSelectedListener() {

        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The view can be null, so the tag is read only when a row view exists.
                if(view != null) {
                    // The adapter stores a view holder in each row's tag, and that holder exposes
                    // the model for the row.
                    ProductRequestAdapter.ProductRequestViewHolder viewHolder = (ProductRequestAdapter.ProductRequestViewHolder) view.getTag();
                    // Id 0 marks the placeholder row; any other id is a real product.
                    if(viewHolder.ProductRequest.getId() != 0) {

                        mProductRequestSelected = viewHolder.ProductRequest;

                        /** Show info message if product request is savings account **/
                        if(mProductRequestSelected.getId() == 1 || mProductRequestSelected.getId() == 2 || mProductRequestSelected.getId() == 3 ) {
                            ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request, R.string.text_product_request_saving_account_message);
                        }
                        // Called after the field is set, since showFieldsByProductRequest switches
                        // on mProductRequestSelected.
                        showFieldsByProductRequest();
                    }
                    else {
                        // Going back to the placeholder clears the choice but does not call
                        // showFieldsByProductRequest, so the fields shown for the last product
                        // stay visible.
                        mProductRequestSelected = null;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    /**
     * Same pattern as the product listener, but keyed on the partner entity code, where 0 marks
     * the placeholder.
     */
    private AdapterView.OnItemSelectedListener getPartnerEntitySelectedListener() {

        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if(view != null) {
                    ProductRequestPartnerEntityAdapter.PartnerEntityAdapterViewHolder viewHolder = (ProductRequestPartnerEntityAdapter.PartnerEntityAdapterViewHolder) view.getTag();
                    // The partner entity code is later sent as the entity code of the request.
                    if(viewHolder.PartnerEntity.getCode() != 0) {

                        mPartnerEntitySelected = viewHolder.PartnerEntity;
                    }
                    else {
                        // A null selection makes validateData stop with the forgot-partner-entity
                        // message.
                        mPartnerEntitySelected = null;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    /**
     * Same pattern for the credit destination spinner; its id becomes the product type sent for
     * product id 4.
     */
    private AdapterView.OnItemSelectedListener getCreditDestinationListener() {

        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if(view != null) {
                    CreditDestinationAdapter.CreditDestinationViewHolder viewHolder = (CreditDestinationAdapter.CreditDestinationViewHolder) view.getTag();
                    // Id 0 is the placeholder and leaves mCreditDestination null.
                    if(viewHolder.CreditDestination.getId() != 0) {

                        mCreditDestination = viewHolder.CreditDestination;
                    }
                    else {
                        // Null here fails the credit destination check in validateData, but only
                        // when product id 4 is selected.
                        mCreditDestination = null;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    /**
     * Hides every product-specific field and clears its value, then shows only the group that
     * belongs to the selected product, so values typed for an earlier product are never carried
     * over.
     */
    public void showFieldsByProductRequest () {

        //Initialize
        mTxvAmountDepositTag.setVisibility(View.GONE);
        // Tag, layout and input of each row are hidden together so no empty label or row is left
        // on screen.
        mLytAmountDepositTag.setVisibility(View.GONE);
        mEdtAmountDeposit.setVisibility(View.GONE);
        mTxvRequestedAmountTag.setVisibility(View.GONE);
        mLytRequestedAmount.setVisibility(View.GONE);
        mEdtRequestedAmount.setVisibility(View.GONE);
        mSpCreditDestination.setVisibility(View.GONE);
        mSpLine.setVisibility(View.GONE);
        mTxvMonthlyIncomeTag.setVisibility(View.GONE);
        mLytMonthlyIncome.setVisibility(View.GONE);
        mEdtMonthlyIncome.setVisibility(View.GONE);
        // Clearing the inputs means the amount checks in validateData see the empty string if the
        // user switches products.
        mEdtAmountDeposit.setText("");
        mEdtRequestedAmount.setText("");
        // Puts the credit destination spinner back on its first entry.
        mSpCreditDestination.setSelection(0);
        mEdtMonthlyIncome.setText("");

        // Requires mProductRequestSelected to be non-null; the listener calls this only right
        // after assigning a real product.
        switch (mProductRequestSelected.getId()) {
            // Id 3 shows the deposit amount row, id 4 the requested amount row with the credit
            // destination spinner and its divider, and id 5 the monthly income row.
            case 3:
                mTxvAmountDepositTag.setVisibility(View.VISIBLE);
                mLytAmountDepositTag.setVisibility(View.VISIBLE);
                mEdtAmountDeposit.setVisibility(View.VISIBLE);
                break;
            // The spinner and its divider line are shown only for id 4, the one product whose
            // product type comes from the credit destination.
            case 4:
                mTxvRequestedAmountTag.setVisibility(View.VISIBLE);
                mLytRequestedAmount.setVisibility(View.VISIBLE);
                mEdtRequestedAmount.setVisibility(View.VISIBLE);
                mSpCreditDestination.setVisibility(View.VISIBLE);
                mSpLine.setVisibility(View.VISIBLE);
                break;
            // Any other id matches no case, so every optional field stays hidden.
            case 5:
                mTxvMonthlyIncomeTag.setVisibility(View.VISIBLE);
                mEdtMonthlyIncome.setVisibility(View.VISIBLE);
                mLytMonthlyIncome.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Only the send button is handled; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {

        // The send button never calls makeApiRequest directly; it always goes through validation
        // first.
        if(v.getId() == R.id.button_send) {
            validateData();
        }
    }

    /** Data to send to server validation **/
    private void validateData() {

        // Checks run in a fixed order and each failure shows one message and returns, so the user
        // sees only the first problem found.
        if(mProductRequestSelected == null) {
            ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_forgot_select_product_request);
            return;
        }

        // Partner entity is required for every product, since its code is always sent.
        if(mPartnerEntitySelected == null) {
            ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_forgot_select_partner_entity);
            return;
        }

        // Only the first and last name are required; the middle, second and married surnames may
        // be left blank.
        if(mEdtFirstName.getText().toString().isEmpty()) {
            ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_forgot_type_first_name);
            return;
        }

        if(mEdtLastName.getText().toString().isEmpty()) {
            ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_forgot_type_last_name);
            return;
        }

        // The empty check comes first so an empty DUI gets the forgot message rather than the
        // invalid one.
        if(mEdtDUI.getText().toString().isEmpty()) {
            ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_forgot_type_dui);
            return;
        }

        // Dashes added by the mask are removed before counting; for example, "12345678-9" becomes
        // "123456789", which has 9 characters and passes.
        if(mEdtDUI.getText().toString().replace("-", "").length() != 9) {
            ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request, R.string.text_invalid_dui);
            return;
        }

        if(mEdtNIT.getText().toString().isEmpty()) {
            ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_forgot_type_nit);
            return;
        }
        // For example, "0614-010190-101-2" without its dashes is "06140101901012", which has 14
        // characters and passes.
        if(mEdtNIT.getText().toString().replace("-","").length() != 14) {
            ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_wrong_nit);
            return;
        }
        if(mEdtCellPhone.getText().toString().isEmpty()) {
            ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_forgot_type_cellphone);
            return;
        }
        // No dashes are removed here, so the text must be exactly 8 characters as typed.
        if(mEdtCellPhone.getText().toString().length() != 8) {
            ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_wrong_cellphone);
            return;
        }
        // Email is optional: the pattern check runs only when something was typed.
        if(!mEdtEmail.getText().toString().isEmpty()) {
            // Uses the platform's Patterns.EMAIL_ADDRESS expression and requires the whole text to
            // match.
            if(!Patterns.EMAIL_ADDRESS.matcher(mEdtEmail.getText().toString()).matches()) {
                ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_wrong_email);
                return;
            }
        }

        /** validation by product request selected **/
        if(mProductRequestSelected.getId() == 3) {

            // Product id 3 requires a deposit amount, checked in three steps: empty, a lone ".",
            // then a value of zero.
            if(mEdtAmountDeposit.getText().toString().isEmpty()) {
                ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_forgot_deposit_amount);
                return;
            }
            // A lone "." is rejected before parsing, since Double.valueOf(".") would throw a
            // NumberFormatException.
            if(mEdtAmountDeposit.getText().toString().compareTo(".") == 0 ) {
                ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_deposit_amount_invalid);
                return;
            }
            // Catches inputs such as "0" or "0.00", which parse to zero and count as invalid.
            if(Double.valueOf(mEdtAmountDeposit.getText().toString()) == 0) {
                ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_deposit_amount_invalid);
                return;
            }
        }
        // Product id 4 uses the same three amount checks on the requested amount and also needs a
        // credit destination.
        if(mProductRequestSelected.getId() == 4) {
            if(mEdtRequestedAmount.getText().toString().isEmpty()) {
                ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_forgot_requested_amount);
                return;
            }
            // Same guard against a lone ".", so the parse on the next check does not throw.
            if(mEdtRequestedAmount.getText().toString().compareTo(".") == 0 ) {
                ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_requested_amount_invalid);
                return;
            }
            // A requested amount that parses to zero, for example "0.0", is rejected.
            if(Double.valueOf(mEdtRequestedAmount.getText().toString()) == 0) {
                ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_requested_amount_invalid);
                return;
            }
            // Checked last, after the amount, so amount errors are reported first.
            if(mCreditDestination == null) {
                ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_forgot_credit_destination);
                return;
            }
        }

        // For product 5 the monthly income is checked for emptiness and for a lone ".".
        if(mProductRequestSelected.getId() == 5 ) {
            // The empty text gets the same forgot-monthly-income message as the lone "." below.
            if(mEdtMonthlyIncome.getText().toString().isEmpty()) {
                ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_forgot_monthly_incoming);
                return;
            }
            // Unlike the amount checks, a value of zero is not rejected here; makeApiRequest
            // parses whatever remains.
            if(mEdtMonthlyIncome.getText().toString().trim().compareTo(".") == 0 ) {
                ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request,  R.string.text_forgot_monthly_incoming);
                return;
            }
        }

        // Reached only when every applicable check passed; makeApiRequest relies on this.
        makeApiRequest();
    }

    /**
     * Copies the form into a ProductRequestData, sets request and product type numbers for the
     * selected product, and posts it as JSON; the callback either shows the returned reference and
     * goes back to the root screen, or shows the error.
     */
    private void makeApiRequest() {

        // Names and phone are trimmed, and the DUI and NIT are sent as digits without dashes.
        ProductRequestData productRequestData = new ProductRequestData();
        productRequestData.setEntityCode(mPartnerEntitySelected.getCode());
        productRequestData.setFirstName(mEdtFirstName.getText().toString().trim());
        productRequestData.setMiddleName(mEdtMiddleName.getText().toString().trim());
        productRequestData.setLastName(mEdtLastName.getText().toString().trim());
        productRequestData.setSurName(mEdtSurname.getText().toString().trim());
        productRequestData.setMarriedSurname(mEdtMarriedSurname.getText().toString().trim());
        // The dash removal matches the length checks in validateData, so the server receives
        // exactly 9 DUI characters.
        productRequestData.setDui(mEdtDUI.getText().toString().replace("-","").trim());
        productRequestData.setNit(mEdtNIT.getText().toString().replace("-","").trim());
        // Sent as typed apart from trimming; validateData already required it to be exactly 8
        // characters.
        productRequestData.setCellPhoneNumber(mEdtCellPhone.getText().toString().trim());

        // Optional fields are set only when filled, so empty email or work place inputs call no
        // setter.
        if(!mEdtEmail.getText().toString().isEmpty()) {
            productRequestData.setEmail(mEdtEmail.getText().toString().trim());
        }
        if(!mEdtWorkPlace.getText().toString().isEmpty()) {
            productRequestData.setWorkPlace(mEdtWorkPlace.getText().toString().trim());
        }

        // Maps the selected product request to the server's request and product types
        switch (mProductRequestSelected.getId()) {

            // Ids 1 and 2 share one request type and differ only in product type.
            case 1:
                productRequestData.setRequestType(2);
                productRequestData.setProductType(4);
                break;
            case 2:
                productRequestData.setRequestType(2);
                productRequestData.setProductType(5);
                break;
            // The amount parse is safe here because validateData rejected an empty or lone "."
            // deposit for id 3.
            case 3:
                productRequestData.setRequestType(3);
                productRequestData.setProductType(0);
                productRequestData.setAmount(Double.parseDouble(mEdtAmountDeposit.getText().toString().trim()));
                break;
            // Id 4 takes its product type from the chosen credit destination instead of a fixed
            // number.
            case 4:
                productRequestData.setRequestType(5);
                // mCreditDestination is non-null here because validateData checks it for id 4.
                productRequestData.setProductType(mCreditDestination.getId());
                productRequestData.setAmount(Double.parseDouble(mEdtRequestedAmount.getText().toString().trim()));
                break;
            // Monthly income is parsed from the input that validateData checked for id 5.
            case 5:
                productRequestData.setRequestType(0);
                productRequestData.setProductType(6);
                productRequestData.setMonthlyIncome(Double.parseDouble(mEdtMonthlyIncome.getText().toString().trim()));
                break;
            // Ids 6 to 9 send only the two type numbers; an id outside 1 to 9 calls neither type
            // setter.
            case 6:
                productRequestData.setRequestType(0);
                productRequestData.setProductType(7);
                break;
            case 7:
                productRequestData.setRequestType(1);
                productRequestData.setProductType(8);
                break;
            case 8:
                productRequestData.setRequestType(1);
                productRequestData.setProductType(9);
                break;
            case 9:
                productRequestData.setRequestType(4);
                productRequestData.setProductType(0);
                break;
        }

        ((StartActivity) getActivity()).showProgressDialog(R.string.text_sending_product_request);
        // The progress dialog is shown before the request and hidden first thing in the callback,
        // whatever the outcome.
        try {
            // The same Gson serialization is logged and then parsed into a JSONObject for the
            // request.
            Log.i("JSON-REQUEST", new Gson().toJson(productRequestData));
            // A JSONException from this parse is caught below and shown as a general message.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(productRequestData));
            // The request is sent under this fragment's TAG, and its result arrives in the
            // listener passed as the last argument.
            RestApiManager.getInstance(getActivity()).makeObjectRequest(TAG, "https://api.bankingservice.example/APIMobile/Endpoint.svc/SolicitarProducto", jsonObject, 1, "", new OnObjectRequestListener() {
                @Override
                public void onObjectRequest(boolean success, JSONObject jsonObject, String errorMessage) {

                    ((StartActivity) getActivity()).hideProgressDialog();

                    // success covers only the transport result; the response body carries its own
                    // message code.
                    if(success) {

                        // The response is logged, then mapped by Gson into
                        // ProductRequestDataResponse.
                        Log.i("JSON-RESPONSE", jsonObject.toString());

                        ProductRequestDataResponse productRequestDataResponse = new Gson().fromJson(jsonObject.toString(), ProductRequestDataResponse.class);

                        // Only the code "000" counts as accepted; the user then sees the request
                        // reference and is sent back to the root screen, while any other code
                        // shows the server's message.
                        if(productRequestDataResponse.getMessageCode().compareTo("000") == 0) {

                            ((StartActivity) getActivity()).showProductRequestMessage(productRequestDataResponse.getReference());
                            ((StartActivity) getActivity()).loadRoot();

                        }
                        else {
                            ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request, productRequestDataResponse.getMessage());
                        }

                    }
                    else {
                        ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request, errorMessage);
                    }
                }
            });
        }
        catch (JSONException e) {

            ((StartActivity) getActivity()).showGeneralMessage(R.string.text_product_request, e.getMessage());
        }
    }

    /**
     * Hides the soft keyboard when the fragment is destroyed, through the hosting activity.
     */
    @Override
    public void onDestroy() {
        // Called after super.onDestroy(), so it relies on getActivity() still returning the
        // StartActivity.
        super.onDestroy();
        ((StartActivity) getActivity()).hideKeyBoard();
    }
}
