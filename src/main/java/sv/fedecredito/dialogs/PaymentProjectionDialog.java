/*
 * Lets the user pick a date for a credit and shows the amount to pay that the server returns for
 * it. pickDate opens DatePickerFragment, whose onDateSelected stores the year, month and day in
 * fields and writes them on the date button as year/month/day. Accept checks the stored date with
 * isValidDate, sends an AccountRequest built from the credit and the button text, and swaps the
 * content for a progress bar. onCredit then swaps the content back with the amount, or shows an
 * error. The picker, the check and the text builders share the stored fields, with the month kept
 * one-based.
 */
package sv.fedecredito.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;

import sv.fedecredito.Interfaces.OnCreditListener;
import sv.fedecredito.Utilities.Util;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.AccountRequest;
import sv.fedecredito.models.Producto;

public class PaymentProjectionDialog extends DialogFragment implements View.OnClickListener,DatePickerFragment.OnDateSelectedListener,OnCreditListener {
    private Producto mCredit;
    private View mView;
    private TextView mTextViewTitle,mTextViewPaymentProjectionTag,mTextViewAmountToPaymentTag,mTextViewAmountToPayment,mTextViewErrorMessage;
    private Button mButtonSelectDate,mButtonCancel,mButtonAcept;
    private LinearLayout mLinearLayoutMainContent;
    private ProgressBar mProgressBar;
    /**
     * These hold the picked date, with the month one-based (1 to 12). They are all 0 until a date
     * is picked, and isValidDate then fails.
     */
    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;
    private Util utils = new Util();

    public PaymentProjectionDialog(){

    }

    /**
     * The credit supplies the product number and entity code for the request, so it must be set
     * before Accept is pressed.
     */
    public PaymentProjectionDialog(Producto Credit){
        mCredit = Credit;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Its credit comes only through the constructor, so a dialog that Android
        // rebuilds, after the device turns, closes before it shows.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once, and later calls return the same view with its picked date and
        // visibility state.
        if(mView==null){
            mView = inflater.inflate(R.layout.fragment_payment_projection,container,false);

            //recover references
            mLinearLayoutMainContent = (LinearLayout) mView.findViewById(R.id.linear_layout_main_content);
            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewPaymentProjectionTag = (TextView) mView.findViewById(R.id.text_view_payment_projection_tag);
            mButtonSelectDate = (Button) mView.findViewById(R.id.button_select_date);
            mTextViewAmountToPaymentTag = (TextView) mView.findViewById(R.id.text_view_amount_to_payment_tag);
            mTextViewAmountToPayment = (TextView) mView.findViewById(R.id.text_view_amount_to_payment);

            mButtonCancel = (Button) mView.findViewById(R.id.button_cancel);
            mButtonAcept = (Button) mView.findViewById(R.id.button_acept);
            mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar_payment_projection);
            mTextViewErrorMessage = (TextView) mView.findViewById(R.id.text_view_message_error);

            //set fonts
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPaymentProjectionTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountToPaymentTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountToPayment.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonSelectDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonCancel.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonAcept.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mButtonSelectDate.setOnClickListener(this);
            mButtonAcept.setOnClickListener(this);
            mButtonCancel.setOnClickListener(this);

            // The error text and progress bar start hidden; makeCreditRequest and onCredit change
            // what is visible from then on.
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }


        return mView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The animation style is passed as the dialog theme, and onActivityCreated also sets it on
        // the window.
        return new Dialog(getActivity(), R.style.DialogAnimation);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_select_date:
                pickDate();
                break;
            case R.id.button_cancel:
                dismiss();
                break;
            case R.id.button_acept:
                makeCreditRequest();
                break;
        }
    }

    public void makeCreditRequest(){
        // The check reads the stored fields, not the button text, so pressing Accept before any
        // date is picked shows the invalid-date message.
        if (isValidDate()) {
            AccountRequest request = new AccountRequest();
            request.setNumeroPrestamo(mCredit.getNumeroProducto());
            request.setCodigoEntidad(mCredit.getCodigoEntidad());
            request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
            request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
            // Removing the slashes from the button text leaves the year followed by a two-digit
            // month and day, the same form getDate builds; for example, month 3 and day 5 end in
            // 0305.
            request.setFechaDatos(mButtonSelectDate.getText().toString().replace("/", ""));

            // Any fade left from an earlier onCredit is stopped before the content is hidden.
            // Hiding the buttons keeps Accept from being pressed again while the request runs.
            mLinearLayoutMainContent.clearAnimation();
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);
            mButtonCancel.setVisibility(View.INVISIBLE);
            mButtonAcept.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            // ApiManager answers through onCredit or onExpiredSession on this object.
            ApiManager.getInstance(getActivity()).getCreditDetail(request, this);
        }else{
            GeneralMessageDialog fragment = new GeneralMessageDialog(R.string.text_credit_payment_projection,R.string.text_credit_payment_projection_date_invalid);
            fragment.show(getChildFragmentManager(),"GeneralMessageDialog");
        }
    }

    public boolean isValidDate(){
        boolean isValid = false;
        // Whatever the names say, tomorrowDate ends up as the current day at midnight and
        // todayDate as the picked day at midnight, with hour, minute and second zeroed.
        Calendar tomorrowDate = Calendar.getInstance();
        Calendar todayDate = Calendar.getInstance();
        // Calendar months are zero-based, hence mMonth-1. With no date picked yet this sets year
        // 0, month -1 and day 0, which the lenient Calendar rolls to a date long past.
        todayDate.set(mYear,mMonth-1,mDay,0,0,0);
        tomorrowDate.set(Calendar.HOUR_OF_DAY,0);
        tomorrowDate.set(Calendar.MINUTE, 0);
        tomorrowDate.set(Calendar.SECOND, 0);
        // A picked day earlier than the current day fails, and a later day passes.
        isValid= !(todayDate.before(tomorrowDate));

        return isValid;
    }

    public void pickDate() {
        DialogFragment newFragment;
        // The button shows its initial label only before the first pick, so the picker then opens
        // on the current date; after that it opens on the last picked date.
        if(mButtonSelectDate.getText().toString().toLowerCase().compareTo("seleccionar fecha")==0){
            final Calendar c = Calendar.getInstance();
            newFragment = new DatePickerFragment(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        else
            newFragment = new DatePickerFragment(this, mYear, mMonth - 1, mDay);

        // The picker is shown as a child fragment of this dialog and reports back through
        // onDateSelected.
        newFragment.show(getChildFragmentManager(), "DatePickerFragment");
    }

    @Override
    public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
        mYear = year;
        // The picker reports a zero-based month, which is stored one-based (for example, 2 becomes
        // 3); getDate, getDateButton, isValidDate and pickDate rely on this.
        mMonth = monthOfYear + 1;
        mDay = dayOfMonth;

        mButtonSelectDate.setText(getDateButton());
    }

    /**
     * Builds the year followed by the month and day, each padded to two digits; for example, month
     * 3 and day 5 give the year followed by 0305.
     */
    public String getDate(){
        String date = String.valueOf(mYear);
        if(mMonth<10)
            date = date.concat("0"+mMonth);
        else
            date = date.concat(""+mMonth);

        if(mDay<10)
            date= date.concat("0"+mDay);
        else
            date= date.concat(""+mDay);
        return date;
    }

    /**
     * Same form as getDate with a slash before the month and the day, such as year/03/05.
     * makeCreditRequest reads this text back, and pickDate compares it with the initial label.
     */
    public String getDateButton(){
        String date = String.valueOf(mYear);
        if(mMonth<10)
            date = date.concat("/0" + mMonth);
        else
            date = date.concat("/" + mMonth);

        if(mDay<10)
            date= date.concat("/0"+mDay);
        else
            date= date.concat("/"+mDay);
        return date;
    }

    @Override
    public void onCredit(boolean success, Producto Credit,int requestCode) {
        // The reply can come after the dialog has left its activity, and then nothing is updated.
        if (getActivity() == null) {
            return;
        }
        // Whatever the outcome, the progress bar is hidden first, and restartAlarm runs on
        // MainActivity after either branch.
        mProgressBar.setVisibility(View.INVISIBLE);
        if (success) {
            // The returned Producto supplies the amount, which Utility formats as a balance string
            // for display.
            mTextViewAmountToPayment.setText(Utility.getValanceRepresentation(String.valueOf(Credit.getMontoPagar())));

            mTextViewAmountToPaymentTag.setVisibility(View.VISIBLE);
            mTextViewAmountToPayment.setVisibility(View.VISIBLE);

            // The content and both buttons come back and fade in with one shared animation, so
            // Accept can be pressed again for another date.
            mLinearLayoutMainContent.setVisibility(View.VISIBLE);
            mButtonAcept.setVisibility(View.VISIBLE);
            mButtonCancel.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
            mLinearLayoutMainContent.startAnimation(animation);
            mButtonAcept.startAnimation(animation);
            mButtonCancel.startAnimation(animation);
        } else {
            // On failure only Cancel stays, next to the error text. Accept is set to GONE, and
            // only a successful reply makes it visible again, so no further request is sent from
            // this instance.
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);
            mButtonAcept.setVisibility(View.GONE);
            mButtonCancel.setVisibility(View.VISIBLE);

            mProgressBar.setVisibility(View.INVISIBLE);
            mTextViewErrorMessage.setVisibility(View.VISIBLE);
        }

        ((MainActivity)getActivity()).restartAlarm();
    }

    /**
     * An expired session is handed to MainActivity's closeSessionByExpiration, and the progress
     * bar is left as it is.
     */
    @Override
    public void onExpiredSession() {
        ((MainActivity)getActivity()).closeSessionByExpiration();
    }
}
