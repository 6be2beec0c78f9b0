/*
 * Lets the user look up a remittance by its payment key and amount, in either a national or a
 * family mode chosen by the "is_national" argument. The mode flag, read once in onCreate, selects
 * the toolbar title, the on-screen texts, the title used for error dialogs and whether the request
 * carries a remitter code. Pressing the consult button validates both fields, then makeApiRequest
 * builds a request from the credit-allowing account and the stored user name and session token,
 * shows a progress dialog and passes the request to ApiManager with this fragment as the listener.
 * onRemittance hides the dialog and either opens a detail fragment with the response or shows the
 * returned message, while onExpiredSession ends the session. Every call to the host casts
 * getActivity() to MainActivity, so the fragment must be hosted by that activity.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import sv.fedecredito.Interfaces.OnFamilyRemittanceListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.FamilyRemittanceRequest;
import sv.fedecredito.modelResponse.FamilyRemittanceResponse;
import sv.fedecredito.models.Producto;

public class FamilyRemittance extends Fragment implements View.OnClickListener, OnFamilyRemittanceListener {

    /**
     * Callers must supply a boolean under this key; a missing key reads as false, which selects
     * family mode.
     */
    public static final String TAG_IS_NATIONAL = "is_national";

    private TextView mTextViewTitle;
    private TextView mTextViewFamilyRemittanceAdvertisement;
    private TextView mTextViewKeyRemittanceTag;
    private EditText mEditTextKeyRemittance;
    private TextView mTextViewAmountRemittanceTag;
    private EditText mEditTextAmountRemittance;
    private Button mButtonConsult;

    private View mView;

    private boolean mIsNationalRemittance;

    private int mTitleDialog;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // While the utility flag is set, a zero-duration anonymous Animation is returned so the
        // transition shows no visible animation; otherwise the default animation is used.
        if (Utility.getDisablePopAnimationFlag()) {
            Animation a = new Animation() {
            };
            a.setDuration(0);
            return a;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read without a null check, so the fragment must always be created with an
        // arguments bundle.
        Bundle arguments = getArguments();
        mIsNationalRemittance = arguments.getBoolean(TAG_IS_NATIONAL);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (mIsNationalRemittance) {
            ((MainActivity) getActivity()).setToolbarTitle(R.string.text_national_remittance);
        } else {
            ((MainActivity) getActivity()).setToolbarTitle(R.string.text_family_remittance_title);
        }

        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            // Registered again on each onCreateView, so any user interaction reported by the
            // activity restarts its alarm.
            @Override
            public void onUserInteraction() {
                ((MainActivity) FamilyRemittance.this.getActivity()).restartAlarm();
            }
        });

        // The inflated view is kept in mView and built only once. Later calls, such as returning
        // from the back stack, return the same view with its typed text, and the setup below,
        // including mTitleDialog, is skipped.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_family_remittance, container, false);

            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewFamilyRemittanceAdvertisement = (TextView) mView.findViewById(R.id.text_view_family_remittance_adverticement);
            mTextViewKeyRemittanceTag = (TextView) mView.findViewById(R.id.text_view_key_remittance_tag);
            mEditTextKeyRemittance = (EditText) mView.findViewById(R.id.edit_text_key_remittance);
            mTextViewAmountRemittanceTag = (TextView) mView.findViewById(R.id.text_view_amount_remittance_tag);
            mEditTextAmountRemittance = (EditText) mView.findViewById(R.id.edit_text_amount_remittance);
            mButtonConsult = (Button) mView.findViewById(R.id.button_consult);

            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewFamilyRemittanceAdvertisement.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewKeyRemittanceTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mEditTextKeyRemittance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountRemittanceTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mEditTextAmountRemittance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonConsult.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            if (mIsNationalRemittance) {
                mTextViewTitle.setText(R.string.text_local_remittance_consultation);
                mTextViewFamilyRemittanceAdvertisement.setText(R.string.text_local_remittance_adverticement);
                // mTitleDialog holds the string resource used as the dialog title for validation,
                // parsing and no-account messages.
                mTitleDialog = R.string.text_local_remittance_title;
            } else {
                mTextViewTitle.setText(R.string.text_family_remittance_consultation);
                mTextViewFamilyRemittanceAdvertisement.setText(R.string.text_family_remittance_adverticement);
                mTitleDialog = R.string.text_family_remittance_title;
            }

            mButtonConsult.setOnClickListener(this);
        }
        return mView;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.button_consult:
                validaDataRequest();
                break;
        }
    }

    public void validaDataRequest() {
        Utility.hideKeyboard(getActivity(), mEditTextKeyRemittance);

        // Both fields must be non-empty, since compareTo("") is non-zero for any non-empty text.
        // The key is checked first, so when both are empty only the missing-key message is shown.
        if (mEditTextKeyRemittance.getText().toString().compareTo("") != 0) {
            if (mEditTextAmountRemittance.getText().toString().compareTo("") != 0) {
                makeApiRequest();
            } else {
                ((MainActivity) getActivity()).showGeneralMessage(mTitleDialog, R.string.text_no_type_remittance_amount);
            }
        } else {
            ((MainActivity) getActivity()).showGeneralMessage(mTitleDialog, R.string.text_no_key_remittance);
        }
    }

    public void makeApiRequest() {
        // A request is only built when an account allowing credit exists; that account supplies
        // the origin entity code and the account number.
        if (Utility.hasAccountsAllowCredit()) {
            Utility.hideKeyboard(getActivity(), mEditTextKeyRemittance);
            FamilyRemittanceRequest request = new FamilyRemittanceRequest();
            Producto accountAllowCredit = Utility.getAccountAllowCredit();
            request.setEntidadOrigen(accountAllowCredit.getCodigoEntidad());
            request.setNumeroCuenta(accountAllowCredit.getNumeroProducto());
            // Double.valueOf accepts text such as "12.50" or "1e2", but "12,50" throws. In that
            // case the missing-amount message is shown and no request is sent.
            try {
                request.setMonto(Double.valueOf(mEditTextAmountRemittance.getText().toString()));
            } catch (NumberFormatException e) {
                ((MainActivity) getActivity()).showGeneralMessage(mTitleDialog, R.string.text_no_type_remittance_amount);
                return;
            }

            // Both branches set the same user, token and payment key; only family mode adds the
            // remitter code "0".
            if (mIsNationalRemittance) {
                request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
                request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
                request.setClavePago(mEditTextKeyRemittance.getText().toString());
            } else {
                request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
                request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
                request.setClavePago(mEditTextKeyRemittance.getText().toString());
                request.setCodigoRemesador("0");
            }

            ((MainActivity) getActivity()).showProgressDialog(R.string.text_making_transaction);
            // The answer arrives later through onRemittance or onExpiredSession on this fragment,
            // which must still be attached, because those callbacks use getActivity().
            ApiManager.getInstance(getActivity()).makeFamilyRemittanceQuery(request, mIsNationalRemittance, this);
        } else {
            ((MainActivity) getActivity()).showGeneralMessage(mTitleDialog, R.string.text_no_accounts_to_remittance);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utility.hideKeyboard(getActivity(), mEditTextKeyRemittance);
    }

    @Override
    public void onRemittance(final boolean existData, final FamilyRemittanceResponse response, final String messageResponse) {
        ((MainActivity) getActivity()).hideProgressDialog();
        // On success the response is stored as a Serializable in a new bundle together with the
        // mode flag, and FamilyRemittanceDetail is loaded as a secondary fragment under that tag.
        // Otherwise the returned message is shown under a mode-specific title, and in national
        // mode that title differs from mTitleDialog.
        if (existData) {
            Bundle args = new Bundle();
            args.putSerializable("family_remittance_response", response);
            args.putBoolean("is_national_remittance", mIsNationalRemittance);
            FamilyRemittanceDetail fragment = new FamilyRemittanceDetail();
            fragment.setArguments(args);
            ((MainActivity) getActivity()).loadSecondaryFragment(fragment, "FamilyRemittanceDetail");
        } else {
            if (mIsNationalRemittance) {
                ((MainActivity) getActivity()).showGeneralMessage(R.string.text_national_remittance, messageResponse);
            } else {
                ((MainActivity) getActivity()).showGeneralMessage(R.string.text_family_remittance_title, messageResponse);
            }
        }
        ((MainActivity) getActivity()).restartAlarm();
    }

    /**
     * Session expiry reported by the API call is handed to the activity, which closes the session.
     */
    @Override
    public void onExpiredSession() {
        ((MainActivity) getActivity()).closeSessionByExpiration();
    }
}
