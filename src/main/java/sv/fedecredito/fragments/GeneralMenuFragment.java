/*
 * Builds the drawer's primary menu view once, sets a light font on its labels, and hands each tap
 * to the navigation fragment held in mFragment. onCreateView first resolves that fragment, then
 * registers a listener that restarts the MainActivity alarm on every user interaction, and
 * inflates and wires the layout only on the first call, returning the cached view after that.
 * onClick sends four rows to numbered secondary menus and the investments row to its own screen.
 * It shows the close-session dialog locally and passes every other id, the settings button
 * included, to loadPrimaryOption.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.dialogs.CloseSessionDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;

/**
 * Primary drawer menu. Every click is handed to the fragment passed to the constructor (the parent
 * fragment when the menu is recreated by the system), cast to
 * DrawerNavigationFragment, so that fragment must be one or each click throws ClassCastException.
 */
public class GeneralMenuFragment extends Fragment implements View.OnClickListener{
    /**
     * Cached root view. Once it is set, later onCreateView calls return it as is, without
     * inflating, looking up views, setting fonts or attaching listeners again.
     */
    private View mView;
    /**
     * Receives every forwarded click. It comes from the one-argument constructor or, if that left
     * it null, from getParentFragment() in onCreateView, so it is only usable after the first
     * onCreateView.
     */
    private Fragment mFragment;

    private LinearLayout mLinearLayoutProductInformation;
    private TextView mTextViewProductInformation;
    private LinearLayout mLinearLayoutTransferOfFunds;
    private TextView mTextViewTransferOfFunds;
    private LinearLayout mLinearLayoutCreditCardsPayments;
    private TextView mTextViewCreditCardsPayments;
    private LinearLayout mLinearLayoutPaymentCollectors;
    private TextView mTextViewPaymentCollectors;
    private LinearLayout mLinearLayoutCreditPhone;
    private TextView mTextViewCreditPhone;
    private LinearLayout mLinearLayoutFamilyRemittance;
    private TextView mTextViewFamilyRemittance;
    private LinearLayout mLinearLayoutLocalRemittanceIn;
    private TextView mTextViewLocalRemittanceIn;
    private LinearLayout mLinearLayoutLocalRemittance;
    private TextView mTextViewLocalRemittance;
    private LinearLayout mLinearLayoutFedePuntos;
    private TextView mTextViewFedePuntos;
    private LinearLayout mLinearLayoutPurchaseReport;
    private TextView mTextViewPurchaseReport;
    private LinearLayout mLinearLayoutInvestmentsInEntity;
    private TextView mTextViewInvestmentsInEntity;
    private LinearLayout mLinearLayoutQrPayments;
    private TextView mTextViewQrPayments;
    private Button mButtonSettings;
    private Button mButtonCloseSession;

    /**
     * The fragment is kept only in this field and not in the arguments bundle, so a
     * system-recreated instance goes through the no-arg constructor and loses it.
     */
    public GeneralMenuFragment(Fragment fragment){
        mFragment = fragment;
    }

    /**
     * Leaves mFragment null so that onCreateView falls back to the parent fragment.
     */
    public GeneralMenuFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent is used only when no fragment was passed in, so a fragment given to the
        // constructor takes priority.
        if(mFragment == null){
            mFragment = getParentFragment();
        }
        ((MainActivity)getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            // Runs on each interaction that MainActivity reports. The listener is set again on
            // every onCreateView, including when the cached view is reused, so showing this menu
            // always makes it the activity's current interaction listener.
            @Override
            public void onUserInteraction() {
                ((MainActivity)getActivity()).restartAlarm();
            }
        });
        // Guards all setup, so each view lookup and listener registration happens once per
        // fragment instance rather than once per view creation.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_general_menu, container, false);
            mLinearLayoutProductInformation = (LinearLayout) mView.findViewById(R.id.linear_layout_product_information);
            mTextViewProductInformation = (TextView) mView.findViewById(R.id.text_view_product_information);
            mLinearLayoutTransferOfFunds = (LinearLayout) mView.findViewById(R.id.linear_layout_transfer_of_funds);
            mTextViewTransferOfFunds = (TextView) mView.findViewById(R.id.text_view_transfer_of_funds);
            mLinearLayoutCreditCardsPayments = (LinearLayout) mView.findViewById(R.id.linear_layout_credits_and_credits_cards_payments);
            mTextViewCreditCardsPayments = (TextView) mView.findViewById(R.id.text_view_credits_and_credits_cards_payments);
            mLinearLayoutPaymentCollectors = (LinearLayout) mView.findViewById(R.id.linear_layout_payment_collectors);
            mTextViewPaymentCollectors = (TextView) mView.findViewById(R.id.text_view_payment_collectors);
            mLinearLayoutCreditPhone = (LinearLayout) mView.findViewById(R.id.linear_layout_credit_phone);
            mTextViewCreditPhone = (TextView) mView.findViewById(R.id.text_view_credit_phone);
            mLinearLayoutFamilyRemittance = (LinearLayout) mView.findViewById(R.id.linear_layout_family_remittance);
            mTextViewFamilyRemittance = (TextView) mView.findViewById(R.id.text_view_family_remittance);
            mLinearLayoutLocalRemittanceIn = (LinearLayout) mView.findViewById(R.id.linear_layout_local_remittance_in);
            mTextViewLocalRemittanceIn = (TextView) mView.findViewById(R.id.text_view_local_remittance_in);
            mLinearLayoutLocalRemittance = (LinearLayout) mView.findViewById(R.id.linear_layout_local_remitance);
            mTextViewLocalRemittance = (TextView) mView.findViewById(R.id.text_view_local_remitance);
            mLinearLayoutFedePuntos = (LinearLayout) mView.findViewById(R.id.linear_layout_fede_puntos);
            mTextViewFedePuntos = (TextView) mView.findViewById(R.id.text_view_fede_puntos);
            mLinearLayoutPurchaseReport = (LinearLayout) mView.findViewById(R.id.linear_layout_purchase_report);
            mTextViewPurchaseReport = (TextView) mView.findViewById(R.id.text_view_purchase_report);
            mLinearLayoutInvestmentsInEntity = (LinearLayout) mView.findViewById(R.id.linear_layout_investments_in_entity);
            mTextViewInvestmentsInEntity = (TextView) mView.findViewById(R.id.text_view_investments_in_entity);
            mLinearLayoutQrPayments = (LinearLayout) mView.findViewById(R.id.linear_layout_qr_payments);
            mTextViewQrPayments = (TextView) mView.findViewById(R.id.text_view_qr_payments);
            mButtonSettings = (Button) mView.findViewById(R.id.button_settings);
            mButtonCloseSession = (Button) mView.findViewById(R.id.button_close_session);

            // The same light typeface is set on all twelve labels and both buttons. Each line asks
            // FontsManager.getInstance for it again instead of keeping it in a local variable.
            mTextViewProductInformation.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewTransferOfFunds.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewQrPayments.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCreditCardsPayments.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewPaymentCollectors.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCreditPhone.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewFamilyRemittance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewLocalRemittanceIn.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewLocalRemittance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewFedePuntos.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewPurchaseReport.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewInvestmentsInEntity.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonSettings.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonCloseSession.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            // This fragment is the single listener for the twelve rows and two buttons. onClick
            // tells them apart only by view id, so a row whose id has no case below falls through
            // to loadPrimaryOption.
            mLinearLayoutProductInformation.setOnClickListener(this);
            mLinearLayoutTransferOfFunds.setOnClickListener(this);
            mLinearLayoutCreditCardsPayments.setOnClickListener(this);
            mLinearLayoutPaymentCollectors.setOnClickListener(this);
            mLinearLayoutCreditPhone.setOnClickListener(this);
            mLinearLayoutFamilyRemittance.setOnClickListener(this);
            mLinearLayoutLocalRemittanceIn.setOnClickListener(this);
            mLinearLayoutLocalRemittance.setOnClickListener(this);
            mLinearLayoutQrPayments.setOnClickListener(this);
            mLinearLayoutFedePuntos.setOnClickListener(this);
            mLinearLayoutPurchaseReport.setOnClickListener(this);
            mLinearLayoutInvestmentsInEntity.setOnClickListener(this);
            mButtonSettings.setOnClickListener(this);
            mButtonCloseSession.setOnClickListener(this);
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Secondary menu types: 1 product information, 2 transfer of funds,
        // 3 credits and credit card payments, 4 QR payments
        switch(v.getId()){
            // For example, tapping the product information row calls loadSecondaryMenu(1) on the
            // navigation fragment.
            case R.id.linear_layout_product_information:
                ((DrawerNavigationFragment) mFragment).loadSecondaryMenu(1);
                break;
            case R.id.linear_layout_transfer_of_funds:
                ((DrawerNavigationFragment) mFragment).loadSecondaryMenu(2);
                break;
            case R.id.linear_layout_credits_and_credits_cards_payments:
                ((DrawerNavigationFragment) mFragment).loadSecondaryMenu(3);
                break;
            case R.id.linear_layout_qr_payments:
                ((DrawerNavigationFragment) mFragment).loadSecondaryMenu(4);
                break;
            // Investments skips both the secondary menus and loadPrimaryOption and gets its own
            // screen method.
            case R.id.linear_layout_investments_in_entity:
                ((DrawerNavigationFragment)mFragment).loadInvestmentScreen();
                break;
            // Closing the session is the one action handled here instead of being forwarded to
            // mFragment.
            case R.id.button_close_session:
                closeSession();
                break;
            // Reached by payment collectors, credit phone, family remittance, both local
            // remittance rows, FedePuntos, purchase report and the settings button. The raw layout
            // id is passed on, so the receiver must match on these same R.id values.
            default:
                ((DrawerNavigationFragment) mFragment).loadPrimaryOption(v.getId());
                break;
        }
    }

    /**
     * Adds the dialog to this fragment's child fragment manager under the tag
     * "CloseSessionDialog", so it is tied to this fragment's lifecycle. The main menu is then
     * closed at once, without waiting for the user's answer in the dialog.
     */
    public void closeSession(){
        CloseSessionDialog closeSessionDialog = new CloseSessionDialog();
        closeSessionDialog.show(getChildFragmentManager(), "CloseSessionDialog");
        ((MainActivity)getActivity()).closeMainMenu();
    }
}
