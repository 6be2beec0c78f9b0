/*
 * Shows, inside a dialog, the details of moving Fede Puntos from a card into a savings account,
 * and reports the user's acceptance to an OnPaymentConfirmationListener. The four-argument
 * constructor stores the card, account, amount and listener. onCreateView inflates and styles the
 * layout once, then setData fills the text views from those stored values. The accept button
 * starts with no click listener and is armed by changeButtonState, either when the scroll view
 * reports its bottom or when a layout pass finds that the content fits without scrolling. Cancel
 * closes the dialog at any time; accept notifies the listener and then closes it.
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

import java.text.DecimalFormat;

import sv.fedecredito.CustomViews.InteractiveScrollView;
import sv.fedecredito.Interfaces.OnPaymentConfirmationListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Producto;

/**
 * Fragmento que muestra una vista con los datos de la
 * transferencia de Fede Puntos de una tarjeta de crédito
 * a una cuenta de ahorro para poder hacer la confirmación
 */
public class FedePuntosTransferConfirmation extends DialogFragment
        implements View.OnClickListener, InteractiveScrollView.OnBottomReachedListener {

    /**
     * Lista de widgets de la vista
     */
    private View mView;
    private TextView mTextViewTitle;
    private TextView mTextViewOriginFedePuntosData;
    private TextView mTextViewEntityNameTag;
    private TextView mTextViewEntityName;
    private TextView mTextViewCreditCardNumberTag;
    private TextView mTextViewCreditCardNumber;
    private TextView mTextViewCreditCardHolderTag;
    private TextView mTextViewCreditCardHolder;
    private TextView mTextViewNFedePuntosTag;
    private TextView mTextViewNFedePuntos;
    private TextView mTextViewAmountFedePuntosTag;
    private TextView mTextViewAmountFedePuntos;
    private TextView mTextViewDestinationFedePuntosData;
    private TextView mTextViewPartnerEntityTag;
    private TextView mTextViewPartnerEntity;
    private TextView mTextViewSavingAccountToPayTag;
    private TextView mTextViewSavingAccountToPay;
    private TextView mTextViewAccountTypeTag;
    private TextView mTextViewAccountType;
    private TextView mTextViewNameTag;
    private TextView mTextViewName;
    private TextView mTextViewAmountToPayTag;
    private TextView mTextViewAmountToPay;
    private Button mButtonCancel;
    private Button mButtonAccept;
    /**
     * Reports reaching its bottom through onBottomReached, and its first child is the content
     * measured by the layout check in onCreateView.
     */
    private InteractiveScrollView mScrollView;

    /**
     * variables para construir el fragmento
     * mCreditCard => tarjeta de la que se toman los puntos
     * mSavingAccount => cuenta de ahorro
     * mAmount => monto a transferir, se convierte a puntos con el factor de conversión de la tarjeta
     * mOnPaymentConfirmationListener => clase a utilizar para reportar
     * la confirmación de la transacción
     */
    private Producto mCreditCard;
    private Producto mSavingAccount;
    private double mAmount;
    private OnPaymentConfirmationListener mOnPaymentConfirmationListener;

    /**
     * Android re-creates fragments through this public no-argument constructor. An instance built
     * this way has null products and listener and a zero amount, which is why onCreate dismisses a
     * restored dialog.
     */
    public FedePuntosTransferConfirmation(){

    }

    /**
     * Constructor del fragmento, crea una nueva instancia con los
     * valores predeterminados
     *
     * @param creditCard tarjeta de origen
     * @param savingAccount cuenta de ahorro que recibe la transferencia
     * @param amount monto que se desea transferir
     * @param listener clase a llamar cuando se acepta la transacción
     */
    public FedePuntosTransferConfirmation(Producto creditCard, Producto savingAccount, double amount, OnPaymentConfirmationListener listener){
        super();

        // The values are kept only in fields, not in the fragment's arguments Bundle, so they last
        // only as long as this instance.
        this.mCreditCard = creditCard;
        this.mSavingAccount = savingAccount;
        this.mAmount = amount;
        this.mOnPaymentConfirmationListener = listener;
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
        // When this instance already holds an inflated view, that view is returned as is. The
        // lookups, fonts, listeners and setData therefore run once per instance, not on each call.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_fede_puntos_transfer_confirmation, container, false);

            mScrollView = (InteractiveScrollView) mView.findViewById(R.id.scroll_view_content);
            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewOriginFedePuntosData = (TextView) mView.findViewById(R.id.text_view_origin_fede_puntos_data);
            mTextViewEntityNameTag = (TextView) mView.findViewById(R.id.text_view_entity_name_tag);
            mTextViewEntityName = (TextView) mView.findViewById(R.id.text_view_entity_name);
            mTextViewCreditCardNumberTag = (TextView) mView.findViewById(R.id.text_view_credit_card_number_tag);
            mTextViewCreditCardNumber = (TextView) mView.findViewById(R.id.text_view_credit_card_number);
            mTextViewCreditCardHolderTag = (TextView) mView.findViewById(R.id.text_view_credit_card_holder_tag);
            mTextViewCreditCardHolder = (TextView) mView.findViewById(R.id.text_view_credit_card_holder);
            mTextViewNFedePuntosTag = (TextView) mView.findViewById(R.id.text_view_n_fede_puntos_tag);
            mTextViewNFedePuntos = (TextView) mView.findViewById(R.id.text_view_n_fede_puntos);
            mTextViewAmountFedePuntosTag = (TextView) mView.findViewById(R.id.text_amount_fede_puntos_tag);
            mTextViewAmountFedePuntos = (TextView) mView.findViewById(R.id.text_amount_fede_puntos);
            mTextViewDestinationFedePuntosData = (TextView) mView.findViewById(R.id.text_view_destination_fede_puntos_data);
            mTextViewPartnerEntityTag = (TextView) mView.findViewById(R.id.text_view_partner_entity_tag);
            mTextViewPartnerEntity = (TextView) mView.findViewById(R.id.text_view_partner_entity);
            mTextViewSavingAccountToPayTag = (TextView) mView.findViewById(R.id.text_view_saving_account_to_pay_tag);
            mTextViewSavingAccountToPay = (TextView) mView.findViewById(R.id.text_view_saving_account_to_pay);
            mTextViewAccountTypeTag = (TextView) mView.findViewById(R.id.text_view_account_type_tag);
            mTextViewAccountType = (TextView) mView.findViewById(R.id.text_view_account_type);
            mTextViewNameTag = (TextView) mView.findViewById(R.id.text_view_name_tag);
            mTextViewName = (TextView) mView.findViewById(R.id.text_view_name);
            mTextViewAmountToPayTag = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_tag);
            mTextViewAmountToPay = (TextView) mView.findViewById(R.id.text_view_amount_to_pay);
            mButtonCancel = (Button) mView.findViewById(R.id.button_cancel);
            mButtonAccept = (Button) mView.findViewById(R.id.button_confirmate);

            // Tags, headings and buttons get the medium face and the data values get the light
            // face. Each call asks FontsManager for its instance with the current activity.
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewOriginFedePuntosData.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCreditCardNumberTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCreditCardNumber.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCreditCardHolderTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCreditCardHolder.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNFedePuntosTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNFedePuntos.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountFedePuntosTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountFedePuntos.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDestinationFedePuntosData.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntity.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingAccountToPayTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewSavingAccountToPay.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountTypeTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountType.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountToPayTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountToPay.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonCancel.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonAccept.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            // Only cancel is wired here. The accept button gets its listener later in
            // changeButtonState, so taps on it do nothing until the user has reached the end of
            // the details.
            mButtonCancel.setOnClickListener(this);
            mScrollView.setOnBottomReachedListener(this);
            // If the content fits, no scroll can ever reach the bottom, so accept is enabled
            // directly. For example, a measured height of 800 and a child of 600 give 200 >= 0 and
            // enable it at once; a child of 1200 gives -400, so the button waits for
            // onBottomReached. The listener is never removed, so the check repeats on each layout
            // pass; repeat calls only set the same listener and background again.
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if((mScrollView.getMeasuredHeight() - mScrollView.getChildAt(0).getHeight()) >= 0){
                        changeButtonState();
                    }
                }
            });

            // Must come after every lookup above, since setData writes into those fields.
            setData();
        }

        return mView;
    }

    /**
     * Función para cargar los valores en la vista
     */
    public void setData(){
        // Needs both products from the four-argument constructor. The card fills the origin block
        // and the savings account fills the destination block.
        mTextViewEntityName.setText(mCreditCard.getNombreEntidad());

        // Only a card whose type equals "DEB" gets its number and holder tags relabelled. Every
        // other type keeps the labels from the layout.
        if(mCreditCard.getTipoTarjeta().compareTo("DEB") == 0){
            mTextViewCreditCardNumberTag.setText(R.string.text_debit_card_number);
            mTextViewCreditCardHolderTag.setText(R.string.text_debit_card_holder);
        }

        // Shows only the characters from index 12 on, so the product number needs at least 12
        // characters. For example, "1234567890123456" is shown as "**** **** **** 3456".
        mTextViewCreditCardNumber.setText("**** **** **** " + mCreditCard.getNumeroProducto().substring(12));
        mTextViewCreditCardHolder.setText(mCreditCard.getAlias());
        // Points are the amount divided by the card's conversion factor. The result is grouped in
        // threes with up to three decimals, using the default locale's symbols. For example, an
        // amount of 1500 with a factor of 0.5 gives 3000, shown as "3,000" in an English locale.
        mTextViewNFedePuntos.setText(String.valueOf(new DecimalFormat("#,###,###.###").format(mAmount / mCreditCard.getFactorConversion())));
        // The same amount is shown in money form here as the points' value, and again below as the
        // amount paid into the account.
        mTextViewAmountFedePuntos.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));
        mTextViewPartnerEntity.setText(mSavingAccount.getNombreEntidad());
        mTextViewSavingAccountToPay.setText(mSavingAccount.getNumeroProducto());
        mTextViewAccountType.setText(Utility.getAccountType(getActivity(), mSavingAccount));
        mTextViewName.setText(mSavingAccount.getAlias());
        mTextViewAmountToPay.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain Dialog themed with DialogAnimation. The DialogFragment then places the
        // view from onCreateView inside it.
        return new Dialog(getActivity(), R.style.DialogAnimation);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog from onCreateDialog already exists at this point, so its window can be told
        // to use DialogAnimation for showing and hiding.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Función que se activa cuando el scroll de la vista
     * llega abajo
     */
    @Override
    public void onBottomReached() {
        // Enables accept once the user scrolls to the end. This may repeat an enable that the
        // layout check already made.
        changeButtonState();
    }

    /**
     * Función que se llama cuando el botón de acepta
     * se debe volver interactivo porque se encuentra
     * al final de la vista
     */
    public void changeButtonState(){
        // Arms the button with the shared onClick handler and swaps in the active background.
        // Nothing in this class disables it again, so once enabled it stays enabled for the life
        // of the view.
        mButtonAccept.setOnClickListener(this);
        mButtonAccept.setBackground(getResources().getDrawable(R.drawable.btn_simple_a));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_cancel:
                dismiss();
                break;
            case R.id.button_confirmate:
                // Notifies the listener first and then closes. The listener comes only from the
                // four-argument constructor, which is why onCreate dismisses restored instances
                // that lack it.
                this.mOnPaymentConfirmationListener.onPaymentAccepted();
                dismiss();
                break;
        }
    }
}
