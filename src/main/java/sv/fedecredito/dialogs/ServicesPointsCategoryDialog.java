/*
 * Shows a dialog of four toggle buttons, ATM, Cbn, agencies and PgTc, and reports which ones are
 * switched on. The four flags come from the constructor and survive re-creation through the saved
 * instance state. Each image shows the pressed drawable when its flag is on and the normal one
 * when it is off. A tap on an image flips its flag and drawable, and a tap on the close layout
 * sends all four flags to the listener and dismisses.
 */
package sv.fedecredito.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;

public class ServicesPointsCategoryDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the flags on close. It is null when the dialog is built through the no-argument
     * constructor, and then closing only dismisses.
     */
    private OnServicesPointsCategoryListener mOnServicesPointsCategoryListener;

    private TextView mTextViewDialogTitle;
    private ImageView mImageViewATM;
    private TextView mTextViewATM;
    private ImageView mImageViewPointNeigbour;
    private TextView mTextViewFedePointNeigbour;
    private ImageView mImageViewAgencies;
    private TextView mTextViewAgencies;
    private ImageView mImageViewPgTc;
    private TextView mTextViewPgTc;

    private LinearLayout mLinearLayoutClose;
    private TextView mTextViewClose;

    private View mView;
    /**
     * On/off state of each category; the image backgrounds mirror these values.
     */
    private boolean mShowAtm, mShowCbn, mShowAgencies, mShowPgTC;

    public ServicesPointsCategoryDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values win over the constructor's, and the current fields serve as defaults when a
        // key is missing. The keys must match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mShowAtm = savedInstanceState.getBoolean("showAtm", mShowAtm);
            mShowCbn = savedInstanceState.getBoolean("showCbn", mShowCbn);
            mShowAgencies = savedInstanceState.getBoolean("showAgencies", mShowAgencies);
            mShowPgTC = savedInstanceState.getBoolean("showPgTC", mShowPgTC);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written so the flags outlive re-creation, which goes through the no-argument constructor
        // and would otherwise reset all four to false.
        outState.putBoolean("showAtm", mShowAtm);
        outState.putBoolean("showCbn", mShowCbn);
        outState.putBoolean("showAgencies", mShowAgencies);
        outState.putBoolean("showPgTC", mShowPgTC);
    }

    /**
     * Sets the listener and the starting state of each toggle.
     */
    public ServicesPointsCategoryDialog(OnServicesPointsCategoryListener listener,
                                        boolean showAtm,
                                        boolean showCbn,
                                        boolean showAgencies,
                                        boolean showPgTC) {

        this.mOnServicesPointsCategoryListener = listener;
        this.mShowAtm = showAtm;
        this.mShowCbn = showCbn;
        this.mShowAgencies = showAgencies;
        this.mShowPgTC = showPgTC;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are bound once per instance. A later call returns the cached view with its current
        // backgrounds.
        if (mView == null) {

            mView = inflater.inflate(R.layout.fragment_services_points_category, container, false);

            mTextViewDialogTitle = (TextView) mView.findViewById(R.id.text_view_select_one);
            mImageViewATM = (ImageView) mView.findViewById(R.id.image_view_atm);
            mTextViewATM = (TextView) mView.findViewById(R.id.text_view_atm);
            mImageViewPointNeigbour = (ImageView) mView.findViewById(R.id.image_view_fede_point_neighbour);
            mTextViewFedePointNeigbour = (TextView) mView.findViewById(R.id.text_view_fede_point_neighbour);
            mImageViewAgencies = (ImageView) mView.findViewById(R.id.image_view_agencies);
            mTextViewAgencies = (TextView) mView.findViewById(R.id.text_view_agencies);
            mImageViewPgTc = (ImageView) mView.findViewById(R.id.image_view_pg_tc);
            mTextViewPgTc = (TextView) mView.findViewById(R.id.text_view_pg_tc);

            mLinearLayoutClose = (LinearLayout) mView.findViewById(R.id.linear_layout_close);
            mTextViewClose = (TextView) mView.findViewById(R.id.text_view_close);

            mTextViewDialogTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewATM.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewFedePointNeigbour.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAgencies.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPgTc.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewClose.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            mImageViewATM.setOnClickListener(this);
            mImageViewPointNeigbour.setOnClickListener(this);
            mImageViewAgencies.setOnClickListener(this);
            mImageViewPgTc.setOnClickListener(this);

            mLinearLayoutClose.setOnClickListener(this);

            // Runs after the images are found, so the backgrounds can reflect the flags.
            initializeButtons();
        }

        return mView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the platform's translucent theme without a title bar. The animation style is set
        // later, in onActivityCreated.
        return new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is non-null only after onCreateDialog has run, so the window animation is
        // set here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.image_view_agencies:
                toogleAgencies();
                break;

            case R.id.image_view_atm:
                toogleAtm();
                break;

            case R.id.image_view_fede_point_neighbour:
                toogleCbn();
                break;

            case R.id.image_view_pg_tc:
                tooglePgTc();
                break;

            // Only the close layout reports the flags. Taps before it change state without
            // notifying.
            case R.id.linear_layout_close:
                if (mOnServicesPointsCategoryListener != null) {
                    mOnServicesPointsCategoryListener.onServicesPointsCategorySelect(mShowAtm, mShowCbn, mShowAgencies, mShowPgTC);
                }
                dismiss();
                break;
        }
    }

    /**
     * Only flags that are on get the pressed drawable. Flags that are off keep the background from
     * the layout.
     */
    public void initializeButtons() {

        if (mShowAtm) {
            mImageViewATM.setBackground(getActivity().getResources()
                    .getDrawable(R.drawable.btn_circle_pressed));
        }

        if (mShowCbn) {
            mImageViewPointNeigbour.setBackground(getActivity().getResources()
                    .getDrawable(R.drawable.btn_circle_pressed));
        }

        if (mShowAgencies) {
            mImageViewAgencies.setBackground(getActivity().getResources()
                    .getDrawable(R.drawable.btn_circle_pressed));
        }

        if (mShowPgTC) {
            mImageViewPgTc.setBackground(getActivity().getResources()
                    .getDrawable(R.drawable.btn_circle_pressed));
        }
    }

    /**
     * Flips the ATM flag and swaps the drawable to match. The other three toggles follow the same
     * pattern.
     */
    public void toogleAtm() {

        if (mShowAtm) {

            mShowAtm = false;

            mImageViewATM.setBackground(getActivity().getResources()
                    .getDrawable(R.drawable.btn_circle_normal));

        } else {

            mShowAtm = true;

            mImageViewATM.setBackground(getActivity().getResources()
                    .getDrawable(R.drawable.btn_circle_pressed));
        }
    }

    public void toogleCbn() {

        if (mShowCbn) {

            mShowCbn = false;

            mImageViewPointNeigbour.setBackground(getActivity().getResources()
                    .getDrawable(R.drawable.btn_circle_normal));
        } else {

            mShowCbn = true;

            mImageViewPointNeigbour.setBackground(getActivity().getResources()
                    .getDrawable(R.drawable.btn_circle_pressed));
        }
    }

    public void toogleAgencies() {

        if (mShowAgencies) {

            mShowAgencies = false;

            mImageViewAgencies.setBackground(getActivity().getResources()
                    .getDrawable(R.drawable.btn_circle_normal));
        } else {

            mShowAgencies = true;

            mImageViewAgencies.setBackground(getActivity().getResources()
                    .getDrawable(R.drawable.btn_circle_pressed));
        }
    }

    public void tooglePgTc() {

        if (mShowPgTC) {

            mShowPgTC = false;

            mImageViewPgTc.setBackground(getActivity().getResources()
                    .getDrawable(R.drawable.btn_circle_normal));

        } else {

            mShowPgTC = true;

            mImageViewPgTc.setBackground(getActivity().getResources()
                    .getDrawable(R.drawable.btn_circle_pressed));
        }
    }


    /**
     * Receives the four flags when the dialog is closed through the close layout.
     */
    public interface OnServicesPointsCategoryListener {
        void onServicesPointsCategorySelect(boolean showAtm,
                                            boolean showCbn,
                                            boolean showAgencies,
                                            boolean showPgTc);
    }
}
