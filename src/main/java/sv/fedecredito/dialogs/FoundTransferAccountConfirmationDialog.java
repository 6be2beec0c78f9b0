/*
 * Shows, inside a dialog, a confirmation of moving money from one savings account to another, and
 * reports acceptance to an OnTransferConfirmationListener. The constructor stores both accounts,
 * the reason, the amount, a mode and the listener. onCreateView inflates and styles the layout
 * once, then loadData fills it, choosing the title and one tag by mode: 1 means between the user's
 * own accounts, and any other value means to a third party. The accept button only gets a click
 * listener through changeButtonState, either when the scroll view reports its bottom or when the
 * content fits without scrolling. Cancel closes at any time; accept notifies the listener and then
 * closes.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import sv.fedecredito.CustomViews.InteractiveScrollView;
import sv.fedecredito.Interfaces.OnTransferConfirmationListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Producto;

/**
 * Fragmento para mostrar la confirmación de la transferencia
 * de fondos entre cuentas de ahorro propias o de terceros
 */
public class FoundTransferAccountConfirmationDialog extends DialogFragment
        implements View.OnClickListener, InteractiveScrollView.OnBottomReachedListener {

    /**
     * lista de widgets a mostrar
     */
    private View mView;
    private LinearLayout mLinearLayoutScrollContent;
    private TextView mTextViewTitle;
    private TextView mTextViewOriginDataFoundTag;
    private TextView mTextViewEntityNameTag;
    private TextView mTextViewEntityName;
    private TextView mTextViewSavingsAccountToLoadTag;
    private TextView mTextViewSavingsAccountToLoad;
    private TextView mTextViewAccountTypeTag;
    private TextView mTextViewAccountType;
    private TextView mTextViewAccountNameTag;
    private TextView mTextViewAccountName;
    private TextView mTextViewAmountToPayTag;
    private TextView mTextViewAmountToPay;
    private TextView mTextViewDestinationDataFoundTag;
    private TextView mTextViewPartnerEntityBTag;
    private TextView mTextViewPartnerEntityB;
    private TextView mTextViewSavingAccountToPayTag;
    private TextView mTextViewSavingAccountToPay;
    private TextView mTextViewAccountTypeBTag;
    private TextView mTextViewAccountTypeB;
    private TextView mTextViewAccountNameBTag;
    private TextView mTextViewAccountNameB;
    private TextView mTextViewAmountToPayBTag;
    private TextView mTextViewAmountToPayB;
    private TextView mTextViewReasonTag;
    private TextView mTextViewReason;
    private Button mButtonAccepted;
    private Button mButtonCancel;
    /**
     * Calls onBottomReached when scrolled to its end, and its first child is the content measured
     * in the layout check.
     */
    private InteractiveScrollView mScrollView;

    /**
     * variables para construir el fragmento
     * mOriginAccount => cuenta de origen
     * mDestinationAccount => cuenta de destino
     * mReason => razón de la transferencia
     * mAmount => monto a transferir
     * mMode => modo (1 entre cuentas propias, otro valor a cuentas de terceros)
     * mListener => Observador a llamar
     */
    private Producto mOriginAccount;
    private Producto mDestinationAccount;
    private String mReason;
    private double mAmount;
    /**
     * Compared only against 1 in loadData, so any value other than 1, including 0 or a negative,
     * selects the third-party texts.
     */
    private int mMode;
    private OnTransferConfirmationListener mListener;

    /**
     * Android re-creates fragments through this public no-argument constructor. Such an instance
     * has null accounts, reason and listener, a zero amount and mode 0, which is why onCreate
     * dismisses a restored dialog.
     */
    public FoundTransferAccountConfirmationDialog(){

    }

    /**
     * Constructor de la clase, crea una nueva instancia con los
     * valores predeterminados
     *
     * @param originAccount cuenta de origen
     * @param destinationAccount cuenta de destino
     * @param reason razón de la transferencia
     * @param amount monto de la transferencia
     * @param mode tipo de transferencia (1 entre cuentas propias, otro valor a terceros)
     * @param listener observador a llamar cuando se confirma la operación
     */
    public FoundTransferAccountConfirmationDialog(Producto originAccount, Producto destinationAccount, String reason, double amount, int mode, OnTransferConfirmationListener listener){
        super();

        // Everything is held only in fields and never in the arguments Bundle, so it does not
        // survive the fragment being rebuilt.
        this.mOriginAccount = originAccount;
        this.mDestinationAccount = destinationAccount;
        this.mReason = reason;
        this.mAmount = amount;
        this.mMode = mode;
        this.mListener = listener;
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
        // When this instance already holds an inflated view, that view is returned as is. Lookups,
        // fonts, listeners and loadData therefore run once per instance.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_found_transfer_own_account_confirmation, container, false);

            mScrollView = (InteractiveScrollView) mView.findViewById(R.id.scroll_view_content);
            mLinearLayoutScrollContent = (LinearLayout) mView.findViewById(R.id.linear_layout_scroll_content);
            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewOriginDataFoundTag = (TextView) mView.findViewById(R.id.text_view_origin_data_found_tag);
            mTextViewEntityNameTag = (TextView) mView.findViewById(R.id.text_view_entity_name_tag);
            mTextViewEntityName = (TextView) mView.findViewById(R.id.text_view_entity_name);
            mTextViewSavingsAccountToLoadTag = (TextView) mView.findViewById(R.id.text_view_savings_account_to_load_tag);
            mTextViewSavingsAccountToLoad = (TextView) mView.findViewById(R.id.text_view_savings_account_to_load);
            mTextViewAccountTypeTag = (TextView) mView.findViewById(R.id.text_view_account_type_tag);
            mTextViewAccountType = (TextView) mView.findViewById(R.id.text_view_account_type);
            mTextViewAccountNameTag = (TextView) mView.findViewById(R.id.text_view_account_name_tag);
            mTextViewAccountName = (TextView) mView.findViewById(R.id.text_view_account_name);
            mTextViewAmountToPayTag = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_tag);
            mTextViewAmountToPay = (TextView) mView.findViewById(R.id.text_view_amount_to_pay);
            mTextViewDestinationDataFoundTag = (TextView) mView.findViewById(R.id.text_view_destination_data_found_tag);
            mTextViewPartnerEntityBTag = (TextView) mView.findViewById(R.id.text_view_partner_entity_b_tag);
            mTextViewPartnerEntityB = (TextView) mView.findViewById(R.id.text_view_partner_entity_b);
            mTextViewSavingAccountToPayTag = (TextView) mView.findViewById(R.id.text_view_saving_account_to_pay_tag);
            mTextViewSavingAccountToPay = (TextView) mView.findViewById(R.id.text_view_saving_account_to_pay);
            mTextViewAccountTypeBTag = (TextView) mView.findViewById(R.id.text_view_account_type_b_tag);
            mTextViewAccountTypeB = (TextView) mView.findViewById(R.id.text_view_account_type_b);
            mTextViewAccountNameBTag = (TextView) mView.findViewById(R.id.text_view_account_name_b_tag);
            mTextViewAccountNameB = (TextView) mView.findViewById(R.id.text_view_account_name_b);
            mTextViewAmountToPayBTag = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_b_tag);
            mTextViewAmountToPayB = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_b);
            mTextViewReasonTag = (TextView) mView.findViewById(R.id.text_view_reason_tag);
            mTextViewReason = (TextView) mView.findViewById(R.id.text_view_reason);
            // The accept button's id is spelled button_confimate in the layout, and onClick must
            // match that same spelling.
            mButtonAccepted = (Button) mView.findViewById(R.id.button_confimate);
            mButtonCancel = (Button) mView.findViewById(R.id.button_cancel);

            // Tags, headings and buttons get the medium face and the data values get the light
            // face. Each call asks FontsManager for its instance with the current activity.
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewOriginDataFoundTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingsAccountToLoadTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewSavingsAccountToLoad.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountTypeTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountType.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountToPayTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountToPay.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDestinationDataFoundTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingAccountToPayTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewSavingAccountToPay.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountTypeBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountTypeB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountNameBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountNameB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountToPayBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountToPayB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewReasonTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewReason.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonCancel.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonAccepted.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            // Only cancel is wired now. Accept stays inert until changeButtonState attaches this
            // class as its listener.
            mButtonCancel.setOnClickListener(this);
            mScrollView.setOnBottomReachedListener(this);
            // If the scroll view is at least as tall as its content, the bottom is already visible
            // and no scroll event will come, so accept is enabled here. For example, 900 minus 700
            // gives 200 and enables it; 900 minus 1400 gives -500 and leaves it to
            // onBottomReached. The listener stays registered, so later layout passes may call
            // changeButtonState again, which only repeats the same settings.
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if((mScrollView.getMeasuredHeight() - mScrollView.getChildAt(0).getHeight()) >= 0){
                        changeButtonState();
                    }
                }
            });

            // Called last because it writes into the views looked up above.
            loadData();
        }

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Función para cargar los valores en la vista
     */
    public void loadData(){
        // Mode 1 keeps the layout's own-accounts wording and only sets the own-accounts title. Any
        // other mode sets the third-party title and relabels the origin account's tag.
        if(mMode == 1){
            mTextViewTitle.setText(getString(R.string.text_transfer_funds_between_own_saving_accounts_confirmation));
        } else{
            mTextViewTitle.setText(getString(R.string.text_transfer_funds_to_third_saving_accounts_confirmation));
            mTextViewSavingsAccountToLoadTag.setText(R.string.text_saving_account_to_load);
        }

        // Needs both accounts from the six-argument constructor. The origin account fills the
        // first block and the destination account fills the second.
        mTextViewEntityName.setText(mOriginAccount.getNombreEntidad());
        mTextViewSavingsAccountToLoad.setText(mOriginAccount.getNumeroProducto());
        mTextViewAccountType.setText(Utility.getAccountType(getActivity(), mOriginAccount));
        mTextViewAccountName.setText(mOriginAccount.getAlias());
        // The same amount is shown in money form in both blocks, once leaving the origin account
        // and once arriving at the destination.
        mTextViewAmountToPay.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));
        mTextViewPartnerEntityB.setText(mDestinationAccount.getNombreEntidad());
        mTextViewSavingAccountToPay.setText(mDestinationAccount.getNumeroProducto());
        mTextViewAccountTypeB.setText(Utility.getAccountType(getActivity(), mDestinationAccount));
        mTextViewAccountNameB.setText(mDestinationAccount.getAlias());
        mTextViewAmountToPayB.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));
        // The reason is shown exactly as passed in. A null reason leaves the text empty, because
        // TextView shows null text as nothing.
        mTextViewReason.setText(mReason);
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
        // The dialog from onCreateDialog exists by now, so its window can take the DialogAnimation
        // transitions for showing and hiding.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Función que se activa cuando el scroll de la vista
     * llega abajo
     */
    @Override
    public void onBottomReached() {
        // Enables accept once the user scrolls to the end. This may come after the layout check
        // has already enabled it.
        changeButtonState();
    }

    /**
     * Función que se llama cuando el botón de acepta
     * se debe volver interactivo porque se encuentra
     * al final de la vista
     */
    public void changeButtonState(){
        // Arms the button with the shared onClick handler and swaps in the active background.
        // Nothing in this class disables it again, so the button stays enabled for the life of the
        // view.
        mButtonAccepted.setOnClickListener(this);
        mButtonAccepted.setBackground(getResources().getDrawable(R.drawable.btn_simple_a));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_confimate:
                // Notifies the listener before closing. The listener is set only by the
                // six-argument constructor, which is why onCreate dismisses restored instances
                // that lack it.
                mListener.onTransferAcepted();
                dismiss();
                break;
            case R.id.button_cancel:
                // Cancel only closes the dialog; the listener is not told of it.
                dismiss();
                break;
        }
    }
}
