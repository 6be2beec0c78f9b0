/*
 * Submenu for loan and credit-card payments, shown inside the navigation drawer. It lays out five
 * clickable rows. The first row sends the drawer back to its main menu, and the other four ask
 * MainActivity to open a new payment screen with a tag and a numeric code. The drawer fragment is
 * kept in mFragment, set either through the constructor or from the parent fragment after the
 * system rebuilds this one. Each time the fragment resumes it tells the drawer the submenu has
 * loaded.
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

public class CreditsCardPaymentsMenuFragment extends Fragment implements View.OnClickListener {

    private LinearLayout mLinearLayoutCreditsAndCreditsCardsPaymentss;
    private LinearLayout mLinearLayoutOwnPaymentCredits;
    private LinearLayout mLinearLayoutThirdPaymentCredits;
    private LinearLayout mLinearLayoutOwnPaymentCreditCard;
    private LinearLayout mLinearLayoutThirdPaymentCreditCard;

    private TextView mTextViewCreditsAndCreditsCardsPaymentss;
    private TextView mTextViewOwnPaymentCredits;
    private TextView mTextViewThirdPaymentCredits;
    private TextView mTextViewOwnPaymentCreditCard;
    private TextView mTextViewThirdPaymentCreditCard;

    /**
     * The drawer that hosts this menu; it must be a DrawerNavigationFragment, since onResume and
     * onClick cast to that type.
     */
    private Fragment mFragment;

    private View mView;

    /**
     * Used when the drawer creates the menu itself, passing itself in so onResume and onClick can
     * reach it.
     */
    public CreditsCardPaymentsMenuFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Used when the system rebuilds the fragment; mFragment then stays null until onResume fills
     * it.
     */
    public CreditsCardPaymentsMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });
        // The layout is inflated and wired only once; later calls return the same view.
        if (mView == null) {

            mView = inflater.inflate(R.layout.fragment_credit_card_payment_menu, container, false);
            mLinearLayoutCreditsAndCreditsCardsPaymentss = (LinearLayout) mView.findViewById(R.id
                    .linear_layout_credits_and_credits_cards_paymentss);
            mTextViewCreditsAndCreditsCardsPaymentss = (TextView) mView.findViewById(R.id
                    .text_view_credits_and_credits_cards_paymentss);
            mLinearLayoutOwnPaymentCredits = (LinearLayout) mView.findViewById(R.id
                    .linear_layout_own_payment_credits);
            mTextViewOwnPaymentCredits = (TextView) mView.findViewById(R.id
                    .text_view_own_payment_credits);
            mLinearLayoutThirdPaymentCredits = (LinearLayout) mView.findViewById(R.id
                    .linear_layout_third_payment_credits);
            mTextViewThirdPaymentCredits = (TextView) mView.findViewById(R.id
                    .text_view_third_payment_credits);
            mLinearLayoutOwnPaymentCreditCard = (LinearLayout) mView.findViewById(R.id
                    .linear_layout_own_payment_credit_card);
            mTextViewOwnPaymentCreditCard = (TextView) mView.findViewById(R.id
                    .text_view_own_payment_credit_card);
            mLinearLayoutThirdPaymentCreditCard = (LinearLayout) mView.findViewById(R.id
                    .linear_layout_third_payment_credit_card);
            mTextViewThirdPaymentCreditCard = (TextView) mView.findViewById(R.id
                    .text_view_third_payment_credit_card);

            mTextViewCreditsAndCreditsCardsPaymentss.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewOwnPaymentCredits.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewThirdPaymentCredits.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewOwnPaymentCreditCard.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewThirdPaymentCreditCard.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());


            // All five rows share this fragment as their click listener, and onClick tells them
            // apart by view id.
            mLinearLayoutCreditsAndCreditsCardsPaymentss.setOnClickListener(this);
            mLinearLayoutOwnPaymentCredits.setOnClickListener(this);
            mLinearLayoutThirdPaymentCredits.setOnClickListener(this);
            mLinearLayoutOwnPaymentCreditCard.setOnClickListener(this);
            mLinearLayoutThirdPaymentCreditCard.setOnClickListener(this);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the system rebuilds this fragment, the drawer is the fragment that hosts it.
        if (mFragment == null) {
            mFragment = getParentFragment();
        }
        ((DrawerNavigationFragment) mFragment).OnSubMenuLoaded();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header row leads back to the drawer's main menu instead of opening a screen.
            case R.id.linear_layout_credits_and_credits_cards_paymentss:
                ((DrawerNavigationFragment) mFragment).returnToMain();
                break;
            case R.id.linear_layout_own_payment_credits:
                ((MainActivity) getActivity()).loadCardsCreditsPayment(new Credit(),
                        "Credit", 1);
                break;
            case R.id.linear_layout_third_payment_credits:
                ((MainActivity) getActivity()).loadCardsCreditsPayment(new ThirdCreditPayment(),
                        "ThirdCreditPayment", 2);
                break;
            case R.id.linear_layout_own_payment_credit_card:
                ((MainActivity) getActivity()).loadCardsCreditsPayment(new CreditCard(),
                        "CreditCard", 3);
                break;
            case R.id.linear_layout_third_payment_credit_card:
                ((MainActivity) getActivity()).loadCardsCreditsPayment(new ThirdCreditCardPayment
                        (), "ThirdCreditCardPayment", 4);
                break;
        }
    }
}
