/*
 * Shows a full-screen translucent message dialog with a title, a description and a button label.
 * The texts come from the constructor and are written to and read back from saved state, so they
 * survive recreation. Tapping the button calls the optional listener and then dismisses; tapping
 * the content area only dismisses.
 */
package sv.fedecredito.fragments;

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

public class GeneralDialogFragment extends DialogFragment implements View.OnClickListener {

    private LinearLayout mLinearLayoutContent;
    private TextView mTextDialogTitle;
    private TextView mTextDialogDescription;
    private Button mButtonAccept;

    private OnButtonAcceptClicked mOnButtonAcceptClicked;

    private String title;
    private String description;
    private String buttonTitle;

    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_BUTTON_TITLE = "button_title";

    /**
     * Used by the system when it recreates the fragment. The texts come back from the saved state,
     * but the listener does not.
     */
    public GeneralDialogFragment() {
    }

    /**
     * A null listener is allowed, because onClick checks for it before calling.
     */
    public GeneralDialogFragment(OnButtonAcceptClicked listener, String title, String description, String buttonTitle) {

        mOnButtonAcceptClicked = listener;
        this.title = title;
        this.description = description;
        this.buttonTitle = buttonTitle;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_general_dialog, container, false);

        // After recreation the saved texts replace the fields, which the no-argument constructor
        // left null.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE);
            description = savedInstanceState.getString(KEY_DESCRIPTION);
            buttonTitle = savedInstanceState.getString(KEY_BUTTON_TITLE);
        }

        mLinearLayoutContent = (LinearLayout) view.findViewById(R.id.linear_layout_content_general_dialog);
        mTextDialogTitle = (TextView) view.findViewById(R.id.text_title_general_dialog);
        mTextDialogDescription = (TextView) view.findViewById(R.id.text_description_general_dialog);
        mButtonAccept = (Button) view.findViewById(R.id.button_accept_general_dialog);

        mTextDialogTitle.setText(title);
        mTextDialogDescription.setText(description);

        mButtonAccept.setText(buttonTitle);

        mLinearLayoutContent.setOnClickListener(this);
        mButtonAccept.setOnClickListener(this);

        return view;

    }

    @Override
    public void onClick(View view) {

            switch (view.getId()) {
                case R.id.button_accept_general_dialog:
                    if (mOnButtonAcceptClicked != null) {
                        mOnButtonAcceptClicked.onAceptedClicked();
                    }
                    dismiss();
                    break;
                // Any other clicked view, here the content layout, closes the dialog without
                // calling the listener.
                default:
                    dismiss();
                    break;
            }


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog with a translucent, titleless theme, so the inflated layout supplies the
        // whole visible frame.
        return new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // The window animation is set here because the dialog returned by onCreateDialog exists by
        // this point.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE, title);
        outState.putString(KEY_DESCRIPTION, description);
        outState.putString(KEY_BUTTON_TITLE, buttonTitle);
    }

}
