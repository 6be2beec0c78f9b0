/*
 * Shows a confirmation dialog for paying a credit. It fills a layout once with the credit, the
 * product that pays it, that product's account type and the amount, and reports acceptance to the
 * listener passed to the constructor. onCreateView reads the constructor fields directly, so they
 * must be set before the view is built. The confirm button does nothing until changeButtonState
 * gives it a click listener, which happens when the scroll view reaches its bottom or a layout
 * pass shows the content fits. Cancel only dismisses; confirm calls onPaymentAccepted and then
 * dismisses.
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
import sv.fedecredito.models.Producto;

/**
 * Dialogo para la confirmación de pago de crédito
 */
public class CreditPaymentConfirmationDialog extends DialogFragment implements
        View.OnClickListener,
        InteractiveScrollView.OnBottomReachedListener {
    /**
     * Root view inflated on the first onCreateView and returned unchanged afterwards, so binding
     * runs once per instance.
     */
    private View mView;

    /**
     * Notified through onPaymentAccepted when confirm is tapped. It is set only by the argument
     * constructor and is called without a null check.
     */
    private OnPaymentConfirmationListener mOnPaymentConfirmationListener;

    /**
     * Set only by the argument constructor. With the empty constructor both products stay null, so
     * a rebuilt dialog closes in onCreate.
     */
    private Producto mCredit;
    private Producto mPaymentProduct;
    private double mAmount;
    /**
     * When true, the paying product is treated as a credit card: masked number, credit card tags
     * and a fixed account type text. When false, its full number and a computed account type are
     * shown.
     */
    private boolean mIsFedePuntos;

    private TextView mTextViewTitle;
    private TextView mTextViewCreditToPayTag;
    private TextView mTextViewEntityNameTag;
    private TextView mTextViewEntityName;
    private TextView mTextViewNCreditTag;
    private TextView mTextViewNCredit;
    private TextView mTextViewCreditNameTag;
    private TextView mTextViewCreditName;
    private TextView mTextViewAmountToPayTag;
    private TextView mTextViewAmountToPay;

    private TextView mTextViewSavingAccountToLoadedTag;

    private TextView mTextViewPartnerEntityTagB;
    private TextView mTextViewPartnerEntityB;

    private TextView mTextViewNumberAccountToLoadedTag;
    private TextView mTextViewNumberAccountToLoaded;

    private TextView mTextViewAccountTypeTag;
    private TextView mTextViewAccountType;
    private TextView mTextViewNameAccountTag;
    private TextView mTextViewNameAccount;

    private TextView mTextViewAmountToPayTagB;
    private TextView mTextViewAmountToPayB;

    /**
     * Its bottom-reached callback, or content short enough to need no scrolling, unlocks confirm.
     */
    private InteractiveScrollView mScrollView;

    private Button mButtonCancel;
    /**
     * Confirm button, inert until changeButtonState attaches this class as its click listener.
     */
    private Button mButtonAccept;

    public CreditPaymentConfirmationDialog() {

    }

    /**
     * Constructor de la clase
     *
     * @param credit               Crédito
     * @param paymentAccount       Cuenta para realizar el pago
     * @param isFedepuntos         booleano que indica si es fedepuntos
     * @param confirmationListener listener que notifica cuando se acepte la transferencia
     */
    public CreditPaymentConfirmationDialog(double amount,
                                           Producto credit, Producto paymentAccount, boolean isFedepuntos, OnPaymentConfirmationListener confirmationListener) {
        // Keeps the credit, paying product, flag, listener and amount for onCreateView. The amount
        // appears in both the credit and the payment sections.
        mCredit = credit;
        mPaymentProduct = paymentAccount;
        mIsFedePuntos = isFedepuntos;

        mOnPaymentConfirmationListener = confirmationListener;
        mAmount = amount;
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
        // Inflation, lookups, fonts and texts happen only while mView is null, so a second
        // onCreateView call reuses the already bound view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_credit_payment_confirmation, container, false);

            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewCreditToPayTag = (TextView) mView.findViewById(R.id.text_view_credit_to_pay_tag);
            mTextViewEntityNameTag = (TextView) mView.findViewById(R.id.text_view_entity_name_tag);
            mTextViewEntityName = (TextView) mView.findViewById(R.id.text_view_entity_name);
            mTextViewNCreditTag = (TextView) mView.findViewById(R.id.text_view_n_credit_tag);
            mTextViewNCredit = (TextView) mView.findViewById(R.id.text_view_n_credit);
            mTextViewCreditNameTag = (TextView) mView.findViewById(R.id.text_view_credit_name_tag);
            mTextViewCreditName = (TextView) mView.findViewById(R.id.text_view_credit_name);
            mTextViewAmountToPayTag = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_tag);
            mTextViewAmountToPay = (TextView) mView.findViewById(R.id.text_view_amount_to_pay);
            mTextViewSavingAccountToLoadedTag = (TextView) mView.findViewById(R.id.text_view_saving_account_to_loaded_tag);
            mTextViewPartnerEntityTagB = (TextView) mView.findViewById(R.id.text_view_partner_entity_tag_b);
            mTextViewPartnerEntityB = (TextView) mView.findViewById(R.id.text_view_partner_entity_b);
            mTextViewNumberAccountToLoadedTag = (TextView) mView.findViewById(R.id.text_view_number_account_to_load_tag);
            mTextViewNumberAccountToLoaded = (TextView) mView.findViewById(R.id.text_view_number_account_to_load);
            mTextViewAccountTypeTag = (TextView) mView.findViewById(R.id.text_view_account_type_tag);
            mTextViewAccountType = (TextView) mView.findViewById(R.id.text_view_account_type);
            mTextViewNameAccountTag = (TextView) mView.findViewById(R.id.text_view_name_account_tag);
            mTextViewNameAccount = (TextView) mView.findViewById(R.id.text_view_name_account);
            mTextViewAmountToPayTagB = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_tag_b);
            mTextViewAmountToPayB = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_b);
            mButtonCancel = (Button) mView.findViewById(R.id.button_cancel);
            mButtonAccept = (Button) mView.findViewById(R.id.button_confimate);
            mScrollView = (InteractiveScrollView) mView.findViewById(R.id.scroll_view_content);


            // Tags, title and buttons use the medium face and values use the light face, each
            // fetched from the FontsManager instance for the activity.
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCreditToPayTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNCreditTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNCredit.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCreditNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCreditName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountToPayTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountToPay.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingAccountToLoadedTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityTagB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNumberAccountToLoadedTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNumberAccountToLoaded.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountTypeTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountType.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNameAccountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNameAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountToPayTagB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountToPayB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonCancel.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonAccept.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            // Confirm is deliberately left without a listener here; changeButtonState wires it
            // later.
            mButtonCancel.setOnClickListener(this);

            //se muestra la información del crédito a pagar
            mTextViewEntityName.setText(mCredit.getNombreEntidad());
            // The credit number is shown in full, unlike the masked credit card number in the
            // branch below.
            mTextViewNCredit.setText(mCredit.getNumeroProducto());
            mTextViewCreditName.setText(mCredit.getAlias());
            // The double goes through String.valueOf before formatting, so 150.0 arrives as
            // "150.0". Amounts of 10,000,000 or more arrive in exponent form such as "1.0E7".
            mTextViewAmountToPay.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));
            mTextViewPartnerEntityB.setText(mPaymentProduct.getNombreEntidad());

            // Chooses how the paying product is described. Only the credit card branch replaces
            // the two tags, and each branch sets the account type differently.
            if (mIsFedePuntos) {
                // Keeps the characters from index 12 on, so a 16-character card number shows its
                // last 4 after three groups of stars. A number under 12 characters throws
                // StringIndexOutOfBoundsException.
                mTextViewNumberAccountToLoaded.setText("**** **** **** " + mPaymentProduct.getNumeroProducto().substring(12));
                mTextViewSavingAccountToLoadedTag.setText(getString(R.string.text_credit_card_to_load_general));
                mTextViewNumberAccountToLoadedTag.setText(getString(R.string.text_credit_card_number));
                // A fixed string resource stands in for the account type, since the payer is a
                // credit card.
                mTextViewAccountType.setText(R.string.text_credit_card);
            } else {
                mTextViewNumberAccountToLoaded.setText(mPaymentProduct.getNumeroProducto());
                // The account type label comes from Utility.getAccountType, given the activity and
                // the paying product.
                mTextViewAccountType.setText(Utility.getAccountType(getActivity(), mPaymentProduct));
            }

            mTextViewNameAccount.setText(mPaymentProduct.getAlias());
            mTextViewAmountToPayB.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));

            mScrollView.setOnBottomReachedListener(this);
            // This layout listener covers content that never scrolls, where onBottomReached would
            // not fire.
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Zero or more means the first child fits inside the scroll view. For
                            // example, a height of 800 px with a 500 px child gives 300 and
                            // enables confirm, while a 1000 px child gives -200 and leaves it
                            // locked. The listener is never removed, so the check repeats on each
                            // layout pass.
                            if ((mScrollView.getMeasuredHeight() - mScrollView.getChildAt(0).getHeight()) >= 0) {
                                changeButtonState();
                            }
                        }
                    });
        }
        return mView;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns a plain Dialog using the DialogAnimation style as its theme; the visible content
        // comes from onCreateView.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogAnimation);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog from onCreateDialog exists by now, and its window attributes get the same
        // style as animations.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onClick(View v) {
        // Cancel closes without notifying anyone. Confirm notifies the listener first and then
        // closes, so the acceptance callback runs while the dialog is still attached.
        switch (v.getId()) {

            case R.id.button_cancel:
                dismiss();
                break;

            case R.id.button_confimate:
                mOnPaymentConfirmationListener.onPaymentAccepted();
                dismiss();
                break;

            default:
                break;
        }
    }

    public String getAccountType() {
        // Reads the sub-product code of the paying product; a null product or a null code throws
        // NullPointerException here or in compareTo.
        String subProducto = mPaymentProduct.getSubProducto();
        // compareTo(...) == 0 is an exact, case-sensitive match, so "aho" would not match and
        // would fall through to the last label.
        if (subProducto.compareTo("AHO") == 0) {
            return "Cuenta de Ahorro";
        } else if (subProducto.compareTo("COR") == 0) {
            return "Cuenta Corriente";
        } else if (subProducto.compareTo("APR") == 0) {
            return "Ahorro Programado";
        } else {
            // Any code other than the three listed gets the term deposit text from resources; the
            // other labels are fixed Spanish strings.
            return getString(R.string.text_term_deposit_tag);
        }
    }

    /**
     * Invoked by InteractiveScrollView once the user scrolls to the end of the details.
     */
    public void onBottomReached() {
        changeButtonState();
    }

    /**
     * Este método cambia el estado del botón de "Confirmar" a completamente visible.
     */
    public void changeButtonState() {
        // Setting the listener is what makes confirm work, and the background change shows it as
        // enabled. Calling this again just repeats both settings.
        mButtonAccept.setOnClickListener(this);
        mButtonAccept.setBackground(getResources().getDrawable(R.drawable.btn_simple_a));
    }
}
