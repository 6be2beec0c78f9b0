/*
 * Shows the receipt for a completed transfer of points from a card to a savings account, and lets
 * the user save or share it as a PNG image. onCreate copies the transfer details out of the
 * arguments Bundle. onCreateView builds and caches the layout and hides its content, then starts
 * downLoadLogo. When the logo request finishes, or at once if there is no logo URL, setVoucherData
 * fills every value label and fades the content in. The save and share buttons pass the scroll
 * view to Utility, which reports back through the listener methods at the end of the class; those
 * methods drive MainActivity's progress and message dialogs.
 */
package sv.fedecredito.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import java.text.DecimalFormat;

import sv.fedecredito.CustomViews.InteractiveScrollView;
import sv.fedecredito.Interfaces.OnButtonAcceptClicked;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Interfaces.OnVoucherSaveListener;
import sv.fedecredito.Interfaces.OnVoucherShareListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Producto;

/**
 * The class is its own click listener for both buttons, and the callback target for the save and
 * share helpers in Utility and for the permission dialog's accept button.
 */
public class FedePuntosTransferVoucher extends Fragment implements View.OnClickListener,OnVoucherSaveListener,OnVoucherShareListener,OnButtonAcceptClicked {

    /**Tag to retrieve amount to transfer.*/
    public static final String TAG_AMOUNT = "amount";
    /**Tag to retrieve credit card.*/
    public static final String TAG_CREDIT_CARD = "credit_card";
    /**Tag to retrieve saving account.*/
    public static final String TAG_SAVING_ACCOUNT = "saving_account";
    /**Tag to retrieve Url to load logo.*/
    public static final String TAG_URL_LOGO = "url_logo";
    /**Authorization code tag*/
    public static final String TAG_AUTHORIZATION_CODE = "authorizaion_code";
    /**Date transaction tag*/
    public static final String TAG_DATE_TRANSACTION = "date_transaction";
    /**AQuery object to set the bitmap. Internet support*/
    private AQuery mAQuery;
    /**View to inflate*/
    private View mView;
    /**Title label*/
    private TextView mTextViewTitle;
    /**Content entity name*/
    private TextView mTextViewEntityNameTag;
    /**Content name tag*/
    private TextView mTextViewNameTag;
    /**Content account name tag*/
    private TextView mTextViewAccountNameTag;
    /**Content number of credit card tag*/
    private TextView mTextViewCreditCardNumberTag;
    /**Content account number to paid tag*/
    private TextView mTextViewSavingAccountToPaidTag;
    /**Content account type tag*/
    private TextView mTextViewTypeAccountTag;
    /**Content account amount added tag*/
    private TextView mTextViewAmountAddedTag;
    /**Content creation date tag*/
    private TextView mTextViewDateOfApplicationTag;
    /**Entity name that transfer fede puntos*/
    private TextView mTextViewPartnerEntityTag;
    /**Fede puntos count tag label.*/
    private TextView mTextViewNFedePuntosTag;
    /**Fede puntos amount tag label.*/
    private TextView mTextViewAmountFedePuntosTag;
    /**Fede puntos origin data tag label.*/
    private TextView mTextViewOriginFedePuntosData;
    /**Fede puntos destination tag label.*/
    private TextView mTextViewDestinationFedePuntosData;
    /**Fede puntos number auth tag label.*/
    private TextView mTextViewNumberAuthorizationTag;
    /**Content entity name*/
    private TextView mTextViewEntityName;
    /**Content name*/
    private TextView mTextViewName;
    /**Content account name*/
    private TextView mTextViewAccountName;
    /**Content number of credit card*/
    private TextView mTextViewCreditCardNumber;
    /**Content account number to paid*/
    private TextView mTextViewSavingAccountToPaid;
    /**Content account type*/
    private TextView mTextViewTypeAccount;
    /**Content account amount added*/
    private TextView mTextViewAmountAdded;
    /**Number of fede puntos transferred*/
    private TextView mTextViewNFedePuntos;
    /**Amount fede puntos amount label*/
    private TextView mTextViewAmountFedePuntos;
    /**Fede puntos number auth.*/
    private TextView mTextViewNumberAuthorization;
    /**Content creation date*/
    private TextView mTextViewDateOfApplication;
    /**Entity that transfer fede puntos*/
    private TextView mTextViewPartnerEntity;
    /**Main linearlayout*/
    private LinearLayout mLinearLayoutMainContent;
    /**Buttons. The voucher save button*/
    private Button mButtonSave;
    /**The voucher share button*/
    private Button mButtonShare;
    /**Field for amount to transfer.*/
    private double mAmount;
    /**Field for Authorization code.*/
    private String mAuthorizationCode;
    /**Field for Credit card from.*/
    private Producto mCreditCard;
    /**Field for Saving account to paid.*/
    private Producto mSavingAccount;
    /**Field for url logo.*/
    private String mUrlLogo;
    /**Field for date of transaction*/
    private String mDateTransaction;
    /**Instance of ScrollView*/
    private InteractiveScrollView mScrollView;

    /**
     * The framework needs a public no-argument constructor to re-create the fragment, so all input
     * arrives through the arguments Bundle under the TAG_ keys.
     */
    public FedePuntosTransferVoucher() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a non-null arguments Bundle. A missing amount reads as 0.0 and a missing string
        // reads as null. mUrlLogo in particular must be present, because downLoadLogo calls
        // compareTo on it.
        mAmount = getArguments().getDouble(TAG_AMOUNT);
        mCreditCard = (Producto)getArguments().getSerializable(TAG_CREDIT_CARD);
        mSavingAccount = (Producto)getArguments().getSerializable(TAG_SAVING_ACCOUNT);
        mUrlLogo = getArguments().getString(TAG_URL_LOGO);
        mAuthorizationCode = getArguments().getString(TAG_AUTHORIZATION_CODE);
        mDateTransaction = getArguments().getString(TAG_DATE_TRANSACTION);
    }

    @Override
    public Animation onCreateAnimation(int transition, boolean enter, int nextAnim) {
        // When the global flag is set, a zero-duration empty Animation replaces the default, so
        // the transition shows nothing. Otherwise the animation chosen through nextAnim is used.
        if (Utility.getDisablePopAnimationFlag()) {
            Animation a = new Animation() {
            };
            a.setDuration(0);
            return a;
        }
        return super.onCreateAnimation(transition, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity)getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            // This listener is registered on every onCreateView call, not only the first inflate.
            // Any user interaction while this screen is up restarts the activity's alarm.
            @Override
            public void onUserInteraction() {
                ((MainActivity)getActivity()).restartAlarm();
            }
        });
        // The view is inflated and wired only once and then kept in mWiew. When the fragment's
        // view is requested again, the same filled view comes back without another lookup or logo
        // download.
        if (mView==null) {
            mView = inflater.inflate(R.layout.fragment_fede_putos_transfer_voucher, container, false);
            // Binding AQuery to mView makes the id() lookups in downLoadLogo resolve the logo
            // image and progress bar inside this layout.
            mAQuery = new AQuery(mView);
            mLinearLayoutMainContent = (LinearLayout)mView.findViewById(R.id.linear_layout_main_content);
            mScrollView = (InteractiveScrollView)mView.findViewById(R.id.scroll_view_content);
            mTextViewTitle = (TextView)mView.findViewById(R.id.text_view_title);
            mTextViewOriginFedePuntosData = (TextView)mView.findViewById(R.id.text_view_origin_fede_puntos_data);
            mTextViewEntityNameTag = (TextView)mView.findViewById(R.id.text_view_entity_name_tag);
            mTextViewEntityName = (TextView)mView.findViewById(R.id.text_view_entity_name);
            mTextViewAccountNameTag = (TextView)mView.findViewById(R.id.text_view_account_name_tag);
            mTextViewAccountName = (TextView)mView.findViewById(R.id.text_view_account_name);
            mTextViewNFedePuntosTag = (TextView)mView.findViewById(R.id.text_view_n_fede_puntos_tag);
            mTextViewNFedePuntos = (TextView)mView.findViewById(R.id.text_view_n_fede_puntos);
            mTextViewAmountFedePuntosTag = (TextView)mView.findViewById(R.id.text_amount_fede_puntos_tag);
            mTextViewAmountFedePuntos = (TextView)mView.findViewById(R.id.text_amount_fede_puntos);
            mTextViewDestinationFedePuntosData = (TextView)mView.findViewById(R.id.text_view_destination_fede_puntos_data);
            mTextViewPartnerEntityTag = (TextView)mView.findViewById(R.id.text_view_partner_entity_tag);
            mTextViewPartnerEntity = (TextView)mView.findViewById(R.id.text_view_partner_entity);
            mTextViewCreditCardNumberTag = (TextView)mView.findViewById(R.id.text_view_credit_card_number_tag);
            mTextViewCreditCardNumber = (TextView)mView.findViewById(R.id.text_view_credit_card_number);
            mTextViewSavingAccountToPaidTag = (TextView)mView.findViewById(R.id.text_view_saving_account_paid_tag);
            mTextViewSavingAccountToPaid = (TextView)mView.findViewById(R.id.text_view_saving_account_paid);
            mTextViewTypeAccountTag = (TextView)mView.findViewById(R.id.text_view_saving_account_type_tag);
            mTextViewTypeAccount = (TextView)mView.findViewById(R.id.text_view_saving_account_type);
            mTextViewNameTag = (TextView)mView.findViewById(R.id.text_view_name_tag);
            mTextViewName = (TextView)mView.findViewById(R.id.text_view_name);
            mTextViewAmountAddedTag = (TextView)mView.findViewById(R.id.text_view_amount_added_tag);
            mTextViewAmountAdded = (TextView)mView.findViewById(R.id.text_view_amount_added);
            mTextViewNumberAuthorizationTag = (TextView)mView.findViewById(R.id.text_view_number_authorization_tag);
            mTextViewNumberAuthorization = (TextView)mView.findViewById(R.id.text_view_number_authorization);
            mTextViewDateOfApplicationTag = (TextView)mView.findViewById(R.id.text_view_date_of_application_tag);
            mTextViewDateOfApplication = (TextView)mView.findViewById(R.id.text_view_date_of_application);
            mButtonSave = (Button)mView.findViewById(R.id.button_save);
            mButtonShare = (Button)mView.findViewById(R.id.button_share);
            //font types
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            // Each label gets the medium weight and the value beside it gets the light weight. The
            // title, section headers and both buttons also use medium.
            mTextViewOriginFedePuntosData.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNFedePuntosTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNFedePuntos.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountFedePuntosTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountFedePuntos.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDestinationFedePuntosData.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntity.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCreditCardNumberTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCreditCardNumber.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingAccountToPaidTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewSavingAccountToPaid.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewTypeAccountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewTypeAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountAddedTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountAdded.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNumberAuthorizationTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNumberAuthorization.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDateOfApplicationTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDateOfApplication.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonSave.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonShare.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            // Both buttons share one listener; onClick tells them apart by view id.
            mButtonSave.setOnClickListener(this);
            mButtonShare.setOnClickListener(this);
            // The content stays invisible until setVoucherData has written every value and fades
            // it in, so a half-filled receipt is never shown.
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);
            downLoadLogo();
        }
        return mView;
    }

    /**Method that downloads the logo to set to the image view*/
    public void downLoadLogo() {
        // An empty URL skips the network and fills the receipt at once. Otherwise AQuery shows the
        // progress bar while it loads the logo, with memory and file caching turned on, and fills
        // the receipt from the callback.
        if (mUrlLogo.compareTo("")!=0)
            mAQuery.id(R.id.image_view_logo).progress(R.id.progress_bar_fede_puntos_transfer_voucher).image(mUrlLogo,true, true, 0, 0, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    super.callback(url, iv, bm, status);
                    // The callback can arrive after the fragment has left its activity.
                    // setVoucherData needs getActivity for the account type and the animation, so
                    // it runs only while attached. It runs whether or not the bitmap loaded,
                    // because status is never checked.
                    if (getActivity() != null)
                        setVoucherData();
                }
            });
        else
            setVoucherData();
    }

    /**Method that sets information to entity name, account name, name and amount added in fede puntos*/
    public void setVoucherData(){
        // Only the type "DEB" swaps the card-number and holder labels to debit wording. Any other
        // type keeps the labels set in the layout.
        if (mCreditCard.getTipoTarjeta().compareTo("DEB")==0) {
            mTextViewCreditCardNumberTag.setText(R.string.text_debit_card_number);
            mTextViewAccountNameTag.setText(R.string.text_debit_card_holder);
        }
        mTextViewEntityName.setText(mCreditCard.getNombreEntidad());
        mTextViewAccountName.setText(mCreditCard.getAlias());
        // The number of points is the money amount divided by the card's conversion factor. It is
        // printed with thousands grouping and at most three decimals. For example, 150.0 with a
        // factor of 0.01 gives 15000, shown as "15,000".
        mTextViewNFedePuntos.setText(String.valueOf(new DecimalFormat("#,###,###.###").format(mAmount/mCreditCard.getFactorConversion())));
        // The monetary value of the points and the amount credited to the account (set further
        // down) both come from mAmount, so the two always match.
        mTextViewAmountFedePuntos.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));
        mTextViewPartnerEntity.setText(mSavingAccount.getNombreEntidad());
        // substring(12) keeps everything from index 12 on, so a 16-digit card number shows only
        // its last four digits. The number must have at least 12 characters, or substring throws
        // StringIndexOutOfBoundsException.
        mTextViewCreditCardNumber.setText("**** **** **** "+mCreditCard.getNumeroProducto().substring(12));
        mTextViewSavingAccountToPaid.setText(mSavingAccount.getNumeroProducto());
        // The savings account's type text is resolved by Utility with the activity's context,
        // which is why this method must not run while the fragment is detached.
        mTextViewTypeAccount.setText(Utility.getAccountType(getActivity(), mSavingAccount));
        mTextViewName.setText(mSavingAccount.getAlias());
        mTextViewAmountAdded.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));
        mTextViewNumberAuthorization.setText(mAuthorizationCode);
        mTextViewDateOfApplication.setText((Utility.getCompleteDateApplication(mDateTransaction)));
        // The text is written before the layout becomes visible, so the fade animation runs over a
        // receipt that is already filled in.
        Animation alphaAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
        mLinearLayoutMainContent.setVisibility(View.VISIBLE);
        mLinearLayoutMainContent.startAnimation(alphaAnimation);
    }

    @Override
    public void onClick(View v) {
        // Both actions use a file name built from the authorization code. For example, code "A1"
        // gives "Transferencia_fedepuntos_A1.png".
        switch (v.getId()){
            case R.id.button_save:
                // The scroll view is the area captured as the image. This fragment gets the
                // progress, permission-rationale and OnVoucherSave callbacks.
                Utility.saveVoucher(getActivity(), "Transferencia_fedepuntos_"+mAuthorizationCode+".png", mScrollView, this);
                break;
            case R.id.button_share:
                // Share uses the same scroll view and file name. This fragment is passed as the
                // listener that receives OnVoucherShareFail.
                Utility.shareVoucher(mScrollView, "Transferencia_fedepuntos_"+mAuthorizationCode+".png", this, getActivity());
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The temporary image is removed only when the fragment is destroyed, not when its view
        // goes away. A receipt saved or shared earlier on this screen stays available until then.
        super.onDestroy();
        //delete the bitmap from the backup
        Utility.deleteTemporaryVoucher();
    }

    //-------------------------------------------------------------------------
    //OnVoucherSaveListener implemented methods
    //-------------------------------------------------------------------------

    @Override
    public void OnVoucherSave(boolean success, String path) {
        ((MainActivity)getActivity()).hideProgressDialog();
        // The progress dialog opened in showProgressBar is closed first. On success the message is
        // the saved-voucher text, a space and the returned path; on failure a fixed message is
        // shown.
        if (success)
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_fede_puntos, getString(R.string.text_voucher_save)+" "+path);
        else
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_fede_puntos, R.string.text_no_fede_punto_transfer_voucher_save);
    }

    @Override
    public void showPermissionRationalWriteExternalStorage() {
        // The dialog receives this fragment as its accept handler. Pressing accept reaches
        // onAceptedClicked, which asks for the write permission. The child fragment manager ties
        // the dialog to this fragment.
        GeneralMessageDialog dialog = new GeneralMessageDialog(R.string.text_write_permission, R.string.text_write_permission_message, this);
        dialog.show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    /**
     * Shows the activity's modal "saving" dialog, which OnVoucherSave closes on both success and
     * failure.
     */
    @Override
    public void showProgressBar() {
        ((MainActivity)getActivity()).showProgressDialog(R.string.text_saving_voucher);
    }

    /**
     * Share failures only show a message, since no progress dialog was opened for sharing.
     */
    @Override
    public void OnVoucherShareFail() {
        ((MainActivity)getActivity()).showGeneralMessage(R.string.text_fede_puntos, R.string.text_no_image_shared);
    }

    @Override
    public void onAceptedClicked() {
        // Runs after the user accepts the storage rationale dialog and asks Utility to request
        // write access to external storage.
        Utility.getWriteExternalStoragePermission();
    }
}
