/*
 * Confirmation dialog for ending the session, whose title and message come from resource ids or a
 * plain string given to the constructor. Accept asks the hosting MainActivity to make the
 * close-session request and then dismisses; cancel only dismisses.
 */
package sv.fedecredito.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;

public class CloseSessionDialog extends DialogFragment implements View.OnClickListener {

    private LinearLayout mLinearLayoutContent;
    private TextView mTextViewTitle;
    private TextView mTextViewMenssage;
    private Button mButtonAcept;
    private Button mButtonCancel;

    /**
     * Zero means no resource was given, as with the no-arg constructor, and the layout's own text
     * is kept.
     */
    private int mTitle;
    private int mMessage;
    /**
     * When set, this string is shown instead of any message resource id.
     */
    private String mStringMessage = null;

    public CloseSessionDialog() {

    }

    public CloseSessionDialog(int title, int message) {
        mTitle = title;
        mMessage = message;
    }

    public CloseSessionDialog(int title, String message) {
        mTitle = title;
        mStringMessage = message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_close_sesion, container, false);
        mTextViewTitle = (TextView) view.findViewById(R.id.text_view_title);
        mTextViewMenssage = (TextView) view.findViewById(R.id.text_view_message);
        mButtonAcept = (Button) view.findViewById(R.id.button_acept);
        mButtonCancel = (Button) view.findViewById(R.id.button_cancel);
        mLinearLayoutContent = (LinearLayout) view.findViewById(R.id.linear_layout_content);
        if (mTitle != 0) {
            mTextViewTitle.setText(mTitle);
        }
        // A string message takes precedence over mMessage. With neither given, the message view
        // keeps its layout text.
        if (mStringMessage != null) {
            mTextViewMenssage.setText(mStringMessage);
        } else if (mMessage != 0) {
            mTextViewMenssage.setText(mMessage);
        }


        mTextViewMenssage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mButtonAcept.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mButtonCancel.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

        mButtonAcept.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
        // Taps on the content layout reach onClick but match no case, so they leave the dialog
        // open.
        mLinearLayoutContent.setOnClickListener(this);

        return view;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Translucent full-screen theme without a title bar. The window animation is set later in
        // onActivityCreated, once this dialog exists.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_acept:
                ((MainActivity) getActivity()).makeCloseSessionRequest();
                dismiss();
                break;
            case R.id.button_cancel:
                dismiss();
                break;
        }
    }
}
