/*
 * Shows a one-button message dialog. Its title is a string resource id, and its message is either
 * a resource id or a literal string; the literal string wins when it is non-null.
 * onSaveInstanceState saves the ids and the string, and onCreate reads them back, so a rebuilt
 * dialog shows the same text, but the accept listener is not saved. onCreateView binds the text,
 * onCreateDialog gives a translucent untitled window, and onActivityCreated sets its animation. A
 * tap on the button or on the content area calls the listener, if there is one, and then
 * dismisses.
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

import sv.fedecredito.Interfaces.OnButtonAcceptClicked;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;

public class GeneralMessageDialog extends DialogFragment implements View.OnClickListener{

    private TextView mTextViewTitle;
    private TextView mTextViewMenssage;
    private Button mButtonAcept;
    private LinearLayout mLinearLayoutContent;

    private OnButtonAcceptClicked mOnButtonAcceptClicked;

    //Variables
    private int mTitle;
    private int mMessage;
    /**
     * Null means the message comes from mMessage; a non-null value overrides it in onCreateView.
     */
    private String mStringMessage = null;

    /**
     * Used when the framework rebuilds the dialog; the fields are then filled from the saved state
     * in onCreate.
     */
    public GeneralMessageDialog(){
    }

    public GeneralMessageDialog(int title, int message){
        mTitle = title;
        mMessage = message;
    }

    public GeneralMessageDialog(int title, int message, OnButtonAcceptClicked onButtonAcceptClicked){
        mTitle = title;
        mMessage = message;
        mOnButtonAcceptClicked = onButtonAcceptClicked;
    }

    public GeneralMessageDialog(int title, String message){
        mTitle = title;
        mStringMessage = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a rebuilt dialog has saved state; a newly constructed one keeps the values from its
        // constructor.
        if(savedInstanceState != null){
            mTitle = savedInstanceState.getInt("title");
            mMessage = savedInstanceState.getInt("message");
            mStringMessage = savedInstanceState.getString("string_message");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("title", mTitle);
        outState.putInt("message", mMessage);
        outState.putString("string_message", mStringMessage);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_message, container, false);

        mTextViewTitle = (TextView) view.findViewById(R.id.text_view_title);
        mTextViewMenssage = (TextView) view.findViewById(R.id.text_view_message);
        mButtonAcept = (Button) view.findViewById(R.id.button_acept);
        mLinearLayoutContent = (LinearLayout) view.findViewById(R.id.linear_layout_content);

        mTextViewMenssage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mButtonAcept.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

        // setText with an int looks the value up as a string resource, so mTitle must be a valid
        // resource id, not a number to print.
        mTextViewTitle.setText(mTitle);

        if(mStringMessage!= null){
            mTextViewMenssage.setText(mStringMessage);
        }else{
            mTextViewMenssage.setText(mMessage);
        }

        mButtonAcept.setOnClickListener(this);
        // A tap on the content area counts as accept too: it runs the same listener call before
        // dismissing.
        mLinearLayoutContent.setOnClickListener(this);
        return  view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onClick(View v) {
        // Null with the two-argument constructors or after a rebuild; the dialog then only closes.
        if(mOnButtonAcceptClicked != null)
            mOnButtonAcceptClicked.onAceptedClicked();
        dismiss();
    }
}
