/*
 * Shows a confirmation dialog for paying a credit, listing the credit and a second product, each
 * with the same amount, plus an account-type line for the second product. The constructor receives
 * the products, amount, flag and listener. onCreateView inflates and styles the layout once and
 * then calls setData. The accept button has no click handler until changeButtonState attaches one,
 * either when the scroll view reports reaching its bottom or when a layout pass shows the content
 * fits. Cancel just closes the dialog; accept notifies the listener first and then closes it.
 */
package sv.fedecredito.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import sv.fedecredito.CustomViews.InteractiveScrollView;
import sv.fedecredito.Interfaces.OnPaymentConfirmationListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Producto;

/**
 * Handles its own button clicks and scroll-bottom events, so the views call back into this
 * instance.
 */
public class ThirdCreditPaymentConfirmationDialog extends DialogFragment implements
        View.OnClickListener, InteractiveScrollView.OnBottomReachedListener {
    private InteractiveScrollView mScrollViewContent;
    private TextView mTextViewTitle;
    private TextView mTextViewPartnerEntityBTag;
    private TextView mTextViewPartnerEntityB;
    private TextView mTextViewCreditToPayTag;
    private TextView mTextViewNCreditTag;
    private TextView mTextViewNCredit;
    private TextView mTextViewCreditNameTag;
    private TextView mTextViewCreditName;
    private TextView mTextViewAmountToPayTag;
    private TextView mTextViewAmountToPay;
    private TextView mTextViewSavingAccountToLoadTitle;
    private TextView mTextViewPartnerEntityTag;
    private TextView mTextViewPartnerEntity;
    private TextView mTextViewSavingAccountToLoadedTag;
    private TextView mTextViewSavingAccountToLoaded;
    private TextView mTextViewAccountTypeTag;
    private TextView mTextViewAccountType;
    private TextView mTextViewAccountNameBTag;
    private TextView mTextViewAccountNameB;
    private TextView mTextViewAmountToPayBTag;
    private TextView mTextViewAmountToPayB;
    private Button mButtonCancel;
    private Button mButtonAccept;
    /**
     * Root view, inflated once; later onCreateView calls return it without binding or filling
     * again.
     */
    private View mView;
    private Producto mSavingAccount;
    private Producto mCredit;
    /**
     * Shown in both the credit section and the second product's section.
     */
    private double mAmount;
    private OnPaymentConfirmationListener mListener;
    /**
     * When true, the second product is presented as a credit card: new title, new number label,
     * masked number and fixed type text.
     */
    private boolean mIsFedePunto;

    public ThirdCreditPaymentConfirmationDialog() {
        super();
    }

    /**
     * All displayed data and the listener are set only here. The no-arg constructor leaves them
     * null, so a rebuilt dialog closes in onCreate.
     */
    public ThirdCreditPaymentConfirmationDialog(Producto savingAccount, Producto credit, double amount,
                                                boolean isFedePunto, OnPaymentConfirmationListener listener) {
        mSavingAccount = savingAccount;
        mCredit = credit;
        mAmount = amount;
        mListener = listener;
        mIsFedePunto = isFedePunto;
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
        // Guards one-time setup; if the view already exists, setData is not rerun and the shown
        // text stays as first filled.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_third_credit_payment_confirmation,container,false);

            mScrollViewContent = (InteractiveScrollView) mView.findViewById(R.id.scroll_view_content);
            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewPartnerEntityBTag = (TextView) mView.findViewById(R.id.text_view_partner_entity_b_tag);
            mTextViewPartnerEntityB = (TextView) mView.findViewById(R.id.text_view_partner_entity_b);
            mTextViewCreditToPayTag = (TextView) mView.findViewById(R.id.text_view_credit_to_pay_tag);
            mTextViewNCreditTag = (TextView) mView.findViewById(R.id.text_view_n_credit_tag);
            mTextViewNCredit = (TextView) mView.findViewById(R.id.text_view_n_credit);
            mTextViewCreditNameTag = (TextView) mView.findViewById(R.id.text_view_credit_name_tag);
            mTextViewCreditName = (TextView) mView.findViewById(R.id.text_view_credit_name);
            mTextViewAmountToPayTag = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_tag);
            mTextViewAmountToPay = (TextView) mView.findViewById(R.id.text_view_amount_to_pay);
            mTextViewSavingAccountToLoadTitle = (TextView) mView.findViewById(R.id.text_view_saving_account_to_load_title);
            mTextViewPartnerEntityTag = (TextView) mView.findViewById(R.id.text_view_partner_entity_tag);
            mTextViewPartnerEntity = (TextView) mView.findViewById(R.id.text_view_partner_entity);
            mTextViewSavingAccountToLoadedTag = (TextView) mView.findViewById(R.id.text_view_saving_account_to_loaded_tag);
            mTextViewSavingAccountToLoaded = (TextView) mView.findViewById(R.id.text_view_saving_account_to_loaded);
            mTextViewAccountTypeTag = (TextView) mView.findViewById(R.id.text_view_account_type_tag);
            mTextViewAccountType = (TextView) mView.findViewById(R.id.text_view_account_type);
            mTextViewAccountNameBTag = (TextView) mView.findViewById(R.id.text_view_account_name_b_tag);
            mTextViewAccountNameB = (TextView) mView.findViewById(R.id.text_view_account_name_b);
            mTextViewAmountToPayBTag = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_b_tag);
            mTextViewAmountToPayB = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_b);
            mButtonCancel = (Button) mView.findViewById(R.id.button_cancel);
            mButtonAccept = (Button) mView.findViewById(R.id.button_confimate);

            // Tags and titles use the medium face, values use the light face, and buttons use
            // medium.
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCreditToPayTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNCreditTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNCredit.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCreditNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCreditName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountToPayTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountToPay.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingAccountToLoadTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntity.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingAccountToLoadedTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewSavingAccountToLoaded.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountTypeTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountType.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountNameBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountNameB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountToPayBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountToPayB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonCancel.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonAccept.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            // Scrolling to the end triggers onBottomReached, which enables accept.
            mScrollViewContent.setOnBottomReachedListener(this);
            // Stays registered for every layout pass, so changeButtonState can repeat, each time
            // reassigning the same listener and background; getChildAt(0) requires the scroll view
            // to hold a child.
            mScrollViewContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Content fits without scrolling, so the accept button can be enabled right away
                    if (mScrollViewContent.getMeasuredHeight() - mScrollViewContent.getChildAt(0).getHeight()>= 0) {
                        changeButtonState();
                    }
                }
            });

            // Only cancel gets a handler now; accept waits for changeButtonState.
            mButtonCancel.setOnClickListener(this);
            setData();
        }

        return mView;
    }

    /**
     * Fills every value view from the two products; both must be non-null and the views already
     * bound by onCreateView.
     */
    public void setData(){
        mTextViewPartnerEntityB.setText(mCredit.getNombreEntidad());
        // The credit number is shown in full, with no masking.
        mTextViewNCredit.setText(mCredit.getNumeroProducto());
        mTextViewCreditName.setText(mCredit.getAlias());
        // String.valueOf gives Java's double text, for example 40.0 becomes "40.0", before Utility
        // formats it.
        mTextViewAmountToPay.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));
        mTextViewPartnerEntity.setText(mSavingAccount.getNombreEntidad());
        // With the flag set, the second product's title, number label and type all switch to card
        // text.
        if(mIsFedePunto) {
            mTextViewSavingAccountToLoadTitle.setText(R.string.text_credit_card_to_loaded_data);
            mTextViewSavingAccountToLoadedTag.setText(R.string.text_credit_card_number);
            // Keeps the characters from index 12 on, so "4000123412345678" shows as "**** ****
            // **** 5678"; fewer than 12 characters throws StringIndexOutOfBoundsException.
            mTextViewSavingAccountToLoaded.setText("**** **** **** " + mSavingAccount.getNumeroProducto().substring(12));
            mTextViewAccountType.setText(R.string.text_credit_card);

        }else{
            // Without the flag, the full number is shown and the type comes from Utility, based on
            // this product.
            mTextViewSavingAccountToLoaded.setText(mSavingAccount.getNumeroProducto());
            mTextViewAccountType.setText(Utility.getAccountType(getActivity(),mSavingAccount));
        }
        mTextViewAccountNameB.setText(mSavingAccount.getAlias());
        mTextViewAmountToPayB.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog themed with the DialogAnimation style.
        return new Dialog(getActivity(), R.style.DialogAnimation);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the same style resource as the window animation; this relies on the Dialog built in
        // onCreateDialog.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onBottomReached() {
        changeButtonState();
    }

    public void changeButtonState() {
        // Attaching the click listener is what makes accept respond; before this call, taps on it
        // reach no handler.
        mButtonAccept.setOnClickListener(this);

        // Swaps the background to signal that accept is now active.
        mButtonAccept.setBackground(getResources().getDrawable(R.drawable.btn_simple_a));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                dismiss();
                break;
            case R.id.button_confimate:
                // Notifies the listener before dismissing, so the callback runs while the dialog
                // is still attached.
                mListener.onPaymentAccepted();
                dismiss();
                break;
        }
    }
}
