package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;

/**
 * Class responsible of handle the instructions after the user select
 * the option "Transferencia de fondos"
 */

public class TransferFoundsMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Each row below opens its transaction on click. The rows are wired only when the view is
     * first built.
     */
    private LinearLayout mLinearLayoutTransferOfFunds;
    private LinearLayout mLinearLayoutTransferToOwnAccount;
    private LinearLayout mLinearLayoutTransferToThirdPartyAccounts;
    private LinearLayout mLinearLayoutFEDEPUNTOSTransferToSavingsAccounts;
    private TextView mTextViewTransferOfFunds;
    private TextView mTextViewTransferToOwnAccount;
    private TextView mTransferToThirdPartyAccounts;
    private TextView mTextViewFEDEPUNTOSTransferToSavingsAccounts;
    private View mView;
    /**
     * Cast to DrawerNavigationFragment in onResume and onClick, so any other Fragment type throws
     * ClassCastException there.
     */
    private Fragment mFragment;

    public TransferFoundsMenuFragment(){
    }

    public TransferFoundsMenuFragment(Fragment fragment){
        mFragment = fragment;
    }

    /**
     * Overload method responsible to create the fragment view
     * @param inflater LayoutInflater object to inflate the XML file
     * @param container ViewGroup object to hold the view of the fragment
     * @param savedInstanceState Bundle object that contains the state vars of the fragment
     * @return The fragment View to the main Activity
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainActivity)getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            // Replaces the activity's listener each time the view is requested, so interaction
            // restarts the alarm while this menu is shown.
            @Override
            public void onUserInteraction() {
                ((MainActivity)getActivity()).restartAlarm();
            }
        });

        // A kept view from an earlier onCreateView is returned as is, without repeating the
        // lookups, fonts or listeners.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_transfer_founds, container, false);
            mLinearLayoutTransferOfFunds = (LinearLayout) mView.findViewById(R.id.linear_layout_transfer_of_funds);
            mTextViewTransferOfFunds = (TextView) mView.findViewById(R.id.text_view_transfer_of_funds);
            mLinearLayoutTransferToOwnAccount = (LinearLayout) mView.findViewById(R.id.linear_layout_transfer_to_own_account);
            mTextViewTransferToOwnAccount = (TextView) mView.findViewById(R.id.text_view_transfer_to_own_account);
            mLinearLayoutTransferToThirdPartyAccounts = (LinearLayout) mView.findViewById(R.id.linear_layout_transfer_to_third_party_accounts);
            mTransferToThirdPartyAccounts = (TextView) mView.findViewById(R.id.text_view_transfer_to_third_party_accounts);
            mLinearLayoutFEDEPUNTOSTransferToSavingsAccounts = (LinearLayout) mView.findViewById(R.id.linear_layout_FEDEPUNTOS_transfer_to_savings_accounts);
            mTextViewFEDEPUNTOSTransferToSavingsAccounts = (TextView) mView.findViewById(R.id.text_view_FEDEPUNTOS_transfer_to_savings_accounts);

            mTextViewTransferOfFunds.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewTransferToOwnAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTransferToThirdPartyAccounts.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewFEDEPUNTOSTransferToSavingsAccounts.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mLinearLayoutTransferOfFunds.setOnClickListener(this);
            mLinearLayoutTransferToOwnAccount.setOnClickListener(this);
            mLinearLayoutTransferToThirdPartyAccounts.setOnClickListener(this);
            mLinearLayoutFEDEPUNTOSTransferToSavingsAccounts.setOnClickListener(this);
        }
        return mView;
    }

    /**
     * Method responsible of handling the resume of the fragment
     */
    @Override
    public void onResume() {
        // The drawer is notified on every resume, including a return from the back stack, not just
        // the first display.
        super.onResume();
        // After the system rebuilds this fragment, the drawer is the fragment that hosts it.
        if (mFragment == null) {
            mFragment = getParentFragment();
        }
        ((DrawerNavigationFragment) mFragment).OnSubMenuLoaded();
    }

    /**
     * Method responsible of handling the button clicks in this fragment
     * @param view View that fired the event
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The header row returns the drawer to its main menu instead of opening a transaction.
            case R.id.linear_layout_transfer_of_funds:{
                ((DrawerNavigationFragment) mFragment).returnToMain();
                break;
            }
            case R.id.linear_layout_transfer_to_own_account:{
                // Each click creates a new transaction fragment. Nothing is reused between clicks.
                FoundTransferOwnAccount foundTransferOwnAccount = new FoundTransferOwnAccount();
                ((MainActivity)getActivity()).loadFoundTransferTransaction(foundTransferOwnAccount, "FoundTransferOwnAccount", 1);
                break;
            }
            case R.id.linear_layout_transfer_to_third_party_accounts:{
                FoundTransferThirdAccount foundTransferThirdAccount = new FoundTransferThirdAccount();
                ((MainActivity)getActivity()).loadFoundTransferTransaction(foundTransferThirdAccount, "FoundTransferThirdAccount", 2);
                break;
            }
            case R.id.linear_layout_FEDEPUNTOS_transfer_to_savings_accounts : {
                loadFedePuntos();
                break;
            }
        }
    }

    /**
     * Method responsible of loading the FedePunto transaction fragment
     */
    public void loadFedePuntos(){
        // Public so the same FedePuntos load can be started from outside the click handler.
        FedePuntos fedePuntos = new FedePuntos();
        ((MainActivity)getActivity()).loadFoundTransferTransaction(fedePuntos, "FedePuntos", 3);
    }
}
