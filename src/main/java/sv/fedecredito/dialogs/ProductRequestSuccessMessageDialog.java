/*
 * Shows a success message with a code passed in by the caller and closes on a tap on its content
 * area or its accept button. The code is kept in the saved state, so a dialog that Android
 * rebuilds shows the same code.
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

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;

public class ProductRequestSuccessMessageDialog extends DialogFragment implements View.OnClickListener{

    private TextView mTextViewTitle,mTextViewMessage,mTextViewMessageB,mTextViewMessageC;
    private Button mButtonAccept;
    private LinearLayout mLinearLayoutContent;
    /**
     * mCode is the text of the middle message line; it survives recreation through
     * onSaveInstanceState and onCreate.
     */
    private String mStringMessage = null,mCode;

    public ProductRequestSuccessMessageDialog(){
    }

    public ProductRequestSuccessMessageDialog(String code){
        mCode = code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This restores the code saved in onSaveInstanceState before onCreateView puts it on
        // screen; on first creation the constructor's value stays.
        if(savedInstanceState != null){
            mCode = savedInstanceState.getString("code");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in onCreate.
        outState.putString("code", mCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is inflated on each call and filled again from mCode.
        View view = inflater.inflate(R.layout.fragment_product_request_success_message,container,false);

        mTextViewTitle = (TextView) view.findViewById(R.id.text_view_title);
        mTextViewMessage = (TextView) view.findViewById(R.id.text_view_message);
        mTextViewMessageB = (TextView) view.findViewById(R.id.text_view_message_b);
        mTextViewMessageC = (TextView) view.findViewById(R.id.text_view_message_c) ;
        mButtonAccept = (Button) view.findViewById(R.id.button_acept);
        mLinearLayoutContent = (LinearLayout) view.findViewById(R.id.linear_layout_content);

        //adjust fonts
        mTextViewMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTextViewMessageB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTextViewMessageC.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mButtonAccept.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

        // Only the middle line gets the code, and the other lines are not changed here.
        mTextViewMessageB.setText(mCode);

        mButtonAccept.setOnClickListener(this);
        // Tapping the content area closes the dialog just as the button does, because onClick
        // dismisses whichever view was tapped.
        mLinearLayoutContent.setOnClickListener(this);

        return view;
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
        dismiss();
    }
}
