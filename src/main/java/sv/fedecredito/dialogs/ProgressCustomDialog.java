/*
 * Shows a progress dialog with a message given as a string resource id. The user cannot cancel it,
 * so it closes only when code dismisses it.
 */
package sv.fedecredito.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;

public class ProgressCustomDialog extends DialogFragment{
    /**
     * A string resource id, which onCreateView passes to setText(int).
     */
    private int mMessage;
    private View mView;
    private TextView mTextViewMessage;

    public ProgressCustomDialog(){
    }

    public ProgressCustomDialog(int message){
        mMessage = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the instance that was shown is dismissed by the code that showed it, so a dialog
        // that Android rebuilds, after the device turns, closes before it shows.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is inflated on each call and filled from mMessage.
        mView = inflater.inflate(R.layout.fragment_progress_custom_dialog,container,false);
        mTextViewMessage = (TextView) mView.findViewById(R.id.text_view_message);

        //set fonts
        mTextViewMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTextViewMessage.setText(mMessage);

        // Neither the back button nor a tap outside closes the dialog, only a dismiss call.
        setCancelable(false);
        return mView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The animation style is used as the dialog theme here and is also set on the window in
        // onActivityCreated.
        return new Dialog(getActivity(), R.style.DialogAnimation);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
