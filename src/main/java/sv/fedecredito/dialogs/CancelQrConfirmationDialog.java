/*
 * Full-screen translucent dialog that asks the user to confirm cancelling a QR request. The
 * cancel-request button calls the listener passed to the constructor and then dismisses; a tap on
 * the content layout just dismisses.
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

import sv.fedecredito.Interfaces.OnButtonAcceptClicked;
import sv.fedecredito.fedemovil.R;

public class CancelQrConfirmationDialog extends DialogFragment implements View.OnClickListener {

    private LinearLayout mLinearLayoutContent;
    private Button mButtonCancelRequest;
    /**
     * Set only by the second constructor; it is null when the fragment is built with the no-arg
     * constructor, as Android does when it recreates a fragment.
     */
    private OnButtonAcceptClicked mOnButtonAcceptClicked;

    public CancelQrConfirmationDialog() {
    }

    public CancelQrConfirmationDialog(OnButtonAcceptClicked onButtonAcceptClicked) {
        mOnButtonAcceptClicked = onButtonAcceptClicked;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cancel_qr_confirmation_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLinearLayoutContent = (LinearLayout) view.findViewById(R.id.linear_layout_content_cancel_qr);
        mButtonCancelRequest = (Button) view.findViewById(R.id.button_cancel_qr_request);

        mLinearLayoutContent.setOnClickListener(this);
        mButtonCancelRequest.setOnClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog from onCreateDialog already exists here, so its window can take the animation
        // style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onClick(View v) {

        // The listener runs before dismiss(). A null listener is skipped, and the dialog still
        // closes.
        if (v.getId() == R.id.button_cancel_qr_request) {
            if (mOnButtonAcceptClicked != null) {
                mOnButtonAcceptClicked.onAceptedClicked();
            }
            dismiss();
        } else {
            // Any other clicked view, such as the content layout, only closes the dialog.
            dismiss();
        }

    }
}
