/*
 * Asks the user about location settings with a settings button and a cancel button, reports the
 * choice to an OnGpsAlertDialogListener and then closes. The listener comes from the constructor.
 * If none is set when a click arrives, it comes from the host activity, when that activity
 * implements the interface. onCreateView binds and styles the views and sends all three clickable
 * views to onClick, which tells them apart by view id. onCreateDialog and onActivityCreated give
 * the window a translucent untitled theme and its animation.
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

public class GpsAlertDialog extends DialogFragment implements View.OnClickListener {

    private TextView mTextViewTitle;
    private TextView mTextViewMenssage;
    private Button mButtonCancel;
    private Button mButtonAcept;
    private LinearLayout mLinearLayoutContent;

    private OnGpsAlertDialogListener mOnGpsAlertDialogListener;

    /**
     * Used by the framework when the dialog is re-created.
     */
    public GpsAlertDialog(){
    }

    /**
     * The listener is not kept when the dialog is re-created; onClick then uses the activity if it
     * implements OnGpsAlertDialogListener, or only dismisses.
     */
    public GpsAlertDialog(OnGpsAlertDialogListener onGpsAlertDialogListener){
        mOnGpsAlertDialogListener = onGpsAlertDialogListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gps_alert, container, false);

        mTextViewTitle = (TextView) view.findViewById(R.id.text_view_title);
        mTextViewMenssage = (TextView) view.findViewById(R.id.text_view_message);
        mButtonCancel = (Button) view.findViewById(R.id.button_cancel);
        // The accept field is bound to the settings button, whose id onClick matches as
        // button_settings.
        mButtonAcept = (Button) view.findViewById(R.id.button_settings);
        mLinearLayoutContent = (LinearLayout) view.findViewById(R.id.linear_layout_content);

        mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTextViewMenssage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mButtonCancel.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mButtonAcept.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

        mButtonAcept.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
        // onClick treats a tap on the content area like Cancel.
        mLinearLayoutContent.setOnClickListener(this);
        return  view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle arg0){
        super.onActivityCreated(arg0);
        // getDialog() is available here because onCreateDialog has already built the dialog by
        // this point in the fragment lifecycle.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onClick(View v) {
        // The listener is looked up on each click, so a dialog rebuilt without its listener still
        // reaches a host activity that implements the interface.
        if (mOnGpsAlertDialogListener == null && getActivity() instanceof OnGpsAlertDialogListener) {
            mOnGpsAlertDialogListener = (OnGpsAlertDialogListener) getActivity();
        }
        // With no listener from either source, any click only closes the dialog.
        if (mOnGpsAlertDialogListener == null) {
            dismiss();
            return;
        }
        // Any other view id calls neither method but still reaches the dismiss below.
        switch (v.getId()){
            case R.id.button_cancel:
                mOnGpsAlertDialogListener.onCancelCalled();
                break;

            case R.id.linear_layout_content:
                mOnGpsAlertDialogListener.onCancelCalled();
                break;

            case R.id.button_settings:
                mOnGpsAlertDialogListener.onSettingsCalled();
                break;
        }

        dismiss();
    }

    /**
     * Callbacks for the two outcomes; onCancelCalled covers both the Cancel button and a tap on
     * the content area.
     */
    public interface  OnGpsAlertDialogListener{
        public void onSettingsCalled();
        public void onCancelCalled();
    }
}
