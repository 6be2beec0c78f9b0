/*
 * Asks the user for an alias and saves a reference to a service collector as a frequent one. The
 * caller passes the service, reference type, optional bill type, reference number and a continue
 * listener to the constructor, and onCreateView builds the title and message from them. Save
 * builds a request and hands it to ApiManager, which answers through
 * onNewFrequentlyCollectorListener or onExpiredSession; Continue skips saving. A successful save
 * and Continue both call the listener's OnContinue and then dismiss, so the caller resumes its
 * flow either way.
 */
package sv.fedecredito.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import sv.fedecredito.Interfaces.OnContinueListener;
import sv.fedecredito.Interfaces.OnNewFrequentlyCollectorListener;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.NewFrequentlyCollectorRequest;
import sv.fedecredito.models.Service;
import sv.fedecredito.models.Type;

public class NewFrequentlyServiceDialog extends DialogFragment implements View.OnClickListener, OnNewFrequentlyCollectorListener{
    private Service mServices;
    /**
     * mBill may be null; saveNewFrequentlyService then sends an empty bill type.
     */
    private Type mReferenceType,mBill;
    private String mReferenceNumber;

    private View mView;
    private TextView mTextViewTitle,mTextViewDescription;
    private EditText mEditTextAlias;
    private Button mButtonSave,mButtonContinue;
    /**
     * Its OnContinue is called once the user is done, whether the alias was saved or skipped.
     */
    private OnContinueListener mListener;

    public NewFrequentlyServiceDialog() {

    }

    /**
     * This constructor is the dialog's only source of data, and every field set here except mBill
     * is later read without a null check.
     */
    public NewFrequentlyServiceDialog(Service services,Type referenceType,Type bill,String referenceNumber,OnContinueListener listener){
        super();
        mServices = services;
        mReferenceType = referenceType;
        mBill = bill;
        mReferenceNumber = referenceNumber;
        mListener = listener;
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
        // The layout is inflated and wired only on the first call, and later calls return the same
        // view, which keeps what was typed in the alias field.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_new_frequently_service,container,false);

            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewDescription = (TextView) mView.findViewById(R.id.text_view_message);
            mEditTextAlias = (EditText) mView.findViewById(R.id.edit_text_alias);
            mButtonSave = (Button) mView.findViewById(R.id.button_save);
            mButtonContinue = (Button) mView.findViewById(R.id.button_continue);

            //set fonts
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDescription.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mEditTextAlias.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonSave.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonContinue.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            //set text
            mTextViewTitle.setText(getString(R.string.text_new)+ " " +mReferenceType.getDescripcion());
            mTextViewDescription.setText(getString(R.string.text_type_an_alias_for)+" "+ mReferenceType.getDescripcion()+" "+mReferenceNumber);

            mButtonContinue.setOnClickListener(this);
            mButtonSave.setOnClickListener(this);
        }


        return mView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A translucent window with no title bar, so only the inflated layout shows over the
        // screen behind it.
        return new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateDialog, so getDialog() returns the dialog whose window takes the
        // enter and exit animation style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_save:
                saveNewFrequentlyService();
                break;
            // Continue skips saving: the caller resumes at once and the dialog closes.
            case R.id.button_continue:
                mListener.OnContinue();
                dismiss();
                break;
        }
    }

    public void saveNewFrequentlyService(){
        // Only an empty alias is rejected; an alias made of spaces is sent as typed.
        if(mEditTextAlias.getText().toString().compareTo("")!=0){
            NewFrequentlyCollectorRequest newFrequentlyCollectorRequest = new NewFrequentlyCollectorRequest();
            // User name and session token are read from stored preferences, so the request carries
            // the current session.
            newFrequentlyCollectorRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
            newFrequentlyCollectorRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
            newFrequentlyCollectorRequest.setCodigoColector(mServices.getCodigoColector());
            newFrequentlyCollectorRequest.setCodigoServicio(mServices.getCodigoServicio());
            newFrequentlyCollectorRequest.setTipoReferencia(String.valueOf(mReferenceType.getTipo()));
            newFrequentlyCollectorRequest.setNumeroReferencia(mReferenceNumber);
            newFrequentlyCollectorRequest.setAlias(mEditTextAlias.getText().toString());
            // Without a bill type the field is sent as an empty string rather than left unset.
            if(mBill!=null)
                newFrequentlyCollectorRequest.setTipoFactura(String.valueOf(mBill.getTipo()));
            else
                newFrequentlyCollectorRequest.setTipoFactura("");

            ((MainActivity)getActivity()).showProgressDialog(R.string.text_making_transaction);
            // The progress dialog shown just before stays up until ApiManager answers through this
            // object's callback, which hides it.
            ApiManager.getInstance(getActivity()).saveNewCollector(newFrequentlyCollectorRequest,this);
        }else{
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_frequently_collector,R.string.text_no_alias_typed);
        }
    }

    @Override
    public void onNewFrequentlyCollectorListener(boolean success, String message) {
        // The reply can arrive after the dialog has left its activity; there is then no
        // MainActivity to update, so the reply is dropped.
        if (getActivity() == null)
            return;
        ((MainActivity)getActivity()).hideProgressDialog();

        // On success the user sees a confirmation, the caller resumes and the dialog closes. On
        // failure the server's message is shown and the dialog stays open, so the alias can be
        // changed or Continue used. In both cases restartAlarm runs afterwards.
        if (success) {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_frequently_collector, R.string.text_new_collector_saved_successful);
            mListener.OnContinue();
            dismiss();
        } else
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_frequently_collector, message);

        ((MainActivity) getActivity()).restartAlarm();
    }

    /**
     * An expired session is handed to MainActivity's closeSessionByExpiration instead of being
     * shown as an error here.
     */
    @Override
    public void onExpiredSession() {
        ((MainActivity)getActivity()).closeSessionByExpiration();
    }
}
