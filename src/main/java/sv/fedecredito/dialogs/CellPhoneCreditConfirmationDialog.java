/*
 * Shows a summary of a phone credit reload (carrier, number, amount) and of the account or card it
 * will be charged to, and asks the user to confirm. All data and the listener arrive through the
 * constructor; onCreateView inflates and binds once, then loadData fills the fields. The accept
 * button starts with no click listener, and changeButtonState wires it only when the user scrolls
 * to the bottom or the content fits without scrolling. Accepting calls onPaymentAccepted and
 * dismisses. The flag mIsFedePunto switches the wording and the number format to a credit card.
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
import sv.fedecredito.models.Service;

public class CellPhoneCreditConfirmationDialog extends DialogFragment implements View.OnClickListener, InteractiveScrollView.OnBottomReachedListener {

    //Views
    private View mView;
    /**
     * Reports onBottomReached to this dialog, which unlocks the accept button.
     */
    private InteractiveScrollView mScrollView;

    //Text views
    private TextView mTextViewTitle;
    private TextView mTextViewReloadData;
    private TextView mTextViewCompanyCellPhoneTag;
    private TextView mTextViewCompanyCellPhone;
    private TextView mTextViewCellPhoneNumberReloadTag;
    private TextView mTextViewCellPhoneNumberReload;
    private TextView mTextViewAmountReloadTag;
    private TextView mTextViewAmountReload;
    private TextView mTextViewSavingAccountToLoadData;
    private TextView mTextViewPartnerEntityTag;
    private TextView mTextViewPartnerEntity;
    private TextView mTextViewAccountHolderTag;
    private TextView mTextViewAccountHolder;
    private TextView mTextViewNumberAccountToLoadedTag;
    private TextView mTextViewNumberAccountToLoaded;
    private TextView mTextViewAccountTypeTag;
    private TextView mTextViewAccountType;
    private TextView mTextViewAmountToLoadTag;
    private TextView mTextViewAmountToLoad;

    //Buttons
    private Button mButtonCancel;
    private Button mButtonAccept;

    //Objects
    private Service mService;
    private Producto mProduct;
    private OnPaymentConfirmationListener mListener;
    private String mNumber;
    private String mAmount;
    /**
     * True makes loadData use credit card labels and mask the product number; false shows the
     * plain account number and a type from Utility.
     */
    private boolean mIsFedePunto;


    /**
     * The no-arg constructor leaves the data fields and the listener null.
     */
    public CellPhoneCreditConfirmationDialog() {

    }

    public CellPhoneCreditConfirmationDialog(Service service, Producto product, String number, String amount, OnPaymentConfirmationListener listener, boolean isFedePunto) {
        mService = service;
        mProduct = product;
        mListener = listener;
        mNumber = number;
        mAmount = amount;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mView is cached on the instance, so a repeated onCreateView returns the same view
        // without inflating, binding or loading data again.
        if (mView == null) {

            mView = inflater.inflate(R.layout.fragment_cell_phone_credit_confirmation, container, false);
            mScrollView = (InteractiveScrollView) mView.findViewById(R.id.scroll_view_content);
            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewReloadData = (TextView) mView.findViewById(R.id.text_view_reload_data);
            mTextViewCompanyCellPhoneTag = (TextView) mView.findViewById(R.id.text_view_company_cell_phone_tag);
            mTextViewCompanyCellPhone = (TextView) mView.findViewById(R.id.text_view_company_cell_phone);
            mTextViewCellPhoneNumberReloadTag = (TextView) mView.findViewById(R.id.text_view_cell_phone_number_reload_tag);
            mTextViewCellPhoneNumberReload = (TextView) mView.findViewById(R.id.text_view_cell_phone_number_reload);
            mTextViewAmountReloadTag = (TextView) mView.findViewById(R.id.text_view_amount_reload_tag);
            mTextViewAmountReload = (TextView) mView.findViewById(R.id.text_view_amount_reload);
            mTextViewSavingAccountToLoadData = (TextView) mView.findViewById(R.id.text_view_saving_account_to_load_data);
            mTextViewPartnerEntityTag = (TextView) mView.findViewById(R.id.text_view_partner_entity_tag);
            mTextViewPartnerEntity = (TextView) mView.findViewById(R.id.text_view_partner_entity);
            mTextViewAccountHolderTag = (TextView) mView.findViewById(R.id.text_view_account_holder_tag);
            mTextViewAccountHolder = (TextView) mView.findViewById(R.id.text_view_account_holder);
            mTextViewNumberAccountToLoadedTag = (TextView) mView.findViewById(R.id.text_view_number_account_to_loaded_tag);
            mTextViewNumberAccountToLoaded = (TextView) mView.findViewById(R.id.text_view_number_account_to_loaded);
            mTextViewAccountTypeTag = (TextView) mView.findViewById(R.id.text_view_account_type_tag);
            mTextViewAccountType = (TextView) mView.findViewById(R.id.text_view_account_type);
            mTextViewAmountToLoadTag = (TextView) mView.findViewById(R.id.text_view_amount_to_load_tag);
            mTextViewAmountToLoad = (TextView) mView.findViewById(R.id.text_view_amount_to_load);
            mButtonCancel = (Button) mView.findViewById(R.id.button_cancel);
            mButtonAccept = (Button) mView.findViewById(R.id.button_confirmate);


            // Tags, headings and buttons take the medium typeface, and the values take the light
            // one.
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewReloadData.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCompanyCellPhoneTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCompanyCellPhone.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCellPhoneNumberReloadTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCellPhoneNumberReload.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountReloadTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountReload.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingAccountToLoadData.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntity.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountHolderTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountHolder.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNumberAccountToLoadedTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNumberAccountToLoaded.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountTypeTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountType.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountToLoadTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountToLoad.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonCancel.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonAccept.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            // Only cancel is wired here. Accept gets this listener later in changeButtonState, so
            // taps on it do nothing before that.
            mButtonCancel.setOnClickListener(this);
            mScrollView.setOnBottomReachedListener(this);

            // Runs after each layout pass and is never removed. If the scroll view is at least as
            // tall as its content, e.g. 800 px against 600 px gives 200 >= 0, nothing needs
            // scrolling and the button is unlocked at once. With 1200 px of content the result is
            // -400, and the button waits for onBottomReached.
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mScrollView.getMeasuredHeight() - mScrollView.getChildAt(0).getHeight() >= 0)
                        changeButtonState();
                }
            });

            // Runs only inside the first-inflation branch, so the fields are filled once per
            // instance.
            loadData();

        }

        return mView;
    }

    /**
     * Needs mService and mProduct set by the constructor. The amount string fills both the reload
     * amount and the amount to load, each through the same Utility formatter.
     */
    public void loadData() {

        mTextViewCompanyCellPhone.setText(mService.getNombreServicio());
        mTextViewCellPhoneNumberReload.setText(mNumber);
        mTextViewAmountReload.setText(Utility.getValanceRepresentation(mAmount));
        mTextViewPartnerEntity.setText(mProduct.getNombreEntidad());
        mTextViewAccountHolder.setText(mProduct.getAlias());
        mTextViewAmountToLoad.setText(Utility.getValanceRepresentation(mAmount));

        // In card mode the product number needs at least 12 characters for substring(12);
        // 4000123412341234 shows as **** **** **** 1234. In account mode the holder tag and the
        // section heading keep their layout text.
        if (mIsFedePunto) {
            mTextViewSavingAccountToLoadData.setText(R.string.text_credit_card_to_load_data_b);
            mTextViewNumberAccountToLoadedTag.setText(R.string.text_credit_card_number);
            mTextViewNumberAccountToLoaded.setText("**** **** **** " + mProduct.getNumeroProducto().substring(12));
            mTextViewAccountType.setText(R.string.text_credit_card);
            mTextViewAccountHolderTag.setText(R.string.text_credit_card_holder);

        } else {
            mTextViewNumberAccountToLoaded.setText(mProduct.getNumeroProducto());
            mTextViewAccountType.setText(Utility.getAccountType(this.getActivity(), mProduct));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The same style resource is used here as the dialog theme and again as the window
        // animation in onActivityCreated.
        return new Dialog(getActivity(), R.style.DialogAnimation);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onBottomReached() {
        changeButtonState();
    }

    /**
     * Sets the same listener and background each time, so repeated calls from the layout listener
     * and the scroll callback have no further effect.
     */
    public void changeButtonState() {
        mButtonAccept.setOnClickListener(this);
        // The active look comes from the btn_simple_a drawable; the layout's initial background
        // shows until then.
        mButtonAccept.setBackground(getResources().getDrawable(R.drawable.btn_simple_a));
    }

    @Override
    public void onClick(View v) {

        // Confirm is reachable only after changeButtonState has attached the listener. mListener
        // is called without a null check, so this path needs the constructor's listener, and it
        // runs before dismiss().
        switch (v.getId()) {

            case R.id.button_cancel:
                dismiss();
                break;

            case R.id.button_confirmate:
                mListener.onPaymentAccepted();
                dismiss();
                break;
        }

    }
}
