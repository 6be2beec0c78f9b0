/*
 * Shows a confirmation dialog listing a credit card and a second product, each next to the same
 * amount, with cancel and accept buttons. The caller passes the two products, the amount, a flag
 * and a listener to the constructor. onCreateView inflates and styles the layout once, and setData
 * then fills in the text. The accept button does nothing until changeButtonState gives it a click
 * listener. That happens when the scroll view reports reaching its bottom, or when a layout pass
 * finds the content fits without scrolling. Cancel only closes the dialog; accept notifies the
 * listener and then closes it.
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
 * Acts as its own click listener and its own scroll-bottom listener, so both buttons and the
 * scroll view call back into this instance.
 */
public class ThirdCreditCardPaymentConfirmationDialog extends DialogFragment implements
        View.OnClickListener, InteractiveScrollView.OnBottomReachedListener {
    private InteractiveScrollView mScrollViewContent;
    private TextView mTextViewTitle;
    private TextView mTextViewCreditCardToPayTag;
    private TextView mTextViewPartnerEntityBTag;
    private TextView mTextViewPartnerEntityB;
    private TextView mTextViewNCreditCardTag;
    private TextView mTextViewNCreditCard;
    private TextView mTextViewNameTag;
    private TextView mTextViewName;
    private TextView mTextViewAmountToPayTag;
    private TextView mTextViewAmountToPay;
    private TextView mTextViewSavingAccountToLoadTitle;
    private TextView mTextViewPartnerEntityTag;
    private TextView mTextViewPartnerEntity;
    private TextView mTextViewNumberSavingAccountToLoadTag;
    private TextView mTextViewNumberSavingAccountToLoad;
    private TextView mTextViewNameBTag;
    private TextView mTextViewNameB;
    private TextView mTextViewAmountToPayBTag;
    private TextView mTextViewAmountToPayB;
    private Button mButtonCancel;
    private Button mButtonAccept;
    /**
     * Root view, inflated once and kept, so a repeated onCreateView returns the same already
     * filled view.
     */
    private View mView;
    private Producto mSavingAccount;
    private Producto mCreditCard;
    /**
     * Shown in both sections, converted with String.valueOf before formatting.
     */
    private double mAmount;
    private OnPaymentConfirmationListener mListener;
    /**
     * When true, the second product is presented as a card: its section title and number label are
     * replaced and its number is masked.
     */
    private boolean mIsFedePuntos;

    public ThirdCreditCardPaymentConfirmationDialog() {
        super();
    }

    /**
     * All data the dialog shows comes from here. With the no-arg constructor the products and
     * listener stay null, so a rebuilt dialog closes in onCreate.
     */
    public ThirdCreditCardPaymentConfirmationDialog(Producto savingAccount, Producto creditCard, double amount,
                                                    boolean isFedePuntos, OnPaymentConfirmationListener listener) {
        mSavingAccount = savingAccount;
        mCreditCard = creditCard;
        mAmount = amount;
        mListener = listener;
        mIsFedePuntos = isFedePuntos;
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
        // Only the first call binds, styles and fills the views; later calls return mView as is,
        // so setData does not run again.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_third_credit_card_payment_confirmation,container,false);

            mScrollViewContent = (InteractiveScrollView) mView.findViewById(R.id.scroll_view_content);
            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewCreditCardToPayTag = (TextView) mView.findViewById(R.id.text_view_credit_card_to_pay_tag);
            mTextViewPartnerEntityBTag = (TextView) mView.findViewById(R.id.text_view_partner_entity_b_tag);
            mTextViewPartnerEntityB = (TextView) mView.findViewById(R.id.text_view_partner_entity_b);
            mTextViewNCreditCardTag = (TextView) mView.findViewById(R.id.text_view_n_credit_card_tag);
            mTextViewNCreditCard = (TextView) mView.findViewById(R.id.text_view_n_credit_card);
            mTextViewNameTag = (TextView) mView.findViewById(R.id.text_view_name_tag);
            mTextViewName = (TextView) mView.findViewById(R.id.text_view_name);
            mTextViewAmountToPayTag = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_tag);
            mTextViewAmountToPay = (TextView) mView.findViewById(R.id.text_view_amount_to_pay);
            mTextViewSavingAccountToLoadTitle = (TextView) mView.findViewById(R.id.text_view_saving_account_to_load_title);
            mTextViewPartnerEntityTag = (TextView) mView.findViewById(R.id.text_view_partner_entity_tag);
            mTextViewPartnerEntity = (TextView) mView.findViewById(R.id.text_view_partner_entity);
            mTextViewNumberSavingAccountToLoadTag = (TextView) mView.findViewById(R.id.text_view_number_saving_account_to_load_tag);
            mTextViewNumberSavingAccountToLoad = (TextView) mView.findViewById(R.id.text_view_number_saving_account_to_load);
            mTextViewNameBTag = (TextView) mView.findViewById(R.id.text_view_name_b_tag);
            mTextViewNameB = (TextView) mView.findViewById(R.id.text_view_name_b);
            mTextViewAmountToPayBTag = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_b_tag);
            mTextViewAmountToPayB = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_b);
            mButtonCancel = (Button) mView.findViewById(R.id.button_cancel);
            mButtonAccept = (Button) mView.findViewById(R.id.button_confimate);

            // Tags and titles get the medium face, values get the light face, and both buttons get
            // the medium face.
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCreditCardToPayTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNCreditCardTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNCreditCard.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountToPayTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountToPay.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingAccountToLoadTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntity.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNumberSavingAccountToLoadTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNumberSavingAccountToLoad.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNameBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNameB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountToPayBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountToPayB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonCancel.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonAccept.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            // The scroll view calls onBottomReached once the user scrolls to the end, and that
            // enables accept.
            mScrollViewContent.setOnBottomReachedListener(this);
            // This listener is never removed, so every layout pass checks the fit again;
            // changeButtonState can run many times, each time setting the same listener and
            // background. getChildAt(0) requires the scroll view to hold a child.
            mScrollViewContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Content fits without scrolling, so the accept button can be enabled right away
                    if (mScrollViewContent.getMeasuredHeight() - mScrollViewContent.getChildAt(0).getHeight()>= 0) {
                        changeButtonState();
                    }
                }
            });

            // Only cancel is wired here; accept stays without a listener until changeButtonState.
            mButtonCancel.setOnClickListener(this);
            setData();
        }

        return mView;
    }

    /**
     * Needs the views already bound and both products non-null; onCreateView calls it right after
     * binding.
     */
    public void setData(){
        mTextViewPartnerEntityB.setText(mCreditCard.getNombreEntidad());
        // Keeps the characters from index 12 on, so "1234567812345678" shows as "*** **** ****
        // 5678"; a number shorter than 12 characters throws StringIndexOutOfBoundsException.
        mTextViewNCreditCard.setText("*** **** **** " + mCreditCard.getNumeroProducto().substring(12));
        mTextViewName.setText(mCreditCard.getAlias());
        // String.valueOf turns 25.5 into "25.5" before Utility formats it for display.
        mTextViewAmountToPay.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));
        mTextViewPartnerEntity.setText(mSavingAccount.getNombreEntidad());
        // The flag swaps in card wording for this section's title and number label, and masks the
        // number with the same index-12 cut as above.
        if(mIsFedePuntos) {
            mTextViewSavingAccountToLoadTitle.setText(R.string.text_credit_card_to_load_general);
            mTextViewNumberSavingAccountToLoadTag.setText(R.string.text_credit_card_number);
            mTextViewNumberSavingAccountToLoad.setText("**** **** **** " + mSavingAccount.getNumeroProducto().substring(12));
        }else{
            // Otherwise the full number is shown unmasked, and the title and label keep the
            // layout's own text.
            mTextViewNumberSavingAccountToLoad.setText(mSavingAccount.getNumeroProducto());
        }
        mTextViewNameB.setText(mSavingAccount.getAlias());
        mTextViewAmountToPayB.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain Dialog themed with the DialogAnimation style.
        return new Dialog(getActivity(), R.style.DialogAnimation);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the same style resource as the window's animation; this relies on the Dialog
        // created in onCreateDialog.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onBottomReached() {
        changeButtonState();
    }

    public void changeButtonState() {
        // Attaching the listener is what enables accept; until this runs, taps on it reach no
        // handler.
        mButtonAccept.setOnClickListener(this);

        // Switches the background to show the button is now active.
        mButtonAccept.setBackground(getResources().getDrawable(R.drawable.btn_simple_a));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                dismiss();
                break;
            case R.id.button_confimate:
                // The listener is notified before dismiss, so it runs while the dialog is still
                // attached.
                mListener.onPaymentAccepted();
                dismiss();
                break;
        }
    }
}
