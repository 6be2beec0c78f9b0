/*
 * Shows a confirmation dialog for a credit card payment. It fills a layout once with the card
 * being paid, the product paying it and the amount, and reports acceptance to the listener given
 * to the constructor. onCreateView reads the constructor fields directly to set its texts, so they
 * must be non-null before the view is built. The confirm button starts with no click listener.
 * changeButtonState attaches one when the scroll view reaches its bottom, or when a layout pass
 * finds that the content already fits. Cancel only dismisses, while confirm calls
 * onPaymentAccepted and then dismisses.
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
 * Dialogo de confirmacion de pago de tarjeta de credito
 */
public class CreditCardPaymentConfirmationDialog extends DialogFragment implements View.OnClickListener, InteractiveScrollView.OnBottomReachedListener {

    /**
     * Root view inflated once and kept. Later onCreateView calls return it as is, so texts, fonts
     * and listeners are set only on the first build.
     */
    private View mView;

    /**
     * Receives onPaymentAccepted when confirm is tapped. It comes only from the argument
     * constructor, and onClick calls it without a null check.
     */
    private OnPaymentConfirmationListener mOnPaymentConfirmationListener;

    private TextView mTextViewTitle;
    private TextView mTextViewCreditCardToPayTag;
    private TextView mTextViewEntityNameTag;
    private TextView mTextViewEntityName;
    private TextView mTextViewNCreditCardTag;
    private TextView mTextViewNCreditCard;
    private TextView mTextViewNameTag;
    private TextView mTextViewName;
    private TextView mTextViewAmountToPayTag;
    private TextView mTextViewAmountToPay;
    private TextView mTextViewSavingAccountToLoadedTag;
    private TextView mTextViewPartnerEntityBTag;
    private TextView mTextViewPartnerEntityB;
    private TextView mTextViewNumberAccountToLoadedTag;
    private TextView mTextViewNumberAccountToLoaded;
    private TextView mTextViewNameBTag;
    private TextView mTextViewNameB;
    private TextView mTextViewAmountToPayBTag;
    private TextView mTextViewAmountToPayB;

    /**
     * Scroll view around the details. Reaching its bottom, or its content fitting without
     * scrolling, unlocks the confirm button.
     */
    private InteractiveScrollView mScrollView;

    private Button mButtonCancel;
    /**
     * Confirm button. It has no click listener until changeButtonState runs, so taps before then
     * do nothing.
     */
    private Button mButtonAccept;

    /**
     * The products, amount and flag are set only by the argument constructor. The empty
     * constructor leaves them null or false, so a rebuilt dialog closes in onCreate.
     */
    private Producto mCreditCard;
    private Producto mPaymentProduct;
    private double mAmount;
    /**
     * When true, the paying product is shown as a credit card: its number is masked and two tags
     * switch to credit card texts. When false, its full number is shown under the layout's own
     * labels.
     */
    private boolean mIsFedePuntos;

    public CreditCardPaymentConfirmationDialog() {

    }

    /**
     * Constructor de la clase
     *
     * @param producto             Tarjeta de crédito
     * @param paymentAccount       Cuenta para realizar el pago
     * @param isFedepuntos         booleano que indica si es fedepuntos
     * @param confirmationListener listener que notifica cuando se acepte la transferencia
     */
    public CreditCardPaymentConfirmationDialog(double amount,
                                               Producto producto, Producto paymentAccount, boolean isFedepuntos, OnPaymentConfirmationListener confirmationListener) {
        // Stores everything onCreateView needs. The amount is shown twice, once under the card to
        // pay and once under the paying product.
        mCreditCard = producto;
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
        // The null check makes the inflate, lookups and data binding happen once per fragment
        // instance, even if onCreateView is called again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_credit_card_payment_confirmation, container, false);
            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewCreditCardToPayTag = (TextView) mView.findViewById(R.id.text_view_credit_card_to_pay_tag);
            mTextViewEntityNameTag = (TextView) mView.findViewById(R.id.text_view_entity_name_tag);
            mTextViewEntityName = (TextView) mView.findViewById(R.id.text_view_entity_name);
            mTextViewNCreditCardTag = (TextView) mView.findViewById(R.id.text_view_n_credit_card_tag);
            mTextViewNCreditCard = (TextView) mView.findViewById(R.id.text_view_n_credit_card);
            mTextViewNameTag = (TextView) mView.findViewById(R.id.text_view_name_tag);
            mTextViewName = (TextView) mView.findViewById(R.id.text_view_name);
            mTextViewAmountToPayTag = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_tag);
            mTextViewAmountToPay = (TextView) mView.findViewById(R.id.text_view_amount_to_pay);
            mTextViewSavingAccountToLoadedTag = (TextView) mView.findViewById(R.id.text_view_saving_account_to_loaded_tag);
            mTextViewPartnerEntityBTag = (TextView) mView.findViewById(R.id.text_view_partner_entity_tag_b);
            mTextViewPartnerEntityB = (TextView) mView.findViewById(R.id.text_view_partner_entity_b);
            mTextViewNumberAccountToLoadedTag = (TextView) mView.findViewById(R.id.text_view_number_account_to_load_tag);
            mTextViewNumberAccountToLoaded = (TextView) mView.findViewById(R.id.text_view_number_account_to_load);
            mTextViewNameBTag = (TextView) mView.findViewById(R.id.text_view_name_b_tag);
            mTextViewNameB = (TextView) mView.findViewById(R.id.text_view_name_b);
            mTextViewAmountToPayBTag = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_tag_b);
            mTextViewAmountToPayB = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_b);
            mButtonCancel = (Button) mView.findViewById(R.id.button_cancel);
            mButtonAccept = (Button) mView.findViewById(R.id.button_confimate);
            mScrollView = (InteractiveScrollView) mView.findViewById(R.id.scroll_view_content);

            // Tags, title and buttons get the medium face and value fields get the light face,
            // both from the FontsManager instance for the host activity.
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCreditCardToPayTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNCreditCardTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNCreditCard.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountToPayTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountToPay.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingAccountToLoadedTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNumberAccountToLoadedTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNumberAccountToLoaded.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNameBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNameB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountToPayBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountToPayB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mButtonCancel.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonAccept.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            // Only cancel is wired here; the confirm button gets this listener later, in
            // changeButtonState.
            mButtonCancel.setOnClickListener(this);

            mTextViewEntityName.setText(mCreditCard.getNombreEntidad());
            // Masks the card number: substring(12) keeps everything from the 13th character on, so
            // a 16-character number shows three groups of stars plus its last 4 characters. A
            // number shorter than 12 characters makes substring throw
            // StringIndexOutOfBoundsException.
            mTextViewNCreditCard.setText("**** **** **** " + mCreditCard.getNumeroProducto().substring(12));
            mTextViewName.setText(mCreditCard.getAlias());
            // String.valueOf turns the double into the text the formatter receives, e.g. 25.5
            // becomes "25.5". From 10,000,000 upward Java writes exponent form such as "1.0E7".
            mTextViewAmountToPay.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));
            mTextViewPartnerEntityB.setText(mPaymentProduct.getNombreEntidad());

            // In the credit card case the number tag, the number and the section tag are all
            // replaced. The other branch keeps the tags from the layout and shows the number
            // unmasked.
            if (mIsFedePuntos) {
                mTextViewNumberAccountToLoadedTag.setText(R.string.text_credit_card_number);
                mTextViewNumberAccountToLoaded.setText("**** **** **** " + mPaymentProduct.getNumeroProducto().substring(12));
                mTextViewSavingAccountToLoadedTag.setText(R.string.text_credit_card_to_load_general);
            } else {
                mTextViewNumberAccountToLoaded.setText(mPaymentProduct.getNumeroProducto());
            }

            mTextViewNameB.setText(mPaymentProduct.getAlias());
            mTextViewAmountToPayB.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));

            // Confirm is enabled by two paths: this bottom-reached callback for long content, and
            // the layout check below for content that needs no scrolling.
            mScrollView.setOnBottomReachedListener(this);
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Measured height minus the first child's height is at least zero when
                            // everything fits. A 900 px scroll view with a 700 px child gives 200
                            // and enables confirm, while a 1200 px child gives -300 and waits for
                            // onBottomReached. The listener stays registered, so this runs on each
                            // layout pass and changeButtonState repeats the same settings.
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
        // Builds a plain Dialog themed with the DialogAnimation style; its content comes from
        // onCreateView.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogAnimation);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() returns the dialog built in onCreateDialog, which runs before this callback.
        // The same style is then assigned as the window's animations.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Cancel only closes. Confirm notifies the listener first and then
        // closes, so the caller hears of acceptance before the dialog goes away.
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

    /**
     * Called by InteractiveScrollView when the user scrolls to the end of the details.
     */
    public void onBottomReached() {
        changeButtonState();
    }

    /**
     * Este método cambia el estado del botón de "Confirmar" a completamente visible.
     */
    public void changeButtonState() {
        // Attaching the listener here is what makes confirm respond, and the background swap shows
        // it as active. Repeated calls set the same listener and drawable again.
        mButtonAccept.setOnClickListener(this);
        mButtonAccept.setBackground(getResources().getDrawable(R.drawable.btn_simple_a));
    }
}
