package sv.fedecredito.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;

/**
 * Full-screen translucent message that closes itself MESSAGE_DURATION milliseconds after the
 * fragment resumes.
 */
public class AlertTimeMessageDialog extends DialogFragment {

    /**
     * Milliseconds, so 3 seconds.
     */
    private static final int MESSAGE_DURATION = 3000;

    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {

        public void run() {
            dismiss();
        }
    };

    private TextView mTextViewTitle;
    private TextView mTextViewMenssage;

    private int mTitle;
    private int mMessage;

    public AlertTimeMessageDialog() {

    }

    public AlertTimeMessageDialog(int title, int message) {

        mTitle = title;
        mMessage = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Its title and message come only through the constructor, so a dialog that Android
        // rebuilds, after the device turns, closes before it shows.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_alert_time_message, container, false);
        mTextViewTitle = (TextView) view.findViewById(R.id.text_view_title);
        mTextViewMenssage = (TextView) view.findViewById(R.id.text_view_message);
        mTextViewMenssage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTextViewTitle.setText(mTitle);
        mTextViewMenssage.setText(mMessage);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point, so its enter and exit animation can be set here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dismissal is posted on every resume. onPause clears it, so the time starts again when
        // the fragment comes back.
        mHandler.postDelayed(mRunnable, MESSAGE_DURATION);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once the activity is paused its state may be saved, and a dismiss() then would throw.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending callback keeps dismiss() from running after the fragment is
        // destroyed.
        mHandler.removeCallbacks(mRunnable);
    }
}
