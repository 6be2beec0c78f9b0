/*
 * Shows a menu of product categories in which each row either sends the user back to the host
 * drawer fragment or asks MainActivity to open a product screen. The layout is inflated and wired
 * only once and cached in mView, so later onCreateView calls return the same views with their
 * fonts and click listeners already set. Each onCreateView installs a user-interaction callback
 * that restarts the activity alarm. onResume resolves the host fragment, taken from the
 * constructor or from getParentFragment after recreation, and tells it a submenu is showing.
 */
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

public class ProductsInformationMenuFragment extends Fragment
        implements View.OnClickListener
{
    /**
     * Host fragment, later cast to DrawerNavigationFragment in onResume and onClick; it stays null
     * after the no-argument constructor until onResume fills it.
     */
    private Fragment mFragment;
    /**
     * Cached root view; once it is non-null, all view lookups, fonts and listeners have already
     * been applied.
     */
    private View mView;

    //Main Layout
    private LinearLayout mLinearLayoutProductInformation;

    //Views
    private TextView mTextViewProductInformation;
    private TextView mTextViewCurrentAccount;
    private TextView mTextViewSavingsAccount;
    private TextView mTextViewTermDeposit;
    private TextView mTextViewCredits;
    private TextView mTextViewProgrammedSavings;
    private TextView mTextViewCreditCards;
    private LinearLayout mLinearLayoutCurrentAccount;
    private LinearLayout mLinearLayoutSavingsAccount;
    private LinearLayout mLinearLayoutTermDeposit;
    private LinearLayout mLinearLayoutCredits;
    private LinearLayout mLinearLayoutProgrammedSavings;
    private LinearLayout mLinearLayoutCreditCards;

    /**
     * No-argument constructor the system uses when it rebuilds the fragment; mFragment is then
     * recovered in onResume.
     */
    public ProductsInformationMenuFragment()
    {
    }

    /**
     * Keeps a direct reference to the host; for onResume and onClick to work, it must be a
     * DrawerNavigationFragment.
     */
    public ProductsInformationMenuFragment(Fragment fragment)
    {
        mFragment = fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        //Listener to restart the activity counter on user interaction
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener()
        {
            // getActivity is looked up each time an interaction happens, not when the listener is
            // created.
            @Override
            public void onUserInteraction()
            {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });

        //Inflate and set up the layout only the first time
        if (mView == null)
        {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mView = inflater.inflate(R.layout.fragment_products_information, container, false);
            mLinearLayoutProductInformation = (LinearLayout) mView.findViewById(R.id.linear_layout_product_information);
            mTextViewProductInformation = (TextView) mView.findViewById(R.id.text_view_product_information);
            mLinearLayoutCurrentAccount = (LinearLayout) mView.findViewById(R.id.linear_layout_current_account);
            mTextViewCurrentAccount = (TextView) mView.findViewById(R.id.text_view_current_account);
            mLinearLayoutSavingsAccount = (LinearLayout) mView.findViewById(R.id.linear_layout_savings_account);
            mTextViewSavingsAccount = (TextView) mView.findViewById(R.id.text_view_savings_account);
            mLinearLayoutProgrammedSavings = (LinearLayout) mView.findViewById(R.id.linear_layout_programmed_savings);
            mTextViewProgrammedSavings = (TextView) mView.findViewById(R.id.text_view_programmed_savings);
            mLinearLayoutTermDeposit = (LinearLayout) mView.findViewById(R.id.linear_layout_term_deposit);
            mTextViewTermDeposit = (TextView) mView.findViewById(R.id.text_view_term_deposit);
            mLinearLayoutCredits = (LinearLayout) mView.findViewById(R.id.linear_layout_credits);
            mTextViewCredits = (TextView) mView.findViewById(R.id.text_view_credits);
            mLinearLayoutCreditCards = (LinearLayout) mView.findViewById(R.id.linear_layout_credit_cards);
            mTextViewCreditCards = (TextView) mView.findViewById(R.id.text_view_credit_cards);

            //Set the fonts
            mTextViewProductInformation.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            // Every menu label, the header included, gets the same Roboto Light typeface from the
            // FontsManager instance.
            mTextViewCurrentAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingsAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewProgrammedSavings.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewTermDeposit.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCredits.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCreditCards.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            //Set the on click event listener
            mLinearLayoutProductInformation.setOnClickListener(this);
            // All seven rows share this fragment as their click listener; onClick tells them apart
            // by view id.
            mLinearLayoutCurrentAccount.setOnClickListener(this);
            mLinearLayoutSavingsAccount.setOnClickListener(this);
            mLinearLayoutProgrammedSavings.setOnClickListener(this);
            mLinearLayoutTermDeposit.setOnClickListener(this);
            mLinearLayoutCredits.setOnClickListener(this);
            mLinearLayoutCreditCards.setOnClickListener(this);
        }

        return mView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        //After the system rebuilds this fragment, use the fragment that hosts it
        if (mFragment == null)
        {
            // Only works when this fragment was added as a child of the drawer fragment, since the
            // result is cast on the next step.
            mFragment = getParentFragment();
        }

        //Call to fragment to inform that a submenu was loaded
        ((DrawerNavigationFragment) mFragment).OnSubMenuLoaded();
    }

    /**
     * Class Overridden Methods
     */
    @Override
    public void onClick(View v)
    {
        // The view id decides the action; an id not listed here does nothing.
        switch (v.getId())
        {
            // The header row does not open a product and instead hands control back to the
            // drawer's main menu.
            case R.id.linear_layout_product_information:
            {
                ((DrawerNavigationFragment) mFragment).returnToMain();
                break;
            }
            case R.id.linear_layout_current_account:
            {
                ((MainActivity) getActivity()).loadProduct(new CurrentAccount(), "CurrentAccount", 1);
                break;
            }
            case R.id.linear_layout_savings_account:
            {
                ((MainActivity) getActivity()).loadProduct(new SavingAccount(), "SavingAccount", 2);
                break;
            }
            case R.id.linear_layout_programmed_savings:
            {
                ((MainActivity) getActivity()).loadProduct(new ProgrammedSaving(), "ProgrammedSaving", 3);
                break;
            }
            case R.id.linear_layout_term_deposit:
            {
                ((MainActivity) getActivity()).loadProduct(new TermDeposit(), "TermDeposit", 4);
                break;
            }
            case R.id.linear_layout_credits:
            {
                ((MainActivity) getActivity()).loadProduct(new Credit(), "Credit", 5);
                break;
            }
            case R.id.linear_layout_credit_cards:
            {
                ((MainActivity) getActivity()).loadProduct(new CreditCard(), "CreditCard", 6);
                break;
            }
        }
    }
}
