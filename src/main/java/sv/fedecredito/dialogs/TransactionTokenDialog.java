package sv.fedecredito.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import sv.fedecredito.Interfaces.OnValidateOperationTokenListener;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;

/**
 * Asks for the operation token the bank sent to the user by SMS and compares it with the token
 * returned by SolicitarTokenOperacion. Accept reports the typed code through onTokenValidate when
 * it matches and closes; otherwise it reports null and stays open, so the code can be typed again.
 * Cancel closes without a callback.
 */
@SuppressLint("ValidFragment")
public class TransactionTokenDialog extends DialogFragment implements View.OnClickListener {

    private View mView;
    private TextView mTextViewTitle;
    private TextView mTextViewMessage;
    private EditText mEditTextToken;
    private Button mButtonCancel;
    private Button mButtonAccept;

    private String mToken;
    private OnValidateOperationTokenListener mListener;

    public TransactionTokenDialog() {
        super();
    }

    /**
     * The token and the listener arrive only through this constructor, like the other dialogs of
     * this package.
     */
    public TransactionTokenDialog(String token, OnValidateOperationTokenListener listener) {
        super();
        mToken = token;
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Its token and listener come only through the constructor, so a dialog that Android
        // rebuilds, after the device turns, closes before it shows.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_transaction_token, container, false);

            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewMessage = (TextView) mView.findViewById(R.id.text_view_message);
            mEditTextToken = (EditText) mView.findViewById(R.id.edit_text_token);
            mButtonCancel = (Button) mView.findViewById(R.id.button_cancel);
            mButtonAccept = (Button) mView.findViewById(R.id.button_acept);

            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mEditTextToken.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonCancel.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonAccept.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            mButtonCancel.setOnClickListener(this);
            mButtonAccept.setOnClickListener(this);
        }

        return mView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                dismiss();
                break;
            case R.id.button_acept:
                validateToken();
                break;
        }
    }

    /**
     * A code that is empty or differs from the token (spaces around it ignored) is reported as
     * null.
     */
    public void validateToken() {
        String code = mEditTextToken.getText().toString().trim();

        if (mToken != null && code.length() > 0 && code.compareTo(mToken.trim()) == 0) {
            mListener.onTokenValidate(code);
            dismiss();
        } else {
            mEditTextToken.setText("");
            mListener.onTokenValidate(null);
        }
    }
}
